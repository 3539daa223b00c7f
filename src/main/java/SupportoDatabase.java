import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SupportoDatabase {
    Connection conn;

    /**
     * Tables are rebuilt in this order. The first exception skips the remaining tables and is only
     * printed, while earlier tables stay rebuilt. The connection is closed either way.
     */
    public SupportoDatabase() {
        try {
            connect();
            (new CategorieProdotto(conn)).generate();
            (new Utenti(conn)).generate();
            (new Prodotti(conn)).generate();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if( conn != null ) conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    protected void connect() throws ClassNotFoundException,
            InstantiationException, IllegalAccessException, SQLException {
        Class.forName( "com.mysql.jdbc.Driver" ).newInstance();
        conn = DriverManager.getConnection(
                "jdbc:mysql:///elisa?user=DB_USER&password=DB_PASSWORD" ); //$NON-NLS-1$
    }

    public static void main(String[] args) {
        new SupportoDatabase();
    }
}
