/* Stand-in of the integration platform's adapter SDK: loads or downloads an adapter's application model. */
package oracle.tip.tools.ide.adapters.cloud.api.model;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

public interface MetadataDownloadHandler {

    void loadMetadata(boolean useCache) throws CloudApplicationAdapterException;

    CloudApplicationModel downloadMetadata();
}
