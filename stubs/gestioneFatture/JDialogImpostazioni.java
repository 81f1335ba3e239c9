package gestioneFatture;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** Plain stand-in for the host program's settings dialog: it shows itself, with an Email tab. */
public class JDialogImpostazioni extends JDialog {
    public JDialogImpostazioni(Window padre, boolean modal) {
        super(padre, "Impostazioni", modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        JTabbedPane tab = new JTabbedPane();
        tab.addTab("Generali", new JPanel());
        tab.addTab("Email", new JPanel());
        setContentPane(tab);
        setSize(500, 400);
        setVisible(true);
    }
}
