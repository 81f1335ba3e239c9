package gestioneFatture;

/** Plain stand-in for the host program's payment deadlines list. */
public class frmElenScadenze extends frmElenBase {
    public frmElenScadenze() {
        super("Scadenze", "scadenze", "id, cliente as codice, data_scadenza, importo, mail_inviata");
    }
}
