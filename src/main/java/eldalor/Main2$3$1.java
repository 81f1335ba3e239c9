/*
 * Handles the send-reminder action for a grid of due payments. After a one-time prompt and a check
 * of the sender address, it groups the selected rows by recipient. It then hands the groups, the
 * wait dialog, the selection and the grid to a Main2$3$1$2 worker through execute(). The grid and
 * the enclosing Main2$3 are fixed at construction, and the enclosing object's parent supplies each
 * customer's addresses.
 */
package eldalor;

import gestioneFatture.JDialogImpostazioni;
import gestioneFatture.JDialogWait;
import gestioneFatture.main;

import it.tnx.commons.SwingUtils;
import it.tnx.commons.cu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tnxbeans.tnxDbGrid;

class Main2$3$1 implements ActionListener {
    final tnxDbGrid            frmGriglia;
    final Main2$3              outer;
    
    Main2$3$1(final Main2$3 outer, final tnxDbGrid grid) {
        this.outer = outer;
        this.frmGriglia = grid;
    }
    
    public void actionPerformed(final ActionEvent e) {
        // The ini flag is set before the question is asked, so the prompt appears only while the
        // flag is still false, whatever the answer. On yes, the action ends without sending
        // anything.
        if (!main.fileIni.getValueBoolean("plugin_email", "andare_su_impostazioni", false)) {
            main.fileIni.setValue("plugin_email", "andare_su_impostazioni", true);
            if (SwingUtils.showYesNoMessage(main.getPadreFrame(), "<html>Con l'aggiornamento del plugin Email puoi aggiungere nel messaggio il <b>totale da pagare</b><br>se devi sollecitare più scadenze allo <b>stesso cliente</b>.<br><br>Vuoi interrompere l'invio ed andare "
                    + "in Utilità -> Impostazioni -> Email per aggiungere la nuova informazione ?</html>")) {
                new Main2$3$1$1(this).start();
                new JDialogImpostazioni(main.getPadreWindow(), true);
                return;
            }
        }
        final String myEmail = Main2.getMittenteEmail();
        if (!Main2.isValidEmailAddress(myEmail)) {
            SwingUtils.showErrorMessage(main.getPadreFrame(), "Non è inserito l'indirizzo email mittente\nVai in Anagrafiche -> Anagrafica Azienda ed inserisci il tuo email.");
            return;
        }
        final int[] righe_sel = this.frmGriglia.getSelectedRows();
        final tnxDbGrid griglia = this.frmGriglia;
        final JDialogWait dialog = new JDialogWait(main.getPadreFrame(), false);
        dialog.labStato.setText("Preparazione invio email");
        dialog.setLocationRelativeTo(null);
        dialog.setLocation(dialog.getLocation().x, dialog.getLocation().y - 100);
        
        dialog.setVisible(true);
        // Rows are keyed by their recipient list. HashMap compares List keys with List.equals, so
        // rows whose address lists are equal share one entry. For example, rows with id 7 and 9
        // for a customer with the same addresses give one key mapped to [7, 9].
        // listaScadenzeClifor keeps the codice of the last row added under that key.
        final Map<List<EmailAddress>, List<Integer>> listaScadenze = new HashMap<List<EmailAddress>, List<Integer>>();
        final Map<List<EmailAddress>, Integer> listaScadenzeClifor = new HashMap<List<EmailAddress>, Integer>();
        // Both counters count selected rows, not distinct customers.
        int indirizzi_email_validi = 0;
        int indirizzi_email_non_validi = 0;
        // The grouping and both checks run only when cu.i0(main.build) reaches the threshold and a
        // selection array exists. Otherwise the worker still starts, with both maps empty.
        if (cu.i0(main.build) >= 20150801) {//controllo preinvio
            if (righe_sel != null) {
                System.out.println("inizio invio scadenze");
                List<EmailAddress> indirizzi;
                for (int riga : righe_sel) {
                    System.out.println("scadenza riga " + riga);
                    final Integer idScadenza = cu.i(griglia.getValueAt(
                            riga, griglia
                                    .getColumnByName("id")));
                    final Integer cliente = cu.i(griglia.getValueAt(
                            riga, griglia
                                    .getColumnByName("codice")));
                    indirizzi = this.outer.parent.getEmailAddresses("scadenze", cliente);
                    if (indirizzi.size() > 0) {
                        indirizzi_email_validi++;
                        if (listaScadenze.get(indirizzi) == null) {
                            listaScadenze.put(indirizzi, new ArrayList<Integer>());
                        }
                        listaScadenze.get(indirizzi).add(idScadenza);
                        listaScadenzeClifor.put(indirizzi, cliente);
                    } else {
                        indirizzi_email_non_validi++;
                    }
                }
                if (indirizzi_email_validi == 0) {
                    SwingUtils.showInfoMessage(main.getPadreFrame(), "Non ci sono indirizzi email a cui inviare email.\nVerifica che i clienti selezionati abbiano "
                            + "l'indirizzo email in anagrafica");
                    // Each early return disposes the wait dialog, which is already visible. Once
                    // past these checks, the dialog is handed to the worker.
                    dialog.dispose();
                    return;
                }
                if (indirizzi_email_non_validi > 0) {
                    if (!SwingUtils.showYesNoMessage(main.getPadreFrame(), "Alcuni clienti selezionati non hanno indirizzo email.\nContinuare con l'invio ?")) {
                        dialog.dispose();
                        return;
                    }
                }
            }
        }
        new Main2$3$1$2(this, listaScadenze, listaScadenzeClifor, dialog, righe_sel, griglia).execute();
    }
}
