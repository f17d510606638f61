/* Stand-in of the integration platform's adapter SDK: what the platform's welcome and summary pages share (no children, no events, no errors). */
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

/** A page of the platform's own with this id; its name is the platform text "&lt;id&gt;.page.name". */
abstract class CloudAdapterPage implements ICloudAdapterPage {

    protected AdapterPluginContext adapterPluginContext;

    private final String pageId;

    CloudAdapterPage(AdapterPluginContext adapterPluginContext, String pageId) {
        this.adapterPluginContext = adapterPluginContext;
        this.pageId = pageId;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public String getPageName() {
        return CloudAdapterText.getString(CloudAdapterUtils.getLocale(adapterPluginContext), pageId + ".page.name");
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
