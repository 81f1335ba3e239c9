package it.tnx.commons;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Plain stand-in for the host program's messages, over JOptionPane. */
public class SwingUtils {
    public static void showInfoMessage(Component padre, String messaggio) {
        JOptionPane.showMessageDialog(padre, messaggio, "Informazione", JOptionPane.INFORMATION_MESSAGE);
    }
    
    public static void showErrorMessage(Component padre, String messaggio) {
        JOptionPane.showMessageDialog(padre, messaggio, "Errore", JOptionPane.ERROR_MESSAGE);
    }
    
    public static boolean showYesNoMessage(Component padre, String messaggio) {
        return JOptionPane.showConfirmDialog(padre, messaggio, "Domanda", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
}
