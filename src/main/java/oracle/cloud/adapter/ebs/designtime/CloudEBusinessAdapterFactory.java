/*
 * Framework entry point that wraps the given plugin context in a new CloudEBusinessAdapter on each
 * createAdapter call, so adapters share no state through this factory.
 */
package oracle.cloud.adapter.ebs.designtime;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapter;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterFactory;

/**
 * Cloud Application Adapter Factory for Oracle E-Business Suite
 *
 */
public class CloudEBusinessAdapterFactory implements CloudApplicationAdapterFactory {

    @Override
    public CloudApplicationAdapter createAdapter(AdapterPluginContext context) {
        return new CloudEBusinessAdapter(context);
    }

}
