package gestioneFatture;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;

/** Plain stand-in for the host program's wait dialog. */
public class JDialogWait extends JDialog {
    public JLabel labStato = new JLabel(" ");
    
    public JDialogWait(Frame padre, boolean modal) {
        super(padre, "Attendere", modal);
        add(labStato);
        setSize(400, 100);
    }
}
