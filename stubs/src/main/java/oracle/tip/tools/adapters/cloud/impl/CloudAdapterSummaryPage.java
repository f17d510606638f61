/* Stand-in of the integration platform's adapter SDK: base of a wizard's last page, which only shows what was chosen. */
package oracle.tip.tools.adapters.cloud.impl;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;

/** Subclasses give the title, texts and fields; the page saves and checks nothing. */
public abstract class CloudAdapterSummaryPage extends CloudAdapterPage {

    public CloudAdapterSummaryPage(AdapterPluginContext adapterPluginContext) {
        super(adapterPluginContext, "summary");
    }
}
