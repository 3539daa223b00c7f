/*
 * Rebuilds the UTENTI table via the drop, create and fill steps that TabellaDB.generate runs in
 * order. It then seeds two accounts: admin at level 9 and guest at level 0.
 */
import java.sql.Connection;
import java.sql.SQLException;

public class Utenti extends TabellaDB {

    public Utenti(Connection conn) {
        super(conn);
    }

    /* (non-Javadoc)
     * @see TabellaDB#drop()
     */
    void drop() throws SQLException {
        execute( "DROP TABLE UTENTI" ); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see TabellaDB#create()
     */
    void create() throws SQLException {
        // UTENTI_IDX1 is a plain index, not a unique one, so duplicate CODUTENTE values are
        // accepted.
        execute( "CREATE TABLE UTENTI (" //$NON-NLS-1$
            + "ID int(11) NOT NULL auto_increment," //$NON-NLS-1$
            + "CODUTENTE varchar(20) NOT NULL default ''," //$NON-NLS-1$
            + "PASSWORD varchar(20) NOT NULL default ''," //$NON-NLS-1$
            + "NOME varchar(50) NOT NULL default ''," //$NON-NLS-1$
            + "COGNOME varchar(50) NOT NULL default ''," //$NON-NLS-1$
            + "LIVELLO int(11) NOT NULL default 0," //$NON-NLS-1$
            + "PRIMARY KEY (ID)," //$NON-NLS-1$
            + "KEY UTENTI_IDX1 (CODUTENTE)" //$NON-NLS-1$
            + ")" //$NON-NLS-1$
            );
    }

    /* (non-Javadoc)
     * @see TabellaDB#fill()
     */
    void fill() throws SQLException {
        // These are plain statements rather than prepared ones. NOME and COGNOME take their ''
        // defaults, and ID auto-increments.
        execute("INSERT INTO UTENTI (CODUTENTE, PASSWORD, LIVELLO) VALUES ('admin','ADMIN_PASSWORD',9)");
        execute("INSERT INTO UTENTI (CODUTENTE, PASSWORD, LIVELLO) VALUES ('guest','guest',0)");
    }

}
