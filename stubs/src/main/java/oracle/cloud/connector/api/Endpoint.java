/* Stand-in of the integration platform's adapter SDK: the transport that sends an outbound request. */
package oracle.cloud.connector.api;

public interface Endpoint {

    void initialize(CloudInvocationContext context) throws CloudInvocationException;

    /** Sends the request; the response carries the status and payload the server answered with. */
    CloudMessage send(CloudMessage request) throws CloudInvocationException;
}
