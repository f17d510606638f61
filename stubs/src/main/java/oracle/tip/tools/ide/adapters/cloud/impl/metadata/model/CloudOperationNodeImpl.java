/* Stand-in of the integration platform's adapter SDK: an operation node named by the adapter. */
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.model;

import oracle.tip.tools.ide.adapters.cloud.api.model.CloudOperationNode;

public class CloudOperationNodeImpl implements CloudOperationNode {

    private String name;

    public CloudOperationNodeImpl() {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "CloudOperationNode[" + name + "]";
    }
}
