/* Stand-in of the integration platform's adapter SDK: what the platform knows of the endpoint a wizard is opened for. */
package oracle.tip.tools.adapters.cloud.api;

import java.util.HashMap;
import java.util.Properties;

/** The endpoint's name, connection, direction and, in edit mode, its saved operation. */
public class CloudAdapterFilter {

    private final String referenceBindingName;
    private final Properties connectionProperties;
    private final boolean inbound;
    private String savedOperationName;
    private Properties savedOperationProperties;

    /** Host side: a new endpoint of this name on a connection with these properties. */
    public CloudAdapterFilter(String referenceBindingName, Properties connectionProperties, boolean inbound) {
        this.referenceBindingName = referenceBindingName;
        this.connectionProperties = connectionProperties == null ? new Properties() : connectionProperties;
        this.inbound = inbound;
    }

    /** Host side: edit mode; the endpoint was saved with this operation and these operation properties. */
    public void setSavedEndpoint(String operationName, Properties operationProperties) {
        this.savedOperationName = operationName;
        this.savedOperationProperties = operationProperties;
    }

    /** The application instance the wizard is bound to; the stand-in platform has none. */
    public String getApplicationInstanceId() {
        return null;
    }

    /** Artifacts saved with the endpoint: no map for a new endpoint, an empty one in edit mode (none kept). */
    public CloudAdapterArtifacts getCloudAdapterArtifacts() {
        return new CloudAdapterArtifacts(savedOperationName != null ? new HashMap<>() : null);
    }

    /** The application type with its icons; the stand-in platform has no application catalogue, so null. */
    public ApplicationType getApplicationType() {
        return null;
    }

    /** Framework side: the endpoint (reference binding) name. */
    public String getReferenceBindingName() {
        return referenceBindingName;
    }

    /** Framework side: the connection properties (connectionUrl, username, password, [agent]). */
    public Properties getConnectionProperties() {
        return connectionProperties;
    }

    /** Framework side: whether the endpoint is a trigger (inbound). */
    public boolean isInbound() {
        return inbound;
    }

    /** Framework side: the saved operation name, or null. */
    public String getSavedOperationName() {
        return savedOperationName;
    }

    /** Framework side: the saved operation properties, or null. */
    public Properties getSavedOperationProperties() {
        return savedOperationProperties;
    }

    /** The application the endpoint belongs to. */
    public interface ApplicationType {

        IconSet getIconSet();
    }

    /** Icons of an application in several sizes. */
    public interface IconSet {

        Icon getSmall();
    }

    /** An icon. */
    public interface Icon {

        String getIconURL();
    }
}
