/* Stand-in of the integration platform's adapter SDK: an adapter whose catalogue the platform can download in the background. */
package oracle.tip.tools.ide.adapters.cloud.api.model;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;

public interface HandlesBackgroundMetadataDownload {

    MetadataDownloadHandler getMetadataDownloadHandler(AdapterPluginContext context);
}
