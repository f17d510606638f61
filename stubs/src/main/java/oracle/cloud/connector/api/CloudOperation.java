/* Stand-in of the integration platform's adapter SDK: one invocable outbound operation. */
package oracle.cloud.connector.api;

public interface CloudOperation {

    CloudMessage execute(CloudMessage request) throws CloudInvocationException;
}
