/* Stand-in of the integration platform's adapter SDK: how the objects of an operation mapping are grouped. */
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

public enum ObjectGrouping {
    ORDERED
}
