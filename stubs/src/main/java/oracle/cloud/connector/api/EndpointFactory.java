/* Stand-in of the integration platform's adapter SDK: creates the transport endpoint for an endpoint type. */
package oracle.cloud.connector.api;

public interface EndpointFactory {

    Endpoint createEndpoint(String endpointImplementation) throws CloudInvocationException;
}
