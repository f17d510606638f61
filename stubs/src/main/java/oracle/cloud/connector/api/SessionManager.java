/* Stand-in of the integration platform's adapter SDK: session handling of a connection (the EBS adapter has none). */
package oracle.cloud.connector.api;

public interface SessionManager {
}
