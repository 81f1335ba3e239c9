/*
 * Added by Main2.start to the host frame's content pane, it reacts to each component put there:
 * the four list screens get an Email button at the top of their content pane, wired to a listener
 * picked by screen type, and any other component is ignored.
 */
package eldalor;

import gestioneFatture.frmElenDDT;
import gestioneFatture.frmElenFatt;
import gestioneFatture.frmElenOrdini;
import gestioneFatture.frmElenScadenze;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;

/**
 * Listens to the host's desktop: each list screen that opens gets an Email button.
 */
class Main2$3 implements ContainerListener {
    final Main2 parent;
    
    Main2$3(final Main2 parent) {
        this.parent = parent;
    }
    
    public void componentAdded(final ContainerEvent e) {
        final Component c = e.getChild();
        ActionListener azione;
        if (c instanceof frmElenScadenze) {
            // The deadlines screen's listener gets only its grid; the other three get the whole
            // frame.
            azione = new Main2$3$1(this, ((frmElenScadenze) c).griglia);
        } else if (c instanceof frmElenFatt) {
            azione = new Main2$3$2(this, (frmElenFatt) c);
        } else if (c instanceof frmElenDDT) {
            azione = new Main2$3$3(this, (frmElenDDT) c);
        } else if (c instanceof frmElenOrdini) {
            azione = new Main2$3$4(this, (frmElenOrdini) c);
        } else {
            return;
        }
        final JButton butEmail = new JButton("Email");
        butEmail.addActionListener(azione);
        ((JInternalFrame) c).getContentPane().add(butEmail, BorderLayout.NORTH);
    }
    
    /**
     * Removal needs no work, since the button goes away with its frame.
     */
    public void componentRemoved(final ContainerEvent e) {
    }
}
