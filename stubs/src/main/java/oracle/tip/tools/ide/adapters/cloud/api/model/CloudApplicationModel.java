/* Stand-in of the integration platform's adapter SDK: the browsable model of the application (its APIs). */
package oracle.tip.tools.ide.adapters.cloud.api.model;

import java.util.List;

public interface CloudApplicationModel {

    List<CloudAPINode> getAPIs();

    void addAPI(CloudAPINode api);

    /** The operations of that name, searched in every API. */
    List<CloudOperationNode> findOperations(String operationName);
}
