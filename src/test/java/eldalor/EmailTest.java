/*
 * Drives the plug-in through the host's main against a MariaDB database and a local GreenMail SMTP
 * server. avvia writes an ini, reloads the schema and starts the host once for all tests, and
 * svuota empties the send log and the mailboxes before each test. A test opens a list, clicks
 * Email from another thread, answers the dialogs that follow with risposta, then checks the
 * received messages and the tables.
 */
package eldalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import gestioneFatture.Db;
import gestioneFatture.FileIni;
import gestioneFatture.JDialogImpostazioni;
import gestioneFatture.frmElenBase;
import gestioneFatture.main;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The plug-in's jobs through the stand-in host: MariaDB as .ci/run sets it, GreenMail on port 3025. */
public class EmailTest {
    /**
     * Shared by all tests; smtp_port in the ini points the plug-in at it.
     */
    static GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);
    
    @BeforeClass
    public static void avvia() throws Exception {
        smtp.start();
        PrintWriter ini = new PrintWriter("target/test.ini");
        ini.println("[db]\nurl=jdbc:mariadb://localhost:3306/gestionale\nuser=gestionale\npassword=gestionale");
        ini.println("[plugin_email]\nsmtp_port=3025\nandare_su_impostazioni=true");
        ini.close();
        // Set before any Db call, since Db.getConn reads the connection settings from
        // main.fileIni.
        main.fileIni = new FileIni("target/test.ini");
        Db.executeSql("drop table if exists log_email, email_inviate");
        // Statements are split only on a semicolon at the end of a line, so a ';' inside a line
        // stays in its statement.
        for (String sql : new String(Files.readAllBytes(Paths.get("stubs/host.sql")), "UTF-8").split(";\n")) {
            Db.executeSql(sql);
        }
        main.main(new String[] {"target/test.ini"});
    }
    
    @Before
    public void svuota() throws Exception {
        // Message and log counts therefore only see the current test's sends.
        Db.executeSql("delete from email_inviate");
        smtp.purgeEmailFromAllMailboxes();
    }
    
    static String valore(String sql) throws Exception {
        ResultSet rs = Db.openResultSet(sql);
        // A failing query makes openResultSet give null and this line throw NullPointerException,
        // which is how the schema checks fail.
        return rs.next() ? rs.getString(1) : null;
    }
    
    static JButton bottone(JInternalFrame frm) {
        // The Email button is the component BorderLayout holds at NORTH, where Main2$3 put it.
        return (JButton) ((BorderLayout) frm.getContentPane().getLayout()).getLayoutComponent(BorderLayout.NORTH);
    }
    
    /** Opens the list, selects the rows and clicks Email from another thread */
    static void email(String voce, int... righe) {
        JInternalFrame frm = main.apri(voce);
        for (int riga : righe) {
            ((frmElenBase) frm).griglia.addRowSelectionInterval(riga, riga);
        }
        final JButton email = bottone(frm);
        // doClick runs the listeners on the calling thread, and they may block on modal dialogs,
        // so the click gets its own thread and the test thread stays free to answer them.
        new Thread() {
            public void run() {
                email.doClick();
            }
        }.start();
    }
    
    /** Waits for the next message, answers it and returns its text */
    static String risposta(int valore) throws Exception {
        // Polls every 100 ms for up to 30 s for a showing dialog whose first content component is
        // a JOptionPane.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane messaggio = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    // Setting the value closes the option dialog and becomes the answer the
                    // waiting code reads, e.g. YES_OPTION to go on.
                    messaggio.setValue(valore);
                    return messaggio.getMessage().toString();
                }
            }
            Thread.sleep(100);
        }
        fail("nessun messaggio");
        return null;
    }
    
    static String testo(MimeMessage msg) throws Exception {
        return ((MimeMultipart) msg.getContent()).getBodyPart(0).getContent().toString().replace("\r\n", "\n");
    }
    
    @Test
    public void aggiornamentoSchema() throws Exception {
        assertEquals("25", valore("select count(*) from log_email where id between 1 and 25"));
        // svuota has just emptied email_inviate, so the count is 0; the check is that the query
        // runs, which proves the columns exist.
        assertEquals("0", valore("select count(*) from email_inviate where dest_cc = '' or dest_ccn = '' or allegati = ''"));
        for (String tabella : new String[] {"test_fatt", "test_ddt", "test_ordi", "test_fatt_acquisto", "test_ddt_acquisto", "test_ordi_acquisto", "scadenze"}) {
            // count never gives null; the check is that each table has a mail_inviata column.
            assertNotNull(valore("select count(mail_inviata) from " + tabella));
        }
        assertEquals("S", valore("select flag_campi_email_su_db from dati_azienda"));
        assertTrue(valore("select testo_email_sollecito from dati_azienda").contains("Totale da pagare: \u20ac ##TOTALE_DA_PAGARE##"));
        assertTrue(valore("select testo_email_documenti from dati_azienda").contains("##DESCRIZIONE##"));
        // a second start logs nothing and keeps the texts
        String sollecito = valore("select testo_email_sollecito from dati_azienda");
        Db.executeSql("update dati_azienda set oggetto_email_documenti = 'Mio oggetto', testo_email_sollecito = 'Mio testo'");
        DbChanges.changes();
        assertEquals("25", valore("select count(*) from log_email"));
        assertEquals("Mio oggetto Mio testo", valore("select concat(oggetto_email_documenti, ' ', testo_email_sollecito) from dati_azienda"));
        // Restores the texts, binding the saved body as a parameter so its quotes and symbols need
        // no escaping.
        Main2.esegui("update dati_azienda set oggetto_email_documenti = 'Invio documenti elettronici', testo_email_sollecito = ?", sollecito);
    }
    
    @Test
    public void avvio() {
        assertEquals("Email", bottone(main.apri("DDT vendita")).getText());
    }
    
    @Test
    public void fatture() throws Exception {
        email("Fatture", 0, 1);
        // Rows 0 and 1 share an address list, so one email goes out; GreenMail keeps one copy per
        // recipient, hence two received messages.
        assertEquals("Email inviate: 1", risposta(JOptionPane.OK_OPTION));
        MimeMessage[] ricevuti = smtp.getReceivedMessages();
        assertEquals(2, ricevuti.length);
        assertEquals("rossi@example.com, amministrazione@example.com", ricevuti[0].getHeader("To", ","));
        assertEquals("Invio documenti elettronici", ricevuti[0].getSubject());
        assertTrue(testo(ricevuti[0]).startsWith("Spettabile Rossi Srl\n in allegato puo' trovare:\nFattura n. 1 del 02/11/2026\nFattura n. 2 del 20/11/2026\n"));
        MimeMultipart parti = (MimeMultipart) ricevuti[0].getContent();
        // The text part plus the two PDFs.
        assertEquals(3, parti.getCount());
        assertEquals("test_fatt_2.pdf", parti.getBodyPart(2).getFileName());
        assertEquals(";1;2 test_fatt test_fatt_1.pdf, test_fatt_2.pdf", valore("select concat(ids_doc, ' ', tabella, ' ', allegati) from email_inviate"));
        assertEquals("2", valore("select sum(mail_inviata) from test_fatt"));
    }
    
    @Test
    public void ddtAcquistoEOrdini() throws Exception {
        email("DDT acquisto", 0, 2);
        assertEquals("Email inviate: 1\nDocumenti senza indirizzo email: 1", risposta(JOptionPane.OK_OPTION));
        assertEquals(";1 test_ddt_acquisto", valore("select group_concat(ids_doc, ' ', tabella) from email_inviate"));
        // Only the table of the opened list is flagged, so test_ddt stays 0.
        assertEquals("1 0", valore("select concat(sum(mail_inviata), ' ', (select sum(mail_inviata) from test_ddt)) from test_ddt_acquisto"));
        email("Ordini vendita", 1);
        assertEquals("Email inviate: 1", risposta(JOptionPane.OK_OPTION));
        assertEquals("1", valore("select mail_inviata from test_ordi where id = 2"));
    }
    
    @Test
    public void senzaMittente() throws Exception {
        Db.executeSql("update dati_azienda set email = ''");
        try {
            email("Ordini acquisto", 0);
            assertTrue(risposta(JOptionPane.OK_OPTION).startsWith("Non è inserito l'indirizzo email mittente"));
            // The missing sender stops the send before any SMTP traffic.
            assertEquals(0, smtp.getReceivedMessages().length);
        } finally {
            Db.executeSql("update dati_azienda set email = 'ufficio@example.com'");
        }
    }
    
    @Test
    public void solleciti() throws Exception {
        email("Scadenze", 0, 1, 2, 3);
        // Answering YES to the question about clients without address goes on with the others.
        assertTrue(risposta(JOptionPane.YES_OPTION).startsWith("Alcuni clienti selezionati non hanno indirizzo email."));
        assertEquals("Solleciti inviati: 2", risposta(JOptionPane.OK_OPTION));
        assertEquals("Payment deadline", smtp.getReceivedMessagesForDomain("example.co.uk")[0].getSubject());
        MimeMessage[] rossi = smtp.getReceivedMessagesForDomain("rossi@example.com");
        assertTrue(testo(rossi[0]).contains("31/12/2026   100.00\n31/01/2027   50.50\n"));
        assertTrue(testo(rossi[0]).contains("Totale da pagare: \u20ac 150.50"));
        assertEquals(";1;2 ;3", valore("select group_concat(ids_doc order by ids_doc separator ' ') from email_inviate where tabella = 'scadenze'"));
        // The first three deadlines were sent and flagged; the fourth, whose client has no
        // address, stays 0.
        assertEquals("1110", valore("select group_concat(mail_inviata order by id separator '') from scadenze"));
    }
    
    @Test
    public void sollecitiSenzaIndirizzi() throws Exception {
        email("Scadenze", 3);
        assertTrue(risposta(JOptionPane.OK_OPTION).startsWith("Non ci sono indirizzi email a cui inviare email."));
        assertEquals(0, smtp.getReceivedMessages().length);
    }
    
    @Test
    public void domandaImpostazioni() throws Exception {
        // setValue rewrites target/test.ini at once, which the last assert reads back.
        main.fileIni.setValue("plugin_email", "andare_su_impostazioni", false);
        email("Scadenze", 2);
        assertTrue(risposta(JOptionPane.YES_OPTION).contains("Impostazioni -> Email"));
        // Leaves time for Main2$3$1$1, which polls every 100 ms, to find the dialog and select its
        // tab.
        Thread.sleep(1500);
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JDialogImpostazioni) {
                JTabbedPane tab = (JTabbedPane) ((JDialogImpostazioni) w).getContentPane();
                assertEquals("Email", tab.getTitleAt(tab.getSelectedIndex()));
                w.dispose();
                Thread.sleep(500);
                assertEquals(0, smtp.getReceivedMessages().length);
                assertTrue(new String(Files.readAllBytes(Paths.get("target/test.ini")), "UTF-8").contains("andare_su_impostazioni=true"));
                return;
            }
        }
        fail("impostazioni non aperte");
    }
}
