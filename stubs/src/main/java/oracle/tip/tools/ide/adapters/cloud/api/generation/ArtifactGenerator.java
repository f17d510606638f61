/* Stand-in of the integration platform's adapter SDK: writes one kind of run-time artifact (WSDL, .jca, ...). */
package oracle.tip.tools.ide.adapters.cloud.api.generation;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

public interface ArtifactGenerator {

    void generate(DefaultRuntimeGenerationContext context) throws CloudApplicationAdapterException;
}
