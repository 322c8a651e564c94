package es.quarotia.embarazo;

import android.util.Xml;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Sustituto de una pieza del anfitrión: Xml.parse de Android usa Expat, que es nativo y Robolectric
 * no trae; aquí lo hace el lector SAX de la JVM, con espacios de nombres como el de Android.
 * robolectric.properties lo activa en todas las pruebas y en el arranque
 */
@Implements(Xml.class)
public class SombraXml {

    @Implementation
    protected static void parse(String xml, ContentHandler manejador) throws Exception {
        SAXParserFactory fabrica = SAXParserFactory.newInstance();
        fabrica.setNamespaceAware(true);
        XMLReader lector = fabrica.newSAXParser().getXMLReader();
        lector.setContentHandler(manejador);
        lector.parse(new InputSource(new StringReader(xml)));
    }
}
