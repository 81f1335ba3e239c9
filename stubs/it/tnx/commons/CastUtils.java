package it.tnx.commons;

/** Plain stand-in for the host program's casts. */
public class CastUtils {
    /** null: false; "S", "true", "1": true */
    public static Boolean toBoolean(Object valore) {
        return valore != null && (valore.toString().equalsIgnoreCase("S") || valore.toString().equalsIgnoreCase("true") || valore.toString().equals("1"));
    }
    
    public static String toString(Object valore) {
        return valore == null ? null : valore.toString();
    }
}
