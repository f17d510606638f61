/* Stand-in of the integration platform's adapter SDK: checked failure of an invocation, with its HTTP status. */
package oracle.cloud.connector.api;

public class CloudInvocationException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public CloudInvocationException(String message) {
        this(message, 0);
    }

    public CloudInvocationException(Throwable cause) {
        super(cause);
        this.statusCode = 0;
    }

    public CloudInvocationException(String message, Throwable cause) {
        super(message, cause);
        this.statusCode = 0;
    }

    public CloudInvocationException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    /** HTTP status of the failed call, 0 when there was none. */
    public int getStatusCode() {
        return statusCode;
    }
}
