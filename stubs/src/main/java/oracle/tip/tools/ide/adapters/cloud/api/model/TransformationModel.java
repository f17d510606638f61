/* Stand-in of the integration platform's adapter SDK: the result of an endpoint wizard, its operation mappings. */
package oracle.tip.tools.ide.adapters.cloud.api.model;

import java.util.List;

import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;

public interface TransformationModel {

    List<OperationMapping> getOperationMappings();
}
