/* Stand-in of the integration platform's adapter SDK: error codes reported with connection tests and errors. */
package oracle.tip.tools.ide.adapters.cloud.api.plugin;

public enum CloudAdapterErrorCode {
    ERR_APPLICATION_ERROR,
    ERR_HOST_UNREACHABLE,
    ERR_AUTHENTICATION_ERROR,
    ERR_ADAPTER_SPECIFIC_ERROR;

    /** The code as reported to the platform: the constant's name. */
    public String getErrorCode() {
        return name();
    }
}
