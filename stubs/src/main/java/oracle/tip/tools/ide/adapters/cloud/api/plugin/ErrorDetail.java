/* Stand-in of the integration platform's adapter SDK: a user-facing error message with its error code. */
package oracle.tip.tools.ide.adapters.cloud.api.plugin;

public class ErrorDetail {

    private final String errorMessage;
    private final String errorCode;

    public ErrorDetail(String errorMessage, String errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
