/* Stand-in of the integration platform's adapter SDK: the unchecked error of the adapter wizard framework. */
package oracle.tip.tools.adapters.cloud.api;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;

/** An error raised by an adapter's wizard code. */
public class CloudAdapterException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ErrorDetail errorDetail;

    public CloudAdapterException(String message) {
        super(message);
        this.errorDetail = null;
    }

    public CloudAdapterException(Throwable cause) {
        super(cause);
        this.errorDetail = null;
    }

    public CloudAdapterException(ErrorDetail errorDetail) {
        super(errorDetail.getErrorMessage());
        this.errorDetail = errorDetail;
    }

    /** The detail this exception was created with, or null. */
    public ErrorDetail getErrorDetail() {
        return errorDetail;
    }
}
