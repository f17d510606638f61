/* Stand-in of the integration platform's adapter SDK: runs an adapter's artifact generators in order. */
package oracle.tip.tools.ide.adapters.cloud.impl.generation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.tip.tools.ide.adapters.cloud.api.generation.ArtifactGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.generation.DefaultRuntimeGenerationContext;
import oracle.tip.tools.ide.adapters.cloud.api.generation.RuntimeGenerationContext;
import oracle.tip.tools.ide.adapters.cloud.api.generation.RuntimeMetadataGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;

public abstract class AbstractRuntimeMetadataGenerator implements RuntimeMetadataGenerator {

    private final AdapterPluginContext pluginContext;
    private final Map<String, String> options = new LinkedHashMap<>();

    protected AbstractRuntimeMetadataGenerator(AdapterPluginContext pluginContext) {
        this.pluginContext = pluginContext;
    }

    /** Options reach the generators as context objects of the same name. */
    @Override
    public void setGeneratorOption(String name, String value) {
        options.put(name, value);
    }

    /** Sets the options in the context, then initializeContext, addArtifactGenerators, and runs each generator in order. */
    @Override
    public void generate(DefaultRuntimeGenerationContext context) throws CloudApplicationAdapterException {
        LoggerService logger = pluginContext.getServiceRegistry().getService(LoggerService.class);
        for (Map.Entry<String, String> option : options.entrySet()) {
            context.setContextObject(option.getKey(), option.getValue());
        }
        initializeContext(context);
        List<ArtifactGenerator> generators = new ArrayList<>();
        addArtifactGenerators(generators);
        for (ArtifactGenerator generator : generators) {
            logger.logFine("Running " + generator.getClass().getName() + " for " + context.getReferenceBindingName());
            generator.generate(context);
        }
    }

    /** Hook to prepare the context before the generators run. */
    protected void initializeContext(RuntimeGenerationContext context) {
    }

    protected abstract void addArtifactGenerators(List<ArtifactGenerator> generators);
}
