/*
 * Sends the reminders off the event thread. For each address list it reads the listed deadlines
 * from scadenze, builds one line per deadline and their sum, and hands them to inviaEmail with no
 * attachments. done then lets Main2.fineInvio close the dialog and report.
 */
package eldalor;

import gestioneFatture.JDialogWait;

import java.io.File;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdesktop.swingworker.SwingWorker;

import tnxbeans.tnxDbGrid;

/**
 * Sends one payment reminder for each list of addresses, with its deadlines and their total.
 */
class Main2$3$1$2 extends SwingWorker<Object, Object> {
    final Main2$3$1                              outer;
    /**
     * Keys are clients' address lists and values the scadenze ids to remind them of;
     * listaScadenzeClifor gives the client code for the same key.
     */
    final Map<List<EmailAddress>, List<Integer>> listaScadenze;
    final Map<List<EmailAddress>, Integer>       listaScadenzeClifor;
    final JDialogWait                            dialog;
    final int[]                                  righe_sel;
    final tnxDbGrid                              griglia;
    
    Main2$3$1$2(final Main2$3$1 outer, final Map<List<EmailAddress>, List<Integer>> listaScadenze, final Map<List<EmailAddress>, Integer> listaScadenzeClifor,
            final JDialogWait dialog, final int[] righe_sel, final tnxDbGrid griglia) {
        this.outer = outer;
        this.listaScadenze = listaScadenze;
        this.listaScadenzeClifor = listaScadenzeClifor;
        this.dialog = dialog;
        this.righe_sel = righe_sel;
        this.griglia = griglia;
    }
    
    protected Object doInBackground() throws Exception {
        int inviati = 0;
        for (List<EmailAddress> indirizzi : this.listaScadenze.keySet()) {
            this.dialog.labStato.setText("Invio sollecito a " + indirizzi);
            String descrizione = "";
            BigDecimal totale = BigDecimal.ZERO;
            for (Integer id : this.listaScadenze.get(indirizzi)) {
                ResultSet rs = Main2.esegui("select data_scadenza, importo from scadenze where id = ?", id);
                rs.next();
                // One line per deadline: date, three spaces, amount, e.g. "31/12/2026   100.00".
                descrizione += Main2.formatoData.format(rs.getDate(1)) + "   " + rs.getBigDecimal(2) + "\n";
                totale = totale.add(rs.getBigDecimal(2));
            }
            // The total is rounded half up to two places, e.g. 100.00 + 50.50 gives 150.50; an
            // exception here stops the loop, and emails already sent stay sent.
            this.outer.outer.parent.inviaEmail(indirizzi, this.listaScadenzeClifor.get(indirizzi), "sollecito", descrizione,
                    totale.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), "scadenze", this.listaScadenze.get(indirizzi), new ArrayList<File>());
            inviati++;
        }
        this.dialog.labStato.setText("Solleciti inviati: " + inviati);
        return null;
    }
    
    protected void done() {
        // No frame is passed, so fineInvio skips InvoicexUtil.abilitaFrame.
        Main2.fineInvio(this, null, this.dialog);
    }
}
