/*
 * Applies a numbered sequence of schema and data changes for the email feature and records each
 * completed step in log_email, so a later call skips it. changes() runs the steps in order. The
 * private executeSql overloads wrap a step: they ask checkLog whether its id is already logged,
 * run the SQL only if it is not, and call writeLog only after success, so a failed step is tried
 * again on the next call. Step 1 creates log_email itself and must stay first, since every other
 * check reads that table. A few blocks use their own guard instead, such as a column lookup, a
 * flag column, or a log row written after a try.
 */
package eldalor;

import gestioneFatture.Db;
import gestioneFatture.main;

import it.tnx.commons.CastUtils;
import it.tnx.commons.SwingUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

public class DbChanges {
    
    /**
     * Step ids 1 to 25 are each a key in log_email, and id 10 names one of two alternative
     * statements. A new step needs an unused id, and editing the SQL of an id already logged on a
     * database has no effect on that database.
     */
    public static void changes() {
        System.out.println("Inizio modifiche Plugin Email");
        int idAggiornamento = 1;
        // Step 1 is written out by hand instead of going through executeSql. It logs itself only
        // when Db.executeSql returns true, and an exception leaves it unlogged, so the next call
        // tries the create again.
        if (!checkLog(idAggiornamento)) {
            String sql1 = "create table log_email (id int not null,descr varchar(255),data timestamp not null, PRIMARY KEY (id))";
            try {
                if (Db.executeSql(sql1)) {
                    writeLog(idAggiornamento, "creo tabella log email");
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        
        // Step 2 creates email_inviate. Steps 22, 23 and 25 later alter it, so the table's final
        // shape is the result of all four steps.
        String query = "CREATE TABLE email_inviate(";
        query += "id INTEGER UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY, ";
        query += "data_invio TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, ";
        query += "mittente VARCHAR(100) NOT NULL, ";
        query += "destinatario VARCHAR(100) NOT NULL, ";
        query += "oggetto VARCHAR(255) NOT NULL, ";
        query += "corpo TEXT NOT NULL, ";
        query += "ids_doc TEXT NOT NULL, ";
        query += "id_clie INT NOT NULL, ";
        query += "tabella VARCHAR(20) NOT NULL";
        query += ")";
        executeSql(2, query, "Aggiunta tabella storico email");
        
        // Steps 3 to 9 add the same mail_inviata column, default 0, to seven tables. Each has its
        // own id, so a failure on one table fails only that step, which is retried on every call
        // until it succeeds.
        executeSql(3, "ALTER TABLE test_fatt ADD COLUMN mail_inviata INTEGER NOT NULL DEFAULT 0", "Aggiunta colonna email inviata su fatture vendita");
        
        executeSql(4, "ALTER TABLE test_ordi ADD COLUMN mail_inviata INTEGER NOT NULL DEFAULT 0", "Aggiunta colonna email inviata su ordini vendita");
        
        executeSql(5, "ALTER TABLE test_ddt ADD COLUMN mail_inviata INTEGER NOT NULL DEFAULT 0", "Aggiunta colonna email inviata su DDT vendita");
        
        executeSql(6, "ALTER TABLE test_fatt_acquisto ADD COLUMN mail_inviata INTEGER NOT NULL DEFAULT 0", "Aggiunta colonna email inviata su fatture di acquisto");
        
        executeSql(7, "ALTER TABLE test_ordi_acquisto ADD COLUMN mail_inviata INTEGER NOT NULL DEFAULT 0", "Aggiunta colonna email inviata su ordini di acquisto");
        
        executeSql(8, "ALTER TABLE test_ddt_acquisto ADD COLUMN mail_inviata INTEGER NOT NULL DEFAULT 0", "Aggiunta colonna email inviata su DDT di acquisto");
        
        executeSql(9, "ALTER TABLE scadenze ADD COLUMN mail_inviata INTEGER NOT NULL DEFAULT 0", "Aggiunta colonna email inviata su scadenze");
        
        // SHOW COLUMNS with a WHERE on Field is MySQL syntax; an empty result means
        // testo_email_sollecito does not exist yet.
        ResultSet rs = Db.openResultSet("SHOW COLUMNS FROM dati_azienda WHERE Field = 'testo_email_sollecito'");
        // cerco di recuperare il testo di default dal invoicex.ini
        String testo = gestioneFatture.main.fileIni.getValue("plugin_email", "corpo_scad", "");
        try {
            // On a database without the column, step 10 adds it and step 11 copies the corpo_scad
            // text from the ini file. If the column already exists but step 10 was never logged,
            // step 10 is the UPDATE instead, and step 11 is not reached in that call.
            if (!rs.next()) {
                executeSql(10, "ALTER TABLE dati_azienda ADD COLUMN testo_email_sollecito TEXT", "Aggiunta colonna testo email solleciti");
                
                executeSql(11, "UPDATE dati_azienda SET testo_email_sollecito = " + Db.pc(testo, Types.VARCHAR), "Aggiornato valore testo");
                
            } else {
                executeSql(10, "UPDATE dati_azienda SET testo_email_sollecito = " + Db.pc(testo, Types.VARCHAR), "Aggiornato valore testo");
                
            }
            // Closes the statement behind the column lookup before the following steps open their
            // own.
            rs.getStatement().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        
        // Steps 12 to 20 each add one dati_azienda column. They all share the same description, so
        // only the id tells them apart in log_email.
        executeSql(12, "ALTER TABLE dati_azienda ADD COLUMN testo_email_sollecito_eng TEXT", "campi email su db");
        executeSql(13, "ALTER TABLE dati_azienda ADD COLUMN testo_email_documenti TEXT", "campi email su db");
        executeSql(14, "ALTER TABLE dati_azienda ADD COLUMN testo_email_documenti_eng TEXT", "campi email su db");
        executeSql(15, "ALTER TABLE dati_azienda ADD COLUMN oggetto_email_documenti VARCHAR(250)", "campi email su db");
        executeSql(16, "ALTER TABLE dati_azienda ADD COLUMN oggetto_email_documenti_eng VARCHAR(250)", "campi email su db");
        executeSql(17, "ALTER TABLE dati_azienda ADD COLUMN oggetto_email_sollecito VARCHAR(250)", "campi email su db");
        executeSql(18, "ALTER TABLE dati_azienda ADD COLUMN oggetto_email_sollecito_eng VARCHAR(250)", "campi email su db");
        executeSql(19, "ALTER TABLE dati_azienda ADD COLUMN flag_campi_email_su_db CHAR(1)", "campi email su db");
        executeSql(20, "ALTER TABLE dati_azienda ADD COLUMN formato_email VARCHAR(30)", "campi email su db");
        // No log id guards this block; the flag column decides, and the block runs on every call
        // until the flag reads as true. Any exception, including one from the select, is printed
        // and skips the block.
        try {
            Boolean ret = CastUtils.toBoolean(DbUtils.getObject(Db.getConn(), "select flag_campi_email_su_db from dati_azienda"));
            if (!ret) {
                // Keys are dati_azienda column names. Ini values are used where present, while the
                // _eng subjects and texts are fixed. The same update writes S into
                // flag_campi_email_su_db, which is the value the select above reads at the next
                // call.
                Map map = new HashMap();
                map.put("testo_email_documenti", gestioneFatture.main.fileIni.getValue("plugin_email", "corpo", "Spettabile ##RAG_SOC_DESTINATARIO##\n in allegato puo' trovare:\n##DESCRIZIONE##\n\n\nInviato da Invoicex - www.invoicex.it"));
                map.put("oggetto_email_documenti", gestioneFatture.main.fileIni.getValue("plugin_email", "oggetto", "Invio documenti elettronici"));
                map.put("oggetto_email_sollecito", gestioneFatture.main.fileIni.getValue("plugin_email", "oggetto_scad", "Sollecito scadenza di pagamento"));
                map.put("flag_campi_email_su_db", "S");
                map.put("formato_email", gestioneFatture.main.fileIni.getValue("plugin_email", "formato_email", "standard"));
                map.put("oggetto_email_documenti_eng", "Sending documents");
                map.put("testo_email_documenti_eng", "Dear ##RAG_SOC_DESTINATARIO##\nin attachments:\n##DESCRIZIONE##");
                map.put("oggetto_email_sollecito_eng", "Payment deadline");
                map.put("testo_email_sollecito_eng", "Dear ##RAG_SOC_DESTINATARIO##\nthese amounts still to be paid:\n##DESCRIZIONE##");
                // The update has no WHERE clause, so every row of dati_azienda receives these
                // values.
                String sql = "update dati_azienda set " + DbUtils.prepareSqlFromMap(map);
                DbUtils.tryExecQuery(Db.getConn(), sql);
                // The notice is shown only when main.db_in_rete is true, and only in the call that
                // performed the copy.
                if (gestioneFatture.main.db_in_rete) {
                    SwingUtils.showInfoMessage(main.getPadreFrame(), "Con l'ultimo aggiornamento del plugin Email abbiamo centralizzato i testi delle email nel database\n"
                            + "con la possibilità di specificare un testo inglese per i clienti non italiani\n"
                            + "Ti preghiamo di verificare in Utilità->Impostazioni->Email se l'oggetto ed il testo delle email sono corretti.");
                }
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Step 21 writes its log row after the try whether or not the check succeeded. A failure
        // inside the try therefore still marks the step done, and it is not retried.
        int id = 21;
        if (!checkLog(id)) {
            try {
                String testo_sollecito = CastUtils.toString(DbUtils.getObject(Db.getConn(), "select testo_email_sollecito from dati_azienda"));
                // Only a blank text (null, empty or whitespace, per StringUtils.isBlank) is
                // replaced with the default; any non-blank text stays as it is.
                if (StringUtils.isBlank(testo_sollecito)) {
                    String testo_sollecito_def = "Spettabile ##RAG_SOC_DESTINATARIO##\nLa preghiamo di saldare la scadenza:\n##DESCRIZIONE##\n\nTotale da pagare: \u20ac ##TOTALE_DA_PAGARE##\n\n\nInviato da Invoicex - www.invoicex.it";
                    String sql = "update dati_azienda set testo_email_sollecito = " + Db.pc(testo_sollecito_def, Types.VARCHAR);
                    DbUtils.tryExecQuery(Db.getConn(), sql);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            writeLog(id, "check testo sollecito");
        }
        
        // Steps 22 and 23 pass an empty description, so their log rows carry no text.
        executeSql(22, "ALTER TABLE `email_inviate` ALTER `destinatario` DROP DEFAULT;", "");
        
        // The type change and the three new columns are one ALTER statement, so they succeed or
        // fail together as a single step.
        executeSql(23, "ALTER TABLE `email_inviate`\n"
                + "	CHANGE COLUMN `destinatario` `destinatario` TEXT NOT NULL AFTER `mittente`,\n"
                + "	ADD COLUMN `dest_cc` TEXT NOT NULL AFTER `destinatario`,\n"
                + "	ADD COLUMN `dest_ccn` TEXT NOT NULL AFTER `dest_cc`,\n"
                + "	ADD COLUMN `allegati` TEXT NOT NULL AFTER `tabella`;", "");
        
        // Rows already in dati_azienda when the column is added get the default S.
        executeSql(24, "ALTER TABLE dati_azienda ADD COLUMN pdf_in_sollecito CHAR(1) NULL DEFAULT 'S'", "campi email su db");
        
        // Prefixes ; to ids_doc values that lack one, so 12;15 becomes ;12;15. The NOT LIKE filter
        // leaves values that already start with ; unchanged, so running the statement again would
        // not double the prefix.
        executeSql(25, "update email_inviate set ids_doc = concat(';', ids_doc) where ids_doc not like ';%'", "aggiungo ; al primo elemento degli id ");
        
        
    }
    
    /**
     * Returns true only when a log_email row with this id exists. Any exception, such as a missing
     * log_email table, yields false, so the caller runs the step. The finally closes the statement
     * on both return paths.
     */
    private static boolean checkLog(int id) {
        try {
            ResultSet temp = Db.openResultSet("select * from log_email where id = " + id);
            try {
                if (temp.next()) {
                    return true;
                } else {
                    return false;
                }
            } finally {
                temp.getStatement().close();
            }
        } catch (Exception err) {
            err.printStackTrace();
            return false;
        }
    }
    
    /**
     * Inserts only id and descr, leaving the data column to the table definition. Returns true
     * unless an exception is thrown.
     */
    private static boolean writeLog(int id, String desc) {
        try {
            Db.executeSql("insert into log_email (id,descr) values (" + id + "," + Db.pc(desc, "VARCHAR") + ")");
            return true;
        } catch (Exception err) {
            err.printStackTrace();
            return false;
        }
    }
    
    /**
     * Returns true both when the step was already logged and when it has just succeeded. It
     * returns false only when Db.executeSql returned false; then nothing is logged and the step
     * runs again on the next call. Callers in changes() ignore the result.
     */
    private static boolean executeSql(int id, String sql, String desc) {
        if (checkLog(id) == false) {
            if (Db.executeSql(sql) == false) {
                System.out.println("error in DbChanges id=" + id);
                System.out.println("error in DbChanges sql=" + sql);
                return false;
            } else {
                writeLog(id, desc);
                
                System.out.println("ok DbChanges id=" + id);
                System.out.println("ok DbChanges sql=" + sql);
                return true;
            }
        }
        return true;
    }
    
    /**
     * Runs the statements in order and stops at the first one for which Db.executeSql returns
     * false. Statements before it stay applied. Because no log row is written, the whole list,
     * those statements included, runs again on the next call.
     */
    private static boolean executeSql(int id, Vector sql, String desc) {
        boolean ok = true;
        if (checkLog(id) == false) {
            for (int i = 0; i < sql.size(); i++) {
                if (Db.executeSql(String.valueOf(sql.get(i))) == false) {
                    ok = false;
                    break;
                }
            }
            if (ok == true) {
                writeLog(id, desc);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }
    
}
