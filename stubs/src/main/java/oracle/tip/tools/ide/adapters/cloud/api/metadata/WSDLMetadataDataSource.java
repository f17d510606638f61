/* Stand-in of the integration platform's adapter SDK: where a WSDL comes from (its URL and the connection's properties). */
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

import java.net.URL;
import java.util.Properties;

public class WSDLMetadataDataSource {

    private final String referenceBindingName;
    private final URL wsdlURL;
    private final Properties connectionProperties;

    /** The repository argument is accepted as adapters pass it; the stand-in has none (it is null). */
    public WSDLMetadataDataSource(String referenceBindingName, URL wsdlURL, Properties connectionProperties,
                                  Object repository) {
        this.referenceBindingName = referenceBindingName;
        this.wsdlURL = wsdlURL;
        this.connectionProperties = connectionProperties;
    }

    /** Used by WSDLMetadataParser. */
    public URL getWSDLURL() {
        return wsdlURL;
    }

    /** Used by WSDLMetadataParser. */
    public Properties getConnectionProperties() {
        return connectionProperties;
    }

    @Override
    public String toString() {
        return "WSDLMetadataDataSource[" + referenceBindingName + ", " + wsdlURL + "]";
    }
}
