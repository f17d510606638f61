/* Stand-in of the integration platform's adapter SDK: browses an application's metadata at design time. */
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

import java.util.List;

import oracle.tip.tools.ide.adapters.cloud.api.model.CloudAPINode;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudOperationNode;

public interface CloudMetadataBrowser {

    List<CloudAPINode> getAPIs();

    CloudOperationNode getOperation(String operationName);
}
