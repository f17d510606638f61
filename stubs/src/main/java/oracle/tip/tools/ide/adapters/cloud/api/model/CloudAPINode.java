/* Stand-in of the integration platform's adapter SDK: an API of the application model and the names of its operations. */
package oracle.tip.tools.ide.adapters.cloud.api.model;

import java.util.Set;

public interface CloudAPINode {

    String getName();

    Set<String> getOperationNames();
}
