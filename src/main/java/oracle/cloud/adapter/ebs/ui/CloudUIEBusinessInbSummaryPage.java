/*
 * Builds the inbound wizard's summary page as an ordered list of edit fields, so the list order is
 * the display order. The fields show the endpoint name with an optional icon, the description, the
 * product family, the product, the chosen inbound object and the service type. Most values are
 * read from context objects in the adapter plugin context. One of them,
 * "UIEBusinessInboundServiceType", is set by the welcome page's selection. Its value "XMLGIN"
 * switches the page to an XML Gateway map row plus an instructions block, and any other value
 * shows a business event row. Labels and texts are looked up by key for the context's locale.
 */
package oracle.cloud.adapter.ebs.ui;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterFilter;
import oracle.tip.tools.adapters.cloud.impl.CloudAdapterSummaryPage;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.IInstructionsObject;
import oracle.tip.tools.presentation.uiobjects.sdk.ILabelObject;
import oracle.tip.tools.presentation.uiobjects.sdk.ISeparatorObject;
import oracle.tip.tools.presentation.uiobjects.sdk.SpacerObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextBoxObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

public class CloudUIEBusinessInbSummaryPage extends CloudAdapterSummaryPage {


    public CloudUIEBusinessInbSummaryPage(AdapterPluginContext context) {
        super(context);
    }

    @Override
    public String getHelpId() {
        return "ICEBS-GUID-E57DEFE8-A397-4CF0-B762-AB3F5A7C0343";
    }

    @Override
    public String getPageTitle() {
        // The locale is resolved from the context on every call rather than cached, so the title
        // follows whatever locale the context currently reports.
        return CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),
                "ebusiness.inbound.summary.page.title");
    }

    @Override
    public String getWelcomeText() {
        return CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),
                "ebusiness.inbound.summary.page.welcome.text");
    }

    /**
     * Replaces a field whose name is already in the list at its existing position, or appends a
     * new one at the end, so repeated calls never duplicate a name. Every field built here uses
     * the one-row layout with right-left alignment, and fields given the same rowNum share a row.
     * For example, with the list [padding], a call for "UIEBusinessEndpointName" appends to give
     * [padding, name], and a second call replaces the entry at index 1.
     */
    private void createOrUpdateFieldInRow(LinkedList<EditField> editFields, String fieldName,
                                          String fieldLabel,
                                          String desc, String helpText,
                                          Boolean required, UIObject uiObj, int rowNum) {
        EditField editField = null;
        // The name map is rebuilt from an array copy on each call, so it reflects the list as it
        // stands now; a null map is treated as no match.
        Map<String, EditField> fieldsMap =
            EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        if (fieldsMap != null) {
            editField = fieldsMap.get(fieldName);
        }
        if (editField != null) {
            // Removing and then inserting at the same index keeps the replaced field in its
            // original place in the page order.
            int index = editFields.indexOf(editField);
            editFields.remove(index);
            editFields.add(index,
                           UIFactory.createEditField(fieldName, fieldLabel, desc, required,
                                                     false, uiObj,
                                                     EditField.LabelFieldLayout.ONE_ROW_LAYOUT,
                                                     helpText, rowNum,
                                                     EditField.LabelFieldAlignment.RIGHT_LEFT));
        } else {
            editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, required,
                                                     false, uiObj,
                                                     EditField.LabelFieldLayout.ONE_ROW_LAYOUT,
                                                     helpText, rowNum,
                                                     EditField.LabelFieldAlignment.RIGHT_LEFT));
        }
    }

    @Override
    public LinkedList<EditField> getPageEditFields() {
        final Locale locale = CloudAdapterUtils.getLocale(adapterPluginContext);
        LinkedList<EditField> fields = new LinkedList<>();

        // This spacer and the endpoint name label use the same row number, so the padding sits
        // first in that row, ahead of the name. Both calls append, because the list starts empty
        // and the two names differ.
        final UIObject spacerUIObj1 = new SpacerObject("1", "1");
        
        createOrUpdateFieldInRow(fields, "UIEBusinessEndpointNamePadding", "", "", null, false, spacerUIObj1, CloudUIEBusinessConstants.UI_EBUSINESS_ENDPOINT_NAME_ROW_NUM);

        CloudAdapterFilter cloudAdapterFilter =
            (CloudAdapterFilter)adapterPluginContext.getContextObject("UICloudAdapterFilter");
        // iconUrl stays null when the filter, its application type or its icon set is absent.
        String iconUrl = null;
        if (cloudAdapterFilter != null) {
            if (cloudAdapterFilter.getApplicationType() != null &&
                cloudAdapterFilter.getApplicationType().getIconSet() != null) {
                iconUrl = cloudAdapterFilter.getApplicationType().getIconSet().getSmall().getIconURL();
            }
        }
        
        // The label text is the reference binding name, the value the welcome page's reference
        // field relates to on re-entry.
        final UIObject endpointNameUIObj =
            UIFactory.createLabelObject(iconUrl, adapterPluginContext.getReferenceBindingName(), ILabelObject.Alignment.LEFT);
        createOrUpdateFieldInRow(fields, "UIEBusinessEndpointName", null, null, null, false,
                                 endpointNameUIObj, CloudUIEBusinessConstants.UI_EBUSINESS_ENDPOINT_NAME_ROW_NUM);
        
        final ISeparatorObject separatorUIObj1 = UIFactory.createSeparatorObject();
        fields.add(UIFactory.createEditField("UIEBusinessSeparator1", null, null, false, false,
                                             separatorUIObj1,
                                             EditField.LabelFieldLayout.ONE_ROW_LAYOUT));
        
        String description =
            (String)adapterPluginContext.getContextObject("cloudAdapterDescriptionArtifact");
        // Null and whitespace-only descriptions skip the rewrite and are passed on unchanged.
        if (description != null && description.trim().length() > 0) {
            // Replaces a leading whitespace character, each newline followed by one whitespace
            // character, and a trailing whitespace character with a single space. For example, "
            // x\n y " becomes " x y ", because the two-character match "\n " collapses to one
            // space.
            description = description.replaceAll("^\\s|\n\\s|\\s$", " ");
        }

        final TextBoxObject descriptionUIObj = UIFactory.createTextBox(description, true);
        fields.add(UIFactory.createEditField("UIEBusinessEndpointDescription",
                                             CloudUIEBusinessText.getString(locale,
                                                                            "ebusiness.summary.page.endpointDesc"),
                                             null, descriptionUIObj));
        
        final ISeparatorObject separatorUIObj2 = UIFactory.createSeparatorObject();
        fields.add(UIFactory.createEditField("UIEBusinessSeparator2", null, null, false, false,
                                             separatorUIObj2,
                                             EditField.LabelFieldLayout.ONE_ROW_LAYOUT));
        
        // Product family and product are read straight from the context, so a missing entry
        // reaches the text box as null.
        String pfName = (String)adapterPluginContext.getContextObject("UIEBusinessProdFamily");
        TextBoxObject pfObj = UIFactory.createTextBox(pfName, true);
        // The field name reuses the label's text key, as the product, object and service type
        // fields below do.
        fields.add(UIFactory.createEditField("ebusiness.summary.page.pfLabel", CloudUIEBusinessText.getString(locale,
                                                                          "ebusiness.summary.page.pfLabel"),
                                                                          CloudUIEBusinessText.getString(locale,
                                                                          "ebusiness.summary.page.pfDesc"),
                                                                          pfObj));
        
        String productName = (String)adapterPluginContext.getContextObject("UIEBusinessProduct");
        TextBoxObject prodObj = UIFactory.createTextBox(productName, true);
        fields.add(UIFactory.createEditField("ebusiness.summary.page.productLabel", CloudUIEBusinessText.getString(locale,
                                                                          "ebusiness.summary.page.productLabel"),
                                                                          CloudUIEBusinessText.getString(locale,
                                                                          "ebusiness.summary.page.productDesc"),
                                                                          prodObj));
        
        boolean isXMLGInb = false;        
        // Calling equals on the literal tolerates a missing context object: null or any value
        // other than "XMLGIN" takes the business event branch.
        if("XMLGIN".equals(adapterPluginContext.getContextObject(
                                             "UIEBusinessInboundServiceType"))){
            isXMLGInb = true;
        }       
        
        if(isXMLGInb){
            // Both branches read the same context key and differ only in the field name, label and
            // description keys.
            String xmlg = (String)adapterPluginContext.getContextObject("UIEBusinessSelectInboundObject");
            TextBoxObject apiObj = UIFactory.createTextBox(xmlg, true);
            fields.add(UIFactory.createEditField("ebusiness.inbound.summary.page.xmlgmap.label", CloudUIEBusinessText.getString(locale,
                                                "ebusiness.inbound.summary.page.xmlgmap.label"),
                                                CloudUIEBusinessText.getString(locale,
                                                "ebusiness.inbound.summary.page.xmlgmap.desc"),                                              
                                                apiObj));     
        }else{
            String event = (String)adapterPluginContext.getContextObject("UIEBusinessSelectInboundObject");
            TextBoxObject apiObj = UIFactory.createTextBox(event, true);
            fields.add(UIFactory.createEditField("ebusiness.inbound.summary.page.event.label", CloudUIEBusinessText.getString(locale,
                                                "ebusiness.inbound.summary.page.event.label"),
                                                CloudUIEBusinessText.getString(locale,
                                                "ebusiness.inbound.summary.page.event.desc"),
                                                apiObj));
        }                

        // The displayed service type is a fixed localized string, not a value from the context,
        // and the same key also serves as the field description.
        String serviceType =
            CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),
                                                              "ebusiness.event.summary.page.serviceTypeDesc");

        final TextBoxObject serviceTypeObj = UIFactory.createTextBox(serviceType, true);
        fields.add(UIFactory.createEditField("ebusiness.summary.page.serviceTypeLabel", CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.serviceTypeLabel") ,
                                             CloudUIEBusinessText.getString(locale, "ebusiness.event.summary.page.serviceTypeDesc"),
                                             serviceTypeObj));
        
        // The instructions block is appended last and only for XML Gateway, so it always follows
        // the service type row.
        if(isXMLGInb){
            // The seven steps are added in key order, from step.1 to step.7, which is the order
            // they are shown in.
            LinkedList<String> xmlgSteps = new LinkedList<String>();
            xmlgSteps.add(CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.xmlg.instr.step.1"));
            xmlgSteps.add(CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.xmlg.instr.step.2"));
            xmlgSteps.add(CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.xmlg.instr.step.3"));
            xmlgSteps.add(CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.xmlg.instr.step.4"));
            xmlgSteps.add(CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.xmlg.instr.step.5"));
            xmlgSteps.add(CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.xmlg.instr.step.6"));
            xmlgSteps.add(CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.xmlg.instr.step.7"));            
            // The label key is passed twice, in two argument positions, and the first three
            // arguments are null.
            final IInstructionsObject instructions = 
                IInstructionsObject.Factory.createInstructionsObject(null, null, null,CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.xmlg.instr.label") ,
                                                                CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.xmlg.instr.label"),
                                                                CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.xmlg.instr.desc"),
                                                                xmlgSteps);
            fields.add(UIFactory.createEditField("ebusiness.summary.page.xmlg.instr.label",null,null,instructions));
        }

        return fields;
    }

}
