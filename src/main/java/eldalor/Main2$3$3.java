/*
 * Handles the email action for the DDT list. It checks the sender address, disables the list
 * frame, shows a wait dialog and starts a Main2$3$3$1 worker. butEmailDDTActionPerformed creates
 * the PDFs, passes the selected rows to the parent's prepareEmail, and refreshes the list.
 */
package eldalor;

import gestioneFatture.JDialogWait;
import gestioneFatture.frmElenDDT;
import gestioneFatture.main;

import it.tnx.commons.SwingUtils;
import it.tnx.commons.cu;
import it.tnx.invoicex.InvoicexUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Main2$3$3 implements ActionListener {
    final frmElenDDT           elencoDdt;
    final Main2$3              outer;
    
    Main2$3$3(final Main2$3 outer, final frmElenDDT ddt) {
        this.outer = outer;
        this.elencoDdt = ddt;
    }
    
    public void actionPerformed(final ActionEvent evt) {
        final String myEmail = Main2.getMittenteEmail();
        if (!Main2.isValidEmailAddress(myEmail)) {
            SwingUtils.showErrorMessage(main.getPadreFrame(), "Non è inserito l'indirizzo email mittente\nVai in Anagrafiche -> Anagrafica Azienda ed inserisci il tuo email.");
            return;
        }
        try {
            InvoicexUtil.disabilitaFrame(this.elencoDdt, "");
        } catch (NoSuchMethodError noi) {
            // metodo non presente nella versione in uso
        }
        final JDialogWait dialog = new JDialogWait(main.getPadreFrame(), false);
        dialog.labStato.setText("Preparazione invio email in corso");
        dialog.setLocationRelativeTo(null);
        // The dialog is centred on screen, then shifted 100 pixels up.
        dialog.setLocation(dialog.getLocation().x, dialog.getLocation().y - 100);
        dialog.setVisible(true);
        new Main2$3$3$1(this, evt, dialog).execute();
    }
    
    final void butEmailDDTActionPerformed(final ActionEvent evt, final frmElenDDT frm, final JDialogWait dialog) throws Exception {
        // Above the threshold, the wait dialog is passed to CreaPdfPerEmail. The rows are read
        // after the PDFs are created.
        if (cu.i0(main.build) > 20150801) {
            frm.CreaPdfPerEmail(dialog);
        } else {
            frm.CreaPdfPerEmail();//creo pdf
        }
        final int[] righe_sel = frm.griglia.getSelectedRows();
        String tabella = "test_ddt";
        // frm.acquisto picks the purchase table, so prepareEmail receives either test_ddt or
        // test_ddt_acquisto, matching the tables that received mail_inviata.
        if (frm.acquisto) {
            tabella = "test_ddt_acquisto";
        }
        this.outer.parent.prepareEmail(frm.griglia, righe_sel, tabella, dialog);
        frm.dbRefresh();
    }
}
