/*
 * Runs butEmailDDTActionPerformed with the outer's elencoDdt and the wait dialog on a background
 * thread; done, on the event thread, hands elencoDdt to Main2.fineInvio, which disposes the dialog
 * and shows labStato's text or the error.
 */
package eldalor;

import gestioneFatture.JDialogWait;

import java.awt.event.ActionEvent;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Sends the selected DDT in the background, then gives the screen back.
 */
class Main2$3$3$1 extends SwingWorker<Object, Object> {
    final Main2$3$3   outer;
    final ActionEvent evt;
    final JDialogWait dialog;
    
    Main2$3$3$1(final Main2$3$3 outer, final ActionEvent evt, final JDialogWait dialog) {
        this.outer = outer;
        this.evt = evt;
        this.dialog = dialog;
    }
    
    protected Object doInBackground() throws Exception {
        this.outer.butEmailDDTActionPerformed(this.evt, this.outer.elencoDdt, this.dialog);
        return null;
    }
    
    protected void done() {
        Main2.fineInvio(this, this.outer.elencoDdt, this.dialog);
    }
}
