/* Stand-in of the integration platform's adapter SDK: base of application adapters, holding the plugin context. */
package oracle.tip.tools.ide.adapters.cloud.impl.plugin;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapter;

/** Subclasses supply the connection, metadata browser, generator, query support and name. */
public abstract class AbstractCloudApplicationAdapter implements CloudApplicationAdapter {

    private final AdapterPluginContext pluginContext;

    protected AbstractCloudApplicationAdapter(AdapterPluginContext pluginContext) {
        this.pluginContext = pluginContext;
    }

    public AdapterPluginContext getPluginContext() {
        return pluginContext;
    }
}
