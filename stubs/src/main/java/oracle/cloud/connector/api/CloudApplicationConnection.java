/* Stand-in of the integration platform's adapter SDK: a run-time connection that hands out invocable operations. */
package oracle.cloud.connector.api;

public interface CloudApplicationConnection {

    CloudOperation getCloudOperation(CloudInvocationContext context) throws CloudInvocationException;

    SessionManager getSessionManager();

    boolean isValid();

    void close();
}
