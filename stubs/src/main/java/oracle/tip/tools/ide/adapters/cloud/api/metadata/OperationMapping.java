/* Stand-in of the integration platform's adapter SDK: the operation an endpoint exposes, its target and its properties. */
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

import java.util.Properties;

import oracle.tip.tools.ide.adapters.cloud.api.model.CloudOperationNode;

public class OperationMapping {

    private String newOperationName;
    private Properties operationProperties;

    public OperationMapping(CloudOperationNode targetOperation, ObjectGrouping grouping, String newOperationName) {
        this.newOperationName = newOperationName;
    }

    /** The operation properties, null until setOperationProperties; the same object is kept (no copy). */
    public Properties getOperationProperties() {
        return operationProperties;
    }

    public void setOperationProperties(Properties operationProperties) {
        this.operationProperties = operationProperties;
    }

    public void setTargetOperation(CloudOperationNode targetOperation) {
    }

    public void setNewOperationName(String newOperationName) {
        this.newOperationName = newOperationName;
    }

    /** Host side: the operation name the endpoint exposes. */
    public String getNewOperationName() {
        return newOperationName;
    }
}
