/* Stand-in of the integration platform's adapter SDK: checked failure of a connector or connection. */
package oracle.cloud.connector.api;

public class CloudConnectorException extends Exception {

    private static final long serialVersionUID = 1L;

    public CloudConnectorException(String message) {
        super(message);
    }

    public CloudConnectorException(Throwable cause) {
        super(cause);
    }

    public CloudConnectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
