/*
 * Provides the first page of the inbound wizard, which collects a reference name, a description
 * and a choice between "Business Event" and "XML Gateway Map". In re-entrant mode it pre-fills the
 * reference name from the binding name and pre-selects the option that matches the stored service
 * type. When the selection changes, getUpdatedEditPages writes "EVENT" or "XMLGIN" under
 * "UIEBusinessInboundServiceType", which the summary page later reads to pick its rows, and then
 * hands off to the base class.
 */
package oracle.cloud.adapter.ebs.ui;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;

import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.impl.CloudAdapterWelcomePage;
import oracle.tip.tools.adapters.cloud.l10n.CloudAdapterText;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.TextAreaObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextBoxObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

public class CloudUIEBusinessInbWelcomePage extends CloudAdapterWelcomePage {

    /**
     * Style string passed to the inbound object select control.
     */
    private final String width = "width:300px";

    public CloudUIEBusinessInbWelcomePage(AdapterPluginContext context) {
        super(context);
    }

    @Override
    public String getHelpId() {
        return "ICEBS-GUID-280CA826-F795-4A1C-A5B4-C3155AD01120";
    }

    @Override
    public String getWelcomeText() {
        return CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),
                "ebusiness.inbound.welcome.page.welcome.text");
    }

    @Override
    public String getPageTitle() {
        return CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),
                "ebusiness.inbound.welcome.page.title");
    }

    @Override
    public LinkedList<EditField> getPageEditFields() {

        LinkedList<EditField> fields = new LinkedList<EditField>();

        final Locale locale = CloudAdapterUtils.getLocale(adapterPluginContext);
        // Reference name
        String reference =
            CloudUIEBusinessText.getString(locale, "ebusiness.inbound.welcome.page.endpoint.name");
        // The same array supplies both the option values and the labels, so the selected value
        // equals the display text that getUpdatedEditPages compares against. index chooses the
        // default option, and 0 selects "Business Event".
        final String[] inbs = {"Business Event", "XML Gateway Map"};
        int index = 0;
        final Object reEntrantMode = adapterPluginContext.getContextObject("UIReEntrantMode");
         // Re-entry prefill happens only when "UIReEntrantMode" is present and true; otherwise the
         // localized default name and the first option are used.
         if (reEntrantMode != null && ((Boolean)reEntrantMode).booleanValue()) {
             reference = adapterPluginContext.getReferenceBindingName();
             // On re-entry with the stored type "XMLGIN", index 1 pre-selects "XML Gateway Map";
             // any other stored type keeps index 0.
             if ("XMLGIN".equals(adapterPluginContext.getContextObject(
                                                  "UIEBusinessInboundServiceType"))) {
                index = 1;
            }
         }


        final TextBoxObject textBoxObject = UIFactory.createTextBox(reference);
        fields.add(UIFactory.createEditField("referenceName",
                                             CloudAdapterText.getString(locale, "welcome.page.reference.name"),
                                             CloudAdapterText.getString(locale,"welcome.page.reference.description"),
                                             true, textBoxObject));
        // Description
        final String desc = (String)adapterPluginContext.getContextObject("cloudAdapterDescriptionArtifact");
        final TextAreaObject descObj = UIFactory.createTextArea(desc, 50, 2, false, CloudAdapterText.
        getString(locale, "welcome.page.description.placeholder"));
        fields.add(UIFactory.createEditField("descriptionName",
                                                    CloudAdapterText.getString(locale,"welcome.page.description.label"),
                                                    CloudAdapterText.getString(locale,
                                                                                       "welcome.page.description.short.desc"),
                                                    false, false, descObj));

        // Inbound
        final UIObject inbObj =
            UIFactory.createSelectObject(inbs, inbs, inbs[index], 2, true, width);
        fields.add(UIFactory.createEditField("UIEBusinessInboundObject",
                                             CloudUIEBusinessText.getString(locale,
                                                                            "ebusiness.inbound.welcome.page.object.name"),
                                             CloudUIEBusinessText.getString(locale,
                                                                            "ebusiness.inbound.welcome.page.object.desc"),
                                             true, inbObj));


        return fields;
    }


    @Override
    public CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                     LinkedList<EditField> currentPageFields,
                                                     String fieldName) {

        // Reads the current value of the field that changed, looked up by name in the page's
        // object map.
        String selectedObj =
            UIFactory.getStringValue(EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()])),
                                              fieldName);
        // Only a change to the inbound object field updates the context; any other field goes
        // straight to the base handling.
        if (fieldName.equals("UIEBusinessInboundObject")) {
            // Any value other than "Business Event", including null, stores "XMLGIN".
            if ("Business Event".equals(selectedObj)) {
                adapterPluginContext.setContextObject("UIEBusinessInboundServiceType",
                                                      "EVENT");
            } else {
                adapterPluginContext.setContextObject("UIEBusinessInboundServiceType",
                "XMLGIN");
            }
            
        }
        // Delegation always happens after the context update, so the base logic sees the new
        // service type.
        return super.getUpdatedEditPages(wizardPages, currentPageFields, fieldName);

    }


}
