/* Stand-in of the integration platform's adapter SDK: reads a WSDL and its imports, and lists its port types in the model. */
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLLocator;
import javax.wsdl.xml.WSDLReader;

import oracle.tip.tools.ide.adapters.cloud.api.metadata.MetadataParser;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.WSDLMetadataDataSource;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudApplicationModel;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.CloudAPINodeImpl;

import org.xml.sax.InputSource;

/** Reads through oracle.webservices.wsdl.WSDLFactoryImpl, whose registry gives oracle SchemaImpl for wsdl:types schemas. */
public class WSDLMetadataParser implements MetadataParser {

    private static final String WSDL_FACTORY = "oracle.webservices.wsdl.WSDLFactoryImpl";

    public WSDLMetadataParser() {
    }

    /** Reads the WSDL and its imports; HTTP fetches send Basic credentials from the properties username/password. */
    public Definition getDefinition(WSDLMetadataDataSource source, Properties connectionProperties)
        throws WSDLException {
        Properties credentials = connectionProperties != null ? connectionProperties : source.getConnectionProperties();
        WSDLFactory factory = WSDLFactory.newInstance(WSDL_FACTORY);
        WSDLReader reader = factory.newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        reader.setFeature("javax.wsdl.importDocuments", true);
        Locator locator = new Locator(source.getWSDLURL(), credentials);
        try {
            return reader.readWSDL(locator);
        } catch (UncheckedIOException e) {
            throw new WSDLException(WSDLException.OTHER_ERROR, e.getCause().getMessage(), e.getCause());
        } finally {
            locator.close();
        }
    }

    /** Adds one API node per port type of the definition (imports included), with its operation names. */
    public void processMetadata(CloudApplicationModel model, Definition definition) {
        for (Object value : definition.getAllPortTypes().values()) {
            PortType portType = (PortType) value;
            Set<String> names = new LinkedHashSet<>();
            for (Object operation : portType.getOperations()) {
                names.add(((Operation) operation).getName());
            }
            model.addAPI(new CloudAPINodeImpl(portType.getQName().getLocalPart(), null, null, names));
        }
    }

    /** Opens the WSDL and its imports, resolving relative locations against the importing document. */
    private static final class Locator implements WSDLLocator {

        private final URL base;
        private final Properties credentials;
        private final List<InputStream> opened = new ArrayList<>();
        private String latestImport;

        Locator(URL base, Properties credentials) {
            this.base = base;
            this.credentials = credentials;
        }

        @Override
        public InputSource getBaseInputSource() {
            return open(base);
        }

        @Override
        public String getBaseURI() {
            return base.toString();
        }

        @Override
        public InputSource getImportInputSource(String parentLocation, String importLocation) {
            try {
                URL url = parentLocation == null ? new URL(importLocation) : new URL(new URL(parentLocation), importLocation);
                latestImport = url.toString();
                return open(url);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public String getLatestImportURI() {
            return latestImport;
        }

        @Override
        public void close() {
            for (InputStream stream : opened) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // already read; nothing to do
                }
            }
            opened.clear();
        }

        private InputSource open(URL url) {
            try {
                URLConnection connection = url.openConnection();
                if (connection instanceof HttpURLConnection && credentials != null
                    && credentials.getProperty("username") != null) {
                    String pair = credentials.getProperty("username") + ":" + credentials.getProperty("password", "");
                    connection.setRequestProperty("Authorization", "Basic "
                        + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
                }
                InputStream stream = connection.getInputStream();
                opened.add(stream);
                InputSource source = new InputSource(stream);
                source.setSystemId(url.toString());
                return source;
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read " + url + ": " + e.getMessage(), e);
            }
        }
    }
}
