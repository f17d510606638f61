/* Stand-in of the integration platform's adapter SDK: XML parsing and namespace-aware XPath lookups. */
package oracle.tip.tools.ide.adapters.cloud.api.service;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public interface XMLHelperService {

    /** Parses a document; namespaceAware as for DocumentBuilderFactory. */
    Document parseDocument(InputStream input, boolean namespaceAware) throws IOException;

    /** Registers a prefix for use in the XPath expressions given to findChildNodes. */
    void addNamespaceMapping(String prefix, String uri);

    /** Evaluates the XPath expression relative to the element and returns the matching nodes. */
    NodeList findChildNodes(Element element, String xpath);
}
