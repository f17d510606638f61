/* Stand-in of the integration platform's adapter SDK: an operation of the application model. */
package oracle.tip.tools.ide.adapters.cloud.api.model;

public interface CloudOperationNode {

    String getName();

    void setName(String name);
}
