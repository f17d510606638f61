/* Stand-in of the integration platform's adapter SDK: a business object of the application model (the EBS adapter lists none). */
package oracle.tip.tools.ide.adapters.cloud.api.model;

public interface CloudDataObjectNode {
}
