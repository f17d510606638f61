/* Stand-in of the integration platform's adapter SDK: an adapter's entry point for its endpoint wizard. */
package oracle.tip.tools.adapters.cloud.api;

import java.util.Locale;

/** Gives the platform an adapter's wizard binding and localized type name. */
public abstract class CloudAdapterProvider {

    protected CloudAdapterProvider() {
    }

    public abstract ICloudAdapterUIBinding getCloudAdapterUIBinding(CloudAdapterFilter filter, Locale locale)
        throws CloudAdapterException;

    public abstract String getLocalizedAdapterType(Locale locale);
}
