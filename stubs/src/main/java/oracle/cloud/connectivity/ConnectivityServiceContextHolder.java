/* Stand-in of the integration platform's adapter SDK: holder of the connectivity context; the host has none. */
package oracle.cloud.connectivity;

public final class ConnectivityServiceContextHolder {

    private ConnectivityServiceContextHolder() {
    }

    /** Always null here: callers then use the default locale. */
    public static ConnectivityServiceContext getContext() {
        return null;
    }
}
