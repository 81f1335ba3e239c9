/*
 * Runs twice: first as a plain thread that polls for the showing settings dialog and keeps its
 * tabbed content pane, then, queued with SwingUtilities.invokeLater, on the event thread, where it
 * selects the tab titled Email.
 */
package eldalor;

import gestioneFatture.JDialogImpostazioni;

import java.awt.Window;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Waits until the settings dialog shows, then selects its Email tab on the event thread.
 */
class Main2$3$1$1 extends Thread {
    final Main2$3$1 outer;
    JTabbedPane     tab;
    
    Main2$3$1$1(final Main2$3$1 outer) {
        this.outer = outer;
    }
    
    public void run() {
        if (tab != null) {
            tab.setSelectedIndex(tab.indexOfTab("Email"));
            return;
        }
        try {
            // Polls every 100 ms at most 100 times, about ten seconds; if the dialog never shows,
            // tab stays null and nothing is queued.
            for (int i = 0; i < 100 && tab == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialogImpostazioni && w.isShowing()) {
                        tab = (JTabbedPane) ((JDialogImpostazioni) w).getContentPane();
                    }
                }
            }
        } catch (InterruptedException e) {
            return;
        }
        if (tab != null) {
            SwingUtilities.invokeLater(this);
        }
    }
}
