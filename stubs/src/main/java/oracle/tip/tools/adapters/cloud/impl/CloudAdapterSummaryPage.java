/* Stand-in of the integration platform's adapter SDK: base of a wizard's last page, which only shows what was chosen. */
package oracle.tip.tools.adapters.cloud.impl;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.l10n.CloudAdapterText;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;

/** Subclasses give the title, texts and fields; the page saves and checks nothing. */
public abstract class CloudAdapterSummaryPage implements ICloudAdapterPage {

    protected AdapterPluginContext adapterPluginContext;

    public CloudAdapterSummaryPage(AdapterPluginContext adapterPluginContext) {
        this.adapterPluginContext = adapterPluginContext;
    }

    @Override
    public String getPageId() {
        return "summary";
    }

    @Override
    public String getPageName() {
        return CloudAdapterText.getString(CloudAdapterUtils.getLocale(adapterPluginContext), "summary.page.name");
    }

    @Override
    public LinkedHashMap<String, ICloudAdapterPage> getChildrenEditPages() {
        return new LinkedHashMap<>();
    }

    @Override
    public CloudAdapterPageState updateBackEndModel(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                    LinkedList<EditField> pageEditFields) {
        return new CloudAdapterPageState(false, wizardPages, pageEditFields);
    }

    @Override
    public CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                     LinkedList<EditField> pageEditFields, String fieldName) {
        return new CloudAdapterPageState(false, wizardPages, pageEditFields);
    }

    /** No errors. */
    @Override
    public LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                         LinkedList<EditField> pageEditFields) {
        return null;
    }
}
