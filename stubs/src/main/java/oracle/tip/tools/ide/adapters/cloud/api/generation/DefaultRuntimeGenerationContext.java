/* Stand-in of the integration platform's adapter SDK: generation context over the plugin context and the transformation model. */
package oracle.tip.tools.ide.adapters.cloud.api.generation;

import oracle.tip.tools.ide.adapters.cloud.api.model.TransformationModel;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.service.ServiceRegistry;

/** Context objects, services and names are those of the plugin context (the generators read the wizard's objects). */
public class DefaultRuntimeGenerationContext implements RuntimeGenerationContext {

    private final AdapterPluginContext pluginContext;
    private final TransformationModel transformationModel;

    public DefaultRuntimeGenerationContext(AdapterPluginContext pluginContext, TransformationModel transformationModel) {
        this.pluginContext = pluginContext;
        this.transformationModel = transformationModel;
    }

    @Override
    public Object getContextObject(String key) {
        return pluginContext.getContextObject(key);
    }

    @Override
    public void setContextObject(String key, Object value) {
        pluginContext.setContextObject(key, value);
    }

    @Override
    public String getReferenceBindingName() {
        return pluginContext.getReferenceBindingName();
    }

    public ServiceRegistry getServiceRegistry() {
        return pluginContext.getServiceRegistry();
    }

    public Object getRepository() {
        return pluginContext.getRepository();
    }

    public String getPluginID() {
        return pluginContext.getPluginID();
    }

    public TransformationModel getTransformationModel() {
        return transformationModel;
    }
}
