/*
 * Handles the email action for the invoice list. It checks the sender address, disables the list
 * frame, shows a wait dialog and starts a Main2$3$2$1 worker. butEmailActionPerformed creates the
 * PDFs, passes the selected rows with table test_fatt to the parent's prepareEmail, and refreshes
 * the list.
 */
package eldalor;

import gestioneFatture.JDialogWait;
import gestioneFatture.frmElenFatt;
import gestioneFatture.main;

import it.tnx.commons.SwingUtils;
import it.tnx.commons.cu;
import it.tnx.invoicex.InvoicexUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Main2$3$2 implements ActionListener {
    final frmElenFatt          elencoFatture;
    final Main2$3              outer;
    
    Main2$3$2(final Main2$3 outer, final frmElenFatt fatt) {
        this.outer = outer;
        this.elencoFatture = fatt;
    }
    
    public void actionPerformed(final ActionEvent evt) {
        final String myEmail = Main2.getMittenteEmail();
        if (!Main2.isValidEmailAddress(myEmail)) {
            SwingUtils.showErrorMessage(main.getPadreFrame(), "Non è inserito l'indirizzo email mittente\nVai in Anagrafiche -> Anagrafica Azienda ed inserisci il tuo email.");
            return;
        }
        try {
            InvoicexUtil.disabilitaFrame(this.elencoFatture, "");
        } catch (NoSuchMethodError noi) {
            // metodo non presente nella versione in uso
        }
        final JDialogWait dialog = new JDialogWait(main.getPadreFrame(), false);
        dialog.labStato.setText("Preparazione invio email in corso");
        // Centred on screen, then moved 100 pixels up.
        dialog.setLocationRelativeTo(null);
        dialog.setLocation(dialog.getLocation().x, dialog.getLocation().y - 100);
        dialog.setVisible(true);
        new Main2$3$2$1(this, evt, dialog).execute();
    }
    
    final void butEmailActionPerformed(final ActionEvent evt, final frmElenFatt frm, final JDialogWait dialog) throws Exception {
        // Above the threshold, the wait dialog is passed to CreaPdfPerEmail. The selection is read
        // only after the PDFs exist, and the list refresh comes last, after prepareEmail returns.
        if (cu.i0(main.build) > 20150801) {
            frm.CreaPdfPerEmail(dialog);
        } else {
            frm.CreaPdfPerEmail();//creo pdf
        }
        final int[] righe_sel = frm.griglia.getSelectedRows();
        String tabella = "test_fatt";
        this.outer.parent.prepareEmail(frm.griglia, righe_sel, tabella, dialog);
        frm.dbRefresh();
    }
}
