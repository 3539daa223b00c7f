import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Abbiamo immaginato di avere una classe interfaccia nei confronti di una
 * tabella; questa implementerà la creazione della tabella e il riempimento
 * della tabella stessa.
 */
abstract class TabellaDB {
    Connection conn;

    public TabellaDB(Connection conn) {
        this.conn = conn;
    }

    /**
     * drop fails when the table does not exist yet, so its SQLException is ignored. Errors from
     * create and fill propagate. Each run discards existing rows.
     */
    public void generate() throws SQLException, Exception {
        try {
            drop();
        } catch (SQLException e) {
            // do nothing
        }
        create();
        fill();
    }

    /**
     * elimina la tabella esistente..
     * 
     * @throws SQLException
     */
    abstract void drop() throws SQLException;

    /**
     * crea la tabella..
     * 
     * @throws SQLException
     */
    abstract void create() throws SQLException;

    /**
     * popola la tabella..
     * 
     * @throws SQLException
     */
    abstract void fill() throws SQLException, Exception;

    /**
     * The query is printed before it runs, so a failing statement appears just above its
     * exception.
     */
    void execute(String query) throws SQLException {
        log( query );
        Statement stmt = conn.createStatement();
        try {
            stmt.executeUpdate( query );
        } finally {
            stmt.close();
        }
    }

    void log(String string) {
        System.out.println( string );
    }
}
