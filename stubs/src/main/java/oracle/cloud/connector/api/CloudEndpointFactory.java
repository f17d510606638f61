/* Stand-in of the integration platform's adapter SDK: gives an inbound receiver its flow endpoint and context. */
package oracle.cloud.connector.api;

public interface CloudEndpointFactory {

    CloudEndpoint createEndpoint() throws CloudConnectorException;

    CloudInvocationContext getCloudInvocationContext();
}
