/* Stand-in of the integration platform's adapter SDK: copies a document and all it imports into one folder. */
package oracle.cloud.adapter.wsdl.localizer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Downloads over HTTP with Basic credentials (connection properties "username"/"password", else the URL's user
// info) the document and every schema or WSDL it imports, includes or redefines, recursively. All files are stored
// flat in the folder: the root under the given name, a dependency under the value after "XSD=" in its URL when
// present, else its last path segment (made unique). References in the stored files are rewritten to those names.
public final class LocalizerImpl implements Localizer {

    private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
    private static final Set<String> XSD_NS = Set.of("http://www.w3.org/2001/XMLSchema",
                                                     "http://www.w3.org/2000/10/XMLSchema",
                                                     "http://www.w3.org/1999/XMLSchema");

    private final File dir;
    private final Properties connectionProperties;
    private final boolean followImports;

    private LocalizerImpl(File dir, Properties connectionProperties, boolean followImports) {
        this.dir = dir;
        this.connectionProperties = connectionProperties == null ? new Properties() : connectionProperties;
        this.followImports = followImports;
    }

    /** followImports false stores the document alone, with its references made absolute. */
    public static Localizer newInstance(File dir, Properties connectionProperties, boolean followImports) {
        return new LocalizerImpl(dir, connectionProperties, followImports);
    }

    @Override
    public File localize(String src, String base, String name) throws CloudApplicationAdapterException {
        try {
            URL srcUrl = new URL(src);
            URL baseUrl = base == null ? srcUrl : new URL(base);
            dir.mkdirs();
            Map<String, String> names = new HashMap<>();
            names.put(srcUrl.toExternalForm(), name);
            Set<String> used = new HashSet<>();
            used.add(name);
            store(srcUrl, baseUrl, name, names, used);
            return new File(dir, name);
        } catch (IOException e) {
            throw new CloudApplicationAdapterException(e);
        }
    }

    private void store(URL url, URL base, String name, Map<String, String> names, Set<String> used)
        throws IOException, CloudApplicationAdapterException {
        Document doc = parse(fetch(url), url);
        NodeList all = doc.getElementsByTagNameNS("*", "*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            String attr = referenceAttribute(e);
            if (attr == null || e.getAttribute(attr).isEmpty()) {
                continue;
            }
            URL dep = resolve(base, e.getAttribute(attr).trim());
            String key = dep.toExternalForm();
            if (!followImports) {
                e.setAttribute(attr, key);
                continue;
            }
            String depName = names.get(key);
            if (depName == null) {
                depName = unique(fileName(dep, WSDL_NS.equals(e.getNamespaceURI()) ? ".wsdl" : ".xsd"), used);
                names.put(key, depName);
                store(dep, dep, depName, names, used);
            }
            e.setAttribute(attr, depName);
        }
        write(doc, new File(dir, name));
    }

    /** RFC 3986 resolution; java.net.URL drops the last path segment for a query-only reference ("?XSD=x.xsd"). */
    private static URL resolve(URL base, String location) throws IOException {
        if (location.startsWith("?")) {
            return new URL(base.toExternalForm().split("[?#]", 2)[0] + location);
        }
        return new URL(base, location);
    }

    private static String referenceAttribute(Element e) {
        String ns = e.getNamespaceURI();
        String local = e.getLocalName();
        if (XSD_NS.contains(ns) && ("import".equals(local) || "include".equals(local) || "redefine".equals(local))) {
            return "schemaLocation";
        }
        if (WSDL_NS.equals(ns) && "import".equals(local)) {
            return "location";
        }
        return null;
    }

    private static String fileName(URL url, String extension) {
        String text = url.toExternalForm();
        int at = text.indexOf("XSD=");
        String name;
        if (at >= 0) {
            name = text.substring(at + 4);
            int amp = name.indexOf('&');
            name = URLDecoder.decode(amp < 0 ? name : name.substring(0, amp), StandardCharsets.UTF_8);
        } else {
            String path = url.getPath();
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) {
            name = "document";
        }
        return name.contains(".") ? name : name + extension;
    }

    private static String unique(String name, Set<String> used) {
        String candidate = name;
        int dot = name.lastIndexOf('.');
        for (int n = 2; used.contains(candidate); n++) {
            candidate = dot < 0 ? name + "_" + n : name.substring(0, dot) + "_" + n + name.substring(dot);
        }
        used.add(candidate);
        return candidate;
    }

    private byte[] fetch(URL url) throws IOException, CloudApplicationAdapterException {
        URLConnection conn = url.openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(120000);
        String user = connectionProperties.getProperty("username");
        String password = connectionProperties.getProperty("password", "");
        if ((user == null || user.isEmpty()) && url.getUserInfo() != null) {
            String info = URLDecoder.decode(url.getUserInfo(), StandardCharsets.UTF_8);
            int colon = info.indexOf(':');
            user = colon < 0 ? info : info.substring(0, colon);
            password = colon < 0 ? "" : info.substring(colon + 1);
        }
        if (conn instanceof HttpURLConnection && user != null && !user.isEmpty()) {
            String token = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
            conn.setRequestProperty("Authorization", "Basic " + token);
        }
        if (conn instanceof HttpURLConnection) {
            HttpURLConnection http = (HttpURLConnection) conn;
            int status = http.getResponseCode();
            if (status >= 400) {
                http.disconnect();
                throw new CloudApplicationAdapterException("HTTP " + status + " while fetching " + url);
            }
        }
        try (InputStream in = conn.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static Document parse(byte[] bytes, URL url) throws CloudApplicationAdapterException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(bytes));
        } catch (Exception e) {
            throw new CloudApplicationAdapterException("Not an XML document: " + url + " (" + e.getMessage() + ")");
        }
    }

    private static void write(Document doc, File file) throws CloudApplicationAdapterException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            doc.setXmlStandalone(true);
            t.transform(new DOMSource(doc), new StreamResult(file));
        } catch (Exception e) {
            throw new CloudApplicationAdapterException("Cannot write " + file + " (" + e.getMessage() + ")");
        }
    }
}
