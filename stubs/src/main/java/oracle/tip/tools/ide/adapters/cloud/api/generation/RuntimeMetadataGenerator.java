/* Stand-in of the integration platform's adapter SDK: produces an endpoint's run-time artifacts from the wizard's result. */
package oracle.tip.tools.ide.adapters.cloud.api.generation;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

public interface RuntimeMetadataGenerator {

    void setGeneratorOption(String name, String value);

    void generate(DefaultRuntimeGenerationContext context) throws CloudApplicationAdapterException;
}
