/*
 * Rebuilds the CATEGORIE_PRODOTTO table through the drop, create and fill steps that the TabellaDB
 * base class runs in turn. It then seeds three fixed categories, pairing each code with the
 * description at the same position.
 */
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class CategorieProdotto extends TabellaDB {

    public CategorieProdotto(Connection conn) {
        super(conn);
    }

    void drop() throws SQLException {
        execute("DROP TABLE CATEGORIE_PRODOTTO"); //$NON-NLS-1$
    }

    void create() throws SQLException {
        // ID is auto-incremented, so fill supplies only CODICE and DESCRIZIONE.
        execute(
            "CREATE TABLE CATEGORIE_PRODOTTO (" //$NON-NLS-1$
                + " ID int(11) NOT NULL auto_increment," //$NON-NLS-1$
                + " CODICE int(11) NOT NULL," //$NON-NLS-1$
                + " DESCRIZIONE varchar(100) NOT NULL default ''," //$NON-NLS-1$
                + " PRIMARY KEY  (ID)" //$NON-NLS-1$
                + ")"); //$NON-NLS-1$
    }

    void fill() throws SQLException {
        String query = "INSERT INTO CATEGORIE_PRODOTTO ( CODICE, DESCRIZIONE ) VALUES (?,?)"; //$NON-NLS-1$
        // These arrays are parallel. The loop is bounded by descr.length, so codici must hold at
        // least as many entries.
        int[] codici = { 10, 11, 12 };
        String[] descr = { "Libri", "DVD", "CD Musicali" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        PreparedStatement pstmt = conn.prepareStatement(query);
        for( int i = 0; i < descr.length; i++ ) {
            // idx restarts at 1 for each row so placeholder 1 gets the code and placeholder 2 the
            // description; the first pass binds 10 and "Libri".
            int idx = 1;
            pstmt.setInt( idx++, codici[i] );
            pstmt.setString( idx++, descr[i] );
            log( "CategorieProdotto: " + codici[i] + ", " + descr[i] ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            pstmt.executeUpdate();
        }
        pstmt.close();
    }
}
