package gestioneFatture;

/** Plain stand-in for the host program's invoice list. */
public class frmElenFatt extends frmElenBase {
    public frmElenFatt() {
        super("Fatture", "test_fatt", "*");
    }
}
