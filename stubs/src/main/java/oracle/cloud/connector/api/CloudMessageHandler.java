/* Stand-in of the integration platform's adapter SDK: adapter hook run around each outbound call. */
package oracle.cloud.connector.api;

public interface CloudMessageHandler {

    boolean handleRequestMessage(CloudInvocationContext context, CloudMessage request)
        throws CloudInvocationException;

    boolean handleResponseMessage(CloudInvocationContext context, CloudMessage response)
        throws CloudInvocationException;

    boolean handleErrorMessage(CloudInvocationContext context, CloudMessage error)
        throws CloudInvocationException;
}
