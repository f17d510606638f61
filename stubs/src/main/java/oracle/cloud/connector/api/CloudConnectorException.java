/* Stand-in of the integration platform's adapter SDK: checked failure of a connector or connection. */
package oracle.cloud.connector.api;

public class CloudConnectorException extends Exception {

    private static final long serialVersionUID = 1L;
}
