/*
 * Builds and validates one wizard page on which the user picks a method of the API chosen earlier.
 * It then turns that choice into context values and operation-mapping properties.
 * getPageEditFields fills the shared browser, methodMap and openInterfacesMap through
 * populateMethods, so it must run before getUpdatedEditPages, validatePage or updateBackEndModel,
 * which all read those fields. Which fields appear depends on the interface type in the context:
 * table/view types get direction, CRUD operation and filter link; Java and service-bean types get
 * a Java operation; every type gets status and description. validatePage checks the deployment
 * status and fills Properties, registering an operation mapping on the REST path or resolving the
 * WSDL service and port on the SOAP path. It also sets adapterType, which updateBackEndModel reads
 * to decide whether to fetch a WSDL pack from an on-premise agent.
 */
package oracle.cloud.adapter.ebs.ui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;

import oracle.cloud.adapter.ebs.designtime.CloudEBusinessInterfaceType;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessOICRUDOperation;
import oracle.cloud.adapter.ebs.designtime.connection.CloudEBusinessConnection;
import oracle.cloud.adapter.ebs.designtime.metadata.CloudEBusinessMetadataBrowser;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinesAPINode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessMethod;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessNode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOpenInterface;
import oracle.cloud.adapter.ebs.designtime.util.CloudEBusinessUtils;
import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractOnPremisesConnection;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.CloudMetadataBrowser;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.ObjectGrouping;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudAPINode;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudOperationNode;
import oracle.tip.tools.ide.adapters.cloud.api.model.TransformationModel;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterConstants;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.CloudOperationNodeImpl;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.TransformationModelBuilder;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.ILabelObject;
import oracle.tip.tools.presentation.uiobjects.sdk.ILinkObject;
import oracle.tip.tools.presentation.uiobjects.sdk.Option;
import oracle.tip.tools.presentation.uiobjects.sdk.SelectObject;
import oracle.tip.tools.presentation.uiobjects.sdk.SpacerObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextAreaObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextBoxObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

/**
 * Invoke Service Operation Page
 */
public class CloudUIEBusinessServicePage implements ICloudAdapterPage {
    /**
     * Shared store through which this page exchanges every selected value with the other wizard
     * pages; nearly all inputs and outputs here are string keys on it.
     */
    protected AdapterPluginContext adapterPluginContext;
    
    /**
     * Assigned in getPageEditFields and read later by getUpdatedEditPages, validatePage and
     * parseWsdl, so it is null until the fields have been built once.
     */
    CloudEBusinessMetadataBrowser browser = null;
    /**
     * Keyed by the names returned from browser.getMethods; these keys are the option values of the
     * method select list, and the entries supply display names, overload sequence, status and
     * description.
     */
    Map<String,CloudEBusinessMethod> methodMap = new HashMap<String,CloudEBusinessMethod>();
    /**
     * Keyed by the names returned from browser.getOpenInterfaces for table/view interface types;
     * the values give direction, per-operation status, description and table name.
     */
    Map<String,CloudEBusinessOpenInterface> openInterfacesMap = new HashMap<String,CloudEBusinessOpenInterface>();
    private LoggerService logger;
    /**
     * Stays "REST" until validatePage replaces it from the context; any value other than "soap"
     * (case-insensitive) takes the REST branches in validatePage, updateBackEndModel and
     * setOperationMappingsForGenerator.
     */
    private String adapterType = "REST";
    /**
     * Inline style string handed to the method select list so the list keeps a fixed width.
     */
    private final String listBoxWidth="width:500px";
    /**
     * Resolved once in the constructor; several later methods re-resolve the locale through
     * getLocale() instead of reading this field.
     */
    Locale locale = null;

    /**
     * Requires a context whose service registry can supply a LoggerService, because every later
     * method logs through the logger captured here.
     */
    public CloudUIEBusinessServicePage(AdapterPluginContext adapterPluginContext){
        this.adapterPluginContext = adapterPluginContext;
        logger =
                adapterPluginContext.getServiceRegistry().getService(LoggerService.class);
          locale = CloudAdapterUtils.getLocale(adapterPluginContext);
    }

    public String getPageId() {
        return "ServicePage";
    }

    public String getPageName() {
        return CloudUIEBusinessText.getString(locale, "ebusiness.service.page.name");
    }

    public String getPageTitle() {
        return CloudUIEBusinessText.getString(locale, "ebusiness.service.page.title");
    }

    public String getHelpId() {
        return "ICEBS-GUID-D8023B6D-4F7D-449C-B447-15E35ABCE9A7";
    }

    public String getWelcomeText() {
        return CloudUIEBusinessText.getString(locale, "ebusiness.service.page.welcome.text");
    }
    
    /**
     * Invoke Operation Page to get the list of methods for the the selected API
     */
    public LinkedList<EditField> getPageEditFields() {
      // Expects "UIEBusinessSelectAPI" in the context as a String; its length sizes the read-only
      // text box, so a 40-character name gives a width of 55.
      LinkedList<EditField> fields = new LinkedList<EditField>();

      String api = (String)adapterPluginContext.getContextObject("UIEBusinessSelectAPI");
        logger.logInfo("API Selected : " + api);
      TextBoxObject apiObj = UIFactory.createTextBox(api, calcTextBoxSize(api.length()), true);
      createOrUpdateField(fields, "UIEBusinessSelectedAPI",
                          CloudUIEBusinessText.getString(locale, "ebusiness.service.page.apiLabel"), 
                          CloudUIEBusinessText.getString(locale, "ebusiness.service.page.apiDesc"), false, apiObj);
        
        // Kept in a field because the later callbacks reuse this browser instead of fetching it
        // again.
        browser =
                (CloudEBusinessMetadataBrowser)CloudAdapterUtils.getMetadataBrowser(adapterPluginContext);
        // Appends the method select list and all fields that depend on the chosen method to the
        // same list, after the API text box.
        populateMethods(fields, browser);
      return fields;
    }
    
    /**
     * Registers the filter child page under "FilterPage"; getUpdatedEditPages navigates to it by
     * that id when the filter link is used.
     */
    public LinkedHashMap<String, ICloudAdapterPage> getChildrenEditPages(){
        LinkedHashMap<String, ICloudAdapterPage> childrenEditPagesMap = new LinkedHashMap<String, ICloudAdapterPage>();
            childrenEditPagesMap.put("FilterPage", new CloudUIEBusinessFilterPage(adapterPluginContext));
        return childrenEditPagesMap;
    }
    
     /**
     * Method to update all the back end Model objects based on the parameters set on the UI.
     * @param wizardPages
     * @param currentPageFields
     */
    @Override
    public CloudAdapterPageState updateBackEndModel(LinkedHashMap<String, ICloudAdapterPage> wizardPages, LinkedList<EditField> currentPageFields) {
        // Maps field names to their UI objects so each selection can be read by name.
        Map<String, UIObject> map =
          EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));
        
        // store the communication type as synchronous.
        adapterPluginContext.setContextObject("UIEBusinessCommunicationType", CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext), "ebusiness.service.page.servicetype.synch"));

        // choice field from the dropdown
        String value = UIFactory.getStringValue(map, "UIEBusinessMethod");
        // Stores the option value rather than the label; for table/view types the "Process" entry
        // is stored as "Process" even though its label reads "SUBMIT_CP_" plus the API name.
        adapterPluginContext.setContextObject("UIEBusinessMethod", value);
        
        String interfaceType = getValue("UIEBusinessInterfaceType");

        // The "Process" entry has no direction or CRUD fields, because populateDirection removes
        // them, so they are only read for other entries; choosing the create operation clears any
        // stored filter conditions, since populateFilterLink offers no filter for create.
        if (CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) {
            if (!value.equals("Process")) {
                value = UIFactory.getStringValue(map, "UIEBusinessOIDirection");
                adapterPluginContext.setContextObject("UIEBusinessOIDirection", value);
                value = UIFactory.getStringValue(map, "UIEBusinessCRUDOperation");

                if(value.equals(CloudEBusinessOICRUDOperation.CREATE.getOperation())) {
                    adapterPluginContext.setContextObject("EBusinessOIFilterConditions", null);
                }
                adapterPluginContext.setContextObject("UIEBusinessCRUDOperation", value);
            }
            
        } else if(CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
            // Java and service-bean types carry their operation choice in a separate field, which
            // is stored under its own key.
            value = UIFactory.getStringValue(map, "UIEBusinessJavaOperation");
            adapterPluginContext.setContextObject("UIEBusinessJavaOperation", value);
        }

        // Set status of the services
        value = UIFactory.getStringValue(map, "UIEBusinessMethodStatus");
        adapterPluginContext.setContextObject("UIEBusinessMethodStatus", value);
        value = UIFactory.getStringValue(map, "UIEBusinessMethodStatusWarning");
        adapterPluginContext.setContextObject("UIEBusinessMethodStatusWarning", value);

        // The context connection must be an AbstractOnPremisesConnection for this cast to succeed,
        // and the test needs adapterType as last set by validatePage; with the initial "REST" no
        // WSDL pack is fetched.
        AbstractOnPremisesConnection conn = (AbstractOnPremisesConnection)adapterPluginContext.getContextObject("adapterConnection");
        if(this.adapterType.equalsIgnoreCase("soap") && (conn.isOnPremise())){
            String wsdl = (String)adapterPluginContext.getContextObject("UIEBusinessAPIWSDL");
            getWsdlPackFromOnPremiseInstance(conn, wsdl);
        }
  
        // Returns the same pages and fields it received, with the same first argument that
        // getUpdatedEditPages uses.
        return new CloudAdapterPageState(false, wizardPages, currentPageFields);
    }
    
    /**
     * @param connection
     * @param wsdl
     * @throws CloudAdapterException
     */
    protected void getWsdlPackFromOnPremiseInstance(AbstractOnPremisesConnection connection, 
                                                    String wsdl) throws CloudAdapterException {
        // Asks the agent, through its "browseMetadata" command channel, for a zipped WSDL pack
        // named after the formatted reference binding name. A null result or a returned Exception
        // becomes a CloudAdapterException; any other result must be a byte array. The bytes are
        // written under a new timestamped directory, unzipped there, and that directory is
        // published as "localizerDir".
        Map params = new HashMap();
        params.put("cmd", "getLocalizedZip");
        params.put("wsdlUrl", wsdl);
        params.put("bindingName", 
                   getFormattedInternalRefName(adapterPluginContext.getReferenceBindingName(), "REQUEST"));
        Object response = 
            connection.sendCommandToAgent(adapterPluginContext.getPluginID(), "browseMetadata", params);

        if (response == null)
            throw new CloudAdapterException("No bytes received from the onPremise instance ");
        if (response instanceof Exception){
            CloudAdapterException cae = new CloudAdapterException("No bytes received from the onPremise instance ");
            cae.initCause((Exception)response);
            throw cae;
        }
            
        byte[] zipBytes = (byte[])response;
        // The directory name takes its uniqueness from the current time in milliseconds; the zip
        // name below takes a second reading, so the two timestamps can differ.
        String destDir = 
            AdapterConstants.TMP_WSDL_LOCALIZER_DIR_PREFIX + Calendar.getInstance().getTimeInMillis();
        File f = new File(destDir);
        // Creates the whole directory chain only when it does not already exist.
        if (!f.exists())
            f.mkdirs();

        String receivedZipFile = "receivedWsdlPack_" + Calendar.getInstance().getTimeInMillis() + ".zip";
        Path p = Paths.get(destDir, receivedZipFile);
        try {
            // CREATE_NEW makes the write fail with an IOException if a file of that name already
            // exists; that failure is wrapped below with the same message as an unzip failure.
            Files.write(p, zipBytes, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);

            CloudEBusinessUtils.unzipFiles(new File(destDir), p.toString());

            // The context receives the directory only after a successful unzip, so a failure
            // leaves "localizerDir" unchanged.
            adapterPluginContext.setContextObject("localizerDir", f);
        } catch (IOException e) {
            CloudAdapterException cae = new CloudAdapterException("Unable to unzip files imported from onPremise location");
            cae.initCause(e);
            throw cae;
        }
    }
    
    /**
     * Trims the name and replaces each whitespace or ASCII punctuation character with an
     * underscore, then appends the key and ".wsdl"; "my.ref-1" with "REQUEST" gives
     * "my_ref_1_REQUEST.wsdl". A null name becomes "null_REQUEST.wsdl" through string
     * concatenation.
     */
    private String getFormattedInternalRefName(String refName, String key) {
        if (refName != null) {
            refName =
                    refName.trim().replaceAll("[\\x2e\\s\\n\\r!\"#$%&'()*+,-./:;<=>?@[\\\\]^_`{|}~]",
                                              "_");
        }
        return refName + "_" + key + ".wsdl";
    }

    /**
     * 
     * @param adapterPluginContext
     * @param method
     * @param browser
     * @param props
     * @param opMapping
     * @throws CloudAdapterException
     */
    private void setOperationMappingsForGenerator(AdapterPluginContext adapterPluginContext, String method,
                                                  CloudMetadataBrowser browser, Properties props, OperationMapping opMapping) throws CloudAdapterException, CloudApplicationAdapterException {
        // Registers one operation mapping for the method in the model builder held under
        // "_ui_ModelBuilder", which must be present in the context. If the builder already holds
        // any mapping, a fresh builder replaces it in the context, so repeated validations do not
        // pile up mappings. Every call in this class passes a null opMapping, so the branch that
        // creates a new mapping is the one used.
        logger.logInfo("Building Transformation Model for the method - " + method);
        TransformationModelBuilder modelBuilder = 
            (TransformationModelBuilder)adapterPluginContext.getContextObject("_ui_ModelBuilder");
        boolean mappingExists = getExistingOperationMapping(modelBuilder);
        if (mappingExists) {
            modelBuilder = new TransformationModelBuilder(adapterPluginContext);
            adapterPluginContext.setContextObject("_ui_ModelBuilder", modelBuilder);
        }

        CloudOperationNode selectedOperationNode = null;
        
        // Only the SOAP path looks the operation up in the browser's WSDL; the REST path makes a
        // bare node that carries just the method name, so it can never be null.
        if (this.adapterType.equalsIgnoreCase("soap")) {
            selectedOperationNode = browser.getOperation(method);            
        }else{
                selectedOperationNode = new CloudOperationNodeImpl();
                selectedOperationNode.setName(method);
            }

        // Reachable only on the SOAP path, when the browser has no operation with that name.
        if (selectedOperationNode == null) {
            throw new CloudAdapterException("Operation " + method + " NOT found in the WSDL ");
        }
        
        if(opMapping == null){
                logger.logInfo("Adding Operation Mappings for the method - " + method);
                logger.logInfo("Target Operation - " + selectedOperationNode.getName());
                opMapping = 
                        new OperationMapping(selectedOperationNode, ObjectGrouping.ORDERED, method);

                // add the new operationmapping 
                modelBuilder.addOperationMapping(opMapping);
            }else{
                opMapping.setTargetOperation(selectedOperationNode);
                opMapping.setNewOperationName(method);
        } 
            // add operation properties
            if (props != null && !props.isEmpty()) {
                props.put("targetOperation", method);
                Properties opProps = opMapping.getOperationProperties();
                if (opProps == null)
                    opMapping.setOperationProperties(props);
                else {
                    for (Enumeration propEnum = props.propertyNames(); propEnum.hasMoreElements(); ) {
                        String key = (String)propEnum.nextElement();
                        opProps.put(key, props.getProperty(key));
                    }
                }
            }
    }

    /**
     * 
     * @param modelBuilder
     */
    private boolean getExistingOperationMapping(TransformationModelBuilder modelBuilder){
        // Builds the current model solely to count its mappings; one or more mappings gives true.
        TransformationModel model = modelBuilder.build();
        boolean mappingExists = false;
        if(model.getOperationMappings().size() > 0)
            mappingExists = true;
        return mappingExists;
    }
    /**
     * @param wizardPages
     * @param currentPageFields
     * @param fieldName
     */
    @Override
    public CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages, LinkedList<EditField> currentPageFields, String fieldName) {
        // Rebuilds the fields that depend on the field just changed. A method change stores the
        // method and refreshes direction or status. A CRUD change refreshes the filter link and
        // the status of the current method. A Java-operation change refreshes status. Using the
        // filter link navigates to the child page. Any other field returns the state unchanged.
        CloudAdapterPageState pageState = new CloudAdapterPageState(false, wizardPages, currentPageFields);
        String selectedValue = UIFactory.getStringValue(EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()])), fieldName);

        if (fieldName.equals("UIEBusinessMethod")) {
            adapterPluginContext.setContextObject("UIEBusinessMethod", selectedValue);
            String interfaceType = getValue("UIEBusinessInterfaceType");

            if(CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) {
                // Table/view types refresh direction first, and populateDirection ends by
                // refreshing status itself.
                populateDirection(currentPageFields, selectedValue, browser);
            } else {
                populateStatus(currentPageFields, selectedValue, browser);
            }

        } else if(fieldName.equals("UIEBusinessCRUDOperation")) {
            // The filter link shares the CRUD operation's row number so that both appear on one
            // line.
            populateFilterLink(currentPageFields, selectedValue, CloudUIEBusinessConstants.UI_EBUSINESS_CRUD_OPERATION_ROW_NUM);
            // The status depends on the method as well as the new operation, so the currently
            // selected method is read back from the fields.
            String apiMethod = UIFactory.getStringValue(EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()])), 
                                                        "UIEBusinessMethod");
            populateStatus(currentPageFields, apiMethod, browser);
        } else if (fieldName.equals("UIEBusinessJavaOperation")) {
            String apiMethod = UIFactory.getStringValue(EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()])), "UIEBusinessMethod");
            populateStatus(currentPageFields, apiMethod, browser);
        } else if (fieldName.equals("UIEBusinessFilter")){
            pageState.setChildPageId("FilterPage");
            pageState.setNavigateToChildPage(true);
        }
        return pageState;
    }

    /**
     * @param currentSize
     */
    private int calcTextBoxSize(int currentSize){
        // Widths up to 35 become 35, and longer ones get 15 more, so 20 gives 35 and 36 gives 51.
        int defaultSize = 35;
        if (currentSize > defaultSize)
            currentSize = currentSize + 15;
        else
            currentSize = defaultSize;
        return currentSize;
    }
    
    /**
     * @param editFields
     * @param fieldName
     * @param fieldLabel
     * @param desc
     * @param required
     * @param uiObj
     */
    private void createOrUpdateField(LinkedList<EditField> editFields, String fieldName, String fieldLabel, String desc, boolean required,
                                     UIObject uiObj){
        // Replaces an existing field with the same name at its current position, or appends the
        // field when none exists. Position matters because populateDirection and populateStatus
        // compare field indexes to decide what to re-append.
        EditField editField = null;
        Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        if(fieldsMap != null){
           editField = fieldsMap.get(fieldName);
        }
        if(editField != null){
           int index = editFields.indexOf(editField);
           editFields.remove(index);
           editFields.add(index, UIFactory.createEditField(fieldName, fieldLabel, desc, required, false, uiObj,
                                                           EditField.LabelFieldAlignment.RIGHT_LEFT, EditField.LabelFieldLayout.ONE_ROW_LAYOUT));
        } else {
            editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, required, false, uiObj,
                                                     EditField.LabelFieldAlignment.RIGHT_LEFT, EditField.LabelFieldLayout.ONE_ROW_LAYOUT));
        }
    }

    /**
     * @param editFields
     * @param fieldName
     * @param fieldLabel
     * @param desc
     * @param helpText
     * @param required
     * @param uiObj
     * @param rowNum
     */
    private void createOrUpdateFieldInRow(LinkedList<EditField> editFields, String fieldName,String fieldLabel, String desc, 
                                          String helpText, Boolean required, UIObject uiObj, int rowNum){
        // Same replace-or-append rule as createOrUpdateField, but with a help text and a row
        // number, so that fields given the same row (CRUD select, spacer, filter link) are laid
        // out on one line.
        EditField editField = null;
        Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        if(fieldsMap != null){
           editField = fieldsMap.get(fieldName);
        }
        if(editField != null){
            int index = editFields.indexOf(editField);
            editFields.remove(index);
            editFields.add(index, UIFactory.createEditField(fieldName, fieldLabel, desc, required, false, uiObj, EditField.LabelFieldLayout
                    .ONE_ROW_LAYOUT, helpText, rowNum, EditField.LabelFieldAlignment.RIGHT_LEFT));
        } else {
            editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, required, false, uiObj, EditField.LabelFieldLayout.ONE_ROW_LAYOUT,
                                                     helpText, rowNum, EditField.LabelFieldAlignment.RIGHT_LEFT));
        }
    }

    /**
     * @param fields
     * @param browser
     */
    private void populateMethods(LinkedList<EditField> fields, CloudEBusinessMetadataBrowser browser) {
        // Loads the selectable names for the API, sorts them, builds their labels, preselects the
        // stored method and then adds the dependent fields. Table/view types read names from
        // getOpenInterfaces, the others from getMethods, and the result replaces the matching
        // shared map.
        logger.logInfo("Getting methods for the API : " + getValue("UIEBusinessAPIInternalName"));
        Set<String> methodNames = null;
        String uiProductFamily = getValue("UIEBusinessProdFamily");
        String uiProduct = getValue("UIEBusinessProduct");
        String uiAPI = getValue("UIEBusinessAPIInternalName");
        String interfaceType = getValue("UIEBusinessInterfaceType");

        Object reEntrantMode = adapterPluginContext.getContextObject("UIReEntrantMode");

        // In re-entrant mode the internal API name may be missing from the context, so the
        // selected API name stands in; the cast requires the stored flag to be a Boolean.
        if (null!= reEntrantMode && (boolean)reEntrantMode) {
            String jcaAPI = uiAPI;
            if(uiAPI == null)
                jcaAPI = getValue("UIEBusinessSelectAPI");

            if (CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) {
                openInterfacesMap = browser.getOpenInterfaces(uiProductFamily, uiProduct, jcaAPI);
                methodNames = openInterfacesMap.keySet();
            } else if(CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                // Service-bean names are looked up with a leading slash, so "oracle/apps/x"
                // becomes "/oracle/apps/x", while names that already start with "/" or "." are
                // kept as they are.
                if(jcaAPI != null && jcaAPI.length() > 0 && jcaAPI.charAt(0) != '/' && jcaAPI.charAt(0) != '.') {
                    jcaAPI = "/" + jcaAPI;
                }
                methodMap = browser.getMethods(uiProductFamily, uiProduct, jcaAPI);
                methodNames = methodMap.keySet();
            } else {
                methodMap = browser.getMethods(uiProductFamily, uiProduct, jcaAPI);
                methodNames = methodMap.keySet();
            }
        } else {
            if (CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) {
                openInterfacesMap = browser.getOpenInterfaces(uiProductFamily, uiProduct, uiAPI);
                methodNames = openInterfacesMap.keySet();
            } else {
                methodMap = browser.getMethods(uiProductFamily, uiProduct, uiAPI);
                methodNames = methodMap.keySet();
            }
        }
        // Sorting fixes the option order to alphabetical, whatever order the map's key set has.
        String[] methods = methodNames.toArray(new String[methodNames.size()]);

        // Sort the array        
        Arrays.sort(methods);
        String[] methodDisplayNames = null;

        // Copies every name except "Process" in sorted order and puts "Process" in the last slot,
        // so sorted ["ALines","Process","Zeta"] becomes ["ALines","Zeta","Process"]. The values
        // keep "Process", but that slot's label is replaced with "SUBMIT_CP_" followed by the API
        // name.
        if (CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType)) {
            // Add a row to the end for the "Process" operation but not in the display name

            methodDisplayNames = new String[methods.length];
            int j  = 0;
            for (int i = 0; i < methods.length; i++) {
                if(!methods[i].equals("Process")) {
                    methodDisplayNames[j] = methods[i];
                    j++;
                }
            }
            methodDisplayNames[j] = "Process";
            methods = Arrays.copyOf(methodDisplayNames, methodDisplayNames.length);
            String apiInternalName = "";
            if(null!= reEntrantMode && (boolean)reEntrantMode){
                apiInternalName = getValue("UIEBusinessSelectAPI");
            }else{
                apiInternalName = getValue("UIEBusinessAPIInternalName");
            } 
            methodDisplayNames[j] =  "SUBMIT_CP_" + apiInternalName;
        } else if (CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) {
            methodDisplayNames = new String[1];
            methodDisplayNames[0] = methods[0];
        } else {
            // Labels use the method name, with the overload sequence appended when it is above 1,
            // so sequence 2 of "create" reads "create (2)".
            methodDisplayNames = new String[methods.length];

            for (int i = 0; i < methods.length; i++) {
                int ovrldSeq = methodMap.get(methods[i]).getWsdlOperationOvrldSeq();

                if (ovrldSeq > 1)
                    methodDisplayNames[i] = methodMap.get(methods[i]).getMethodName() + " (" + ovrldSeq + ")";
                else
                    methodDisplayNames[i] = methodMap.get(methods[i]).getMethodName();
            }
        }

        // select the current method
        int index = 0;
        // Preselects the stored method; if it is absent from the values, or nothing is stored, the
        // first option is selected.
        Object method = adapterPluginContext.getContextObject("UIEBusinessMethod");
        if (method != null) {
            if ((null!= reEntrantMode && (boolean)reEntrantMode)) {
                if (CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType)) {
                    // In re-entrant mode a stored method equal to the API name stands for the
                    // "Process" entry.
                    if(method.equals(getValue("UIEBusinessSelectAPI")))
                        method = "Process";
                } else if(CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                    // Service-bean configurations store the method's internal name, so it is
                    // mapped back to the map key that serves as the option value.
                    for(Map.Entry<String, CloudEBusinessMethod> entry : methodMap.entrySet()) {
                        if(entry.getValue().getMethodInternalName().equals(method)) {
                            method = entry.getKey();
                            break;
                        }
                    }
                }
            }
            index = Arrays.asList(methods).indexOf((String)method);
            index = index != -1 ? index : 0;
        }
        Locale locale = CloudAdapterUtils.getLocale(adapterPluginContext);
        UIObject listbox =
            UIFactory.createSelectObject(methods, methodDisplayNames, methods[index], 3, Boolean.TRUE,
                                         listBoxWidth);
        
        createOrUpdateField(fields, "UIEBusinessMethod", 
                            CloudUIEBusinessText.getString(locale, "ebusiness.service.page.api.methodLabel"), 
                            null, true, listbox);

        // Table/view types go through populateDirection. For the rest, fields left over from a
        // table/view selection are removed before the Java operation (for Java/service bean) and
        // the status are added.
        if (CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) {
            populateDirection(fields, methods[index], browser);
        } else {
            // Remove the elements specific to the Open Interface
            removeField(fields, "UIEBusinessOIDirection");
            removeField(fields, "UIEBusinessCRUDOperation");
            removeField(fields, "UIEBusinessFilterLeftPadding");
            removeField(fields, "UIEBusinessFilter");
            removeField(fields, "UIEBusinessJavaOperation");

            if (CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                populateJavaOperation(fields);
            }

            populateStatus(fields, methods[index], browser);
        }

    }

    /**
     * Method to get the description of the selected method from the map.
     * @param methodName
     */
    private String getDescription(String methodName) {
        // For table/view types the name must be a key of openInterfacesMap, since no null check is
        // made there; for the others an unknown name yields "".
        String interfaceType = getValue("UIEBusinessInterfaceType");
        if(CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) {
            return openInterfacesMap.get(methodName).getDescription();
        } else {
            if(methodMap.get(methodName) != null) {
                return methodMap.get(methodName).getDescription();
            }
        }
        return "";
        
        
    }

    /**
     * @param currentPageFields
     * @param methodName
     */
    private String getOpenInterfaceStatus(LinkedList<EditField> currentPageFields, String methodName) {
        // An interface's status depends on the CRUD operation currently selected in the fields, so
        // changing the operation can change the status.
        String crudOperation = UIFactory.getStringValue(EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()])), "UIEBusinessCRUDOperation");
        return openInterfacesMap.get(methodName).getStatus(crudOperation);
    }

    /**
     * @param currentPageFields
     * @param methodName
     */
   private String getJavaStatus(LinkedList<EditField> currentPageFields, String methodName) {
       // Java and service-bean status is likewise kept per selected Java operation; the method
       // name must be a key of methodMap.
       String crudOperation = UIFactory.getStringValue(EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()])), "UIEBusinessJavaOperation");
       return methodMap.get(methodName).getStatus(crudOperation);
   }

    /**
     * @param methodName
     */
   private String getServiceStatus(String methodName) {
       // An unknown method yields "", which makes populateStatus drop the status, warning and
       // description fields.
       if(methodMap.get(methodName) != null)
           return methodMap.get(methodName).getStatus();
       return "";
   }

    /**
     * @param fields
     * @param method
     */
    private void populateDescription(LinkedList<EditField> fields, String method) {
        // An empty description removes the field; otherwise a read-only 90-by-3 text area is added
        // or updated in place.
        if (getDescription(method).equals("")) {
            removeField(fields, "UIEBusinessMethodDesc");
        } else {
            TextAreaObject descObj = 
                UIFactory.createTextArea(getDescription(method), 90, 3, true);
            createOrUpdateField(fields, "UIEBusinessMethodDesc", 
                                CloudUIEBusinessText.getString(getLocale(), "ebusiness.service.page.method.DescLabel"), 
                                null, false, descObj);
        }
    }

    /**
     * @param editFields
     * @param fieldName
     */
    private int getFieldIndex (LinkedList<EditField> editFields, String fieldName){
        // Linear scan by field name that returns the first match, or -1 when absent; the callers
        // compare these indexes to fix field order.
        int index=-1;
        for (int i=0; i < editFields.size();i++){
            if(editFields.get(i).getName().equals(fieldName)){
                index = i;
                break;
             }
        }
        return index;
    }

    /**
     * For any entry other than "Process", shows the interface's direction and its CRUD choices; a
     * null or empty direction adds neither. "Process" removes all direction, CRUD and filter
     * fields. Either way, status is refreshed at the end.
     */
    private void populateDirection(LinkedList<EditField> fields, String tableName, CloudEBusinessMetadataBrowser browser) {
        
        if (!tableName.equals("Process")) {
          String direction = openInterfacesMap.get(tableName).getDirection();
                if((direction == null) || direction.equals("")) {
                    // Do nothing
                } else {
                    TextAreaObject directionUIObj = 
                        UIFactory.createTextArea(direction, 80, 1, true);
                    createOrUpdateField(fields, "UIEBusinessOIDirection", 
                                        CloudUIEBusinessText.getString(getLocale(), "ebusiness.service.page.openInterfaceDirection"), 
                                        null, false, directionUIObj);
                    // May add the spacer and filter link on the CRUD row, which also removes the
                    // status fields.
                    populateCRUDOperation(fields, direction);
                    int directionIndex = getFieldIndex(fields,"UIEBusinessOIDirection");
                    int statusIndex = getFieldIndex(fields,"UIEBusinessMethodStatus");
                    // If the direction now sits after existing status fields, for example status
                    // left over from the previous selection, those fields are removed so that
                    // populateStatus re-appends them after the direction and CRUD rows.
                    if (directionIndex != -1 && directionIndex > statusIndex) {
                        removeField(fields, "UIEBusinessMethodStatus");
                        removeField(fields, "UIEBusinessMethodStatusWarning");
                        removeField(fields, "UIEBusinessMethodDesc");
                    }
                }
        } else {
            removeField(fields, "UIEBusinessOIDirection");
            removeField(fields, "UIEBusinessCRUDOperation");
            removeField(fields, "UIEBusinessFilterLeftPadding");
            removeField(fields, "UIEBusinessFilter");
        }          
        populateStatus(fields, tableName, browser);
    }

    /**
     * @param fields
     * @param direction
     */
    private void populateCRUDOperation(LinkedList<EditField> fields, String direction) {
        // Inbound offers create, read, update and delete, and Outbound offers only read; the rest
        // of the method relies on the direction being one of these two.
        String[] crudOperations = null;
        if(direction.equalsIgnoreCase("Inbound"))
            crudOperations = new String[]{ CloudEBusinessOICRUDOperation.CREATE.getOperation(), CloudEBusinessOICRUDOperation.READ.getOperation(),
                CloudEBusinessOICRUDOperation.UPDATE.getOperation(), CloudEBusinessOICRUDOperation.DELETE.getOperation() };
        else{
            if(direction.equalsIgnoreCase("Outbound"))
                crudOperations = new String[]{ CloudEBusinessOICRUDOperation.READ.getOperation() };
        }

        int index = 0;
        Object reEntrantMode = adapterPluginContext.getContextObject("UIReEntrantMode");
        // In re-entrant mode the stored CRUD operation is preselected; if it is not in the list,
        // the loop stops at the list length and the index resets to 0, so a stored create under
        // Outbound falls back to read.
        if (null!= reEntrantMode && (boolean)reEntrantMode) {
            String jcaCRUDOperation = getValue("UIEBusinessCRUDOperation");
            
            if(jcaCRUDOperation != null) {
                while(index < crudOperations.length) {
                    if(crudOperations[index].equals(jcaCRUDOperation))
                        break;
                    index++;
                }
            }
        }
        index = index == crudOperations.length ? 0 : index;

        UIObject crudOperationUIObj=UIFactory.createSelectObject(crudOperations, crudOperations,crudOperations[index],0,Boolean.TRUE);
        createOrUpdateFieldInRow(fields, "UIEBusinessCRUDOperation", 
                                 CloudUIEBusinessText.getString(getLocale(), "ebusiness.service.page.crudOperation"), null, null, false, 
                                 crudOperationUIObj, CloudUIEBusinessConstants.UI_EBUSINESS_CRUD_OPERATION_ROW_NUM);                                                         
        // Shows the filter link for the preselected operation on the same row as the select list.
        populateFilterLink(fields,crudOperations[index],CloudUIEBusinessConstants.UI_EBUSINESS_CRUD_OPERATION_ROW_NUM);
    }

    /**
     * @param fields
     */
   private void populateJavaOperation(LinkedList<EditField> fields) {
       // Java and service-bean types offer only create and read; a stored operation outside this
       // pair falls back to the first entry.
       String[] javaOperations = new String[]{CloudEBusinessOICRUDOperation.CREATE.getOperation(), CloudEBusinessOICRUDOperation.READ.getOperation()};
       
       int index = 0;
       Object reEntrantMode = adapterPluginContext.getContextObject("UIReEntrantMode");
       if (null!= reEntrantMode && (boolean)reEntrantMode) {
           String jcaJavaOperation = getValue("UIEBusinessJavaOperation");
           if(jcaJavaOperation != null) {
               while(index < javaOperations.length) {
                   if(javaOperations[index].equals(jcaJavaOperation))
                       break;
                   index++;
               }
           }
       }

       index = index == javaOperations.length ? 0 : index;
       UIObject javaOperationUIObj = UIFactory.createSelectObject(javaOperations, javaOperations, javaOperations[index], 0, Boolean.TRUE);
       createOrUpdateField(fields, "UIEBusinessJavaOperation", CloudUIEBusinessText.getString(getLocale(), "ebusiness.service.page.javaOperation"), null, false, javaOperationUIObj);
  }

    /**
     * @param fields
     * @param crudOperation
     * @param rowNum
     */
    private void populateFilterLink(LinkedList<EditField> fields, String crudOperation, int rowNum) {
        // Create operations get no filter link. Other operations get a spacer and the link on the
        // given row, after the status fields are removed so that populateStatus re-appends them
        // below that row.
        if (crudOperation.equals(CloudEBusinessOICRUDOperation.CREATE.getOperation())) {
            removeField(fields, "UIEBusinessFilter");
        } else {
            removeField(fields, "UIEBusinessMethodStatus");
            removeField(fields, "UIEBusinessMethodStatusWarning");
            removeField(fields, "UIEBusinessMethodDesc");
            UIObject spacerUIObj = new SpacerObject("6","3");
            createOrUpdateFieldInRow(fields, "UIEBusinessFilterLeftPadding", "", "", null, false, spacerUIObj, rowNum);
            UIObject filterLinkUIObj = ILinkObject.Factory.createLinkObject(CloudUIEBusinessText.getString(getLocale(), "ebusiness.service.page.addFilterConditions"), null, null);
            createOrUpdateFieldInRow(fields, "UIEBusinessFilter", "", "", null, false, filterLinkUIObj, rowNum); 
        }
    }

    /**
     * @param fields
     * @param method
     * @param browser
     */
    private void populateStatus(LinkedList<EditField> fields, String method, CloudEBusinessMetadataBrowser browser) {

        // Chooses the status source by interface type, shows it, adds a warning label for "Not
        // Deployed" and finally adds the description. An empty status removes the status, warning
        // and description fields.
        String serviceStatus = "";
        String interfaceType = getValue("UIEBusinessInterfaceType");

        if(CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) {
            serviceStatus = getOpenInterfaceStatus(fields, method);
        } else {
            if(CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                serviceStatus = getJavaStatus(fields, method);
            } else {
                serviceStatus = getServiceStatus(method);
            }
        }

        if(serviceStatus.equals("")) {
           removeField(fields, "UIEBusinessMethodStatus");
           removeField(fields, "UIEBusinessMethodStatusWarning");
           removeField(fields, "UIEBusinessMethodDesc");
        } else {
            TextAreaObject serviceObj = null;
            // Only "Ready to Use" and "Not Deployed" are mapped to localized status texts.
            if(serviceStatus.equals("Ready to Use"))
                serviceObj = UIFactory.createTextArea(CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext), "ebusiness.server.page.status.ready"), 80, 1, true);
            else {
                if(serviceStatus.equals("Not Deployed"))
                    serviceObj = UIFactory.createTextArea(CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext), "ebusiness.server.page.status.notDeployed"), 80, 1, true);
            }
            createOrUpdateField(fields, "UIEBusinessMethodStatus", 
                                CloudUIEBusinessText.getString(getLocale(), "ebusiness.service.page.api.method.statusLabel"), 
                                CloudUIEBusinessText.getString(getLocale(), "ebusiness.service.page.api.method.statusDesc"), false, serviceObj);

            // A method that is not deployed shows the warning label in place of the description.
            if ("Not Deployed".equals(serviceStatus))  {
                removeField(fields, "UIEBusinessMethodDesc");
                String iconUrl = "/images/stat_warn_16.png";
                ILabelObject secHeader = 
                    UIFactory.createLabelObject(iconUrl, CloudUIEBusinessText.getString(getLocale(), "ebusiness.service.page.method.warningDesc"), 
                                                ILabelObject.Alignment.LEFT);

                createOrUpdateField(fields,"UIEBusinessMethodStatusWarning", "","", false, secHeader);
            } else {
                removeField(fields, "UIEBusinessMethodStatusWarning");
            }
            // Add the description last
            int statusIndex = getFieldIndex(fields,"UIEBusinessMethodStatus");
            int descriptionIndex = getFieldIndex(fields,"UIEBusinessMethodDesc");
            if (statusIndex != -1 && statusIndex > descriptionIndex)
                removeField(fields, "UIEBusinessMethodDesc");

            populateDescription(fields, method);
        }
    }
    
    //validate fields
    /**
     * @param wizardPages
     * @param currentPageFields
     */
    @Override
    public LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages, LinkedList<EditField> currentPageFields) {
        // Rejects methods that are not deployed, then collects the generation properties. On the
        // REST path it registers an operation mapping through setOperationMappingsForGenerator; on
        // the SOAP path it resolves the WSDL service and port. Returns null when the page is
        // valid, or a single error on the method field keyed by this page's id.
        Map<String, UIObject> uiObjMap =
          EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()]));
        
        LinkedHashMap<String,UIError[]> uiErrors = null;
        
        //validations are performed here
        //fetch selected method from user
        String value = UIFactory.getStringValue(uiObjMap, "UIEBusinessMethod");
        
        boolean isServiceDeployed = false;
        
        String interfaceType = getValue("UIEBusinessInterfaceType");

        if(CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) {
            // Table/view and Java/service-bean types judge deployment by the operation selected in
            // the fields; other types use the method's own flag, treating an unknown method as
            // deployed.
            isServiceDeployed = isOpenInterfaceDeployed(currentPageFields, value);
        }  else if(CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
            isServiceDeployed = isJavaServiceDeployed(currentPageFields, value);
        } else {
            isServiceDeployed = isMethodDeployed(value);
        }


        //check for non deployement of methods
        if(!isServiceDeployed){
          uiErrors = new LinkedHashMap<String, UIError[]>();
          Locale locale  = CloudAdapterUtils.getLocale(adapterPluginContext);
          String errorMsg = CloudUIEBusinessText.getString(locale, "ebusiness.service.page.methodNotDeployed");
          UIError error = new UIError("UIEBusinessMethod", errorMsg);
          uiErrors.put(this.getPageId(), new UIError[]{error});
          return uiErrors;
        }
        
        String method_name = null;
        
        // get the display name of the selected method
        String methodDisplayName = null;
        // The label of the chosen option is kept separately because for overloaded methods and
        // "Process" it differs from the value.
        SelectObject methods = (SelectObject) uiObjMap.get("UIEBusinessMethod");
        for(Option option : methods.getOptions()) {
            if(option.getValue().equals(value)) {
                methodDisplayName = option.getFormattedValue();
                break;
            }
        }
        if(CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) {
            // Table/view types use the interface's table name as the operation name.
            method_name = openInterfacesMap.get(value).getTableName();
        } else {
        // Overloaded operations get a suffix one below their sequence, so sequence 3 of "op"
        // becomes "op__2" and sequence 1 keeps "op".
        method_name = methodMap.get(value).getWsdlOperationName();
        int ovrld = methodMap.get(value).getWsdlOperationOvrldSeq();
        if(ovrld > 1) {
            ovrld--; //start from 1
            method_name = method_name + "__" + ovrld;
        }
        }

        
        Properties props = new Properties();
        // In re-entrant mode a missing service type falls back to the stored endpoint type; the
        // value must end up non-null for the comparison below.
        this.adapterType = getValue("UIEBusinessServiceType");
        Object reEntrantMode = adapterPluginContext.getContextObject("UIReEntrantMode");
        
        if ((null!= reEntrantMode && (boolean)reEntrantMode) && (this.adapterType == null))
            this.adapterType = getValue("EndpointType");
        
        try {
          if(!this.adapterType.equalsIgnoreCase("soap")) {  
            String wadl = (String)adapterPluginContext.getContextObject("UIEBusinessAPIWADL");
          String internalName = (String)adapterPluginContext.getContextObject("UIEBusinessAPIInternalName");
          
          String uiProdFamName = (String)adapterPluginContext.getContextObject("UIEBusinessProdFamily");
          props.put("EBSProductFamily", uiProdFamName);
          
          String uiProdName = (String)adapterPluginContext.getContextObject("UIEBusinessProduct");
          props.put("EBSProduct", uiProdName);
          
            // Get production family code by finding the matching name
          String prodFamCode = null;
          // Finds the product family node whose name matches the UI name, then records its family
          // code and the code of the product whose name matches; the search stops at the first
          // matching family, and empty codes are not stored.
          List<CloudAPINode> prodFamNodes = browser.getAPIs();
          for (CloudAPINode prodFamNode : prodFamNodes) {
              String metaProdFamName = prodFamNode.getName();
              if (metaProdFamName.equals(uiProdFamName)) {
                  prodFamCode = ((CloudEBusinessNode)prodFamNode).getProductFamilyCode();
                  if (prodFamCode != null && !prodFamCode.isEmpty()) {
                      props.put("UIEBusinessProdFamilyCode", prodFamCode);
                  }
                  
                  // Get product by display name rather than internal name
                  String prodCode = null;
                  Set<String> operationNames = prodFamNode.getOperationNames();
                  String metaProdName;
                  for (Iterator iterator = operationNames.iterator(); iterator.hasNext();) {
                      metaProdName = (String)iterator.next();
                      if (metaProdName.equals(uiProdName)) {
                          prodCode = ((CloudEBusinessNode)prodFamNode).getProductCode(metaProdName);
                          break;
                      }
                  }
                  if (prodCode != null && !prodCode.isEmpty()) {
                      props.put("UIEBusinessProductCode", prodCode);
                  }
                  break;
              }
          }
          
          // Get the interface type "table", "java", or "service bean"
          Object selectedInterfaceType =
              adapterPluginContext.getContextObject("UIEBusinessSelectedInterfaceType");
          if (selectedInterfaceType != null) {
              props.put("SelectedInterfaceType", (String)selectedInterfaceType);
          }
          
          // The internal name of the API
          String ebsAPI = (String)adapterPluginContext.getContextObject("UIEBusinessSelectAPI");
          
          props.put("EBSAPI", ebsAPI);

          // Get the display name based on the internal name
          String ebsAPIName = (String)adapterPluginContext.getContextObject("UIEBusinessAPIDisplayName");
          // When no display name is stored, it is looked up by matching the internal API name
          // among the product's APIs; if none matches, no display name is added.
          if(ebsAPIName ==null) {
                List<CloudEBusinesAPINode> apiList =
                    browser.getProductAPIs(uiProdFamName, uiProdName);
                for (CloudEBusinesAPINode api : apiList) {
                    if (api.getInternalName().equals(ebsAPI)) {
                        ebsAPIName = api.getApiName();
                        break;
                    }
                }
          }
          
          // Add the display name if not null
          if (ebsAPIName != null)
              props.put("EBSAPIDisplayName", ebsAPIName);
          
          props.put("endpointURL", wadl);
          // The alias is taken from the WADL URL, so that URL must contain "/webservices/rest/"
          // followed later by "?".
          props.put("RestAlias", getAlias(wadl));
          props.put("RequestMediaType", "application/xml");
          props.put("ResponseMediaType", "application/xml");

          // Port and service names are derived from the internal API name. Java types use it as
          // is, service-bean types turn "/oracle/apps/Foo" into "oracle.apps.Foo", and the rest
          // upper-case it, giving for example "<binding>_FOO_PortType".
          if(CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType)) {
              String portTypeName = adapterPluginContext.getReferenceBindingName() + "_" +
                                        internalName + "_PortType";
              props.put("targetPort", portTypeName);
              props.put("targetService", internalName + "_Service");
          } else {
              if(CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                  if(internalName.charAt(0) == '/')
                      internalName = internalName.substring(1);
                  internalName = internalName.replaceAll("/",".");
              String portTypeName = adapterPluginContext.getReferenceBindingName() + "_" +
                                        internalName + "_PortType";
              props.put("targetPort", portTypeName);
              props.put("targetService", internalName + "_Service");
              } else {
          String portTypeName = adapterPluginContext.getReferenceBindingName() + "_" + internalName.toUpperCase() + "_PortType";
          props.put("targetPort", portTypeName);
              props.put("targetService", internalName.toUpperCase() + "_Service");
          }
          }
          
          if (interfaceType != null) {
            props.put("EBSAPIInterfaceType", interfaceType);
          }
          
          // Table/view types map each entry to the table with the verb of its CRUD operation, and
          // attach any stored filter conditions as a string. "Process" maps to the upper-cased API
          // name with POST and a lower-cased resource URI.
          if (CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) {
            props.put("EBSOpenInterface", "true");
            if(!value.equals("Process")) {
              props.put("ResourceURI", method_name);
              setOperationMappingsForGenerator(adapterPluginContext, method_name,
                                               browser, props, null);
                value = UIFactory.getStringValue(uiObjMap, "UIEBusinessOIDirection");
                props.put("EBSOIDirection", value);
              value = UIFactory.getStringValue(uiObjMap, "UIEBusinessCRUDOperation");
              props.put("EBSCRUDOperation", value);
              
              if(value.equals(CloudEBusinessOICRUDOperation.CREATE.getOperation())) {
                  props.put("HttpVerb", CloudEBusinessOICRUDOperation.CREATE.getVerb());      
              } else {
                  if(value.equals(CloudEBusinessOICRUDOperation.READ.getOperation())) {
                      props.put("HttpVerb", CloudEBusinessOICRUDOperation.READ.getVerb());
                  } else {
                      if (value.equals(CloudEBusinessOICRUDOperation.UPDATE.getOperation())) {
                          props.put("HttpVerb", CloudEBusinessOICRUDOperation.UPDATE.getVerb());
                      } else {
                          if (value.equals(CloudEBusinessOICRUDOperation.DELETE.getOperation())) {
                              props.put("HttpVerb", CloudEBusinessOICRUDOperation.DELETE.getVerb());
                          }
                      }
                  }
              }

              Object filterConditions = adapterPluginContext.getContextObject("EBusinessOIFilterConditions");
              if (filterConditions != null) {
                  String filter = CloudEBusinessUtils.getOpenInterfaceFilterString((ArrayList<Map<String, String>>) filterConditions);
                  props.put("EBSOIFilter", filter);
              }
            } else {
              props.put("ResourceURI", ebsAPI.toLowerCase());
              props.put("HttpVerb", "POST");
              setOperationMappingsForGenerator(adapterPluginContext, ebsAPI.toUpperCase(),
                                               browser, props, null);
            }
          } else {
              if(CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                  value = UIFactory.getStringValue(uiObjMap, "UIEBusinessJavaOperation");
                  props.put("EBSCRUDOperation", value);
                  if(value.equals(CloudEBusinessOICRUDOperation.CREATE.getOperation())) {
                      props.put("HttpVerb", CloudEBusinessOICRUDOperation.CREATE.getVerb());
                  } else {
                      if(value.equals(CloudEBusinessOICRUDOperation.READ.getOperation()))
                          props.put("HttpVerb", CloudEBusinessOICRUDOperation.READ.getVerb());
                  }
                  // For Service Bean interfaces, map the method to its internal name.
                  if(CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                      // Replaces the operation name with the internal name of the methodMap entry
                      // whose key equals it; if no key matches, the WSDL-derived name is kept.
                      for(Map.Entry<String, CloudEBusinessMethod> entry : methodMap.entrySet()) {
                          if(entry.getKey().equals(method_name)) {
                              method_name = entry.getValue().getMethodInternalName();
                              break;
                          }
                      }
                  }

                  setOperationMappingsForGenerator(adapterPluginContext, method_name, 
                                                   browser, props, null);
                  props.put("ResourceURI", method_name);
              } else {
                  // Other REST types map directly to the operation name with a fixed POST verb.
                  props.put("ResourceURI", method_name);
                  props.put("HttpVerb", "POST"); // always POST
                  setOperationMappingsForGenerator(adapterPluginContext, method_name,
                                                   browser, props, null);

              }
          }
          }else{
                  String wsdl = (String)adapterPluginContext.getContextObject("UIEBusinessAPIWSDL");
                  adapterPluginContext.getContextObject("adapterConnection"); 
                  // The SOAP path records the WSDL URL on the connection and reads service and
                  // port from it; the context connection must be a CloudEBusinessConnection for
                  // this cast to succeed.
                  CloudEBusinessConnection ebsConn = (CloudEBusinessConnection)adapterPluginContext.getContextObject("adapterConnection");
                  ebsConn.getConnectionProperties().put("targetWSDLURL", wsdl);
                  parseWsdl(wsdl);

                  props.put("EBSProductFamily", (String)adapterPluginContext.getContextObject("UIEBusinessProdFamily"));
                  props.put("EBSProduct", (String)adapterPluginContext.getContextObject("UIEBusinessProduct"));
                  props.put("EBSAPI", (String)adapterPluginContext.getContextObject("UIEBusinessSelectAPI"));
                  // Uses the service and port that parseWsdl stores; these are only replaced when
                  // the WSDL has exactly one service.
                  props.put("targetService", service.getQName().getLocalPart());
                  props.put("targetPort", port.getName());
          }
          props.put("EBSAPIMethodDisplayName", methodDisplayName);
          props.put("EndpointType", this.adapterType);
        } catch (CloudApplicationAdapterException e) {
          e.printStackTrace();
          String errorMsg = e.getMessage();
          uiErrors = new LinkedHashMap<String, UIError[]>();
          UIError error = new UIError("UIEBusinessMethod", errorMsg);
          uiErrors.put(this.getPageId(), new UIError[]{error});
          return uiErrors;
        }
        return null;
    }

    /**
     * @param wadl
     */
    private String getAlias(String wadl) {
      // Returns the text between "/webservices/rest/" and the first "?", with every "/" removed,
      // so ".../webservices/rest/po/v1/?WADL" gives "pov1".
      int startInd = wadl.indexOf("/webservices/rest/");
      String alias = wadl.substring(startInd + "/webservices/rest/".length(), wadl.indexOf("?"));
      if (alias.contains("/"))
        alias = alias.replace("/", "");
      return alias;
    }

    /**
     * @param methodName
     */
    private boolean isMethodDeployed(String methodName) {
        // A method not found in the map counts as deployed, so it passes validation.
        CloudEBusinessMethod method = methodMap.get(methodName);
        if(method != null)
            return method.isDeployed();
      return true;
    }

    /**
     * @param currentPageFields
     * @param methodName
     */
    private boolean isOpenInterfaceDeployed(LinkedList<EditField> currentPageFields, String methodName)
     {
        // Deployed only when the status for the currently selected CRUD operation is exactly
        // "Ready to Use"; the method name must be a key of openInterfacesMap.
        boolean isDeployed = false;
        String crudOperation = UIFactory.getStringValue(EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()])), "UIEBusinessCRUDOperation");
        if(openInterfacesMap.get(methodName).getStatus(crudOperation).equals("Ready to Use")) {
            isDeployed = true;
        }
        return isDeployed;
    }

    /**
     * @param currentPageFields
     * @param methodName
     */
    private boolean isJavaServiceDeployed(LinkedList<EditField> currentPageFields, String methodName) {
        // Same test as for table/view types, using the selected Java operation against methodMap.
        boolean isDeployed = false;
        String javaOperation = UIFactory.getStringValue(EditField.getObjectMap(currentPageFields.toArray(new EditField[currentPageFields.size()])), "UIEBusinessJavaOperation");
       if(methodMap.get(methodName).getStatus(javaOperation).equals("Ready to Use")) {
           isDeployed = true;
       }
       return isDeployed;
    }

    /**
     * @param wsdlUrl
     * @throws CloudApplicationAdapterException
     */
    private void parseWsdl(String wsdlUrl) throws CloudApplicationAdapterException
    {
        // Publishes the parsed definition as "wsdlDefinition"; only when it has exactly one
        // service are that service and the first port from its port map stored, otherwise both
        // keep their earlier values.
        logger.logInfo("Parse wsdl: " + wsdlUrl);
        Definition definition = browser.getDefinition(wsdlUrl);
        adapterPluginContext.setContextObject("wsdlDefinition", definition);
        Map services = definition.getServices();
        if (services.size() == 1) {
            Collection servicesInMap=services.values();
            Object[] serviceArr=servicesInMap.toArray(new Object[1]);
            service=(Service)serviceArr[0];
            
            Map ports=service.getPorts();
            Collection portsInMap=ports.values();
            Object[] portsArr=portsInMap.toArray(new Object[1]);
            port=(Port)portsArr[0];
        }
    }

    /**
     * @param key
     */
    public String getValue(String key){
    // Reads a context value as a String, so a stored value of any other type causes a
    // ClassCastException.
    return (String)adapterPluginContext.getContextObject(key);
  }
    
    /**
     * Method to remove the field if its present in the current list of edit fields.
     * @param editFields -- input parameter - editFields which sits in the page.
     * @param fieldName - name of the filed which needs to be removed.
     */
    private void removeField(LinkedList<EditField> editFields, String fieldName){
        // Removes the named field if present and does nothing otherwise, so callers can remove
        // fields without checking for them first.
        EditField editField = null;
        Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
        if(fieldsMap != null){
            editField = fieldsMap.get(fieldName);
        }
        if(editField != null){
            int index = editFields.indexOf(editField);
            editFields.remove(index);
        }
    }


    /**
     * Resolves the locale from the context on each call rather than using the locale field.
     */
    private Locale getLocale() {
        return CloudAdapterUtils.getLocale(adapterPluginContext);
    }
    
    /**
     * Set by parseWsdl and read only by the SOAP branch of validatePage.
     */
    private Service service = null;
    private Port port = null;
}
