/* Stand-in of the integration platform's adapter SDK: the integration flow an inbound adapter raises messages to. */
package oracle.cloud.connector.api;

public interface CloudEndpoint {

    /** Hands the message to the flow; returns the flow's reply, or null for a one-way flow. */
    CloudMessage raiseEvent(CloudMessage message) throws CloudInvocationException;
}
