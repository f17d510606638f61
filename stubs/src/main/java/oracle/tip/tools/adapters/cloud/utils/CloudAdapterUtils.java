/* Stand-in of the integration platform's adapter SDK: helpers that read what the wizard framework put into the context. */
package oracle.tip.tools.adapters.cloud.utils;

import java.util.List;
import java.util.Locale;

import oracle.tip.tools.ide.adapters.cloud.api.metadata.CloudMetadataBrowser;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudAPINode;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;

/** Static helpers over an endpoint's context. */
public final class CloudAdapterUtils {

    private CloudAdapterUtils() {
    }

    /** The wizard's locale (context "UILocale"), else the default locale. */
    public static Locale getLocale(AdapterPluginContext context) {
        Object locale = context == null ? null : context.getContextObject("UILocale");
        return locale instanceof Locale l ? l : Locale.getDefault();
    }

    /** The metadata browser the wizard opened (context "UIMetadataBrowser"), or null. */
    public static CloudMetadataBrowser getMetadataBrowser(AdapterPluginContext context) {
        return (CloudMetadataBrowser) context.getContextObject("UIMetadataBrowser");
    }

    /** The first node of the list with this name, or null. */
    public static CloudAPINode getCloudAPINodeFromList(List<CloudAPINode> nodes, String name) {
        if (nodes == null || name == null) {
            return null;
        }
        for (CloudAPINode node : nodes) {
            if (name.equals(node.getName())) {
                return node;
            }
        }
        return null;
    }
}
