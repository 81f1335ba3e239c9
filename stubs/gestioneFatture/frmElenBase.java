package gestioneFatture;

import java.io.File;
import java.io.PrintWriter;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

import tnxbeans.tnxDbGrid;

/** Plain stand-in for the host program's list screens: a grid over one table. */
public class frmElenBase extends JInternalFrame {
    public tnxDbGrid griglia = new tnxDbGrid();
    public boolean   acquisto;
    final String     tabella;
    final String     sql;
    
    frmElenBase(String titolo, String tabella, String colonne) {
        super(titolo, true, true, true, true);
        this.tabella = tabella;
        this.sql = "select " + colonne + " from " + tabella + " order by id";
        getContentPane().add(new JScrollPane(griglia));
        setSize(700, 300);
        dbRefresh();
    }
    
    public void dbRefresh() {
        griglia.dbOpen(sql);
    }
    
    public void CreaPdfPerEmail(JDialogWait dialog) throws Exception {
        dialog.labStato.setText("Creazione pdf");
        CreaPdfPerEmail();
    }
    
    /** Stands for the host's printing: tempEmail/<tabella>_<id>.pdf with the fields of each selected row */
    public void CreaPdfPerEmail() throws Exception {
        File cartella = new File("tempEmail");
        cartella.mkdirs();
        for (File f : cartella.listFiles()) {
            f.delete();
        }
        for (int riga : griglia.getSelectedRows()) {
            PrintWriter out = new PrintWriter(new File(cartella, tabella + "_" + griglia.getValueAt(riga, griglia.getColumnByName("id")) + ".pdf"));
            for (int c = 0; c < griglia.getColumnCount(); c++) {
                out.println(griglia.getColumnName(c) + ": " + griglia.getValueAt(riga, c));
            }
            out.close();
        }
    }
}
