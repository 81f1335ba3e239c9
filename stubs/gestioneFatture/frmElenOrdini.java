package gestioneFatture;

/** Plain stand-in for the host program's order list, sales or purchase. */
public class frmElenOrdini extends frmElenBase {
    public frmElenOrdini(boolean acquisto) {
        super(acquisto ? "Ordini acquisto" : "Ordini vendita", acquisto ? "test_ordi_acquisto" : "test_ordi", "*");
        this.acquisto = acquisto;
    }
}
