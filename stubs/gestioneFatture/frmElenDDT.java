package gestioneFatture;

/** Plain stand-in for the host program's DDT list, sales or purchase. */
public class frmElenDDT extends frmElenBase {
    public frmElenDDT(boolean acquisto) {
        super(acquisto ? "DDT acquisto" : "DDT vendita", acquisto ? "test_ddt_acquisto" : "test_ddt", "*");
        this.acquisto = acquisto;
    }
}
