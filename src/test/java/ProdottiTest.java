/*
 * Feeds one hand-built product element to caricaDatiProdotto, checks which fields of a pre-filled
 * DatiProdotto it overwrites, then checks that loadImage on a missing file throws
 * FileNotFoundException.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;

public class ProdottiTest {

    @Test
    public void caricaDatiProdottoReadsOnlyWhatItCanParse() throws Exception {
        // The price is not a number, the category is padded with spaces and the description holds
        // only a CDATA section; the element has no link child.
        String xml = "<prodotto nome=\"x\"><prezzo>dieci</prezzo><categoria> 10 </categoria>"
                + "<descrizione><![CDATA[solo CDATA]]></descrizione></prodotto>";
        Node nodo = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
        final Prodotti prodotti = new Prodotti(null);
        // DatiProdotto is an inner class, so it needs an enclosing Prodotti instance.
        Prodotti.DatiProdotto prod = prodotti.new DatiProdotto();
        // Non-default starting values make each overwrite visible in the assertions.
        prod.prezzo = 1;
        prod.categoria = 1;
        prod.descrizione = "prima";
        prod.link = "prima";
        prodotti.caricaDatiProdotto(nodo.getChildNodes(), prod);
        assertEquals(0, prod.prezzo, 0);
        assertEquals(0, prod.categoria);
        assertNull(prod.descrizione);
        // With no link element in the XML, the link keeps its starting value.
        assertEquals("prima", prod.link);
        assertThrows(FileNotFoundException.class, () -> prodotti.loadImage("mancante.png"));
    }
}
