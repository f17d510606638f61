/* Stand-in of the integration platform's adapter SDK: per-request connectivity context (its locale). */
package oracle.cloud.connectivity;

import java.util.Locale;

public interface ConnectivityServiceContext {

    Locale getCurrentLocale();
}
