/*
 * Inbound connection factory that holds a property map set by its caller. Each getConnection call
 * creates a new connection, handing it this factory and the "INBOUND" tag.
 */
package oracle.cloud.adapter.ebs.runtime.connector;

import java.util.Map;

import oracle.cloud.adapter.ebs.runtime.CloudEBusinessConnection;
import oracle.cloud.connector.api.CloudApplicationConnection;
import oracle.cloud.connector.api.CloudApplicationConnectionFactory;
import oracle.cloud.connector.api.CloudConnectorException;

public class CloudEBusinessConnectorConnectionFactory implements CloudApplicationConnectionFactory {

    /**
     * This stays null until setConnectionFactoryProperties is called, and the map is stored and
     * returned by reference, not copied.
     */
    private Map<String, String> m_connectionFactoryProperties;

    public CloudEBusinessConnectorConnectionFactory() {
    }

    /**
     * This returns the connector class name rather than this factory's own class name.
     */
    public String getCloudConnectorClassName() {
        return CloudEBusinessCloudConnector.class.getName();
    }

    /**
     * A new connection is created on every call, with no pooling or reuse.
     */
    public CloudApplicationConnection getConnection() throws CloudConnectorException {
        return new CloudEBusinessConnection(this, "INBOUND");
    }

    public Map<String, String> getConnectionFactoryProperties() {
        return m_connectionFactoryProperties;
    }

    public void setConnectionFactoryProperties(Map<String, String> connectionFactoryProperties) {
        m_connectionFactoryProperties = connectionFactoryProperties;
    }
}
