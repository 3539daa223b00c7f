/*
 * Each test opens the database through connect() and reads tables through the rows helper. The
 * tests check the category, user and product rows the program writes, and compare each product
 * image byte for byte with its file under immagini. A last test drops a table and then runs the
 * program again to check how it rebuilds.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Runs the program's jobs against the elisa database (see elisa.sql) and reads the tables back
 * through a connection that the program's own connect() opens, as a run closes its own.
 */
public class SupportoDatabaseTest {

    /** Each row of the query as one string, its columns joined by '|'. */
    static List<String> rows(SupportoDatabase db, String query) throws SQLException {
        List<String> rows = new ArrayList<String>();
        Statement stmt = db.conn.createStatement();
        ResultSet rs = stmt.executeQuery(query);
        int columns = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            // Column 1 seeds the builder, so the separator goes only between columns.
            StringBuilder row = new StringBuilder(rs.getString(1));
            // JDBC columns are 1-based, so the loop runs from 2 up to and including the column
            // count.
            for (int i = 2; i <= columns; i++) {
                row.append('|').append(rs.getString(i));
            }
            rows.add(row.toString());
        }
        // Closing the statement also closes its ResultSet.
        stmt.close();
        return rows;
    }

    @Test
    public void categorieProdottoHoldsTheThreeCategories() throws Exception {
        SupportoDatabase db = new SupportoDatabase();
        db.connect();
        // ORDER BY ID fixes the row order, so the lists can be compared in order.
        assertEquals(Arrays.asList("10|Libri", "11|DVD", "12|CD Musicali"),
                rows(db, "SELECT CODICE, DESCRIZIONE FROM CATEGORIE_PRODOTTO ORDER BY ID"));
    }

    @Test
    public void utentiHoldsAdminAndGuest() throws Exception {
        SupportoDatabase db = new SupportoDatabase();
        db.connect();
        // The empty fields in "admin|9||" mean NOME and COGNOME hold empty strings, since a SQL
        // NULL would be appended as the text "null".
        assertEquals(Arrays.asList("admin|9||", "guest|0||"),
                rows(db, "SELECT CODUTENTE, LIVELLO, NOME, COGNOME FROM UTENTI ORDER BY ID"));
    }

    @Test
    public void prodottiHoldsEachProdottoOfTheFileWithItsImage() throws Exception {
        SupportoDatabase db = new SupportoDatabase();
        db.connect();
        assertEquals(Arrays.asList(
                "I promessi sposi|Romanzo storico di Alessandro Manzoni|12.5|10|4|10"
                        + "|http://localhost/prodotti/promessi-sposi",
                "La vita è bella|Film di Roberto Benigni|9.9|0|22|11"
                        + "|http://localhost/prodotti/vita-bella",
                "Le quattro stagioni|Concerti per violino di Antonio Vivaldi|15|5|22|12"
                        + "|http://localhost/prodotti/quattro-stagioni"),
                rows(db, "SELECT NOME, DESCRIZIONE, PREZZO, SCONTO, CODICE_IVA, CATEGORIA, LINK"
                        + " FROM PRODOTTI ORDER BY ID"));
        Statement stmt = db.conn.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT IMMAGINE FROM PRODOTTI ORDER BY ID");
        // The file names follow the same ID order as the rows. Asserting next() makes a missing
        // row fail the test instead of reading past the end.
        for (String file : new String[] { "libro.png", "dvd.png", "cd.png" }) {
            assertTrue(rs.next());
            assertArrayEquals(Files.readAllBytes(Paths.get("immagini", file)), rs.getBytes(1));
        }
        stmt.close();
    }

    @Test
    public void aRunRebuildsExistingAndMissingTablesWithoutDoublingRows() throws Exception {
        SupportoDatabase db = new SupportoDatabase();
        db.connect();
        Statement stmt = db.conn.createStatement();
        // Dropping UTENTI leaves one table missing and two existing for the next run.
        stmt.executeUpdate("DROP TABLE UTENTI");
        stmt.close();
        // Constructing a SupportoDatabase performs a run. The earlier db connection is still used
        // to read the result.
        new SupportoDatabase();
        // Three scalar subqueries give a single row. The counts 3, 2 and 3 show the missing table
        // was rebuilt and the existing ones did not gain duplicate rows.
        assertEquals(Arrays.asList("3|2|3"), rows(db, "SELECT"
                + " (SELECT COUNT(*) FROM CATEGORIE_PRODOTTO),"
                + " (SELECT COUNT(*) FROM UTENTI),"
                + " (SELECT COUNT(*) FROM PRODOTTI)"));
    }
}
