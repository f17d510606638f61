/* Stand-in of the integration platform's adapter SDK: DOM serialization and parsing helpers. */
package oracle.cloud.connector.impl;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.cloud.connector.api.CloudInvocationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class CloudAdapterUtil {

    private CloudAdapterUtil() {
    }

    /** The node as XML text; a Document gets an XML declaration naming the encoding. */
    public static String getDomAsString(Node node, String encoding, boolean indent) throws CloudInvocationException {
        if (node == null) {
            return null;
        }
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, encoding == null ? "UTF-8" : encoding);
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, node instanceof Document ? "no" : "yes");
            t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            if (indent) {
                t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            }
            StringWriter out = new StringWriter();
            if (node instanceof Document) {
                Document doc = (Document) node;
                boolean standalone = doc.getXmlStandalone();
                doc.setXmlStandalone(true);
                try {
                    t.transform(new DOMSource(node), new StreamResult(out));
                } finally {
                    doc.setXmlStandalone(standalone);
                }
            } else {
                t.transform(new DOMSource(node), new StreamResult(out));
            }
            return out.toString();
        } catch (Exception e) {
            throw new CloudInvocationException("Cannot serialize XML: " + e.getMessage(), e);
        }
    }

    static Document parse(byte[] xml) throws CloudInvocationException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new CloudInvocationException("Cannot parse XML: " + e.getMessage(), e);
        }
    }

    static Document newDocument() throws CloudInvocationException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new CloudInvocationException(e);
        }
    }

    static boolean looksLikeXml(String text) {
        return text != null && text.stripLeading().startsWith("<");
    }
}
