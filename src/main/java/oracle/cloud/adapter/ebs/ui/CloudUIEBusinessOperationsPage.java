/*
 * Drives a wizard page that narrows a choice from product family to product, then to interface
 * type, then to one API from the list the metadata browser returns for that product.
 * getPageEditFields builds the first field list, getUpdatedEditPages rebuilds the fields below
 * whichever select field changed, validatePage checks the choices, and updateBackEndModel copies
 * them into the plugin context. The plugin context is the shared state. Choices saved under keys
 * such as "UIEBusinessProdFamily" are read back to preselect options when the page is re-entered,
 * and the chosen API's interface and service type are written there as the selection moves. The
 * browser and apiMap are kept in fields, so getPageEditFields must run before any change event,
 * and populateAPIData must fill apiMap before an API selection, the description lookup or the
 * back-end update reads it.
 */
package oracle.cloud.adapter.ebs.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.cloud.adapter.ebs.designtime.CloudEBusinessInterfaceType;
import oracle.cloud.adapter.ebs.designtime.metadata.CloudEBusinessMetadataBrowser;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinesAPINode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessNode;
import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.CloudMetadataBrowser;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudAPINode;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.ILabelObject;
import oracle.tip.tools.presentation.uiobjects.sdk.Option;
import oracle.tip.tools.presentation.uiobjects.sdk.SelectObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextAreaObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

/**
 * One instance serves the page across events and keeps the browser, the current API map and the
 * last family, product and API choices between calls.
 */
public class CloudUIEBusinessOperationsPage implements ICloudAdapterPage {

    /**
     * Set in getPageEditFields and reused by every change event, so it stays null until the page
     * has been built once.
     */
    CloudEBusinessMetadataBrowser browser = null;
    
    protected AdapterPluginContext adapterPluginContext;

    /**
     * Family last chosen; taken from the family field again on each product or interface type
     * change rather than trusted from an earlier event.
     */
    private String selProdFam ;
    
    /**
     * Product last chosen, read from the product field when the interface type changes and passed
     * to the browser's API lookup.
     */
    private String selProd ;
    
    /**
     * Internal name of the API last picked in the API list, which is also the option value and the
     * apiMap key.
     */
    private String selPackage = null;
    
    private LoggerService logger;

    /**
     * Localized placeholder used as both label and value of the "nothing chosen" option; any
     * select whose value equals it counts as unselected in the change handlers and in isValid.
     */
    private String select ;
    
    private final String width = "width:300px";
    
    private final String textBoxWidth = "width:600px";
    
    /**
     * Style passed to the API list box built in populateAPIData.
     */
    private final String listBoxWidth = "width:600px";
    

    /**
     * The logger and the placeholder text are resolved once here, so the placeholder keeps the
     * locale the context had when the page was created.
     */
    public CloudUIEBusinessOperationsPage(AdapterPluginContext adapterPluginContext) {   
        this.adapterPluginContext = adapterPluginContext;
        this.logger =
            this.adapterPluginContext.getServiceRegistry().getService(LoggerService.class);
        
        this.select = 
            CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext), "ebusiness.select");
    }

    public String getPageId() {
        return "operations";
    }

    public String getPageName() {
        return CloudUIEBusinessText.getString(getLocale(), "ebusiness.operations.page.name");
    }

    public String getPageTitle() {
        return CloudUIEBusinessText.getString(getLocale(), "ebusiness.operations.page.title");
    }

    public String getHelpId() {
        return "ICEBS-GUID-900AB526-D3EF-40E4-92F0-EC02A8AED1B7";
    }

    public String getWelcomeText() {
        return CloudUIEBusinessText.getString(getLocale(), "ebusiness.operations.page.welcome.text");
    }
    
    /**
     * Returns a warning only in re-entrant mode when the family or product field still shows the
     * placeholder while the context holds a previously selected API. populatePFData and
     * populateProdData fall back to index 0, the placeholder, when a saved value cannot be found
     * in the current lists, so this case means the saved choice did not match. For a saved API "X"
     * the text is the localized first part, a space, "X", a space, then the second part; otherwise
     * null is returned.
     */
    private String validatePageOnLoad(LinkedList<EditField> pageEditFields) {        
        String errorMessage = null;
        
        Locale locale = CloudAdapterUtils.getLocale(this.adapterPluginContext);
        
        Object reEntrantMode = adapterPluginContext.getContextObject("UIReEntrantMode");
        
        // The context value has to be a Boolean for this cast; a missing key just skips the check.
        if ((reEntrantMode != null) && (Boolean) reEntrantMode) {
            String productFamily = UIFactory.getStringValue(EditField.getObjectMap(pageEditFields.toArray(new EditField[pageEditFields.size()])), "UIEBusinessProdFamily");
            String product = UIFactory.getStringValue(EditField.getObjectMap(pageEditFields.toArray(new EditField[pageEditFields.size()])), "UIEBusinessProduct");
            
            // Unlike the placeholder checks in getPageEditFields, this one ignores case, and
            // either field alone showing the placeholder is enough.
            if (((productFamily != null) && productFamily.equalsIgnoreCase(this.select)) || 
                ((product != null) && product.equalsIgnoreCase(this.select))) {
                Object selectedAPI = this.adapterPluginContext.getContextObject("UIEBusinessSelectAPI");

                if (selectedAPI != null) {
                    errorMessage = 
                        CloudUIEBusinessText.getString(locale, "ebusiness.operations.page.selectionNotFoundWarning.firstPart") +
                            " " + selectedAPI + 
                            " " + CloudUIEBusinessText.getString(locale, "ebusiness.operations.page.selectionNotFoundWarning.secondPart");
                }                                      
            }
        }
        
        return errorMessage;                           
    }
    
    /**
     * The old warning is removed first so a second load never shows it twice; a new label is
     * appended at the end of the list only when validatePageOnLoad returned text.
     */
    private void populateWarningMessageOnPageLoad(LinkedList<EditField> pageEditFields) {
        removeField(pageEditFields, "UIEBusinessOnPageLoadWarning");
        
        String errorMessage = validatePageOnLoad(pageEditFields);
        
        if (errorMessage != null) {
            String iconUrl = "/images/stat_warn_16.png";

            ILabelObject warningLabel =
                UIFactory.createLabelObject(iconUrl, errorMessage, ILabelObject.Alignment.LEFT);
            
            // Label and description are empty because the warning text and icon live inside the
            // label object itself.
            createOrUpdateField(pageEditFields, "UIEBusinessOnPageLoadWarning", "", "", false, warningLabel);
        }                                                                                             
    }
    
    /**
     * Family, product and interface type fields are created first with placeholder-only selects,
     * which fixes their order on the page. Later loads replace each field in place through
     * createOrUpdateField, so that order holds even when data loading stops early.
     */
    public LinkedList<EditField> getPageEditFields() {
        LinkedList<EditField> fields = new LinkedList<EditField>();

        // A select holding only the placeholder, shown until populatePFData replaces it with the
        // real family list.
        UIObject pfObj = 
            UIFactory.createSelectObject(new String[] { this.select }, new String[] { this.select }, 
                                         this.select, 0, true, "width:300px");
        
        createProductFamilyUIObject(fields, pfObj);
        createProductUIObject(fields, null);
        createInterfaceTypeUIObject(fields, null);

        try {
            // The adapter's metadata browser must be a CloudEBusinessMetadataBrowser for this
            // cast; the getProductAPIs calls elsewhere depend on that type.
            this.browser = 
                (CloudEBusinessMetadataBrowser) CloudAdapterUtils.getMetadataBrowser(adapterPluginContext);
            populatePFData(fields, browser);
            
            Object reEntrantMode =
                this.adapterPluginContext.getContextObject("UIReEntrantMode");
            
            // On re-entry the page is rebuilt as a cascade: the family preselected by
            // populatePFData decides whether products load, and the product preselected by
            // populateProdData decides whether interface types and the API list load.
            if (reEntrantMode != null && (Boolean) reEntrantMode) {
                String productFamily = UIFactory.getStringValue(EditField.getObjectMap(fields.toArray(new EditField[fields.size()])), "UIEBusinessProdFamily");
                
                // A family still at the placeholder means no saved family matched, so products and
                // everything below stay as placeholders.
                if (!productFamily.equals(this.select)) {
                    populateProdData(fields, productFamily, browser);
                    
                    String product = UIFactory.getStringValue(EditField.getObjectMap(fields.toArray(new EditField[fields.size()])), "UIEBusinessProduct");
                    
                    if (!product.equals(this.select)) {
                        populateInterfaceType(fields, productFamily, product, browser);                        
                    }                                        
                }                            
            }                             

            // Runs after the cascade so it sees the final preselected family and product values.
            populateWarningMessageOnPageLoad(fields);
            
            return fields;
        } catch (Exception ex) {
           // Any failure, checked or not, reaches the wizard as a CloudAdapterException carrying
           // only the message text of the caught exception.
           throw new CloudAdapterException(ex.getMessage());
        }

    }

    /**
     * Looks the field up by name through EditField.getFieldMap. An existing field is swapped for a
     * new one at the same index so its place on the page stays; a new field is appended at the
     * end. Right-left alignment and one-row layout are fixed for this overload.
     */
    private void createOrUpdateField(LinkedList<EditField> editFields, String fieldName, 
                                     String fieldLabel, String desc, boolean required,
                                     UIObject uiObj) {
        EditField editField = null;
        Map<String, EditField> fieldsMap =
            EditField.getFieldMap(editFields.toArray(
                                      new EditField[editFields.size()]));
        if (fieldsMap != null) {
            editField = fieldsMap.get(fieldName);
        }
        if (editField != null) {
            // Removing and inserting at the same index keeps neighbours still; replacing the
            // product field at index 1 leaves the family at 0 and the interface type at 2.
            int index = editFields.indexOf(editField);
            editFields.remove(index);
            editFields.add(index, UIFactory.createEditField(fieldName, 
                                                            fieldLabel,
                                                            desc,
                                                             required, false,
                                                            uiObj,
                                                            EditField.LabelFieldAlignment.RIGHT_LEFT,
                                                            EditField.LabelFieldLayout.ONE_ROW_LAYOUT));
        } else {
            editFields.add(UIFactory.createEditField(fieldName, 
                                                     fieldLabel,
                                                     desc,
                                                     required, false,
                                                     uiObj,
                                                     EditField.LabelFieldAlignment.RIGHT_LEFT,
                                                     EditField.LabelFieldLayout.ONE_ROW_LAYOUT));
        }
    }

    /**
     * Same replace-or-append rule as the shorter overload, but the caller picks the layout and row
     * index; the API list box uses this with one-row layout and row index 3.
     */
    private void createOrUpdateField(LinkedList<EditField> editFields, String fieldName, 
                                            String fieldLabel, String desc, boolean required,boolean isDisabled,
                                            UIObject uiObj,EditField.LabelFieldLayout layout, String helpText, int rowIndex) {
           EditField editField = null;
           Map<String, EditField> fieldsMap =
               EditField.getFieldMap(editFields.toArray(
                                         new EditField[editFields.size()]));
           if (fieldsMap != null) {
               editField = fieldsMap.get(fieldName);
           }
           if (editField != null) {
               int index = editFields.indexOf(editField);
               editFields.remove(index);
               editFields.add(index, UIFactory.createEditField(fieldName, 
                                                               fieldLabel,
                                                               desc,
                                                                required,
                                                               false,
                                                               uiObj,
                                                               layout,
                                                               null,
                                                               rowIndex,
                                                               EditField.LabelFieldAlignment.RIGHT_LEFT));
           } else {
               editFields.add(UIFactory.createEditField(fieldName, 
                                                        fieldLabel,
                                                        desc,
                                                        required,
                                                        false,
                                                        uiObj,
                                                        layout,
                                                        null,
                                                        rowIndex,
                                                        EditField.LabelFieldAlignment.RIGHT_LEFT));
           }
       }
        
    /**
     * A select with no options and an empty value; nothing in this class calls it.
     */
    protected UIObject getEmptySelectObject() {
        return UIFactory.createSelectObject(new String[0], new String[0], "", 0, true);
    }

    /**
     * Called with the name of the field the user changed and dispatches on it. Each branch
     * rebuilds or removes the fields below the changed one, so an API from an earlier family or
     * product is never left showing. The same field list is changed in place and handed back
     * inside the page state.
     */
    public CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages, 
                                             LinkedList<EditField> currentPageFields, String fieldName) {
        // The value of the changed field; each branch calls equals on it, so the dispatch assumes
        // the field exists and holds a value.
        String selectedValue =
            UIFactory.getStringValue(EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()])),fieldName);
        
        if (fieldName.equals("UIEBusinessProdFamily")) {
            
            // Choosing the placeholder family resets the product select to the placeholder only.
            if (selectedValue.equals(this.select)) {
                createProductUIObject(currentPageFields, null);                                    
            } else {
                selProdFam = selectedValue;
                // Loads the products of the chosen family; the saved product is preselected only
                // if the context family equals this one.
                populateProdData(currentPageFields, selectedValue,  browser);
            }
            
            // The interface type is reset in both cases, since any change of family makes the old
            // type list meaningless.
            createInterfaceTypeUIObject(currentPageFields, null);
           
            // Every API-related field and both warnings are removed; they come back only when a
            // product is picked and populateInterfaceType runs.
            removeField(currentPageFields, "UIEBusinessOnPageLoadWarning");
            removeField(currentPageFields, "UIEBusinessSelectAPI");
            removeField(currentPageFields, "UIEBusinessAPIInternalName");
            removeField(currentPageFields, "UIEBusinessAPIDesc");
            removeField(currentPageFields, "UIEBusinessAPIWarning");
            
        } else if (fieldName.equals("UIEBusinessProduct")) {
            
            // A "no APIs" warning from the previous product is cleared before anything else.
            removeField(currentPageFields, "UIEBusinessAPIWarning");
            
            // Product set back to the placeholder: the type select resets and the API list, name
            // and description go away.
            if (selectedValue.equals(this.select)) {
                createInterfaceTypeUIObject(currentPageFields, null);
                removeField(currentPageFields, "UIEBusinessSelectAPI");
                removeField(currentPageFields, "UIEBusinessAPIInternalName");
                removeField(currentPageFields, "UIEBusinessAPIDesc");
            } else {
                // The family is read from the page, not the field, so it matches what the user
                // sees now.
                this.selProdFam = UIFactory.getStringValue(EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()])), "UIEBusinessProdFamily");
                
                // Remove the On Page Load warning as it is no longer relevant
                removeField(currentPageFields, "UIEBusinessOnPageLoadWarning");
                
                // Rebuilds the type select and the API list for this product; outside re-entrant
                // mode the list holds every API of the product.
                populateInterfaceType(currentPageFields, this.selProdFam, selectedValue, browser);
            }
        } else if (fieldName.equals("UIEBusinessInterfaceType")) {
            
            removeField(currentPageFields, "UIEBusinessAPIWarning");
            
            // Placeholder type: an empty list makes populateAPIData show the warning, drop the API
            // fields and clear the interface type in the context.
            if(selectedValue.equals(this.select)) {
                
                List<CloudEBusinesAPINode> apiList  = new ArrayList<CloudEBusinesAPINode>();
                populateAPIData(currentPageFields, null, apiList);
            } else {
                this.selProdFam = 
                    UIFactory.getStringValue(EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()])), "UIEBusinessProdFamily");
                
                this.selProd = 
                    UIFactory.getStringValue(EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()])), "UIEBusinessProduct");
                
                // The full API list of the product is fetched from the browser on every type
                // change, then filtered below.
                List<CloudEBusinesAPINode> apiList = browser.getProductAPIs(this.selProdFam, this.selProd);
                
                // "All" shows every API; an empty list goes straight to the warning.
                if(selectedValue.equals("All")) {
                    if (apiList.size() == 0) {
                        populateWarning(currentPageFields);
                    } else {
                        populateAPIData(currentPageFields,this.selProd, apiList);
                    }
                }
                else
                {
                    List<CloudEBusinesAPINode> filteredAPIList = new ArrayList<CloudEBusinesAPINode>();
                    
                    // Table and view count as one group, so choosing either keeps APIs of both
                    // types. With APIs of types PLSQL, table and view, choosing table keeps the
                    // table and view APIs.
                    if(selectedValue.equals(CloudEBusinessInterfaceType.INTERFACE_TABLE.getType()) ||
                    (selectedValue.equals(CloudEBusinessInterfaceType.INTERFACE_VIEW.getType())))
                    {
                        for(int i =0 ; i<apiList.size();i++)
                        {
                            if(apiList.get(i).getInterfaceType().equals(CloudEBusinessInterfaceType.INTERFACE_TABLE.getType())||
                               apiList.get(i).getInterfaceType().equals(CloudEBusinessInterfaceType.INTERFACE_VIEW.getType()))
                            {
                                filteredAPIList.add(apiList.get(i)); 
                            }
                        }
                    }
                    else if(selectedValue.equals(CloudEBusinessInterfaceType.JAVA.getType()) || 
                            selectedValue.equals(CloudEBusinessInterfaceType.SERVICE_BEAN.getType()))
                             {
                                 for(int i =0 ; i<apiList.size();i++)
                                 {
                                     if(apiList.get(i).getInterfaceType().equals(CloudEBusinessInterfaceType.JAVA.getType())||
                                        apiList.get(i).getInterfaceType().equals(CloudEBusinessInterfaceType.SERVICE_BEAN.getType()))
                                     {
                                         filteredAPIList.add(apiList.get(i)); 
                                     }
                                 }    
                    } 
                    else{
                    
                        // Any other type is matched exactly and case-sensitively against each
                        // API's interface type.
                        for(int i =0 ; i<apiList.size();i++)
                        {
                            if(apiList.get(i).getInterfaceType().equals(selectedValue))
                            {
                                filteredAPIList.add(apiList.get(i)); 
                            }
                        }
                    }
                    // No API of the chosen type: the warning replaces the API list, name and
                    // description.
                    if(filteredAPIList.size() == 0)
                    {
                        populateWarning(currentPageFields);
                    }
                    else
                    {
                        populateAPIData(currentPageFields,this.selProd, filteredAPIList);               
                    }
                }
            }
            
        } else if (fieldName.equals("UIEBusinessSelectAPI")) {            
            // Picking the placeholder in the API list changes nothing and leaves the earlier
            // details showing.
            if (!selectedValue.equals(this.select)) {
                this.selPackage = selectedValue;
                // The internal name and description fields are rebuilt from the newly selected
                // API.
                populateInternalName(currentPageFields, this.selPackage);
                populateDescription(currentPageFields, this.selPackage);
                
                
                //Set the context object for UIEBusinessInterfaceType on select of different API  
                CloudEBusinesAPINode api = this.apiMap.get(selectedValue);
                // Maps the API's type to the name stored in the context: "PLSQL" becomes "Plsql",
                // "CONCURRENTPROGRAM" becomes "ConcurrentProgram", and the four enum types are
                // stored as their type strings. Matching ignores case, and a type outside these
                // leaves the previous context value.
                if ("PLSQL".equalsIgnoreCase(api.getInterfaceType())) {
                    this.adapterPluginContext.setContextObject("UIEBusinessInterfaceType", "Plsql");
                } else if ("CONCURRENTPROGRAM".equalsIgnoreCase(api.getInterfaceType())) {
                    this.adapterPluginContext.setContextObject("UIEBusinessInterfaceType", "ConcurrentProgram");
                }  else if (CloudEBusinessInterfaceType.INTERFACE_VIEW.
                            getType().
                            equalsIgnoreCase(api.getInterfaceType())) {
                    this.adapterPluginContext.setContextObject("UIEBusinessInterfaceType", CloudEBusinessInterfaceType.INTERFACE_VIEW.getType());
                } else if (CloudEBusinessInterfaceType.INTERFACE_TABLE.
                            getType().
                            equalsIgnoreCase(api.getInterfaceType())) {
                    this.adapterPluginContext.setContextObject("UIEBusinessInterfaceType", CloudEBusinessInterfaceType.INTERFACE_TABLE.getType());
                } else if (CloudEBusinessInterfaceType.JAVA.getType().
                           equalsIgnoreCase(api.getInterfaceType())) {
                    this.adapterPluginContext.setContextObject("UIEBusinessInterfaceType",
                                                               CloudEBusinessInterfaceType.JAVA.getType());
                }else if (CloudEBusinessInterfaceType.SERVICE_BEAN.getType().
                          equalsIgnoreCase(api.getInterfaceType())) {
                   this.adapterPluginContext.setContextObject("UIEBusinessInterfaceType",
                                                              CloudEBusinessInterfaceType.SERVICE_BEAN.getType());
               } 
                  
                
                // An API with a non-empty WADL counts as REST, anything else as SOAP; validatePage
                // rejects the page unless this is REST.
                if(api.getWadl() != null && !api.getWadl().equals(""))
                    this.adapterPluginContext.setContextObject("UIEBusinessServiceType", "REST");
                else
                    this.adapterPluginContext.setContextObject("UIEBusinessServiceType", "SOAP");
            }
        }

        // Returns the wizard pages unchanged along with the edited field list.
        return new CloudAdapterPageState(false, wizardPages, currentPageFields);
    }
    
    /**
     * Removes the fields that depend on the named field, with deeper fields removing fewer. For
     * example, "UIEBusinessPackage" removes only the procedure field, while
     * "UIEBusinessProdFamily" removes five fields. The event name is compared ignoring case, and
     * an unknown name removes nothing.
     */
    private void removeFields(LinkedList<EditField> currentPageFields, String event) {
        if (event.equalsIgnoreCase("UIEBusinessProdFamily")) {
            removeField(currentPageFields, "UIEBusinessProcedure");  
            removeField(currentPageFields, "UIEBusinessPackage");
            removeField(currentPageFields, "UIEBusinessInterfaceType");
            removeField(currentPageFields, "UIEBusinessBusEntity");
            removeField(currentPageFields, "UIEBusinessProduct");
        } else if (event.equalsIgnoreCase("UIEBusinessProduct")) {
            removeField(currentPageFields, "UIEBusinessProcedure");  
            removeField(currentPageFields, "UIEBusinessPackage");
            removeField(currentPageFields, "UIEBusinessInterfaceType");
            removeField(currentPageFields, "UIEBusinessBusEntity");
        } else if (event.equalsIgnoreCase("UIEBusinessBusEntity")) {
            removeField(currentPageFields, "UIEBusinessProcedure");  
            removeField(currentPageFields, "UIEBusinessPackage");
            removeField(currentPageFields, "UIEBusinessInterfaceType");
        } else if (event.equalsIgnoreCase("UIEBusinessInterfaceType")) {
            removeField(currentPageFields, "UIEBusinessProcedure");  
            removeField(currentPageFields, "UIEBusinessPackage");
        } else if (event.equalsIgnoreCase("UIEBusinessPackage")) {
            removeField(currentPageFields, "UIEBusinessProcedure");
        }
    }
    
    /**
     * Finds the field by name and removes it; a name not on the page leaves the list untouched,
     * which lets callers remove fields without checking first.
     */
    private void removeField(LinkedList<EditField> editFields, String fieldName) {
        EditField editField = null;
        Map<String, EditField> fieldsMap =
            EditField.getFieldMap(editFields.toArray(
                                      new EditField[editFields.size()]));
        if (fieldsMap != null) {
            editField = fieldsMap.get(fieldName);
        }
        if (editField != null) {
            int index = editFields.indexOf(editField);
            editFields.remove(index);
        }
    }    


    /**
     * Reads the family nodes, orders them by name, and builds parallel name and code arrays with
     * the placeholder at index 0. The saved family is preselected by name first and by code
     * second. The finished select replaces the family field in place.
     */
    private void populatePFData(LinkedList<EditField> fields, CloudMetadataBrowser browser) {
        List<CloudAPINode> pfNodes = browser.getAPIs();     
        // TreeMap keeps the families in natural String order by name; two nodes with the same name
        // keep the code of the later one.
        Map<String, String> prodFamMap = new TreeMap<String, String>();           
        for (CloudAPINode prodFamNode: pfNodes) {
            prodFamMap.put(prodFamNode.getName(), ((CloudEBusinessNode)prodFamNode).getProductFamilyCode());
        }
        
        // One extra slot at the start holds the placeholder, so the family at sorted position k
        // ends up at index k + 1.
        String[] prodFamNames = new String[pfNodes.size() + 1];
        String[] prodFamCodes = new String[prodFamNames.length];
        int i = 0;
        
        prodFamNames[i] = this.select;
        prodFamCodes[i] = this.select;
        
        for (Map.Entry<String, String> prodFam : prodFamMap.entrySet()) {
            ++i;
            prodFamNames[i] = prodFam.getKey();
            prodFamCodes[i] = prodFam.getValue();
        }

        //Set the product family to selected option
        Object productFamilyName =
            this.adapterPluginContext.getContextObject("UIEBusinessProdFamily");
        
        // Index 0 is the placeholder, used when nothing was saved.
        int index = 0;
        
        // The saved display name is looked for first; the match is case-sensitive.
        if (productFamilyName != null) {
            index =
                Arrays.asList(prodFamNames).indexOf((String)productFamilyName);
        }
        
        // Reached only when a saved name exists but is not in the list. The saved code is then
        // tried, and a code match also rewrites the context name to the current display name. For
        // a code found at index 3, the select shows prodFamNames[3] and the context name becomes
        // that same string.
        if (index == -1) {
            Object productFamilyCode =
                this.adapterPluginContext.getContextObject("UIEBusinessProdFamilyCode");
            
            if (productFamilyCode != null) {
                index =
                    Arrays.asList(prodFamCodes).indexOf((String)productFamilyCode);
            } else {
                index = 0;
            }
            
            // Neither name nor code matched, so the placeholder is shown, which validatePageOnLoad
            // later reports as a lost selection.
            if (index == -1) {
                index = 0;
            } else {
                this.adapterPluginContext.setContextObject("UIEBusinessProdFamily", 
                                                           prodFamNames[index]);
            }
        }
        
        // Option values and labels are both display names; the codes are used only for matching a
        // saved selection.
        UIObject pfObj = 
            UIFactory.createSelectObject(prodFamNames, prodFamNames, 
                                         prodFamNames[index], 0, true, "width:300px");
        
        createProductFamilyUIObject(fields, pfObj);
    
    }

    /**
     * The products are the operation names of the chosen family node, sorted by name, with the
     * placeholder at index 0. The saved product is preselected only when the saved family equals
     * the family being loaded, so switching to another family starts at the placeholder.
     */
    private void populateProdData(LinkedList<EditField> fields, String selected, 
                                  CloudMetadataBrowser browser) {
        List<CloudAPINode> pfNodes = browser.getAPIs();        

        CloudAPINode pf = CloudAdapterUtils.getCloudAPINodeFromList(pfNodes, selected);
        Map<String, String> prodMap = new TreeMap<String, String>(); 
        
        Set<String> operationNames = pf.getOperationNames();       
        for (String operationName : operationNames) {
            prodMap.put(operationName,
                        ((CloudEBusinessNode)pf).getProductCode(operationName));                            
            
        }
        
        // Sized from the map, one slot larger for the placeholder at index 0.
        String[] prodNames = new String[prodMap.size() + 1];
        String[] prodCodes = new String[prodMap.size() + 1];
        
        int i = 0;
        prodNames[i] = this.select;
        prodCodes[i] = this.select;
        
        for (Map.Entry<String, String> prod : prodMap.entrySet()) {
            ++i;
            prodNames[i] = prod.getKey();
            prodCodes[i] = prod.getValue();
        }

        int index = 0;

        //Set the product to selected option
        Object productFamily =
            this.adapterPluginContext.getContextObject("UIEBusinessProdFamily");
        
        // Restoring the product is skipped when the user has moved to a family other than the one
        // saved.
        if ((productFamily != null) && selected.equals((String)productFamily)) {
            
            Object product =
                this.adapterPluginContext.getContextObject("UIEBusinessProduct");
            
            if (product != null) {                   
                // The name is tried first, then the saved code, as for families; a code match also
                // rewrites the saved product name to the current display name.
                index = Arrays.asList(prodNames).indexOf((String)product);
                
                if (index == -1) {
                    Object productCode =
                        this.adapterPluginContext.getContextObject("UIEBusinessProductCode");
                    
                    if (productCode != null) {
                        index =
                            Arrays.asList(prodCodes).indexOf((String)productCode);
                        
                        // The saved code is not in the list either, so the placeholder is
                        // selected.
                        if (index == -1) {
                            index = 0;
                        } else {
                            this.adapterPluginContext.setContextObject("UIEBusinessProduct", prodNames[index]);
                        }
                    }                            
                }
            }                                
        } 
        
        UIObject prodObj = 
            UIFactory.createSelectObject(prodNames, prodNames, prodNames[index], 0, 
                                         true, "width:300px");
        
        createProductUIObject(fields, prodObj);
       
    }    

    /**
     * Builds the type select from "All" plus every enum type except INTERFACE_VIEW and
     * SERVICE_BEAN, which are reached through their groups with table and java. It then passes the
     * product's API list to populateAPIData, filtered in re-entrant mode by the saved type.
     */
    private void populateInterfaceType(LinkedList<EditField> editFields,
                                              String productFamily,
                                              String product,
                                              CloudMetadataBrowser cloudMetadataBrowser) {
        List<CloudEBusinesAPINode> apiList =
            ((CloudEBusinessMetadataBrowser)cloudMetadataBrowser).getProductAPIs(productFamily,
                                                                                 product);
        CloudEBusinessInterfaceType[] interfaceTypes =
            CloudEBusinessInterfaceType.values();
        
        int totalInterfaceTypes = 
            interfaceTypes.length;
        
        // "All" adds one slot and the two skipped constants remove two, so with N enum constants
        // the arrays hold N - 1 entries; for 6 constants that is "All" plus 4 types.
        String[] values = new String[totalInterfaceTypes - 1 ];
        String[] formattedValues = new String[totalInterfaceTypes - 1 ];
        
        int index = 0;
        int j = 0;
        
        formattedValues[0] = "All";
        values[0] = "All";
        Object reEntrantMode =
            this.adapterPluginContext.getContextObject("UIReEntrantMode");
            
        j = 1;
        
        // Types keep the enum's declaration order after "All", and j counts only the kept ones.
        for(int i = 0 ;i < totalInterfaceTypes ;i++ ) {    
            if(!(interfaceTypes[i] == CloudEBusinessInterfaceType.INTERFACE_VIEW 
                || interfaceTypes[i] == CloudEBusinessInterfaceType.SERVICE_BEAN)) {
                values[j] = interfaceTypes[i].getType();
                formattedValues[j] = interfaceTypes[i].getFormattedType();
                j++;
            }
        }
        
        // On re-entry the saved type is preselected. If it is not among the values, index stays 0
        // and "All" is shown with the full API list.
        if ((reEntrantMode != null) && (Boolean) reEntrantMode) {
            
            String jcaInterfaceType = 
                (String)this.adapterPluginContext.getContextObject("UIEBusinessSelectedInterfaceType");
            
            if (jcaInterfaceType != null) {
                
                for (int i =0; i < values.length; i++) {
                    if (jcaInterfaceType.equals(values[i])) {
                        index = i;
                        break ;
                    }
                }
                
                // The same grouped filter as in getUpdatedEditPages, so a restored type shows the
                // same APIs the user saw when choosing it.
                if(!values[index].equals("All")) {
                    List<CloudEBusinesAPINode> filteredAPIList = new ArrayList<CloudEBusinesAPINode>();
                    
                    if (values[index].equals(CloudEBusinessInterfaceType.INTERFACE_TABLE.getType()) ||
                        values[index].equals(CloudEBusinessInterfaceType.INTERFACE_VIEW.getType())) {
                        for (int i =0 ; i < apiList.size(); i++) {
                            if (apiList.get(i).getInterfaceType().equals(CloudEBusinessInterfaceType.INTERFACE_TABLE.getType()) ||
                                apiList.get(i).getInterfaceType().equals(CloudEBusinessInterfaceType.INTERFACE_VIEW.getType())) {
                                filteredAPIList.add(apiList.get(i));
                            }
                        }
                    } else if (values[index].equals(CloudEBusinessInterfaceType.JAVA.getType()) || 
                               values[index].equals(CloudEBusinessInterfaceType.SERVICE_BEAN.getType())) {
                        for(int i =0 ; i < apiList.size(); i++) {
                            if (apiList.get(i).getInterfaceType().equals(CloudEBusinessInterfaceType.JAVA.getType())||
                                apiList.get(i).getInterfaceType().equals(CloudEBusinessInterfaceType.SERVICE_BEAN.getType())) {
                                filteredAPIList.add(apiList.get(i));
                            }
                        }    
                    } else{
                        for(int i = 0 ; i < apiList.size(); i++) {
                            if (apiList.get(i).getInterfaceType().equals(values[index])) {
                                filteredAPIList.add(apiList.get(i));
                            }
                        }
                    }
                    // The filtered list may be empty, in which case populateAPIData shows the
                    // warning instead of a list.
                    apiList = filteredAPIList;
                }
            }
        }
       
        // Values are the raw type strings that getUpdatedEditPages compares against; labels are
        // the formatted names.
        UIObject interfaceTypeUIObj =
            UIFactory.createSelectObject(values, formattedValues, values[index], 0, 
                                         true, "width:300px");
        
        createInterfaceTypeUIObject(editFields, interfaceTypeUIObj);
        // The API list is rebuilt every time the type select is, so the two never disagree.
        populateAPIData(editFields, product,apiList);  
        
    }
    
    
    /**
     * Fills the API list box, the detail fields and the context from the given list. An empty list
     * shows the warning and clears the API fields. Otherwise the APIs are sorted by name, apiMap
     * is rebuilt, the saved API is preselected when the product matches, and the chosen API's
     * interface and service type are written to the context.
     */
    private void populateAPIData(LinkedList<EditField> fields,
                                        String selectedProduct,
                                        List<CloudEBusinesAPINode> apiList) {
            
        // With no APIs the context interface type is cleared to an empty string, so a type from an
        // earlier list is not carried on.
        if (apiList.isEmpty()) {
            this.logger.logInfo("No APIS found for the product  : "+selectedProduct );
            populateWarning(fields);
            removeField(fields, "UIEBusinessSelectAPI");
            populateInternalName(fields, null);
            populateDescription(fields,null);
            this.adapterPluginContext.setContextObject("UIEBusinessInterfaceType", "");
        } else {
       
            // Sorting changes the caller's list in place and by name ignoring case; the option at
            // index i then comes from apiList.get(i), which the lookup further down relies on.
            Collections.sort(apiList, 
                             new Comparator<CloudEBusinesAPINode>() {
                @Override
                public int compare(CloudEBusinesAPINode api1, CloudEBusinesAPINode api2) {
                    return (api1.getApiName().compareToIgnoreCase(api2.getApiName()));
                }
            });
            
            Option[] options = new Option[apiList.size()];
            // apiMap is replaced whole, so lookups only ever find APIs in the list now shown; two
            // APIs with the same internal name leave the later one in the map.
            this.apiMap = new HashMap<String, CloudEBusinesAPINode>();
            
            for (int i = 0; i < apiList.size(); i++) {
                CloudEBusinesAPINode api = apiList.get(i);
                this.logger.logDebug("API  : " + api.getApiName() + " : " + api.getInternalName());
                options[i] = new Option(api.getInternalName(), api.getApiName());
                this.apiMap.put(api.getInternalName(), api);    
            }               
            
            //Logic to fetch and set the selected API
            
            Locale locale = 
                CloudAdapterUtils.getLocale(this.adapterPluginContext);
            
            int index = 0;
            
            Object product = 
                this.adapterPluginContext.getContextObject("UIEBusinessProduct");       
            
            // The saved API is restored only when the saved product equals the product being
            // shown.
            if ((product != null) && selectedProduct.equals((String)product)) {                    
                Object selectedAPI = 
                    this.adapterPluginContext.getContextObject("UIEBusinessSelectAPI");                   
                
                if (selectedAPI != null) {                   
                        // The loop leaves index at the first match or at options.length when none
                        // matches. With 4 options and the saved API third, index is 2; with no
                        // match it is 4.
                        for (Option option : options) {
                            if (option.getValue().equals(selectedAPI)) {
                                break;
                            }
                            ++index;
                        }                    
                }                                          
            }
            
            // An index past the end, meaning no match, falls back to the first API in sorted
            // order.
            index = index == options.length ? 0 : index;
            // The context must hold a Boolean under "UIIsViewMode"; the filter box is offered only
            // when that value is false.
            boolean isFilterRequired = !((Boolean) this.adapterPluginContext.getContextObject("UIIsViewMode"));
            
            UIObject apiSelectObject =
                new SelectObject(options,
                                 options[index].getValue(),
                                 3, true,isFilterRequired,
                                 CloudUIEBusinessText.getString(locale, "ebusiness.operations.page.pf.filter"),
                                 null,
                                 false,
                                 null,listBoxWidth);
            
            // Uses the overload that takes layout and row index, placing the list on row 3.
            createOrUpdateField(fields, "UIEBusinessSelectAPI", 
                                CloudUIEBusinessText.getString(locale, "ebusiness.operations.page.apiLabel"), null, true,false,
                                apiSelectObject, EditField.LabelFieldLayout.ONE_ROW_LAYOUT, null,3);

            // The details shown match the preselected option, so the page never pairs one API's
            // list entry with another's name or description.
            populateInternalName(fields,options[index].getValue()); 
            populateDescription(fields,options[index].getValue());
            
            // Valid only because options were built in the same order as the sorted apiList.
            CloudEBusinesAPINode api = apiList.get(index);
            
            //Set the context object for UIEBusinessInterfaceType of the selected API
            
            if ("PLSQL".equalsIgnoreCase(api.getInterfaceType())) {
                this.adapterPluginContext.setContextObject("UIEBusinessInterfaceType", "Plsql");
            } else if ("CONCURRENTPROGRAM".equalsIgnoreCase(api.getInterfaceType())) {
                this.adapterPluginContext.setContextObject("UIEBusinessInterfaceType", "ConcurrentProgram");
            }  else if (CloudEBusinessInterfaceType.INTERFACE_VIEW.
                        getType().
                        equalsIgnoreCase(api.getInterfaceType())) {
                this.adapterPluginContext.setContextObject("UIEBusinessInterfaceType", CloudEBusinessInterfaceType.INTERFACE_VIEW.getType());
            } else if (CloudEBusinessInterfaceType.INTERFACE_TABLE.
                        getType().
                        equalsIgnoreCase(api.getInterfaceType())) {
                this.adapterPluginContext.setContextObject("UIEBusinessInterfaceType", CloudEBusinessInterfaceType.INTERFACE_TABLE.getType());
            } else if (CloudEBusinessInterfaceType.JAVA.getType().
                       equalsIgnoreCase(api.getInterfaceType())) {
                this.adapterPluginContext.setContextObject("UIEBusinessInterfaceType", 
                                                           CloudEBusinessInterfaceType.JAVA.getType());
            }else if (CloudEBusinessInterfaceType.SERVICE_BEAN.getType().
                      equalsIgnoreCase(api.getInterfaceType())) {
                this.adapterPluginContext.setContextObject("UIEBusinessInterfaceType", 
                                                           CloudEBusinessInterfaceType.SERVICE_BEAN.getType());
            } 
            
            // Same REST or SOAP rule as in getUpdatedEditPages; the value set here is what
            // validatePage and updateBackEndModel read.
            if(api.getWadl() != null && !api.getWadl().equals(""))
                this.adapterPluginContext.setContextObject("UIEBusinessServiceType", "REST");
            else
                this.adapterPluginContext.setContextObject("UIEBusinessServiceType", "SOAP");
        }        
    }
    
    /**
     * A non-empty internal name is shown in a text area; null or an empty string removes the field
     * instead.
     */
    private void populateInternalName(LinkedList<EditField> fields, String api) {
        if ((api != null) && !api.equals("")) {
            TextAreaObject internalNameObj = 
                UIFactory.createTextArea(api,87, 1, true);
            
            createOrUpdateField(fields, "UIEBusinessAPIInternalName", 
                                CloudUIEBusinessText.getString(getLocale(), 
                                                               "ebusiness.operations.page.apiNameLabel"), 
                                CloudUIEBusinessText.getString(getLocale(), 
                                                               "ebusiness.operations.page.apiNameDesc"), false,
                                internalNameObj);
        } else {
            removeField(fields, "UIEBusinessAPIInternalName"); 
        }        
    }
    
    /**
     * The description comes from apiMap through getDescription; a null API or an empty description
     * removes the field, so an API without text shows no empty box.
     */
    private void populateDescription(LinkedList<EditField> fields, String api) {
        if ((api != null) && !getDescription(api).equals("")) {
            String description = getDescription(api);
            TextAreaObject descObj = 
                UIFactory.createTextArea(description,87, 5, true);
        
            createOrUpdateField(fields, "UIEBusinessAPIDesc", 
                            CloudUIEBusinessText.getString(getLocale(), 
                                                           "ebusiness.operations.page.DescLabel"), 
                            CloudUIEBusinessText.getString(getLocale(), 
                                                           "ebusiness.operations.page.DescDesc"), false,
                            descObj);
        } else {
            removeField(fields, "UIEBusinessAPIDesc");    
        }
    }
    
    /**
     * Clears the API list and its details, then shows the warning label, replacing any earlier one
     * in place or appending it at the end.
     */
    private void populateWarning(LinkedList<EditField> currentPageFields) {
        removeField(currentPageFields, "UIEBusinessSelectAPI");    
        removeField(currentPageFields,"UIEBusinessAPIInternalName");
        removeField(currentPageFields,"UIEBusinessAPIDesc");
        String iconUrl = "/images/stat_warn_16.png";
        ILabelObject secHeader =
            UIFactory.createLabelObject(iconUrl,CloudUIEBusinessText.getString(getLocale(), "ebusiness.operations.page.api.warningDesc"), ILabelObject.Alignment.LEFT);
        createOrUpdateField(currentPageFields, "UIEBusinessAPIWarning", "", "", false,secHeader);
    }
    
    /**
     * Checks in a fixed order: family not the placeholder, product not the placeholder, an API
     * present, and a service type of REST. It stops at the first failure and returns a single
     * error under this page's id, or null when every check passes.
     */
    public LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages, 
                                                         LinkedList<EditField> currentPageFields) {
        String apiName = null;
        
        Map<String, UIObject> uiObjMap =
            EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));
        
        // Read once up front and checked only after the family and product have passed.
        apiName = UIFactory.getStringValue(uiObjMap, "UIEBusinessSelectAPI");
   
        UIError error = 
            validate(uiObjMap, "UIEBusinessProdFamily", "ebusiness.operations.page.pf.invalid");   
        LinkedHashMap<String, UIError[]> uiErrors = null;
        
        if (error != null) {  
            uiErrors = new LinkedHashMap<String, UIError[]>();
            uiErrors.put(getPageId(), new UIError[] { error });
            return uiErrors;
        }
        
        error = 
            validate(uiObjMap, "UIEBusinessProduct", 
                    "ebusiness.operations.page.product.invalid");
        
        if ( error != null ) {
            uiErrors = new LinkedHashMap<String, UIError[]>();
            uiErrors.put(getPageId(), new UIError[] { error });
            return uiErrors;
        }
        
        // A null API value reports that no API has been chosen; this is the case after
        // populateWarning has removed the list.
        if (apiName == null) {

            Locale locale = 
                CloudAdapterUtils.getLocale(this.adapterPluginContext);
            
            String errorMsg = 
                CloudUIEBusinessText.getString(locale, 
                            "ebusiness.operations.page.api.not.selected");
            error = new UIError("UIEBusinessSelectAPI", errorMsg);
        }
		
        if ( error != null ) {
            uiErrors = new LinkedHashMap<String, UIError[]>();
            uiErrors.put(getPageId(), new UIError[] { error });
            return uiErrors;
        }
		//Display error message if Service type is not REST
		if ( !((String) 
			   this.adapterPluginContext.getContextObject("UIEBusinessServiceType")).equalsIgnoreCase(
				"rest")) {
			
			Locale locale = 
                CloudAdapterUtils.getLocale(this.adapterPluginContext);
			String errorMsg = 
                CloudUIEBusinessText.getString(locale,
							"ebusiness.operations.page.undeployedServiceWarningDesc");
			error = new UIError("UIEBusinessSelectAPI", errorMsg);
		}
		
		if ( error != null ) {
            uiErrors = new LinkedHashMap<String, UIError[]>();
            uiErrors.put(getPageId(), new UIError[] { error });
            return uiErrors;
        }
		
        return null;
    }      

    public LinkedHashMap<String, ICloudAdapterPage> getChildrenEditPages() {
        return new LinkedHashMap<String, ICloudAdapterPage>();
    }

    /**
     * Writes family, product, API, display name, description document, interface type and internal
     * name to the context. populatePFData, populateProdData, populateAPIData and
     * populateInterfaceType read these keys back when the page is re-entered.
     */
    public CloudAdapterPageState updateBackEndModel(LinkedHashMap<String, ICloudAdapterPage> wizardPages, 
                                            LinkedList<EditField> currentPageFields) {
        String value;
        Map<String, UIObject> map =
            EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));
        value = UIFactory.getStringValue(map, "UIEBusinessProdFamily");
        this.adapterPluginContext.setContextObject("UIEBusinessProdFamily", value);
        value = UIFactory.getStringValue(map, "UIEBusinessProduct");
        this.adapterPluginContext.setContextObject("UIEBusinessProduct",value);
        
        //Set the Selected API
        value = UIFactory.getStringValue(map, "UIEBusinessSelectAPI");
        this.adapterPluginContext.setContextObject("UIEBusinessSelectAPI", value);
        // The API field must be a SelectObject; its options hold the display label for the chosen
        // value.
        SelectObject apiData =
            (SelectObject)map.get("UIEBusinessSelectAPI");
        
        //Set the API Display Name
        
        for (Option option : apiData.getOptions()) {
            // The first option whose value equals the chosen internal name supplies the display
            // name.
            if (option.getValue().equals(value)) {
                this.adapterPluginContext.setContextObject("UIEBusinessAPIDisplayName", 
                                                           option.getFormattedValue());
                break;
            }
        }
		
			// A SOAP API stores its WSDL, any other its WADL, both taken from the apiMap entry of
			// the chosen internal name.
			if ( value != null ) {
				if ( ((String)this.adapterPluginContext.getContextObject("UIEBusinessServiceType")).equalsIgnoreCase(
					"soap")) {
					this.adapterPluginContext.setContextObject("UIEBusinessAPIWSDL", this.apiMap.get(value).getWsdl());
				} else {
					this.adapterPluginContext.setContextObject("UIEBusinessAPIWADL", this.apiMap.get(value).getWadl());
				}
			}
		
        // Saved under "UIEBusinessSelectedInterfaceType", which populateInterfaceType reads to
        // restore the type on re-entry; a null value keeps the previous setting.
        value = UIFactory.getStringValue(map, "UIEBusinessInterfaceType");
        
        if ( value != null ) {
            this.adapterPluginContext.setContextObject("UIEBusinessSelectedInterfaceType", value);
        }
        
        //Set the Internal Name of API
        value = UIFactory.getStringValue(map, "UIEBusinessAPIInternalName");
        // The internal name comes from the read-only detail field, which populateAPIData keeps
        // equal to the selected option value.
        this.adapterPluginContext.setContextObject("UIEBusinessAPIInternalName", value);        
        return new CloudAdapterPageState(false, wizardPages, currentPageFields);
    }
    
    /**
     * Returns an empty string when the API is not in apiMap, so a stale name yields no description
     * field; otherwise it returns the node's description.
     */
    private String getDescription(String apiSelected ) {
        String description = "";
        if(this.apiMap.get(apiSelected) != null)
            description = this.apiMap.get(apiSelected).getDescription();
        return description;
    }
    
    /**
     * Only the placeholder counts as invalid, and the comparison is case-sensitive.
     */
    private boolean isValid (String value) {
        if (value.equals(this.select)) {
            return false;
        }
        
        return true;
    } 
    
    /**
     * Starts empty, so lookups before the first populateAPIData call return null.
     */
    private Map<String, CloudEBusinesAPINode> apiMap = new HashMap<String, CloudEBusinesAPINode>();
    
    /**
     * Turns a placeholder value into an error bound to that field, with the message for errorTxt
     * in the context's locale; any other value gives null.
     */
    private UIError validate(Map<String, UIObject> uiObjMap, String uiField, String errorTxt) {
        String refValue = UIFactory.getStringValue(uiObjMap, uiField);  
        boolean valid = isValid(refValue);
        
        if (!valid) {
            Locale locale = 
                CloudAdapterUtils.getLocale(this.adapterPluginContext);
            String errorMsg = CloudUIEBusinessText.getString(locale, errorTxt);
            return new UIError(uiField, errorMsg);
        }
        
        return null;
    }    
    
    /**
     * The family field always receives a ready object, either the placeholder select or the loaded
     * list.
     */
    private void createProductFamilyUIObject(LinkedList<EditField> fields, UIObject pfObj) {
        createOrUpdateField(fields, "UIEBusinessProdFamily", 
                            CloudUIEBusinessText.getString(getLocale(), "ebusiness.operations.page.productFamilyLabel"),
                            null, false, pfObj);    
    }
    
    /**
     * A null object stands for "reset": the product field gets a placeholder-only select, which
     * keeps the field on the page while clearing its choices.
     */
    private void createProductUIObject(LinkedList<EditField> fields, UIObject prodObj) {
        if (prodObj == null) {
            prodObj = 
                UIFactory.createSelectObject(new String[]{this.select}, new String[]{this.select},
                                             this.select, 0, true, "width:300px");
        }
        
        createOrUpdateField(fields, "UIEBusinessProduct", 
                            CloudUIEBusinessText.getString(getLocale(), "ebusiness.operations.page.productLabel"),
                            null, false, prodObj);          
    }
    
    /**
     * Null resets the type field to a placeholder-only select, as for products.
     */
    private void createInterfaceTypeUIObject(LinkedList<EditField> editFields, UIObject interfaceTypeUIObj) {
       if (interfaceTypeUIObj == null) {
           interfaceTypeUIObj = 
                UIFactory.createSelectObject(new String[]{this.select}, new String[]{this.select},
                                             this.select, 0, true, "width:300px");
       }
       
       createOrUpdateField(editFields, "UIEBusinessInterfaceType", 
                           CloudUIEBusinessText.getString(getLocale(), "ebusiness.operations.page.interfaceTypeLabel"),
                           null, false, interfaceTypeUIObj);
    }
        
    private Locale getLocale() {
        return CloudAdapterUtils.getLocale(this.adapterPluginContext);
    }

    /**
     * Sizes above 35 grow by 15, and anything else becomes 35; 40 gives 55, 35 and 20 both give
     * 35.
     */
    private int calcTextBoxSize(int currentSize) {
        int defaultSize = 35;
        if (currentSize > defaultSize) {
            currentSize += 15;
        } else {
            currentSize = defaultSize;
        }
        return currentSize;
    }
}
