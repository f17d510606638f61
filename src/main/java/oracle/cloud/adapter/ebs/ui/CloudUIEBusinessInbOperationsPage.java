/*
 * Drives the inbound operations page of an EBS adapter wizard. The user picks a product family,
 * then a product, then either a business event or an XML Gateway map, depending on the
 * UIEBusinessInboundServiceType context value. getPageEditFields builds this cascade from the
 * metadata browser and restores earlier choices from the adapter context, and getUpdatedEditPages
 * rebuilds the dependent fields whenever one dropdown changes. updateBackEndModel writes the
 * choices back into the context, and validatePage checks them and turns the selection into
 * operation properties on a transformation model mapping. The browser, the isXMLGInb flag and the
 * eventMap and maps lookups are shared state, so getPageEditFields must run before later calls use
 * the browser, and the detail fields read whichever lookup the last list population filled.
 */
package oracle.cloud.adapter.ebs.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import oracle.cloud.adapter.ebs.designtime.metadata.CloudEBusinessMetadataBrowser;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinesEventNode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessNode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessXmlgNode;
import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.CloudMetadataBrowser;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.ObjectGrouping;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudAPINode;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudOperationNode;
import oracle.tip.tools.ide.adapters.cloud.api.model.TransformationModel;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.CloudOperationNodeImpl;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.TransformationModelBuilder;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.ILabelObject;
import oracle.tip.tools.presentation.uiobjects.sdk.Option;
import oracle.tip.tools.presentation.uiobjects.sdk.SelectObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextAreaObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

/**
 * One instance serves one wizard page, and its fields carry state between the framework's calls to
 * it, so the order of those calls matters.
 */
public class CloudUIEBusinessInbOperationsPage implements
                                                            ICloudAdapterPage {


    /**
     * Assigned in getPageEditFields and reused by getUpdatedEditPages and validatePage; it stays
     * null until that first call.
     */
    CloudEBusinessMetadataBrowser browser = null;
    protected AdapterPluginContext adapterPluginContext;

    /**
     * These three hold the latest product family, event and map chosen in getUpdatedEditPages,
     * which then passes them to the populate methods.
     */
    private String selProdFam;
    private String selEvent;
    private String selMap;
    private LoggerService logger;
    /**
     * Localized placeholder shown as the first entry of every dropdown; a field still showing it
     * counts as not chosen in validation and in the cascade.
     */
    private String select;
    /**
     * CSS width styles: the narrower one for the family and product dropdowns, the wider one for
     * the event or map list.
     */
    private final String width = "width:300px";
    private final String listBoxWidth = "width:600px";
    /**
     * True when the page works on XML Gateway maps rather than events; checkXMLInb refreshes it,
     * and the detail methods read it to pick labels and the lookup table.
     */
    boolean isXMLGInb = false;

    /**
     * Resolves the logger and the localized placeholder once, so the context's service registry
     * and locale must already be available when the page is constructed.
     */
    public CloudUIEBusinessInbOperationsPage(AdapterPluginContext adapterPluginContext) {

        this.adapterPluginContext = adapterPluginContext;
        logger =

                adapterPluginContext.getServiceRegistry().getService(LoggerService.class);
        select =


                CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(this.adapterPluginContext),


                                               "ebusiness.select");

    }

    /**
     * Also the key under which validatePage files its errors.
     */
    public String getPageId() {
        return "operations";
    }

    /**
     * Chooses the map or event title key by the inbound service type, which is read from context
     * on every call.
     */
    public String getPageName() {
        if (checkXMLInb()) {
            return CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),


                                                  "ebusiness.xmlg.inb.operations.page.name");
        }
        return CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),


                                              "ebusiness.event.operations.page.name");
    }

    /**
     * Reads the service type from context on each call and updates isXMLGInb as a side effect. Any
     * caller asking for the page name, title, help id or welcome text therefore also resets the
     * mode flag.
     */
    private boolean checkXMLInb() {
        if ("XMLGIN".equals(adapterPluginContext.getContextObject("UIEBusinessInboundServiceType"))) {

            isXMLGInb = true;

            return true; //XML Inbound
        } else {

            isXMLGInb = false;
           
            return false; //Not XML Inbound
        }

    }

    public String getPageTitle() {
        if (checkXMLInb()) {
            return CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),


                                                  "ebusiness.xmlg.inb.operations.page.title");
        }
        return CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),


                                              "ebusiness.event.operations.page.title");
    }

    /**
     * Returns one of two fixed help identifiers, chosen by the same service type check.
     */
    public String getHelpId() {
        if (checkXMLInb()) {
            return "ICEBS-GUID-87973F15-96D8-4AA7-A5D7-91CC95FCF832";
        }
        return "ICEBS-GUID-E44BE59C-C606-4B3E-9E8E-6076D428B623";
    }


    /**
     * The welcome text follows the same map-or-event choice as the title.
     */
    public String getWelcomeText() {

        if (checkXMLInb()) {
            return CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),


                                                  "ebusiness.xmlg.inb.operations.page.welcome.text");
        }
        return CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),


                                              "ebusiness.event.operations.page.welcome.text");
    }

   /*When re-entering the wizard, this method builds a warning
   if the previously selected event or map can no longer be selected. */
    
    private String validatePageOnLoad(LinkedList<EditField> pageEditFields)
    {
        String errorMessage = null;
        Locale locale = CloudAdapterUtils.getLocale(adapterPluginContext);
        // Only a re-entered wizard can carry an earlier selection; the cast expects the context to
        // store a Boolean under this key.
        Object reEntrantMode = adapterPluginContext.getContextObject("UIReEntrantMode"); 
        if(reEntrantMode != null && ((Boolean)reEntrantMode).booleanValue())
        {
           Map<String, UIObject> uiObjMap =  EditField.getObjectMap(pageEditFields.toArray(new EditField[pageEditFields.size()]));
           String productFamily = UIFactory.getStringValue(uiObjMap, "UIEBusinessProdFamily");
           String product = UIFactory.getStringValue(uiObjMap, "UIEBusinessProduct");
           // A placeholder in either dropdown on re-entry means the stored family or product was
           // not restored, so any stored event or map cannot be showing either.
           if ((productFamily != null && productFamily.equalsIgnoreCase(select)) || (product != null && product.equalsIgnoreCase(select))) {                   
            
                   // The earlier choice is the context value that updateBackEndModel wrote on a
                   // previous pass through the page.
                   Object selectedInboundObject = adapterPluginContext.getContextObject("UIEBusinessSelectInboundObject");
                   if(selectedInboundObject !=null)
                   {
                       // Mode is refreshed so the first part of the warning names a map or an
                       // event, whichever applies.
                       isXMLGInb =  checkXMLInb();
                       if(isXMLGInb){
                           errorMessage = CloudUIEBusinessText.getString(locale,
                                                                        "ebusiness.xmlg.operations.page.selectionNotFoundWarning.firstPart");
                       }
                       else{
                           errorMessage = CloudUIEBusinessText.getString(locale,
                                                                        "ebusiness.event.operations.page.selectionNotFoundWarning.firstPart");
                       }
                   // Joins the localized first part, the stored object and the localized second
                   // part with single spaces. With no stored object, errorMessage stays null and
                   // no warning is shown.
                   errorMessage =  errorMessage + " " + selectedInboundObject +
                                    " " + CloudUIEBusinessText.getString(locale,
                                                            "ebusiness.operations.page.selectionNotFoundWarning.secondPart");
                 
                   }
                                                               
           }  
           
        }
        // Null means there is nothing to warn about.
        return errorMessage;
    }
    
    /**
     * Removes any old warning first, so one is never duplicated or left behind. It then appends a
     * fresh warning only when validatePageOnLoad reports a lost selection.
     */
    private void populateWarningMessageOnPageLoad(LinkedList<EditField> pageEditFields)
    {
        //remove page level message
        removeField(pageEditFields, "UIEBusinessOnPageLoadWarning");
        String errorMessage = validatePageOnLoad(pageEditFields);
        if(errorMessage != null)
        {
            // Same warning icon path as populateEventWarning uses for disabled events.
            String iconUrl = "/images/stat_warn_16.png";
            ILabelObject warningLabel =
                UIFactory.createLabelObject(iconUrl, errorMessage, ILabelObject.Alignment.LEFT);    
            // Empty label and description leave only the icon and message text in this row.
            createOrUpdateField(pageEditFields, "UIEBusinessOnPageLoadWarning", "", "",
                                false, warningLabel);
        }
    }

    /**
     * Family and product dropdowns holding only the placeholder are added first, which fixes their
     * order at the top of the page. Later calls replace them in place.
     */
    public LinkedList<EditField> getPageEditFields() {
        LinkedList<EditField> fields = new LinkedList<EditField>();
        UIObject pfObj =
            UIFactory.createSelectObject(new String[] { select },


                                         new String[] { select },
                                         select, 0, true, width);
        createProductFamilyUIObject(fields, pfObj);
        createProductUIObject(fields, null);
        try {
            // Kept in the field for later calls. populatePFData restores the family from context
            // and, when it can, cascades down to the products and the inbound list.
            browser = (CloudEBusinessMetadataBrowser)CloudAdapterUtils.getMetadataBrowser(adapterPluginContext);
            populatePFData(fields, browser);
            // On re-entry the values now shown are read back from the fields and the product and
            // inbound population is run again from them.
            Object reEntrantMode = adapterPluginContext.getContextObject("UIReEntrantMode"); 
            if(reEntrantMode != null && ((Boolean)reEntrantMode).booleanValue())
            {
               String productFamily = UIFactory.getStringValue(EditField.getObjectMap(fields.toArray(new EditField[fields.size()])), "UIEBusinessProdFamily" );
               // A family still at the placeholder ends the cascade at the family level.
               if(!productFamily.equals(select))
               {
                  populateProdData(fields, productFamily, browser);
                  String product = UIFactory.getStringValue(EditField.getObjectMap(fields.toArray(new EditField[fields.size()])), "UIEBusinessProduct");
                  // Only a real product selection loads events or maps.
                  if(!product.equals(select))
                  {
                      populateInboundData(fields, productFamily, product, browser);  
                  }
               }
            }
            // Runs after all population so the warning check sees the final dropdown values.
            populateWarningMessageOnPageLoad(fields);
                     
        } catch (Exception ex) {
            // Any failure, including one from the metadata browser, surfaces as a
            // CloudAdapterException that carries only the original message.
            throw new CloudAdapterException(ex.getMessage());
        }
        return fields;
    }
    
    /**
     * Replaces the named field at its current position so the page order stays stable, or appends
     * it when absent. It uses the one-row layout with right-left label alignment.
     */
    private void createOrUpdateField(LinkedList<EditField> editFields, String fieldName,
                                    String fieldLabel, String desc,
                                    boolean required, UIObject uiObj) {
        EditField editField = null;
        Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        if (fieldsMap != null)
            editField = fieldsMap.get(fieldName);
        if (editField != null) {
            // The position is found before removal so the replacement goes back into the same
            // slot.
            int index = editFields.indexOf(editField);
            editFields.remove(index);
            editFields.add(index, UIFactory.createEditField(fieldName, fieldLabel, desc, required,
                                                            false, uiObj, EditField.LabelFieldAlignment.RIGHT_LEFT,
                                                            EditField.LabelFieldLayout.ONE_ROW_LAYOUT));
        } else {
            editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, required,
                                                     false, uiObj, EditField.LabelFieldAlignment.RIGHT_LEFT,
                                                     EditField.LabelFieldLayout.ONE_ROW_LAYOUT));
        }
    }
    
    /**
     * Same replace-or-append rule as the shorter overload, but with a caller-chosen layout, a row
     * index and left-left alignment; the event and map lists use it.
     */
    private void createOrUpdateField(LinkedList<EditField> editFields, String fieldName,
                                    String fieldLabel, String desc,
                                    boolean required, boolean isDisabled, UIObject uiObj, EditField.LabelFieldLayout layout,String helpText, int rowIndex) {
        EditField editField = null;
        Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        if (fieldsMap != null)
            editField = fieldsMap.get(fieldName);
        if (editField != null) {
            int index = editFields.indexOf(editField);
            editFields.remove(index);
            editFields.add(index, UIFactory.createEditField(fieldName, fieldLabel, desc,
                                                     required,false, uiObj, layout, null,rowIndex,EditField.LabelFieldAlignment.LEFT_LEFT));
        } else {
            editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, required,
                                                     false, uiObj, layout,null,rowIndex,EditField.LabelFieldAlignment.LEFT_LEFT));
        }
    }

    /**
     * Called when a field value changes, with fieldName naming the changed field; only fields
     * below it in the cascade are rebuilt. The same field list is modified in place and returned.
     */
    public CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages,


                                                     LinkedList<EditField> currentPageFields,
                                                     String fieldName) {

        // The new value of the changed field.
        String selectedValue =
            UIFactory.getStringValue(EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()])),


                                     fieldName);
        if (fieldName.equals("UIEBusinessProdFamily")) {
            //Product Family
            if (selectedValue.equals(select)) {
                // Family set back to the placeholder: the product dropdown returns to the
                // placeholder alone, and the inbound list is repopulated with no family or
                // product.
                createProductUIObject(currentPageFields, null);
                populateInboundData(currentPageFields, null, null, browser);
                
            } else {
                selProdFam = selectedValue;
                // The inbound list is reset before the products are rebuilt. If populateProdData
                // then restores a remembered product for this family, it reloads that product's
                // events or maps afterwards.
                populateInboundData(currentPageFields, null, null, browser);
                populateProdData(currentPageFields, selectedValue, browser);
               
            }
            //re-set on page load warning
            removeField(currentPageFields, "UIEBusinessOnPageLoadWarning");
            
        } else if (fieldName.equals("UIEBusinessProduct")) {
            //Product
            if (selectedValue.equals(select)) {
                // Product set back to the placeholder: the inbound list and detail fields are
                // repopulated for no family or product.
                populateInboundData(currentPageFields, null, null, browser);
            } else {
                // The family is read from the current fields, because selProdFam is set only when
                // the family dropdown itself changes.
                selProdFam = UIFactory.getStringValue(EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()])),


                                            "UIEBusinessProdFamily");
                populateInboundData(currentPageFields, selProdFam, selectedValue, browser);
                
            }
            
            //re-set on page load warning
            removeField(currentPageFields, "UIEBusinessOnPageLoadWarning");
        } 
        // EBS Event or XML Gateway map
        else if (!isXMLGInb && fieldName.equals("UIEBusinessSelectInboundObject")) {
            //EBS Event
            selEvent = selectedValue;
            // For events the option value is the internal name, so it feeds the detail fields and
            // the eventMap lookup directly.
            populateInternalName(currentPageFields, selEvent);
            populateEventStatus(currentPageFields, selEvent);
            populateDescription(currentPageFields, selEvent);
            // Marks the page as holding a usable event; validatePage rejects the page while this
            // value is neither EVENT nor XMLGIN.
            adapterPluginContext.setContextObject("UIEBusinessServiceType", "EVENT");
            
        } else if (isXMLGInb && fieldName.equals("UIEBusinessSelectInboundObject")) {
            //XML Gateway Map
            selMap = selectedValue;
            // For maps the option value is the IREP name, so the internal name is looked up
            // through maps before it is shown.
            populateIrepName(currentPageFields, selMap);
            populateInternalName(currentPageFields, getInternalName(selMap));
            populateStandard(currentPageFields, selMap);
            populateDescription(currentPageFields, selMap);
            adapterPluginContext.setContextObject("UIEBusinessServiceType", "XMLGIN");
            // The chosen map's root element is stored for validatePage, which copies it into the
            // operation properties.
            adapterPluginContext.setContextObject("XmlgRootElement", getRootElement(selMap));
        }
        return new CloudAdapterPageState(false, wizardPages, currentPageFields);
    }

    /**
     * Unchecked cast; the keys read through this method are ones this class stores as strings.
     */
    private String getValue(String key) {

        return (String)adapterPluginContext.getContextObject(key);
    }
    
    /**
     * Removes the named field if present; a missing field is ignored.
     */
    private void removeField(LinkedList<EditField> editFields, String fieldName)
    {
        EditField editField = null;
        Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        if (fieldsMap != null)
            editField = fieldsMap.get(fieldName);
        if (editField != null) {
            int index = editFields.indexOf(editField);
            editFields.remove(index);
        }
        
    }

    /**
     * Fills the family dropdown from the browser's API nodes. A TreeMap sorts the names, slot 0
     * holds the placeholder, and a parallel array keeps each family code at the same index: nodes
     * B and A give names [placeholder, A, B].
     */
    private void populatePFData(LinkedList<EditField> fields, CloudMetadataBrowser browser) {

        List<CloudAPINode> pfNodes = browser.getAPIs();
        Map<String, String> prodFamMap = new TreeMap<String, String>();
        for (CloudAPINode prodFamNode : pfNodes) {

            // Keyed by display name, so names are unique and sorted; each value is that family's
            // code.
            prodFamMap.put(prodFamNode.getName(),
                           ((CloudEBusinessNode)prodFamNode).getProductFamilyCode());

        }

        String prodFamNames[] = new String[pfNodes.size() + 1];
        String prodFamCodes[] = new String[prodFamNames.length];
        int i = 0;
        prodFamNames[i] = select;
        prodFamCodes[i] = select;
        for (Map.Entry<String, String> prodFam : prodFamMap.entrySet()) {

            prodFamNames[++i] = prodFam.getKey();
            prodFamCodes[i] = prodFam.getValue();

        }

        // Restores a prior choice by trying the stored name first and then the stored code. In the
        // example, a stored name B gives index 2; if B is absent but B's code is stored, the index
        // comes from the code array instead.
        Object productFamilyName = adapterPluginContext.getContextObject("UIEBusinessProdFamily");
        int index =
            productFamilyName != null ? Arrays.asList(prodFamNames).indexOf((String)productFamilyName) :
            0;
        if (index == -1) {


            Object productFamilyCode =

                adapterPluginContext.getContextObject("UIEBusinessProdFamilyCode");
            index =
                    productFamilyCode != null ? Arrays.asList(prodFamCodes).indexOf((String)productFamilyCode) :
                    0;
            // No code match falls back to the placeholder. A code match writes the family name
            // back to the context so that populateProdData's check against the context family
            // succeeds and the product can be restored too.
            if(index == -1)
                index = 0;
            else//set the prod family name in context ..which will eventually be used to load the products.
                adapterPluginContext.setContextObject("UIEBusinessProdFamily", prodFamNames[index]);
        }
        // The same array serves as option values and labels, so a family's display name is also
        // its value.
        UIObject pfObj =
            UIFactory.createSelectObject(prodFamNames,


                                         prodFamNames,
                                         prodFamNames[index], 0,


                                         true, width);
        createProductFamilyUIObject(fields, pfObj);
        // Index 0 is the placeholder, so products load only for a real family.
        if (index > 0) { //If Product Family has been selected
            populateProdData(fields, prodFamNames[index], browser);
        }

    }

    /**
     * Fills the product dropdown for the named family. Products are that family node's operation
     * names, sorted through a TreeMap with a parallel product-code array, and slot 0 holds the
     * placeholder.
     */
    private void populateProdData(LinkedList<EditField> fields, String selected,
                                  CloudMetadataBrowser browser) {
        List<CloudAPINode> pfNodes = browser.getAPIs();
        // The family is looked up by display name and is expected to exist among the browser's
        // nodes.
        CloudAPINode pf = CloudAdapterUtils.getCloudAPINodeFromList(pfNodes, selected);

        Map<String, String> prodMap = new TreeMap<String, String>();
        Set<String> operationNames = pf.getOperationNames();
        for (String operationName : operationNames) {

            prodMap.put(operationName,
                        ((CloudEBusinessNode)pf).getProductCode(operationName));
        }

        String prodNames[] = new String[prodMap.size() + 1];
        String prodCodes[] = new String[prodMap.size() + 1];
        int i = 0;
        prodNames[i] = select;
        prodCodes[i] = select;
        for (Map.Entry<String, String> prod : prodMap.entrySet()) {

            prodNames[++i] = prod.getKey();
            prodCodes[i] = prod.getValue();

        }

        // Stays at 0, the placeholder, unless the context holds a product for this same family.
        int index = 0;

        Object productFamily = adapterPluginContext.getContextObject("UIEBusinessProdFamily");
        // A product is restored only when the family being filled is the one stored in context;
        // switching to another family leaves the placeholder selected.
        if (productFamily != null &&
            selected.equals((String)productFamily)) {

            Object product = adapterPluginContext.getContextObject("UIEBusinessProduct");

            if (product != null) {


                // Same name-then-code fallback as for families. A code match writes the product
                // name back so that populateMapData or populateEventData can match it against the
                // context.
                index = Arrays.asList(prodNames).indexOf((String)product);
                if (index == -1) {


                    Object productCode =

                        adapterPluginContext.getContextObject("UIEBusinessProductCode");
                    index =
                            productCode != null ? Arrays.asList(prodCodes).indexOf((String)productCode) :
                            0;
                    if(index == -1)
                        index = 0;
                    else//set the product name in context ..which will eventually be used to load the events or XMLG maps.
                        adapterPluginContext.setContextObject("UIEBusinessProduct", prodNames[index]);
                }
            }
        }


        // As with families, product names serve as both values and labels.
        UIObject prodObj =
            UIFactory.createSelectObject(prodNames,


                                         prodNames,
                                         prodNames[index], 0,


                                         true, width);
        createProductUIObject(fields, prodObj);
        // Only a real product loads the inbound list.
        if (index > 0) { //If a Product has been selected
            populateInboundData(fields, selected, prodNames[index], browser);
        }
    }

    /**
     * Refreshes the mode flag, then fills either the map list or the event list; every change to
     * the family or product passes through here.
     */
    private void populateInboundData(LinkedList<EditField> fields,
                                     String pf, String selectedProduct, CloudMetadataBrowser browser) {

        isXMLGInb = checkXMLInb();
        if(isXMLGInb)
            populateMapData(fields, pf, selectedProduct, browser);    
        else populateEventData(fields, pf, selectedProduct, browser);
    }

    /**
     * Fills the XML Gateway map list for one family and product, rebuilds maps from IREP name to
     * node, preselects the map stored in context and shows its detail fields.
     */
    private void populateMapData(LinkedList<EditField> fields, String pf, String selectedProduct, CloudMetadataBrowser browser) {

        List<CloudEBusinessXmlgNode> mapList = ((CloudEBusinessMetadataBrowser)browser).getProductMaps(pf, selectedProduct);
        // With no maps, the list and all detail fields are removed and the service type and root
        // element are blanked, which makes validatePage report that no map is selected.
        if (mapList.isEmpty()) {
            logger.logInfo("No XML Gateway Maps found for the product  : " +
                           selectedProduct);
            //Reset the Detail Fields          
            removeField(fields, "UIEBusinessSelectInboundObject");
            populateIrepName(fields, null);
            populateInternalName(fields, null);
            populateStandard(fields, null);
            populateDescription(fields, null);
            adapterPluginContext.setContextObject("UIEBusinessServiceType", "");
            adapterPluginContext.setContextObject("XmlgRootElement", "");
            return;
        }

        // A case-insensitive sort by display name sets the list order, and the index positions
        // below refer to this order.
        Collections.sort(mapList, new Comparator<CloudEBusinessXmlgNode>() {

                    public int compare(CloudEBusinessXmlgNode map1,
                                       CloudEBusinessXmlgNode map2) {
                        return map1.getMapName().compareToIgnoreCase(map2.getMapName());
                    }
                });

        Option[] options = new Option[mapList.size()];
        // Replaced on each call so maps from a previous product never answer later detail lookups.
        maps = new HashMap<String, CloudEBusinessXmlgNode>();
        for (int i = 0; i < mapList.size(); i++) {
            CloudEBusinessXmlgNode map = mapList.get(i);
            logger.logInfo("XMLGateway  : " + map.getInternalName() + " : " +
                           map.getMapName());
            // The option value is the IREP name, which is also the key into maps.
            options[i] = new Option(map.getIrepName(), map.getMapName());
            maps.put(map.getIrepName(), map);
        }

        // The stored map is restored only when the product being filled is the stored product.
        int index = 0;

        Object product = adapterPluginContext.getContextObject("UIEBusinessProduct");
        if (product != null &&
            selectedProduct.equals((String)product)) {

            Object selectedAPI = adapterPluginContext.getContextObject("UIEBusinessSelectInboundObject");
            if (selectedAPI != null) {
                // Counts options until the stored value matches; with no match, index ends at
                // options.length.
                for (Option option : options) {

                    if (option.getValue().equals(selectedAPI))
                        break;
                    index++;
                }


            }
        }

        // No match falls back to the first map: with three options and none matching, index 3
        // becomes 0.
        index = index == options.length ? 0 : index;
        
        Locale locale =
            CloudAdapterUtils.getLocale(adapterPluginContext);
        
        // The filter box is offered unless the wizard is in view mode; the context is expected to
        // hold a Boolean under this key.
        boolean isFilterRequired = !((Boolean)adapterPluginContext.getContextObject("UIIsViewMode")).booleanValue();
        UIObject mapsSelectObject =
            new SelectObject(options, options[index].getValue(), 3, true,
                             isFilterRequired,

                             CloudUIEBusinessText.getString(locale,
                                                 "ebusiness.operations.page.pf.filter"), null,
                             false, null,
                             listBoxWidth);
        // The list field is created or replaced in place and marked required.
        createOrUpdateField(fields, "UIEBusinessSelectInboundObject",
                            CloudUIEBusinessText.getString(locale,
                                                           "ebusiness.xmlg.operations.page.search.label"),
                            null, true, false, mapsSelectObject,
                            EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null,
                            3);
        // The details follow the preselected map, so the page shows a complete selection before
        // the user clicks anything.
        populateIrepName(fields, options[index].getValue());
        populateInternalName(fields, getInternalName(options[index].getValue()));
        populateStandard(fields, options[index].getValue());
        populateDescription(fields,  options[index].getValue());
        // Setting the type and root element here lets an untouched default selection pass
        // validatePage.
        adapterPluginContext.setContextObject("UIEBusinessServiceType", "XMLGIN");
        adapterPluginContext.setContextObject("XmlgRootElement", getRootElement(options[index].getValue()));
    }

    /**
     * Event counterpart of populateMapData, with the same sort, lookup rebuild, restore and
     * default rules, but keyed by internal name.
     */
    private void populateEventData(LinkedList<EditField> fields, String pf,
                                   String selectedProduct,
                                   CloudMetadataBrowser browser) {
        List<CloudEBusinesEventNode> evtList =
             ((CloudEBusinessMetadataBrowser)browser).getProductEvents(pf,
                                                                      selectedProduct);
        // No events: the list and detail fields are removed and the service type is blanked, so
        // validatePage reports that no event is selected.
        if (evtList.isEmpty()) {
            logger.logInfo("No Events found for the product  : " +
                           selectedProduct);
            //Reset the Detail Fields
            removeField(fields, "UIEBusinessSelectInboundObject");
            populateInternalName(fields, null);
            populateEventStatus(fields, null);
            populateDescription(fields, null);
            adapterPluginContext.setContextObject("UIEBusinessServiceType", "");
            return;
        }

        Collections.sort(evtList, new Comparator<CloudEBusinesEventNode>() {

                    public int compare(CloudEBusinesEventNode evt1,
                                       CloudEBusinesEventNode evt2) {
                        return evt1.getEventName().compareToIgnoreCase(evt2.getEventName());
                    }
                });

        Option[] options = new Option[evtList.size()];
        // Rebuilt on each call; populateEventStatus, getDescription and validatePage read it
        // afterwards.
        eventMap = new HashMap<String, CloudEBusinesEventNode>();
        for (int i = 0; i < evtList.size(); i++) {
            CloudEBusinesEventNode evt =
                evtList.get(i);
            logger.logDebug("Event  : " + evt.getInternalName() + " : " +
                            evt.getEventName());
            // The internal name is both the option value and the eventMap key.
            options[i] = new Option(evt.getInternalName(), evt.getEventName());
            eventMap.put(evt.getInternalName(), evt);
        }

        int index = 0;

        Object product =
            adapterPluginContext.getContextObject("UIEBusinessProduct");
        if (product != null &&
            selectedProduct.equals((String)product)) {

            Object selectedAPI =
                adapterPluginContext.getContextObject("UIEBusinessSelectInboundObject");
            if (selectedAPI != null) {


                for (Option option : options) {

                    if (option.getValue().equals(selectedAPI))
                        break;
                    index++;
                }


            }
        }


        // A stored event that is no longer listed falls back to the first event in sorted order.
        index = index == options.length ? 0 : index;

        Locale locale =
            CloudAdapterUtils.getLocale(adapterPluginContext);
        
        boolean isFilterRequired = !((Boolean)adapterPluginContext.getContextObject("UIIsViewMode")).booleanValue();

        UIObject eventsSelectObject =
            new SelectObject(options, options[index].getValue(), 3, true,
                             isFilterRequired,

                             CloudUIEBusinessText.getString(locale,
                                                 "ebusiness.operations.page.pf.filter"), null,
                             false, null,
                             listBoxWidth);
        createOrUpdateField(fields, "UIEBusinessSelectInboundObject",
                            CloudUIEBusinessText.getString(locale,


                                                           "ebusiness.event.operations.page.eventLabel"),
                            null, true, false, eventsSelectObject,
                            EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null,
                            3);
        
        // The details follow the preselected event; populateEventStatus may remove the description
        // again if that event is disabled.
        populateInternalName(fields,
                             options[index].getValue());
        populateEventStatus(fields, options[index].getValue());
        populateDescription(fields, options[index].getValue());
        // Lets validatePage accept the preselected event without further input.
        adapterPluginContext.setContextObject("UIEBusinessServiceType", "EVENT");

    }


    /**
     * Shows the object's internal name in a text area, or removes the field for null or empty
     * input. isXMLGInb only picks which description key labels it.
     */
    private void populateInternalName(LinkedList<EditField> fields,
                                      String inbObj) {
        if (inbObj == null || inbObj.equals("")) {
            removeField(fields, "UIEBusinessInboundObjInternalName");
            return;
        }
        TextAreaObject internalNameObj =
            UIFactory.createTextArea(inbObj, 87, 1,



                                     true);
        if (isXMLGInb)
            createOrUpdateField(fields, "UIEBusinessInboundObjInternalName",


                                CloudUIEBusinessText.getString(getLocale(),


                                                               "ebusiness.operations.page.apiNameLabel"),

                                CloudUIEBusinessText.getString(getLocale(),
                                                               "ebusiness.xmlg.operations.page.intNameDesc"),
                                false, internalNameObj);
        else
            createOrUpdateField(fields, "UIEBusinessInboundObjInternalName",


                                CloudUIEBusinessText.getString(getLocale(),


                                                               "ebusiness.operations.page.apiNameLabel"),

                                CloudUIEBusinessText.getString(getLocale(),
                                                               "ebusiness.event.operations.page.intNameDesc"),
                                false, internalNameObj);
    }
    
    /**
     * The description comes from eventMap or maps depending on isXMLGInb. The field is removed
     * when there is none, including for an unknown key, where getDescription returns an empty
     * string.
     */
    private void populateDescription(LinkedList<EditField> fields, String inbObj) {
        if (inbObj == null || getDescription(inbObj) ==null || getDescription(inbObj).equals("") ) {
            removeField(fields, "UIEBusinessAPIDesc");
            return;
        }        
        String description = getDescription(inbObj);
        TextAreaObject descObj = UIFactory.createTextArea(description, 87, 5, true);
        if (isXMLGInb)
        createOrUpdateField(fields, "UIEBusinessAPIDesc",
                            CloudUIEBusinessText.getString(getLocale(), "ebusiness.operations.page.DescLabel"),
                             CloudUIEBusinessText.getString(getLocale(), "ebusiness.xmlg.operations.page.DescDesc"),
                             false, descObj);
        else
            createOrUpdateField(fields, "UIEBusinessAPIDesc",
                                        CloudUIEBusinessText.getString(getLocale(), "ebusiness.operations.page.DescLabel"),
                                         CloudUIEBusinessText.getString(getLocale(), "ebusiness.event.operations.page.DescDesc"),
                                         false, descObj);
    }
    /**
     * Shows the event's status from eventMap. An unknown event or an empty status removes both the
     * status field and the warning field.
     */
    private void populateEventStatus(LinkedList<EditField> fields,String eventInternalName) {
        CloudEBusinesEventNode eventNode = eventMap.get(eventInternalName);
        if (eventInternalName == null || eventNode ==null) {
            removeField(fields, "UIEBusinessEventStatus");
            removeField(fields, "UIEBusinessEventWarning");
            return;
        }        
        String eventStatus = eventNode.getStatus();
        if(eventStatus == null || eventStatus.equals("")) {
            removeField(fields, "UIEBusinessEventStatus");
            removeField(fields, "UIEBusinessEventWarning");
            return;
        }
        
        TextAreaObject eventStatusObj = UIFactory.createTextArea(eventStatus, 87, 1, true);
        createOrUpdateField(fields, "UIEBusinessEventStatus",
                                    CloudUIEBusinessText.getString(getLocale(), 
                                                                   "ebusiness.summary.page.serviceStatusLabel"),     
                                    CloudUIEBusinessText.getString(getLocale(), "ebusiness.event.operations.page.statusDesc"),
                                    false, eventStatusObj);
        
        // A status of disabled, in any letter case, hides the description and adds a warning, and
        // validatePage later refuses the page. Any other status removes a leftover warning.
        if(eventStatus.equalsIgnoreCase("disabled")){
            populateDescription(fields, null);
            populateEventWarning(fields);
        }
        else{
            removeField(fields, "UIEBusinessEventWarning");
        }
    }

    /**
     * Adds or replaces the warning row with the shared warning icon and a localized message.
     */
    private void populateEventWarning(LinkedList<EditField> fields){
        
        String iconUrl = "/images/stat_warn_16.png";
        ILabelObject warningLabel =
            UIFactory.createLabelObject(iconUrl, CloudUIEBusinessText.getString(getLocale(), 
                                                                                "ebusiness.event.operations.page.status.warningDesc"), ILabelObject.Alignment.LEFT);
        createOrUpdateField(fields, "UIEBusinessEventWarning", "", "", false, warningLabel);                                                      
    }

    /**
     * Used only for XML Gateway maps: shows the IREP name from maps and removes the field when the
     * map is unknown.
     */
    private void populateIrepName(LinkedList<EditField> fields, String inbObj) {
        if (inbObj == null || getIrepName(inbObj) == null ||
             getIrepName(inbObj).equals("")) {
            removeField(fields, "UIEBusinessXmlgIrepName");
            return;
        }        
        String irepName = getIrepName(inbObj);
        TextAreaObject irepNameObj = UIFactory.createTextArea(irepName, 87, 1, true);
            createOrUpdateField(fields, "UIEBusinessXmlgIrepName",
                                        CloudUIEBusinessText.getString(getLocale(), "ebusiness.xmlg.inb.operations.page.irep.name"),
                                        CloudUIEBusinessText.getString(getLocale(), "ebusiness.xmlg.inb.operations.page.irep.name.desc"),
                                         false, irepNameObj);
    }
    /**
     * These lookups into maps return an empty string for unknown keys, which the populate methods
     * treat as absent.
     */
    private String getIrepName(String inbObj){
        String irepName = "";
        if(maps.get(inbObj)!=null)
            irepName = maps.get(inbObj).getIrepName();
        return irepName;
    }
    
    /**
     * Turns the selected IREP name into the internal name shown in the internal name field.
     */
    private String getInternalName(String inbObj){
        String internalName = "";
        if(maps.get(inbObj)!=null)
            internalName = maps.get(inbObj).getInternalName();
        return internalName;
    }
    
    /**
     * Shows the map's standard, removing the field when the map has none or is unknown.
     */
    private void populateStandard(LinkedList<EditField> fields, String inbObj) {
        if (inbObj == null || getStandard(inbObj) == null ||
             getStandard(inbObj).equals("")) {
            removeField(fields, "UIEBusinessXmlgStandard");
            return;
        }        
        String standard = getStandard(inbObj);
        TextAreaObject standardObj = UIFactory.createTextArea(standard, 87, 1, true);
            createOrUpdateField(fields, "UIEBusinessXmlgStandard",
                                        CloudUIEBusinessText.getString(getLocale(), "ebusiness.xmlg.inb.operations.page.standard"),
                                        CloudUIEBusinessText.getString(getLocale(), "ebusiness.xmlg.inb.operations.page.standard.desc"),
                                         false, standardObj);
    }
    private String getStandard(String inbObj){
        String std = "";
        if(maps.get(inbObj)!=null)
            std = maps.get(inbObj).getStandard();
        return std;
    }
    /**
     * Root element for the operation properties; empty when the map is unknown.
     */
    private String getRootElement(String inbObj){
        String ele = "";
        if(maps.get(inbObj)!=null)
            ele = maps.get(inbObj).getRootElement();
        return ele;
    }
    
    /**
     * Checks the page before the wizard moves on and, when it passes, records the operation
     * mapping. It returns null on success, or a single error keyed by the page id. The checks run
     * in the order family, product, service type, event status and property building, and each
     * stops at its first error.
     */
    public LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages,


                                                         LinkedList<EditField> currentPageFields) {

        // The mode is re-read from context so the messages and the branch match the current
        // service type.
        isXMLGInb = checkXMLInb();
        
        Map<String, UIObject> uiObjMap =
            EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));
        // A family still at the placeholder is rejected first, then a product at the placeholder.
        UIError error =
            validate(uiObjMap, "UIEBusinessProdFamily",
                     "ebusiness.operations.page.pf.invalid");
        LinkedHashMap<String, UIError[]> uiErrors = null;
        if (error != null) {
            uiErrors = new LinkedHashMap<String, UIError[]>();
            uiErrors.put(getPageId(), new UIError[] { error });
            return uiErrors;
        }

        error =
                validate(uiObjMap, "UIEBusinessProduct", "ebusiness.operations.page.product.invalid");
        if (error != null) {
            uiErrors = new LinkedHashMap<String, UIError[]>();
            uiErrors.put(getPageId(), new UIError[] { error });
            return uiErrors;
        }


        // The population and change handlers set the service type when an event or map is shown
        // and blank it when the list is empty, so a value other than these two means nothing is
        // selected.
        if (!"EVENT".equals(adapterPluginContext.getContextObject("UIEBusinessServiceType")) && !"XMLGIN".equals(adapterPluginContext.getContextObject("UIEBusinessServiceType"))) {

            Locale locale = CloudAdapterUtils.getLocale(adapterPluginContext);
            String errorMsg = null;
            if(isXMLGInb) {
            errorMsg =
                    CloudUIEBusinessText.getString(locale, "ebusiness.xmlg.operations.page.map.not.selected");
                error = new UIError("UIEBusinessSelectInboundObject", errorMsg);
            }
            else {
                errorMsg =
                    CloudUIEBusinessText.getString(locale, "ebusiness.event.operations.page.evt.not.selected");
                error = new UIError("UIEBusinessSelectInboundObject", errorMsg);
            }
        }
        if (error != null) {
            uiErrors = new LinkedHashMap<String, UIError[]>();
            uiErrors.put(getPageId(), new UIError[] { error });
            return uiErrors;
        }
        // Events only: a status shown as disabled, in any letter case, blocks the page.
        if(!isXMLGInb){
            String eventStatus = UIFactory.getStringValue(uiObjMap, "UIEBusinessEventStatus");
            if(eventStatus!= null) {
                if(eventStatus.equalsIgnoreCase("disabled")) {
                    Locale locale = CloudAdapterUtils.getLocale(adapterPluginContext);
                    String errorMsg =
                        CloudUIEBusinessText.getString(locale, "ebusiness.event.operations.page.status.disabled");
                    error = new UIError("UIEBusinessSelectInboundObject", errorMsg);
                }
                if (error != null) {
                    uiErrors = new LinkedHashMap<String, UIError[]>();
                    uiErrors.put(getPageId(), new UIError[] { error });
                    return uiErrors;
                }            
            }
        }
        
        
        try {
            Properties props = new Properties();
            // This context value decides between the event branch and the map branch below.
            String adapterType = getValue("UIEBusinessServiceType");

            if("EVENT".equals(adapterType)){
                String evt = UIFactory.getStringValue(uiObjMap, "UIEBusinessInboundObjInternalName");
                // Derives the service and resource names from the internal name: for a.b.c the
                // event name is A_B_C, the target service is A_B_C_Service and the resource URI is
                // /a_b_c.
                String eventName = evt.replaceAll("\\.", "_").toUpperCase();
                String uiProdFamName =
                    UIFactory.getStringValue(uiObjMap, "UIEBusinessProdFamily");
                props.put("EBSProductFamily", uiProdFamName);
                String uiProdName =
                    UIFactory.getStringValue(uiObjMap, "UIEBusinessProduct");

                props.put("EBSProduct", uiProdName);
                String prodFamCode = null;
                // Finds the family node by display name to record its family code and the product
                // code. The labeled break ends both loops once the product name matches, whether
                // or not a code was found.
                List<CloudAPINode> prodFamNodes = browser.getAPIs();
                outer: for (CloudAPINode prodFamNode : prodFamNodes) {
                    String metaProdFamName = prodFamNode.getName();
                    if (metaProdFamName.equals(uiProdFamName)) {
                        prodFamCode = ((CloudEBusinessNode)prodFamNode).getProductFamilyCode();
                        if (prodFamCode != null && !prodFamCode.isEmpty())
                            props.put("UIEBusinessProdFamilyCode", prodFamCode);
                        String prodCode = null;
                        Set<String> operationNames = prodFamNode.getOperationNames();
                        for (String metaProdName : operationNames) {
                            if (metaProdName.equals(uiProdName)){
                            prodCode = ((CloudEBusinessNode)prodFamNode).getProductCode(metaProdName);
                            if (prodCode != null && !prodCode.isEmpty())
                                props.put("UIEBusinessProductCode", prodCode);
                                break outer;
                            }
                        }
                        // Reached when the family matched but no product did; it stops the search
                        // over the other families.
                        break;
                    }
                }
                props.put("BusinessEvent", evt);
                // The event must be in eventMap, which populateEventData filled for the current
                // product.
                CloudEBusinesEventNode eventNode = eventMap.get(evt);
                props.put("BusinessEventDisplayName", eventNode.getEventName());
                props.put("RequestMediaType", "application/xml");
                props.put("EndpointType", adapterType );
                props.put("HttpVerb", "POST");
                props.put("targetService", eventName + "_Service");
                props.put("ResourceURI", "/" + eventName.toLowerCase());
                // The agent connection property is passed on only when it is present.
                String agnt = browser.getConnProperties().getProperty("agent");
                if(agnt!=null) props.put("agent", agnt);
                // A null mapping makes the helper create a new mapping named after the event.
                setOperationMappingsForGenerator(eventName, browser, props , null);
                // Marks the browser's connection properties with the events option; the map branch
                // does not set it.
                Properties connProperties = browser.getConnProperties();
                connProperties.put("configureOption", "events");
                // Null tells the caller there are no errors.
                return null;
            }
            // For maps the selected value is the IREP name, used as the key into maps.
            String irepName = UIFactory.getStringValue(uiObjMap,"UIEBusinessSelectInboundObject");
            props.put("UIEBusinessXmlgIrepName", irepName);
            CloudEBusinessXmlgNode xmlgNode = maps.get(irepName);
            props.put("XmlGatewayMapDisplayName", xmlgNode.getMapName());
            String map = UIFactory.getStringValue(uiObjMap, "UIEBusinessInboundObjInternalName");
            // The uppercased internal name drives the names: xyz gives the target service
            // XYZ_Service and the resource URI /xyz.
            map = map.toUpperCase();            
            String uiProdFamName =
                UIFactory.getStringValue(uiObjMap, "UIEBusinessProdFamily");
            props.put("EBSProductFamily", uiProdFamName);                
            String uiProdName =
                UIFactory.getStringValue(uiObjMap, "UIEBusinessProduct");

            props.put("EBSProduct", uiProdName);
            String prodFamCode = null;
            List<CloudAPINode> prodFamNodes = browser.getAPIs();
            // Same family and product code lookup as in the event branch, with the same break
            // behaviour.
            outer: for (CloudAPINode prodFamNode : prodFamNodes) {
                String metaProdFamName = prodFamNode.getName();
                if (metaProdFamName.equals(uiProdFamName)) {
                    prodFamCode = ((CloudEBusinessNode)prodFamNode).getProductFamilyCode();
                    if (prodFamCode != null && !prodFamCode.isEmpty())
                        props.put("UIEBusinessProdFamilyCode", prodFamCode);
                    String prodCode = null;
                    Set<String> operationNames = prodFamNode.getOperationNames();
                    for (String metaProdName : operationNames) {
                        if (metaProdName.equals(uiProdName)){
                        prodCode = ((CloudEBusinessNode)prodFamNode).getProductCode(metaProdName);
                        if (prodCode != null && !prodCode.isEmpty())
                            props.put("UIEBusinessProductCode", prodCode);
                            break outer;
                        }
                    }
                    break;
                }
            }
            props.put("XmlGatewayMap", map);
            // Maps are posted as form data, while events use XML.
            props.put("RequestMediaType", "application/x-www-form-urlencoded");
            props.put("EndpointType", adapterType );
            // The root element comes from the context value set when the map was shown or chosen.
            props.put("XmlgRootElement", getValue("XmlgRootElement"));
            props.put("HttpVerb", "POST");
            props.put("targetService", map + "_Service");
            props.put("ResourceURI", "/" + map.toLowerCase());
            setOperationMappingsForGenerator(map, browser,
                                                                  props ,
                                                                  null);
            return null;           
        } catch (CloudApplicationAdapterException e) {
            e.printStackTrace();
            // Metadata or mapping failures become an error on the inbound object field, carrying
            // the exception's message.
            String errorMsg = e.getMessage();
            uiErrors = new LinkedHashMap<String, UIError[]>();
            error = new UIError("UIEBusinessSelectInboundObject", errorMsg);
            uiErrors.put(getPageId(), new UIError[] { error });
            return uiErrors;
        }
    }

    // Creates the operation mapping for the event or map and sets its operation properties.
    private void setOperationMappingsForGenerator(String inbObj,
                                                                           CloudMetadataBrowser browser,
                                                                           Properties props,
                                                                           OperationMapping opMapping) throws CloudAdapterException,
                                                                                                              CloudApplicationAdapterException {
        // Builds or replaces the single operation mapping for the chosen event or map on the model
        // builder kept in context, then merges props into its operation properties.
        logger.logInfo("Building Transformation Model for the Event / XMLG Map - " +
                       inbObj);
        // The builder is shared with the rest of the wizard through the context key
        // _ui_ModelBuilder.
        TransformationModelBuilder modelBuilder =
            (TransformationModelBuilder)adapterPluginContext.getContextObject("_ui_ModelBuilder");
        // If the builder already holds any mapping, a fresh builder replaces it in context, so
        // validating again after changing the selection leaves only the newest mapping.
        boolean mappingExists =
            getExistingOperationMapping(modelBuilder);
        if (mappingExists) {
            modelBuilder = new TransformationModelBuilder(adapterPluginContext);
            adapterPluginContext.setContextObject("_ui_ModelBuilder", modelBuilder);
        }

        // The target operation is named after the event name or the uppercased map name.
        CloudOperationNode selectedOperationNode = new CloudOperationNodeImpl();
        selectedOperationNode.setName(inbObj);

        // Both callers pass null, so a new ordered mapping is built and added. The else branch
        // instead retargets a mapping the caller supplies.
        if (opMapping == null) {
            logger.logInfo("Adding Operation Mappings for the Event / XMLG Map - " +
                           inbObj);
            logger.logInfo("Target Operation - " + selectedOperationNode.getName());
            opMapping =
                    new OperationMapping(selectedOperationNode, ObjectGrouping.ORDERED,
                                         inbObj);

            modelBuilder.addOperationMapping(opMapping);

        } else {
            opMapping.setTargetOperation(selectedOperationNode);
            opMapping.setNewOperationName(inbObj);
        }

            /* Copy the given properties into the operation properties of the mapping,
             * adding to any properties already set there
             */
            if (props != null && !props.isEmpty()) {
                // When the mapping has no properties yet, the given object itself is attached.
                // Otherwise each key is copied in, overwriting any equal key.
                Properties opProps = opMapping.getOperationProperties();
                if (opProps == null) {
                    opMapping.setOperationProperties(props);
                } else {
                    Enumeration propEnum = props.propertyNames();
                    while (propEnum.hasMoreElements()) {
                        String key = (String)propEnum.nextElement();
                        opProps.put(key, props.getProperty(key));
                    }
                }
            }

    }

    /**
     * Builds the model from the builder only to count its mappings; true when at least one exists.
     */
    private boolean getExistingOperationMapping(TransformationModelBuilder modelBuilder) {

        TransformationModel model = modelBuilder.build();
        boolean mappingExists = false;
        if (model.getOperationMappings().size() > 0)
            mappingExists = true;
        return mappingExists;

    }

    /**
     * This page has no child pages, so each call returns a new empty map.
     */
    public LinkedHashMap<String, ICloudAdapterPage> getChildrenEditPages() {
        return new LinkedHashMap<String, ICloudAdapterPage>();
    }





    /**
     * Saves the family, product, selected object and internal name into the context.
     * populatePFData, populateProdData, the list population methods and validatePageOnLoad read
     * these keys when the page is rebuilt.
     */
    public CloudAdapterPageState updateBackEndModel(LinkedHashMap<String, ICloudAdapterPage> wizardPages,


                                                    LinkedList<EditField> currentPageFields) {
        Map<String, UIObject> map =
            EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));
        String value =
            UIFactory.getStringValue(map, "UIEBusinessProdFamily");
        adapterPluginContext.setContextObject("UIEBusinessProdFamily",
                                              value);
        value =
                UIFactory.getStringValue(map, "UIEBusinessProduct");
        adapterPluginContext.setContextObject("UIEBusinessProduct",
                                              value);
        value =
                UIFactory.getStringValue(map, "UIEBusinessSelectInboundObject");
        adapterPluginContext.setContextObject("UIEBusinessSelectInboundObject",
                                              value);
        value =
                UIFactory.getStringValue(map, "UIEBusinessInboundObjInternalName");
        adapterPluginContext.setContextObject("UIEBusinessInboundObjInternalName",
                                              value);
        return new CloudAdapterPageState(false, wizardPages, currentPageFields);
    }

    /**
     * Chooses the lookup by mode and returns an empty string when the key is not in it.
     */
    private String getDescription(String selectedObj) {
        String description = "";
        if(!isXMLGInb && eventMap.get(selectedObj)!=null)
            description = eventMap.get(selectedObj).getDescription();
        else if (isXMLGInb && maps.get(selectedObj)!=null)
            description = maps.get(selectedObj).getDescription();
        return description;
    }
    
    /**
     * Only the placeholder counts as invalid.
     */
    private boolean isValid(String value) {

        if (value.equals(select)) {
            return false;
        }
        return true;
    }

    /**
     * Event lookup keyed by internal name; it starts empty, so lookups made before any population
     * find nothing.
     */
    private Map<String,CloudEBusinesEventNode> eventMap = new HashMap<String,CloudEBusinesEventNode>();
    /**
     * Map lookup keyed by IREP name, replaced each time the map list is filled.
     */
    private Map<String,CloudEBusinessXmlgNode> maps = new HashMap<String,CloudEBusinessXmlgNode>();


    /**
     * Returns an error on uiField with the localized message for errorTxt when the field shows the
     * placeholder, and null otherwise.
     */
    private UIError validate(Map<String, UIObject> uiObjMap, String uiField,
                             String errorTxt) {

        String refValue = UIFactory.getStringValue(uiObjMap, uiField);
        if (!isValid(refValue)) {

            Locale locale =
                CloudAdapterUtils.getLocale(adapterPluginContext);
            String errorMsg =
                CloudUIEBusinessText.getString(locale, errorTxt);
            return new UIError(uiField, errorMsg);
        }
        return null;
    }
    
    /**
     * Adds or replaces the family dropdown under its localized label, keeping its position.
     */
    private void createProductFamilyUIObject(LinkedList<EditField> fields, UIObject pfObj)
    {
        createOrUpdateField(fields, "UIEBusinessProdFamily",


                            CloudUIEBusinessText.getString(getLocale(),


                                                           "ebusiness.operations.page.productFamilyLabel"),
                            null, false, pfObj);
    }
    
    /**
     * A null argument resets the product dropdown to a list holding only the placeholder.
     */
    private void createProductUIObject(LinkedList<EditField> fields, UIObject prodObj)
    {
       if(prodObj == null) //reset to 'select'
       {
        prodObj = UIFactory.createSelectObject(new String[] { select },  
                                         new String[] { select }, select, 0, true, width);
       }
        createOrUpdateField(fields, "UIEBusinessProduct",


                            CloudUIEBusinessText.getString(getLocale(),


                                                           "ebusiness.operations.page.productLabel"),
                            null, false, prodObj);
    }
    
    /**
     * Shortcut for the context locale, used for the field labels and descriptions.
     */
    private Locale getLocale() {
        return CloudAdapterUtils.getLocale(adapterPluginContext);
    }



}
