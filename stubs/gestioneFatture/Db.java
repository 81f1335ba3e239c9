/*
 * Opens one JDBC connection on first use from the ini's db section; SQL errors are printed and
 * give false or null, or a RuntimeException from getConn.
 */
package gestioneFatture;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/** Plain stand-in for the host program's database access: JDBC to MariaDB, from the ini's section db. */
public class Db {
    static Connection conn;
    
    public static synchronized Connection getConn() {
        if (conn == null) {
            try {
                conn = DriverManager.getConnection(main.fileIni.getValue("db", "url", ""), main.fileIni.getValue("db", "user", ""), main.fileIni.getValue("db", "password", ""));
                // the host's SQL expects a not null timestamp to default to now
                conn.createStatement().execute("set session explicit_defaults_for_timestamp = 0");
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return conn;
    }
    
    public static boolean executeSql(String sql) {
        try {
            getConn().createStatement().execute(sql);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public static ResultSet openResultSet(String sql) {
        try {
            return getConn().createStatement().executeQuery(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static String pc(Object valore, int tipo) {
        return valore == null ? "null" : "'" + valore.toString().replace("\\", "\\\\").replace("'", "''") + "'";
    }
    
    public static String pc(Object valore, String tipo) {
        return pc(valore, Types.VARCHAR);
    }
}
