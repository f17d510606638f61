/* Stand-in of the integration platform's adapter SDK: the outcome of a connection test. */
package oracle.tip.tools.ide.adapters.cloud.api.connection;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudAdapterErrorCode;

public class PingStatus {

    public static final PingStatus SUCCESS_STATUS = new PingStatus(true, "Connection successful", null);

    private final boolean success;
    private final String message;
    private final String errorCode;

    private PingStatus(boolean success, String message, String errorCode) {
        this.success = success;
        this.message = message;
        this.errorCode = errorCode;
    }

    /** A failed test with its message and error code. */
    public PingStatus(String message, String errorCode) {
        this(false, message, errorCode);
    }

    /** A test that failed with this exception (null when the cause is unknown). */
    public PingStatus(Throwable cause) {
        this(false, describe(cause), CloudAdapterErrorCode.ERR_APPLICATION_ERROR.getErrorCode());
    }

    public static PingStatus sslFailure(String host, Throwable cause) {
        return new PingStatus("SSL handshake with " + host + " failed: " + describe(cause),
                              CloudAdapterErrorCode.ERR_HOST_UNREACHABLE.getErrorCode());
    }

    public static PingStatus unknownFailure(Throwable cause) {
        return new PingStatus(cause);
    }

    private static String describe(Throwable cause) {
        if (cause == null) {
            return "unknown failure";
        }
        return cause.getMessage() != null ? cause.getMessage() : cause.toString();
    }

    public boolean isSuccess() {
        return success;
    }

    /** Host side: the message shown to the user. */
    public String getMessage() {
        return message;
    }

    /** Host side: the error code, null on success. */
    public String getErrorCode() {
        return errorCode;
    }
}
