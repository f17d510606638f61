/* Stand-in of the integration platform's adapter SDK: checked failure of a design-time adapter operation. */
package oracle.tip.tools.ide.adapters.cloud.api.plugin;

public class CloudApplicationAdapterException extends Exception {

    private static final long serialVersionUID = 1L;

    public CloudApplicationAdapterException(String message) {
        super(message);
    }

    public CloudApplicationAdapterException(Throwable cause) {
        super(cause);
    }
}
