/* Stand-in of the integration platform's adapter SDK: creates the adapter for an endpoint context. */
package oracle.tip.tools.ide.adapters.cloud.api.plugin;

public interface CloudApplicationAdapterFactory {

    CloudApplicationAdapter createAdapter(AdapterPluginContext context);
}
