/* Stand-in of the integration platform's adapter SDK: base of metadata browsers, over the endpoint's plugin context. */
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl;

import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.CloudMetadataBrowser;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudApplicationModel;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;

/** Subclasses keep their own connection and implement getAPIs and getOperation. */
public abstract class AbstractMetadataBrowser implements CloudMetadataBrowser {

    private final AdapterPluginContext context;

    protected AbstractMetadataBrowser(CloudConnection connection, AdapterPluginContext context) {
        this.context = context;
    }

    public AdapterPluginContext getContext() {
        return context;
    }

    /** The application model held in context object "cloudApplicationModel" (null before it is loaded). */
    public CloudApplicationModel getModel() {
        return (CloudApplicationModel) context.getContextObject("cloudApplicationModel");
    }

    /** Hook run before browsing; the stand-in has nothing to prepare. */
    protected void preProcess() {
    }
}
