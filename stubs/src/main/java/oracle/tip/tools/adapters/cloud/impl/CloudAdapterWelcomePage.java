/* Stand-in of the integration platform's adapter SDK: base of a wizard's first page (endpoint name and description). */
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
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;

/** Subclasses give the title, texts and fields; on Next the description is kept for the summary page. */
public abstract class CloudAdapterWelcomePage implements ICloudAdapterPage {

    protected AdapterPluginContext adapterPluginContext;

    public CloudAdapterWelcomePage(AdapterPluginContext adapterPluginContext) {
        this.adapterPluginContext = adapterPluginContext;
    }

    @Override
    public String getPageId() {
        return "welcome";
    }

    @Override
    public String getPageName() {
        return CloudAdapterText.getString(CloudAdapterUtils.getLocale(adapterPluginContext), "welcome.page.name");
    }

    @Override
    public LinkedHashMap<String, ICloudAdapterPage> getChildrenEditPages() {
        return new LinkedHashMap<>();
    }

    /** Stores the field "descriptionName" as context "cloudAdapterDescriptionArtifact". */
    @Override
    public CloudAdapterPageState updateBackEndModel(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                    LinkedList<EditField> pageEditFields) {
        String description = UIFactory.getStringValue(
            EditField.getObjectMap(pageEditFields.toArray(new EditField[0])), "descriptionName");
        adapterPluginContext.setContextObject("cloudAdapterDescriptionArtifact", description);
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
