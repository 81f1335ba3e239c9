/*
 * Reads [section] and key=value lines into ordered maps at construction, and a missing file is
 * printed and leaves them empty. setValue rewrites the whole file from the maps, so lines that are
 * neither form are lost on the next save.
 */
package gestioneFatture;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/** Plain stand-in for the host program's ini file: [sezione] and chiave=valore lines. */
public class FileIni {
    final File                             file;
    final Map<String, Map<String, String>> sezioni = new LinkedHashMap<String, Map<String, String>>();
    
    public FileIni(String nome) {
        file = new File(nome);
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            Map<String, String> sezione = null;
            for (String riga = in.readLine(); riga != null; riga = in.readLine()) {
                riga = riga.trim();
                if (riga.startsWith("[")) {
                    sezione = sezione(riga.substring(1, riga.length() - 1));
                } else if (sezione != null && riga.indexOf('=') > 0) {
                    sezione.put(riga.substring(0, riga.indexOf('=')).trim(), riga.substring(riga.indexOf('=') + 1).trim());
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    Map<String, String> sezione(String nome) {
        if (sezioni.get(nome) == null) {
            sezioni.put(nome, new LinkedHashMap<String, String>());
        }
        return sezioni.get(nome);
    }
    
    public String getValue(String sezione, String chiave, String predefinito) {
        String valore = sezione(sezione).get(chiave);
        return valore == null ? predefinito : valore;
    }
    
    public boolean getValueBoolean(String sezione, String chiave, boolean predefinito) {
        return Boolean.parseBoolean(getValue(sezione, chiave, String.valueOf(predefinito)));
    }
    
    /** Imposta il valore e salva il file */
    public void setValue(String sezione, String chiave, Object valore) {
        sezione(sezione).put(chiave, String.valueOf(valore));
        try {
            PrintWriter out = new PrintWriter(file);
            for (Map.Entry<String, Map<String, String>> s : sezioni.entrySet()) {
                out.println("[" + s.getKey() + "]");
                for (Map.Entry<String, String> v : s.getValue().entrySet()) {
                    out.println(v.getKey() + "=" + v.getValue());
                }
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
