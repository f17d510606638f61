/* Stand-in of the integration platform's adapter SDK: a design-time connection to the application. */
package oracle.tip.tools.ide.adapters.cloud.api.connection;

import java.util.Properties;

public interface CloudConnection {

    /** The connection's properties (connectionUrl, username, password, optional agent); mutable. */
    Properties getConnectionProperties();

    /** Tests the connection (what the platform's "Test" button calls). */
    PingStatus ping();
}
