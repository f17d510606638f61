/* Stand-in of the integration platform's adapter SDK: adapter hook the platform calls when a flow is activated. */
package oracle.cloud.adapter.api.activation;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

public interface HandlesActivation {

    void handleActivation(AdapterPluginContext context) throws CloudApplicationAdapterException;
}
