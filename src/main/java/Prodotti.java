/*
 * Rebuilds the PRODOTTI table and fills it from prodotti.xml in the working directory. fill first
 * calls loadDatiProdotti, which turns each prodotto element into a DatiProdotto and collects them
 * into an array. It then inserts one row per entry through a single reused prepared statement. A
 * product's name comes from its nome attribute, and the other fields come from child elements read
 * by caricaDatiProdotto. Numeric fields fall back to 0 when their text is missing or unparsable,
 * and image bytes are read from the file under the immagini directory that the immagine element
 * names.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Prodotti extends TabellaDB {
    /**
     * Chunk size for loadImage: a 10000-byte image is read in three passes of 4096, 4096 and 1808
     * bytes.
     */
    static final int BUF_SIZE = 4096;

    public Prodotti(Connection conn) {
        super(conn);
    }

    void drop() throws SQLException {
        execute("DROP TABLE PRODOTTI");
    }

    void create() throws SQLException {
        // IMMAGINE is a blob that receives the bytes from loadImage. CATEGORIA is indexed both
        // alone and together with ID.
        execute("CREATE TABLE PRODOTTI (" //$NON-NLS-1$
                + "ID int(11) NOT NULL auto_increment," //$NON-NLS-1$
                + "NOME varchar(100) default ''," //$NON-NLS-1$
                + "DESCRIZIONE text," //$NON-NLS-1$
                + "PREZZO float NOT NULL default '0'," //$NON-NLS-1$
                + "SCONTO float NOT NULL default '0'," //$NON-NLS-1$
                + "CODICE_IVA int(11) NOT NULL default '0'," //$NON-NLS-1$
                + "CATEGORIA int(11) NOT NULL default '0'," //$NON-NLS-1$
                + "IMMAGINE blob," //$NON-NLS-1$
                + "LINK varchar(255)," //$NON-NLS-1$
                + "PRIMARY KEY  (id)," //$NON-NLS-1$
                + "KEY prodotti_idx1 (CATEGORIA,ID)," //$NON-NLS-1$
                + "KEY prodotti_idx2 (CATEGORIA)" //$NON-NLS-1$
                + ")"); //$NON-NLS-1$
    }

    void fill() throws SQLException, Exception {
        // The whole XML file, images included, is loaded before the statement is prepared. A parse
        // or image read failure therefore leaves the freshly created table empty.
        DatiProdotto[] prods = loadDatiProdotti();
        PreparedStatement pstmt = conn.prepareStatement(
                "INSERT INTO PRODOTTI (" //$NON-NLS-1$
                + "NOME, DESCRIZIONE, PREZZO, SCONTO, CODICE_IVA," //$NON-NLS-1$
                + "CATEGORIA, IMMAGINE, LINK) VALUES (?,?,?,?,?,?,?,?)"); //$NON-NLS-1$
        for( int i = 0; i < prods.length; i++ ) {
            // idx restarts at 1 per product so the eight setters match the eight placeholders in
            // column order.
            int idx = 1;
            pstmt.setString( idx++, prods[i].nome );
            pstmt.setString( idx++, prods[i].descrizione );
            pstmt.setFloat( idx++, prods[i].prezzo );
            pstmt.setFloat( idx++, prods[i].sconto );
            pstmt.setInt( idx++, prods[i].codiceIva );
            pstmt.setInt( idx++, prods[i].categoria );
            pstmt.setBytes( idx++, prods[i].immagine );
            pstmt.setString( idx++, prods[i].link );
            log( "Prodotti: " + prods[i].nome + ", " + prods[i].prezzo ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            pstmt.executeUpdate();
        }
        pstmt.close();
    }

    DatiProdotto[] loadDatiProdotti() throws ParserConfigurationException,
            SAXException, IOException {
        List lista = new LinkedList();
        String file = "prodotti.xml"; //$NON-NLS-1$
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // no external entities or DTDs while reading the product file
        factory.setFeature( "http://xml.org/sax/features/external-general-entities", false ); //$NON-NLS-1$
        factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false ); //$NON-NLS-1$
        factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false ); //$NON-NLS-1$
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc;
        log( "Prodotti: utilizzo il file " + file ); //$NON-NLS-1$
        // The relative file name is resolved against the process working directory.
        doc = builder.parse( new File( file ));
        // Matches prodotto elements at any depth in document order, so rows are inserted in file
        // order.
        NodeList nodi = doc.getElementsByTagName( "prodotto" ); //$NON-NLS-1$
        for( int i = 0; i < nodi.getLength(); i++ ) {
            Node nodo = nodi.item( i );
            DatiProdotto prod = new DatiProdotto();
            // The name comes from the element's attribute rather than from a child element.
            prod.nome = nodo.getAttributes().getNamedItem( "nome" ).getNodeValue(); //$NON-NLS-1$
            NodeList childs = nodo.getChildNodes();
            caricaDatiProdotto( childs, prod );
            System.out.println( prod );
            lista.add( prod );
        }
        DatiProdotto[] rc = new DatiProdotto[lista.size()];
        lista.toArray( rc );
        return rc;
    }

    /**
     * Each child node is matched by name, and any unmatched child is ignored, including the
     * whitespace text nodes named #text. If an element repeats, the last one wins. Fields with no
     * matching element keep their defaults: null for the strings and immagine, 0 for the numbers.
     */
    void caricaDatiProdotto( NodeList childs, DatiProdotto prod )
            throws IOException {
        for( int i = 0; i < childs.getLength(); i++ ) {
            Node n = childs.item( i );
            String nome = n.getNodeName();
            if( nome.equals( "descrizione" ) ) //$NON-NLS-1$
                prod.descrizione = getTextChild( n );
            if( nome.equals( "prezzo" ) ) //$NON-NLS-1$
                prod.prezzo = parseFloat (getTextChild( n ));
            if( nome.equals( "sconto" ) ) //$NON-NLS-1$
                prod.sconto = parseFloat (getTextChild( n ));
            if( nome.equals( "codiceIva" ) ) //$NON-NLS-1$
                prod.codiceIva = parseInt (getTextChild( n ));
            if( nome.equals( "categoria" ) ) //$NON-NLS-1$
                prod.categoria = parseInt (getTextChild( n ));
            if( nome.equals( "link" ) ) //$NON-NLS-1$
                prod.link = getTextChild( n );
            if( nome.equals( "immagine" ) ) //$NON-NLS-1$
                prod.immagine = loadImage( getTextChild( n));
        }
    }

    /**
     * Returns the value of the first direct text child, or null when there is none, as for an
     * empty element like <link/>.
     */
    String getTextChild( Node n ) {
        NodeList childs = n.getChildNodes();
        for( int i = 0; i < childs.getLength(); i++ ) {
            Node nn = childs.item( i );
            if( nn.getNodeType() == Node.TEXT_NODE ) {
                return nn.getNodeValue();
            }
        }
        return null;
    }

    /**
     * Yields 0 for null or unparsable text. For example, "12.50" gives 12.5, but "12,50" with a
     * comma gives 0.
     */
    float parseFloat (String p) {
        float rc = 0;
        if( p == null ) return rc;
        try {
            rc = Float.parseFloat( p );
        } catch (NumberFormatException e) {
            // do nothing;
        }
        return rc;
    }

    /**
     * There is no explicit null check, but Integer.parseInt throws NumberFormatException on null,
     * so null and bad text both yield 0. For example, "22" gives 22 and "22.0" gives 0.
     */
    int parseInt (String p) {
        int rc = 0;
        try {
            rc = Integer.parseInt( p );
        } catch (NumberFormatException e) {
            // do nothing;
        }
        return rc;
    }
    
    /**
     * Prefixes the name with the immagini directory and reads the whole file into memory. For
     * example, "libro.jpg" becomes immagini/libro.jpg on Unix.
     */
    byte[] loadImage (String path) throws IOException {
        path = "immagini" + File.separator + path; //$NON-NLS-1$
        System.out.println (path);
        FileInputStream is = new FileInputStream (path);
        ByteArrayOutputStream bos = new ByteArrayOutputStream ();
        byte [] buf = new byte [BUF_SIZE];
        try {
            for (;;) {
                int rc = is.read (buf);
                // read returns -1 at the end of the stream, which ends the copy.
                if( rc <= 0) break;
                bos.write( buf, 0, rc);
            }
        } finally {
            is.close();
        }
        return bos.toByteArray();
    }
    /**
     * Holds one parsed product. Because it is an inner, non-static class, instances exist only
     * through a Prodotti instance, as in loadDatiProdotti.
     */
    class DatiProdotto {
        public String nome;
        public String descrizione;
        public float prezzo;
        public float sconto;
        public int codiceIva;
        public int categoria;
        byte[] immagine;
        public String link;
        /**
         * immagine prints in the array's default identity form rather than as its bytes.
         */
        public String toString() {
            return "DatiProdotto=[nome=" + nome + ",\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "descrizione=" + descrizione + ",\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "prezzo=" + prezzo + ",\n" + //$NON-NLS-1$ //$NON-NLS-2$
                " sconto=" + sconto + ",\n" + //$NON-NLS-1$ //$NON-NLS-2$
                " codiceIva=" + codiceIva + ",\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "categoria=" + categoria + ",\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "immagine=" + immagine + ",\n" + //$NON-NLS-1$ //$NON-NLS-2$
                " link=" + link; //$NON-NLS-1$
        }
    }
}
