/*
 * start upgrades the schema and listens for the host's list screens. Document sends use
 * prepareEmail and deadline reminders use Main2$3$1$2; both send one email per address list
 * through inviaEmail, which fills the dati_azienda texts, sends over SMTP as set in the ini's
 * plugin_email section, then logs in email_inviate and sets mail_inviata on each row. The workers
 * end in fineInvio, and every query goes through esegui on Db.getConn().
 */
package eldalor;

import gestioneFatture.Db;
import gestioneFatture.JDialogWait;
import gestioneFatture.main;

import it.tnx.commons.CastUtils;
import it.tnx.commons.SwingUtils;
import it.tnx.commons.cu;
import it.tnx.invoicex.InvoicexUtil;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JInternalFrame;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingworker.SwingWorker;

import tnxbeans.tnxDbGrid;

/**
 * The email plug-in: upgrades its tables at start, puts an Email button on the host's lists and
 * sends the selected documents, or payment reminders, logging each email in email_inviate.
 */
public class Main2 {
    
    /**
     * E.g. 02/11/2026; used for document descriptions and reminder lines alike.
     */
    static final SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");
    
    public void start() {
        // The schema is upgraded before the listener is added, so no Email button exists until
        // then.
        DbChanges.changes();
        main.getPadreFrame().getContentPane().addContainerListener(new Main2$3(this));
    }
    
    /** L'email dell'azienda, null se non si legge */
    public static String getMittenteEmail() {
        try {
            return CastUtils.toString(DbUtils.getObject(Db.getConn(), "select email from dati_azienda"));
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static boolean isValidEmailAddress(String email) {
        try {
            // The strict constructor plus validate rejects malformed text; any exception, not only
            // AddressException, becomes false.
            new InternetAddress(email, true).validate();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /** Gli indirizzi validi del cliente, separati da ';' o ',' in clie_forn.email */
    public List<EmailAddress> getEmailAddresses(String tabella, Integer cliente) {
        List<EmailAddress> indirizzi = new ArrayList<EmailAddress>();
        try {
            ResultSet rs = esegui("select email from clie_forn where codice = ?", cliente);
            // No row for the client, or a null email, gives an empty list, which prepareEmail
            // counts as a document without address.
            if (rs.next() && rs.getString(1) != null) {
                for (String email : rs.getString(1).split("[;,]")) {
                    if (isValidEmailAddress(email.trim())) {
                        indirizzi.add(new EmailAddress(email.trim()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return indirizzi;
    }
    
    /**
     * Sends the selected documents, one email for each list of addresses, with the files of the
     * host's CreaPdfPerEmail attached. The outcome is left in labStato.
     */
    public void prepareEmail(tnxDbGrid griglia, int[] righe_sel, String tabella, JDialogWait dialog) throws Exception {
        // LinkedHashMaps keep first-seen order, so emails go out in the order of the selected
        // rows; the three maps use the same keys.
        final Map<List<EmailAddress>, List<Integer>> documenti = new LinkedHashMap<List<EmailAddress>, List<Integer>>();
        final Map<List<EmailAddress>, Integer> clienti = new LinkedHashMap<List<EmailAddress>, Integer>();
        final Map<List<EmailAddress>, String> descrizioni = new LinkedHashMap<List<EmailAddress>, String>();
        // Chosen by table prefix: test_fatt and test_fatt_acquisto give Fattura, test_ddt ones
        // give DDT, any other table Ordine.
        String tipo = tabella.startsWith("test_fatt") ? "Fattura" : tabella.startsWith("test_ddt") ? "DDT" : "Ordine";
        int senza_email = 0;
        for (int riga : righe_sel) {
            Integer id = cu.i(griglia.getValueAt(riga, griglia.getColumnByName("id")));
            // The table name is concatenated because JDBC parameters cannot stand for identifiers;
            // only the id is bound.
            ResultSet rs = esegui("select cliente, numero, data from " + tabella + " where id = ?", id);
            rs.next();
            Integer cliente = cu.i(rs.getObject("cliente"));
            List<EmailAddress> indirizzi = getEmailAddresses(tabella, cliente);
            if (indirizzi.isEmpty()) {
                senza_email++;
                continue;
            }
            if (documenti.get(indirizzi) == null) {
                documenti.put(indirizzi, new ArrayList<Integer>());
                descrizioni.put(indirizzi, "");
            }
            documenti.get(indirizzi).add(id);
            // Overwritten each time, so clients with identical address lists share one email,
            // named and localised after the last of them.
            clienti.put(indirizzi, cliente);
            // Appends a line such as "Fattura n. 1 del 02/11/2026".
            descrizioni.put(indirizzi, descrizioni.get(indirizzi) + tipo + " n. " + rs.getString("numero") + " del " + formatoData.format(rs.getDate("data")) + "\n");
        }
        int inviate = 0;
        for (List<EmailAddress> indirizzi : documenti.keySet()) {
            dialog.labStato.setText("Invio email a " + StringUtils.join(indirizzi, ", "));
            List<File> allegati = new ArrayList<File>();
            for (Integer id : documenti.get(indirizzi)) {
                // Each document's PDF is expected at tempEmail/<tabella>_<id>.pdf, e.g.
                // tempEmail/test_fatt_2.pdf.
                allegati.add(new File("tempEmail", tabella + "_" + id + ".pdf"));
            }
            inviaEmail(indirizzi, clienti.get(indirizzi), "documenti", descrizioni.get(indirizzi), null, tabella, documenti.get(indirizzi), allegati);
            inviate++;
        }
        // E.g. one sendable document and one without address give "Email inviate: 1" and a second
        // line "Documenti senza indirizzo email: 1".
        dialog.labStato.setText("Email inviate: " + inviate + (senza_email > 0 ? "\nDocumenti senza indirizzo email: " + senza_email : ""));
    }
    
    /**
     * Sends one email, with the texts of dati_azienda for tipo (documenti or sollecito), then logs
     * it in email_inviate and marks the rows of tabella as sent.
     */
    void inviaEmail(List<EmailAddress> destinatari, Integer cliente, String tipo, String descrizione, String totale, String tabella, List<Integer> ids, List<File> allegati) throws Exception {
        ResultSet clie = esegui("select ragione_sociale, paese from clie_forn where codice = ?", cliente);
        clie.next();
        String paese = clie.getString("paese");
        // A blank or IT country selects the Italian columns and any other the _eng ones: tipo
        // sollecito with paese GB reads oggetto_email_sollecito_eng and testo_email_sollecito_eng.
        String lingua = StringUtils.isBlank(paese) || paese.equalsIgnoreCase("IT") ? "" : "_eng";
        ResultSet testi = esegui("select oggetto_email_" + tipo + lingua + ", testo_email_" + tipo + lingua + " from dati_azienda");
        testi.next();
        String oggetto = StringUtils.defaultString(testi.getString(1));
        String corpo = StringUtils.replace(StringUtils.defaultString(testi.getString(2)), "##RAG_SOC_DESTINATARIO##", clie.getString("ragione_sociale"));
        // commons-lang replace with a null replacement leaves the text as is, so for documents,
        // where totale is null, ##TOTALE_DA_PAGARE## stays in the body.
        corpo = StringUtils.replace(StringUtils.replace(corpo, "##DESCRIZIONE##", descrizione), "##TOTALE_DA_PAGARE##", totale);
        
        Properties props = new Properties();
        // Host and port come from the ini's plugin_email section, localhost and 25 when absent.
        props.put("mail.smtp.host", main.fileIni.getValue("plugin_email", "smtp_server", "localhost"));
        props.put("mail.smtp.port", main.fileIni.getValue("plugin_email", "smtp_port", "25"));
        String mittente = getMittenteEmail();
        MimeMessage msg = new MimeMessage(Session.getInstance(props));
        msg.setFrom(new InternetAddress(mittente));
        msg.setRecipients(Message.RecipientType.TO, destinatari.toArray(new EmailAddress[destinatari.size()]));
        msg.setSubject(oggetto, "UTF-8");
        MimeMultipart parti = new MimeMultipart();
        MimeBodyPart testo = new MimeBodyPart();
        // The text is the first part and the attachments follow in list order.
        testo.setText(corpo, "UTF-8");
        parti.addBodyPart(testo);
        List<String> nomi = new ArrayList<String>();
        for (File file : allegati) {
            MimeBodyPart allegato = new MimeBodyPart();
            allegato.attachFile(file);
            parti.addBodyPart(allegato);
            nomi.add(file.getName());
        }
        msg.setContent(parti);
        String utente = main.fileIni.getValue("plugin_email", "smtp_user", "");
        // Logs in only when smtp_user is set.
        if (utente.length() > 0) {
            Transport.send(msg, utente, main.fileIni.getValue("plugin_email", "smtp_password", ""));
        } else {
            Transport.send(msg);
        }
        
        // Logged only after Transport.send returns, so a failed send leaves no log row and no
        // mail_inviata flag; ids_doc gets a leading ';', e.g. ids 1 and 2 give ";1;2".
        esegui("insert into email_inviate (mittente, destinatario, dest_cc, dest_ccn, oggetto, corpo, ids_doc, id_clie, tabella, allegati) values (?, ?, '', '', ?, ?, ?, ?, ?, ?)",
                mittente, StringUtils.join(destinatari, ", "), oggetto, corpo, ";" + StringUtils.join(ids, ";"), cliente, tabella, StringUtils.join(nomi, ", "));
        for (Integer id : ids) {
            // Each row is flagged in the table it came from; reminders pass scadenze.
            esegui("update " + tabella + " set mail_inviata = 1 where id = ?", id);
        }
    }
    
    /** The end of a send: gives the screen back, closes the dialog and tells labStato or the error */
    static void fineInvio(SwingWorker<?, ?> work, JInternalFrame frm, JDialogWait dialog) {
        if (frm != null) {
            InvoicexUtil.abilitaFrame(frm);
        }
        dialog.dispose();
        try {
            // done runs on the event thread after doInBackground ends, so get does not wait; it
            // rethrows the worker's failure wrapped in an ExecutionException, whose cause is what
            // the message shows.
            work.get();
            // The message is whatever the worker last put in labStato.
            SwingUtils.showInfoMessage(main.getPadreFrame(), dialog.labStato.getText());
        } catch (Exception e) {
            e.printStackTrace();
            SwingUtils.showErrorMessage(main.getPadreFrame(), "Errore durante l'invio email:\n" + e.getCause());
        }
    }
    
    /** Runs sql with its values as parameters; the result of a select, else null */
    static ResultSet esegui(String sql, Object... valori) throws SQLException {
        PreparedStatement ps = Db.getConn().prepareStatement(sql);
        for (int i = 0; i < valori.length; i++) {
            ps.setObject(i + 1, valori[i]);
        }
        ps.execute();
        // getResultSet gives null for insert and update, so callers ignore the result there.
        return ps.getResultSet();
    }
}
