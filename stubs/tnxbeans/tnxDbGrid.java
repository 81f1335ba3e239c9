package tnxbeans;

import gestioneFatture.Db;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Plain stand-in for the host program's grid: a JTable filled from a query. */
public class tnxDbGrid extends JTable {
    public void dbOpen(String sql) {
        try {
            ResultSet rs = Db.openResultSet(sql);
            int colonne = rs.getMetaData().getColumnCount();
            DefaultTableModel model = new DefaultTableModel();
            for (int c = 1; c <= colonne; c++) {
                model.addColumn(rs.getMetaData().getColumnLabel(c));
            }
            while (rs.next()) {
                Object[] riga = new Object[colonne];
                for (int c = 1; c <= colonne; c++) {
                    riga[c - 1] = rs.getObject(c);
                }
                model.addRow(riga);
            }
            setModel(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    public int getColumnByName(String nome) {
        return getColumnModel().getColumnIndex(nome);
    }
}
