/* Stand-in of the integration platform's adapter SDK: base of a wizard's first page (endpoint name and description). */
package oracle.tip.tools.adapters.cloud.impl;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;

/** Subclasses give the title, texts and fields; on Next the description is kept for the summary page. */
public abstract class CloudAdapterWelcomePage extends CloudAdapterPage {

    public CloudAdapterWelcomePage(AdapterPluginContext adapterPluginContext) {
        super(adapterPluginContext, "welcome");
    }

    /** Stores the field "descriptionName" as context "cloudAdapterDescriptionArtifact". */
    @Override
    public CloudAdapterPageState updateBackEndModel(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                    LinkedList<EditField> pageEditFields) {
        String description = UIFactory.getStringValue(
            EditField.getObjectMap(pageEditFields.toArray(new EditField[0])), "descriptionName");
        adapterPluginContext.setContextObject("cloudAdapterDescriptionArtifact", description);
        return super.updateBackEndModel(wizardPages, pageEditFields);
    }
}
