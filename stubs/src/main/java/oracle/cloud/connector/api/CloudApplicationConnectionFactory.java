/* Stand-in of the integration platform's adapter SDK: the run-time connection factory named in the .jca file. */
package oracle.cloud.connector.api;

import java.util.Map;

public interface CloudApplicationConnectionFactory {

    CloudApplicationConnection getConnection() throws CloudConnectorException;

    String getCloudConnectorClassName();

    Map<String, String> getConnectionFactoryProperties();

    void setConnectionFactoryProperties(Map<String, String> connectionFactoryProperties);
}
