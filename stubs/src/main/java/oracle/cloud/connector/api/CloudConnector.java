/* Stand-in of the integration platform's adapter SDK: inbound connector that the platform activates for a flow. */
package oracle.cloud.connector.api;

public interface CloudConnector {

    CloudMessageReceiver eventListenerActivation(CloudApplicationConnectionFactory connectionFactory,
                                                 CloudEndpointFactory endpointFactory) throws Exception;

    void eventListenerDeactivation(CloudMessageReceiver receiver);
}
