/* Stand-in of the integration platform's adapter SDK: collects the operation mappings the wizard pages make. */
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.model.TransformationModel;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;

public class TransformationModelBuilder {

    private final List<OperationMapping> operationMappings = new ArrayList<>();

    /** The context is accepted as adapters pass it; the builder needs nothing from it. */
    public TransformationModelBuilder(AdapterPluginContext context) {
    }

    public void addOperationMapping(OperationMapping operationMapping) {
        operationMappings.add(operationMapping);
    }

    /** A model of the mappings added so far (the same mapping objects, in order). */
    public TransformationModel build() {
        List<OperationMapping> mappings = Collections.unmodifiableList(new ArrayList<>(operationMappings));
        return () -> mappings;
    }
}
