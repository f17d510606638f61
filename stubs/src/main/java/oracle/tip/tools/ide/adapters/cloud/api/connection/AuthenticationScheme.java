/* Stand-in of the integration platform's adapter SDK: how a connection authenticates. */
package oracle.tip.tools.ide.adapters.cloud.api.connection;

public interface AuthenticationScheme {
}
