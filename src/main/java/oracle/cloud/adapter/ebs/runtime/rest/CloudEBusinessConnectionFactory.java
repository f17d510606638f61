/*
 * REST counterpart of the inbound factory, storing a caller-supplied property map and creating a
 * new connection tagged "REST" on every getConnection call.
 */
package oracle.cloud.adapter.ebs.runtime.rest;

import java.util.Map;

import oracle.cloud.adapter.ebs.runtime.CloudEBusinessConnection;
import oracle.cloud.connector.api.CloudApplicationConnection;
import oracle.cloud.connector.api.CloudApplicationConnectionFactory;

public class CloudEBusinessConnectionFactory implements CloudApplicationConnectionFactory {

    /**
     * The map is kept by reference with no copy, and getConnectionFactoryProperties returns null
     * until it is set.
     */
    private Map<String, String> m_connectionFactoryProperties;

    public CloudEBusinessConnectionFactory() {
        super();
    }

    public void setConnectionFactoryProperties(Map<String, String> connectionFactoryProperties) {
        m_connectionFactoryProperties = connectionFactoryProperties;
    }

    public Map<String, String> getConnectionFactoryProperties() {
        return m_connectionFactoryProperties;
    }

    @Override
    public CloudApplicationConnection getConnection() {
        return new CloudEBusinessConnection(this, "REST");
    }

    /**
     * Unlike the inbound factory, which names the connector class, this method reports its own
     * class name.
     */
    public String getCloudConnectorClassName() {
        return CloudEBusinessConnectionFactory.class.getName();
    }
}
