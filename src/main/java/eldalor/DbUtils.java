package eldalor;

import gestioneFatture.Db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

/**
 * Small helpers over a JDBC connection, used by DbChanges.
 */
public class DbUtils {
    
    /** Prima colonna della prima riga, null se non ci sono righe */
    public static Object getObject(Connection conn, String sql) throws SQLException {
        // The value is read before the finally runs. Closing the statement also closes rs.
        ResultSet rs = conn.createStatement().executeQuery(sql);
        try {
            return rs.next() ? rs.getObject(1) : null;
        } finally {
            rs.getStatement().close();
        }
    }
    
    /**
     * Any SQLException reaches the caller; nothing is caught here.
     */
    public static void tryExecQuery(Connection conn, String sql) throws SQLException {
        conn.createStatement().execute(sql);
    }
    
    /** col = 'valore', col2 = 'valore2', ... */
    public static String prepareSqlFromMap(Map map) {
        // Keys go in as they are, and values are quoted by Db.pc. An empty map gives "".
        String sql = "";
        for (Object chiave : map.keySet()) {
            sql += (sql.length() > 0 ? ", " : "") + chiave + " = " + Db.pc(map.get(chiave), Types.VARCHAR);
        }
        return sql;
    }
}
