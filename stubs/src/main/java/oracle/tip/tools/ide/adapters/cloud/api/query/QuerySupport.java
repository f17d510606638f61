/* Stand-in of the integration platform's adapter SDK: query support of an adapter (the EBS adapter offers none). */
package oracle.tip.tools.ide.adapters.cloud.api.query;

public interface QuerySupport {
}
