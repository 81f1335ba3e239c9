package it.tnx.invoicex;

import javax.swing.JInternalFrame;

/** Plain stand-in for the host program's util class. */
public class InvoicexUtil {
    public static void disabilitaFrame(JInternalFrame frame, String messaggio) {
        frame.setEnabled(false);
    }
    
    public static void abilitaFrame(JInternalFrame frame) {
        frame.setEnabled(true);
    }
}
