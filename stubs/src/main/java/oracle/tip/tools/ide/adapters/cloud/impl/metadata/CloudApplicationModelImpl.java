/* Stand-in of the integration platform's adapter SDK: an application model held in memory. */
package oracle.tip.tools.ide.adapters.cloud.impl.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.tip.tools.ide.adapters.cloud.api.model.CloudAPINode;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudApplicationModel;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudOperationNode;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.CloudOperationNodeImpl;

public class CloudApplicationModelImpl implements CloudApplicationModel {

    private final List<CloudAPINode> apis = new ArrayList<>();

    public CloudApplicationModelImpl() {
    }

    /** The APIs in the order added (read-only view). */
    @Override
    public List<CloudAPINode> getAPIs() {
        return Collections.unmodifiableList(apis);
    }

    @Override
    public void addAPI(CloudAPINode api) {
        apis.add(api);
    }

    /** One operation node for each API that has an operation of that name. */
    @Override
    public List<CloudOperationNode> findOperations(String operationName) {
        List<CloudOperationNode> found = new ArrayList<>();
        for (CloudAPINode api : apis) {
            if (api != null && api.getOperationNames().contains(operationName)) {
                CloudOperationNode operation = new CloudOperationNodeImpl();
                operation.setName(operationName);
                found.add(operation);
            }
        }
        return found;
    }
}
