package gestioneFatture;

import eldalor.Main2;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Plain stand-in for the host program: reads the ini, opens the main window, starts the plug-in
 * and opens the list screens from its menu.
 */
public class main implements ActionListener {
    public static FileIni fileIni;
    public static String  build      = "20161231";
    public static boolean db_in_rete = false;
    static JFrame         padre;
    
    public static JFrame getPadreFrame() {
        return padre;
    }
    
    public static Window getPadreWindow() {
        return padre;
    }
    
    /** args[0]: il file ini (plugin.ini se manca) */
    public static void main(String[] args) {
        fileIni = new FileIni(args.length > 0 ? args[0] : "plugin.ini");
        padre = new JFrame("Gestionale");
        padre.setContentPane(new JDesktopPane());
        JMenu menu = new JMenu("Elenchi");
        for (String voce : new String[] {"Fatture", "DDT vendita", "DDT acquisto", "Ordini vendita", "Ordini acquisto", "Scadenze"}) {
            menu.add(voce).addActionListener(new main());
        }
        padre.setJMenuBar(new JMenuBar());
        padre.getJMenuBar().add(menu);
        padre.setSize(1000, 700);
        padre.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        padre.setVisible(true);
        new Main2().start();
    }
    
    public void actionPerformed(ActionEvent e) {
        apri(e.getActionCommand());
    }
    
    /** Apre l'elenco della voce di menu */
    public static JInternalFrame apri(String voce) {
        JInternalFrame frm = voce.equals("Fatture") ? new frmElenFatt()
                : voce.startsWith("DDT") ? new frmElenDDT(voce.endsWith("acquisto"))
                : voce.startsWith("Ordini") ? new frmElenOrdini(voce.endsWith("acquisto")) : new frmElenScadenze();
        padre.getContentPane().add(frm);
        frm.setVisible(true);
        return frm;
    }
}
