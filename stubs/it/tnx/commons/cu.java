package it.tnx.commons;

/** Plain stand-in for the host program's conversions. */
public class cu {
    /** Integer, null quando manca */
    public static Integer i(Object valore) {
        try {
            return Integer.valueOf(valore.toString().trim());
        } catch (Exception e) {
            return null;
        }
    }
    
    /** int, 0 quando manca */
    public static int i0(Object valore) {
        Integer i = i(valore);
        return i == null ? 0 : i;
    }
}
