/* Stand-in of the integration platform's adapter SDK: authentication by the connection's username and password. */
package oracle.tip.tools.ide.adapters.cloud.api.connection;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;

public class UsernamePasswordScheme implements AuthenticationScheme {

    private final AdapterPluginContext context;
    private final CloudConnection connection;

    public UsernamePasswordScheme(AdapterPluginContext context, CloudConnection connection) {
        this.context = context;
        this.connection = connection;
    }

    @Override
    public String toString() {
        String user = connection.getConnectionProperties().getProperty("username");
        return "UsernamePasswordScheme[" + context.getReferenceBindingName() + ", user " + user + "]";
    }
}
