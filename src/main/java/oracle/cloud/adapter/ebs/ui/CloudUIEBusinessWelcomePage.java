/*
 * Builds the welcome page of the E-Business Suite wizard on top of the shared cloud adapter
 * welcome page, supplying its localized title, welcome text and help identifier. The locale is
 * resolved once from the plugin context in the constructor and reused by every text lookup. The
 * page offers two fields: a reference name, which starts as a localized default and is replaced by
 * the existing binding name when the wizard is re-entered, and a description prefilled from the
 * context.
 */
package oracle.cloud.adapter.ebs.ui;

import java.util.LinkedList;
import java.util.Locale;

import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.tip.tools.adapters.cloud.impl.CloudAdapterWelcomePage;
import oracle.tip.tools.adapters.cloud.l10n.CloudAdapterText;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.TextAreaObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextBoxObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;

public class CloudUIEBusinessWelcomePage extends CloudAdapterWelcomePage {
    Locale locale = null;
/*****************************************************************************************************************************************************************/
/*                                                                                                                                                               */
/*                                                                 CLASS CONSTRUCTOR                                                                             */
/*                                                                                                                                                               */
/*****************************************************************************************************************************************************************/    
    public CloudUIEBusinessWelcomePage(AdapterPluginContext context) {
        super(context);
        
        // The locale is read from the context after the superclass constructor has run, so the
        // text getters below use the context's locale rather than a default.
        this.locale = CloudAdapterUtils.getLocale(context);
    }
/*****************************************************************************************************************************************************************/
/*                                                                                                                                                               */
/*                                                                 INTERFACE METHODS                                                                             */
/*                                                                                                                                                               */
/*****************************************************************************************************************************************************************/
    public String getHelpId() {

        // Fixed identifier, returned the same way whatever the context or mode.
        return "ICEBS-GUID-D1BCD094-7FBD-4BFC-A82B-CF6C090AFE4F";
    }



    /**
     * <p>Returns the welcome text shown on this page.</p>
     * 
     * @return String - The welcome text
     */
    @Override
    public String getWelcomeText() {
        // Text comes from the adapter's own bundle, whereas the field labels further down come
        // from the shared CloudAdapterText bundle.
        return CloudUIEBusinessText.getString(locale, "ebusiness.welcome.page.welcome.text");
    }

    @Override
    public String getPageTitle() {
        return CloudUIEBusinessText.getString(locale, "ebusiness.welcome.page.title");
    }


    /**
     * Returns edit fields (configuration parameters) for this wizard page
     * 
     * 
     * @return LinkedList<EditField> - List of edit fields for the welcome page: reference name and description
     */
    public LinkedList<EditField> getPageEditFields() {
        //Instantiate a list to hold the configuration
        LinkedList<EditField> fields = new LinkedList<EditField>();
        
        // A new endpoint shows this localized default as its reference name.
        String reference = CloudUIEBusinessText.getString(locale, "ebusiness.welcome.page.welcome.Reference_name");
        // A missing flag counts as not re-entrant, so only an explicit true replaces the default.
        Object reEntrantMode = adapterPluginContext.getContextObject("UIReEntrantMode");

        if (reEntrantMode != null && (Boolean) reEntrantMode) { 
            // When the wizard is re-entered, the name of the binding already being edited is shown
            // instead of the default text.
            reference = adapterPluginContext.getReferenceBindingName();
        }
        
        // The text box carries whichever reference value was chosen above.
        TextBoxObject textBoxObject = UIFactory.createTextBox(reference);
        fields.add(UIFactory.createEditField("referenceName",
                                             CloudAdapterText.getString(locale,
                                                                        "welcome.page.reference.name"),
                                             CloudAdapterText.getString(locale,
                                                                        "welcome.page.reference.description"),
                                             true,
                                             textBoxObject));
        // The description is read back from the context each time the fields are built, so a
        // stored description reappears in the text area.
        String desc =
            (String)adapterPluginContext.getContextObject("cloudAdapterDescriptionArtifact");

        // The placeholder text is localized with the same locale as the labels.
        TextAreaObject descObj =
            UIFactory.createTextArea(desc, 50, 2, false,
                                     CloudAdapterText.getString(locale,
                                                                "welcome.page.description.placeholder"));
        // Unlike the reference field, which passes a single true flag, this field passes two false
        // flags.
        fields.add(UIFactory.createEditField("descriptionName",
                                             CloudAdapterText.getString(locale,
                                                                        "welcome.page.description.label"),
                                             CloudAdapterText.getString(locale,
                                                                        "welcome.page.description.short.desc"),
                                             false,
                                             false,
                                             descObj));
        // The LinkedList keeps insertion order, so the reference name field comes before the
        // description field.
        return fields;
    }
}
