/*
 * Builds the summary page of an E-Business adapter wizard from values that earlier steps stored in
 * the plugin context under string keys, turning each into a text box, label, link, separator or
 * table entry in a list of EditFields. getPageEditFields lays out the endpoint header,
 * description, product family, product, API and method. It then branches on the interface type to
 * add direction and CRUD rows with a filter link or warning, or a Java operation field, and ends
 * with status and interaction pattern. getUpdatedEditPages answers clicks on the show and hide
 * filter links by editing that list in place: it strips the trailing status and pattern fields,
 * adds or removes the filter table, then appends those fields again so they stay last.
 * createOrUpdateFieldInRow and removeField find fields by name through a field map built fresh on
 * each call.
 */
package oracle.cloud.adapter.ebs.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import oracle.cloud.adapter.ebs.designtime.CloudEBusinessInterfaceType;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessOICRUDOperation;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOIFilterCondition;
import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterFilter;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.impl.CloudAdapterSummaryPage;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.ILabelObject;
import oracle.tip.tools.presentation.uiobjects.sdk.ILinkObject;
import oracle.tip.tools.presentation.uiobjects.sdk.ISeparatorObject;
import oracle.tip.tools.presentation.uiobjects.sdk.SimpleCell;
import oracle.tip.tools.presentation.uiobjects.sdk.SimpleRowObject;
import oracle.tip.tools.presentation.uiobjects.sdk.SimpleTableObject;
import oracle.tip.tools.presentation.uiobjects.sdk.SpacerObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextAreaObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextBoxObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

/**
 * Summary page whose content is read entirely from the plugin context; it keeps no state of its
 * own beyond the locale cached at construction.
 */
public class CloudUIEBusinessSummaryPage extends CloudAdapterSummaryPage {
    /** Locale object */
    Locale locale = null;

    /**
     * Main constructor
     * @param context AdapterPluginContext context object
     */
    public CloudUIEBusinessSummaryPage(AdapterPluginContext context) {
        super(context);
        // The locale is resolved once here and used for most labels, while the private helpers
        // call getLocale(), which reads it from the context again on every call.
        locale = CloudAdapterUtils.getLocale(context);
    }

    /*
     * (non-Javadoc)
     * @see oracle.tip.tools.adapters.cloud.impl.CloudAdapterSummaryPage#getHelpId()
     */
    @Override
    public String getHelpId() {
        // Returns a constant help identifier that is the same for every locale and every endpoint.
        return "ICEBS-GUID-E10EDC5C-FFA9-416A-B0D2-9011BCBF53FF";
    }

    /**
     * Returns page title
     * @return Page title
     */
    @Override
    public String getPageTitle() {
        // Looks up the title text in the resource bundle for the locale cached in the constructor.
        return CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.title");
    }

    /**
     * Returns banner text
     * @return banner text
     */
    @Override
    public String getWelcomeText() {
        return CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.welcome.text");
    }

    /**
     * Reads the locale from the inherited adapterPluginContext on each call instead of using the
     * cached field.
     */
    private Locale getLocale() {
        return CloudAdapterUtils.getLocale(adapterPluginContext);
    }
    
    /**
     * Adds the show link to the CRUD summary row, or replaces it in place if a field of that name
     * already exists; the field name is the same string that getUpdatedEditPages compares against
     * selectedField, so the two must stay in step.
     */
    private void populateShowFilterConditionLink(LinkedList<EditField> pageEditFields) {
      UIObject filterLinkUIObj = ILinkObject.Factory.createLinkObject(CloudUIEBusinessText.getString(getLocale(),"ebusiness.summary.page.oi.showFilterCondition"), null, null);
      createOrUpdateFieldInRow(pageEditFields, "UIEBusinessSummaryPageOIShowFilterConditionLink", "", "", null, false, filterLinkUIObj, CloudUIEBusinessConstants.UI_EBUSINESS_CRUD_SUMMARY_ROW_NUM);
    }
    
    /**
     * Counterpart of the show link, sharing the CRUD summary row; getUpdatedEditPages switches
     * between the two by removing one and adding the other.
     */
    private void populateHideFilterConditionLink(LinkedList<EditField> pageEditFields) {
      UIObject filterLinkUIObj = ILinkObject.Factory.createLinkObject(CloudUIEBusinessText.getString(getLocale(),"ebusiness.summary.page.oi.hideFilterCondition"), null, null);
      createOrUpdateFieldInRow(pageEditFields, "UIEBusinessSummaryPageOIHideFilterConditionLink", "", "", null, false, filterLinkUIObj, CloudUIEBusinessConstants.UI_EBUSINESS_CRUD_SUMMARY_ROW_NUM);
    }
    
    /**
     * Expects the context entry to be an ArrayList of CloudEBusinessOIFilterCondition; a null
     * entry or an empty list adds nothing, so the page keeps only the hide link.
     */
    private void populateFilterConditionTable(LinkedList<EditField> pageEditFields) { 
      Object filterConditions = adapterPluginContext.getContextObject("EBusinessOIFilterConditions");
      if(filterConditions != null) {
        int totalConditions = ((ArrayList)filterConditions).size();
        if(totalConditions > 0) {
          // The spacer and the table both go in row 8, with the spacer added first so it sits
          // ahead of the table in the list.
          UIObject spacerUIObj1 = new SpacerObject("101", "5"); 
          createOrUpdateFieldInRow(pageEditFields, "UIEBusinessOIFilterTablePadding", null, null, null, false, spacerUIObj1, 8);
            
          String[] headers = {CloudUIEBusinessText.getString(getLocale(),"ebusiness.filter.page.table.element"), CloudUIEBusinessText.getString(getLocale(),"ebusiness.filter.page.table.comparisonOperator"), CloudUIEBusinessText.getString(getLocale(),"ebusiness.filter.page.table.value"), CloudUIEBusinessText.getString(getLocale(),"ebusiness.filter.page.table.logicalOperator")};
          ArrayList<SimpleRowObject> rows = new ArrayList<SimpleRowObject>();
          // Each condition becomes one row of four cells, so two stored conditions give a table of
          // two rows under the four localized headers.
          for (int i = 0; i<totalConditions; i++){
            CloudEBusinessOIFilterCondition filterCondition = (CloudEBusinessOIFilterCondition)((ArrayList)filterConditions).get(i);
            // Column widths are fixed strings of 180, 110, 155 and 55, the same for every row, so
            // the columns line up under the headers.
            SimpleCell elementCell = new SimpleCell(filterCondition.getColumnName(), false, "180");
            SimpleCell operatorCell = new SimpleCell(filterCondition.getComparisonOperator().getFormattedOperator(), false, "110");
            SimpleCell valueCell = new SimpleCell(filterCondition.getValue(), false, "155");
            // A condition without a logical operator shows an empty cell instead of failing on the
            // null.
            String logicalOperator = filterCondition.getLogicalOperator() == null ? "" : filterCondition.getLogicalOperator().getFormattedOperator();
            SimpleCell andOrCell = new SimpleCell(logicalOperator, false, "55");
            
            SimpleRowObject row = new SimpleRowObject(new SimpleCell[]{elementCell, operatorCell, valueCell, andOrCell});
            rows.add(row);
          }
          
          // The table is created only after every condition is turned into a row, then stored
          // under one field name so removeField can drop it as a whole.
          SimpleTableObject filterConditionUIObj = UIFactory.createSimpleTableObject(headers, rows);
          createOrUpdateFieldInRow(pageEditFields, "UIEBusinessOIFilterTable", null, null, null, false, filterConditionUIObj, 8);
        } 
      }
    }
    
    /**
     * Both fields are appended with a plain add, so they land at the end of the list;
     * getUpdatedEditPages relies on this by removing them by name and calling this method again.
     */
    private void populateStatus(LinkedList<EditField> pageEditFields) {
        //Add status
        String serviceStatus = (String) adapterPluginContext.getContextObject("UIEBusinessMethodStatus");
        // Status is shown only when the context holds a value; otherwise no field is added.
        if (serviceStatus != null) {
            TextBoxObject serviceStatusObj = UIFactory.createTextBox(serviceStatus, true);
            pageEditFields.add(UIFactory.createEditField("ebusiness.summary.page.serviceStatusLabel",
                   CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.serviceStatusLabel"),
                   CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.serviceStatusDesc"), serviceStatusObj));
        }
        
        String methodWarning = (String)adapterPluginContext.getContextObject("UIEBusinessMethodStatusWarning");
        // The warning field has no label or description, only the text area, and is skipped when
        // no warning is stored.
        if(methodWarning!=null) {
            TextAreaObject warningObj = UIFactory.createTextArea(methodWarning, 80, 1, true);
            pageEditFields.add(UIFactory.createEditField("UIEBusinessMethodStatusWarning",
                   null, null, warningObj));
        }
    }

    /**
     * Unlike status, this field is always added: when the context holds no communication type, the
     * localized synchronous text is shown instead.
     */
    private void populateInteractionPattern(LinkedList<EditField> pageEditFields) {
        //Add Interaction pattern
        String serviceType = (String) adapterPluginContext.getContextObject("UIEBusinessCommunicationType");
        if (serviceType == null) {
            serviceType = CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext),
                                                       "ebusiness.service.page.servicetype.synch");
        }
        TextBoxObject serviceTypeObj = UIFactory.createTextBox(serviceType, true);
        pageEditFields.add(UIFactory.createEditField("ebusiness.summary.page.serviceTypeLabel",
               CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.serviceTypeLabel"),
               CloudUIEBusinessText.getString(locale,"ebusiness.summary.page.serviceTypeDesc"), serviceTypeObj));
        
    }

    /**
     * To populate all dynamic fields in this page.
     * @return LinkedList<EditField>
     */
    @Override
    public LinkedList<EditField> getPageEditFields() {

        // A new list is built on every call, so the page content always reflects the current
        // context values.
        LinkedList<EditField> fields = new LinkedList<EditField>();
        
        // A one by one spacer placed in the same row number as the endpoint name label that
        // follows.
        UIObject spacerUIObj1 = new SpacerObject("1", "1");
        createOrUpdateFieldInRow(fields, "UIEBusinessEndpointNamePadding", "", "", null, false, spacerUIObj1, CloudUIEBusinessConstants.UI_EBUSINESS_ENDPOINT_NAME_ROW_NUM);

        CloudAdapterFilter cloudAdapterFilter =
            (CloudAdapterFilter)adapterPluginContext.getContextObject("UICloudAdapterFilter");
        String iconUrl = null;
        // The icon URL is read only when the filter, its application type and its icon set are all
        // present; otherwise the label is created with a null icon.
        if ( cloudAdapterFilter != null && cloudAdapterFilter.getApplicationType() != null &&
             cloudAdapterFilter.getApplicationType().getIconSet() != null) {
            iconUrl = cloudAdapterFilter.getApplicationType().getIconSet().getSmall().getIconURL();
        }

        UIObject endpointNameUIObj =
            UIFactory.createLabelObject(iconUrl, adapterPluginContext.getReferenceBindingName(),
                                        ILabelObject.Alignment.LEFT);
        // Shows the reference binding name as the page heading, tagged with the endpoint name row.
        createOrUpdateFieldInRow(fields, "UIEBusinessEndpointName", null, null, null, false, endpointNameUIObj, CloudUIEBusinessConstants.UI_EBUSINESS_ENDPOINT_NAME_ROW_NUM);
        ISeparatorObject separatorUIObj1 = UIFactory.createSeparatorObject();
        fields.add(UIFactory.createEditField("UIEBusinessSeparator1", null, null, false, false, separatorUIObj1,
                                             EditField.LabelFieldLayout.ONE_ROW_LAYOUT));

        String description = (String) adapterPluginContext.getContextObject("cloudAdapterDescriptionArtifact");
        // Only a non-blank description is rewritten: a whitespace character at the start or end,
        // or a newline with the whitespace character after it, becomes one space, so "a\n  b"
        // turns into "a  b". A null or blank description is passed on unchanged.
        if (description != null && description.trim().length() > 0)
            description = description.replaceAll("^\\s|\n\\s|\\s$", " ");
        TextBoxObject descriptionUIObj = UIFactory.createTextBox(description, true);
        fields.add(UIFactory.createEditField("UIEBusinessEndpointDescription",
                                             CloudUIEBusinessText.getString(locale, "ebusiness.summary.page.endpointDesc"),
                                             null, descriptionUIObj));

        ISeparatorObject separatorUIObj2 = UIFactory.createSeparatorObject();
        fields.add(UIFactory.createEditField("UIEBusinessSeparator2", null, null, false, false, separatorUIObj2,
                                             EditField.LabelFieldLayout.ONE_ROW_LAYOUT));

        //Product Family
        String pfName = (String) adapterPluginContext.getContextObject("UIEBusinessProdFamily");
        TextBoxObject pfObj = UIFactory.createTextBox(pfName, true);
        fields.add(UIFactory.createEditField("ebusiness.summary.page.pfLabel",
                                             CloudUIEBusinessText.getString(locale,
                                                                            "ebusiness.summary.page.pfLabel"),
                                             CloudUIEBusinessText.getString(locale,
                                                                            "ebusiness.summary.page.pfDesc"), pfObj));

        //Product
        String productName = (String) adapterPluginContext.getContextObject("UIEBusinessProduct");
        TextBoxObject prodObj = UIFactory.createTextBox(productName, true);
        fields.add(UIFactory.createEditField("ebusiness.summary.page.productLabel",
                                             CloudUIEBusinessText.getString(locale,
                                                                            "ebusiness.summary.page.productLabel"),
                                             CloudUIEBusinessText.getString(locale,
                                                                            "ebusiness.summary.page.productDesc"),
                                             prodObj));

        //api
        String api = (String) adapterPluginContext.getContextObject("UIEBusinessSelectAPI");
        TextBoxObject apiObj = UIFactory.createTextBox(api, true);
        fields.add(UIFactory.createEditField("ebusiness.summary.page.apiLabel",
                                             CloudUIEBusinessText.getString(locale,
                                                                            "ebusiness.summary.page.apiLabel"),
                                             CloudUIEBusinessText.getString(locale,
                                                                            "ebusiness.summary.page.apiDesc"), apiObj));

        ISeparatorObject separatorUIObj3 = UIFactory.createSeparatorObject();
        fields.add(UIFactory.createEditField("UIEBusinessSeparator3", null, null, false, false, separatorUIObj3,
                                             EditField.LabelFieldLayout.ONE_ROW_LAYOUT));

        //Method
        String operation = (String) adapterPluginContext.getContextObject("UIEBusinessMethod");
        
        // The interface type decides which extra rows follow; the tests call equalsIgnoreCase on
        // the constant's type, so a null interface type matches nothing and takes the last branch.
        String interfaceType = (String)adapterPluginContext.getContextObject("UIEBusinessInterfaceType");
        
        // For table or view interfaces the "Process" method is shown as "SUBMIT_CP_" followed by
        // the API, so an API of "ABC" is displayed as "SUBMIT_CP_ABC".
        if ((CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) ||
             CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) &&
             operation.equals("Process")) {
            operation = "SUBMIT_CP_" + api;
        }
        TextBoxObject operationObj = UIFactory.createTextBox(operation, true);
        fields.add(UIFactory.createEditField("ebusiness.summary.page.methodLabel",
                                             CloudUIEBusinessText.getString(locale,
                                                                            "ebusiness.summary.page.methodLabel"),
                                             CloudUIEBusinessText.getString(locale,
                                                                            "ebusiness.summary.page.methodDesc"),
                                             operationObj));
        
        // Table and view interfaces get direction and CRUD rows, except when the method shown is
        // the rewritten submit name or equals the API itself, in which case nothing more is added
        // here.
        if (CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) ||
            CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) 
        {
          if(operation.equals("SUBMIT_CP_"+api) || operation.equals(api)) {
            
          } else {
            String direction = (String)adapterPluginContext.getContextObject("UIEBusinessOIDirection");
            TextBoxObject directionUIObj = UIFactory.createTextBox(direction, true);
            fields.add(UIFactory.createEditField("UIEBusinessOIDirection",
                                                 CloudUIEBusinessText.getString(locale,
                                                                                "ebusiness.summary.page.oi.direction"),
                                                 null, directionUIObj));
            String crudOperation = (String)adapterPluginContext.getContextObject("UIEBusinessCRUDOperation");
            TextBoxObject crudOperationUIObj = UIFactory.createTextBox(crudOperation, true);
            
            // Any non-null entry, even an empty list, puts the CRUD operation, a spacer and the
            // show link together in the CRUD summary row.
            Object filterConditions = adapterPluginContext.getContextObject("EBusinessOIFilterConditions");
            if(filterConditions != null) {
              createOrUpdateFieldInRow(fields, "UIEBusinessCRUDOperation",
                                               CloudUIEBusinessText.getString(locale,
                                                                              "ebusiness.summary.page.oi.crudOperation"),
                                               null, null, false, crudOperationUIObj, CloudUIEBusinessConstants.UI_EBUSINESS_CRUD_SUMMARY_ROW_NUM);
              
              UIObject spacerUIObj2 = new SpacerObject("6", "3");
              createOrUpdateFieldInRow(fields, "UIEBusinessFilterLeftPadding", "", "", null, false, spacerUIObj2, CloudUIEBusinessConstants.UI_EBUSINESS_CRUD_SUMMARY_ROW_NUM);
              
              populateShowFilterConditionLink(fields);
              
            } else {
              // Without stored conditions the CRUD operation is still shown in the same row, and
              // the following check decides whether a warning joins it.
              createOrUpdateFieldInRow(fields, "UIEBusinessCRUDOperation",
                                               CloudUIEBusinessText.getString(locale,
                                                                              "ebusiness.summary.page.oi.crudOperation"),
                                               null, null, false, crudOperationUIObj, CloudUIEBusinessConstants.UI_EBUSINESS_CRUD_SUMMARY_ROW_NUM);
              
              // A create operation needs no filter, so the warning is shown only for the other
              // CRUD operations.
              if(!crudOperation.equals(CloudEBusinessOICRUDOperation.CREATE.getOperation())) {
                UIObject spacerUIObj2 = new SpacerObject("6", "3");
                createOrUpdateFieldInRow(fields, "UIEBusinessFilterLeftPadding", "", "", null, false, spacerUIObj2, CloudUIEBusinessConstants.UI_EBUSINESS_CRUD_SUMMARY_ROW_NUM);
                
                String warningIcon = "/images/stat_warn_16.png";
                ILabelObject warningHeader =
                  UIFactory.createLabelObject(warningIcon, CloudUIEBusinessText.getString(getLocale(),"ebusiness.summary.page.oi.noFilterCondition"),
                                              ILabelObject.Alignment.LEFT);
                // The warning label carries the warning icon and the localized no-filter text in
                // the CRUD summary row, after the spacer.
                createOrUpdateFieldInRow(fields, "UIEBusinessFilterConditionWarning", "", "", null, false, warningHeader, CloudUIEBusinessConstants.UI_EBUSINESS_CRUD_SUMMARY_ROW_NUM);
              }
            }
          }
        } else {
          // Java and service bean interfaces show only the selected Java operation; any other type
          // adds no extra field.
          if(CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
            String javaOperation = (String)adapterPluginContext.getContextObject("UIEBusinessJavaOperation");
            TextBoxObject javaOperationUIObj = UIFactory.createTextBox(javaOperation, true);
            fields.add(UIFactory.createEditField("UIEBusinessJavaOperation",
                                                 CloudUIEBusinessText.getString(locale,
                                                                                "ebusiness.service.page.javaOperation"),
                                                 null, javaOperationUIObj));
          }
        }
        //Add status
        populateStatus(fields);

        //Add Interaction pattern
        populateInteractionPattern(fields);

        return fields;
    }

    /**
     * Sizes up to 35 become 35 and larger sizes get 15 more, so 20 gives 35 and 40 gives 55.
     */
    private int calcTextBoxSize(int currentSize) {
        int defaultSize = 35;
        if (currentSize > defaultSize)
            currentSize = currentSize + 15;
        else
            currentSize = defaultSize;

        return currentSize;
    }

    protected UIObject getEmptySelectObject() {

        // Builds a select object with zero options and an empty string in the third argument.
        return UIFactory.createSelectObject(new String[0], new String[0], "", 0, Boolean.TRUE);
    }

    /**
     * To handle the show and hide filter condition links
     * @param wizardPages LinkedHashMap<String, ICloudAdapterPage>
     * @param currentPageFields LinkedList<EditField>
     * @param selectedField String
     * @return CloudAdapterPageState
     */
    public CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                     LinkedList<EditField> currentPageFields, String selectedField) {
        // The state is created with false and the given map and list, and it is returned unchanged
        // for any selectedField other than the two filter links.
        CloudAdapterPageState pageState = new CloudAdapterPageState(false, wizardPages, currentPageFields);
        if(selectedField.equals("UIEBusinessSummaryPageOIShowFilterConditionLink")) {
          // Showing the table first removes the show link and the three trailing fields by name,
          // so they can be added back after the table.
          removeField(currentPageFields, "UIEBusinessSummaryPageOIShowFilterConditionLink");
          removeField(currentPageFields, "ebusiness.summary.page.serviceStatusLabel");
          removeField(currentPageFields, "UIEBusinessMethodStatusWarning");
          removeField(currentPageFields, "ebusiness.summary.page.serviceTypeLabel");
          
          // The hide link is appended because the show link is already gone, then the table
          // follows, then status and pattern go back to the end.
          populateHideFilterConditionLink(currentPageFields);
          populateFilterConditionTable(currentPageFields);
          populateStatus(currentPageFields);
          populateInteractionPattern(currentPageFields);
          
        } else if(selectedField.equals("UIEBusinessSummaryPageOIHideFilterConditionLink")) {
          // Hiding reverses the show step: the hide link and the trailing fields are removed, and
          // the show link is appended.
          removeField(currentPageFields, "UIEBusinessSummaryPageOIHideFilterConditionLink");
          removeField(currentPageFields, "ebusiness.summary.page.serviceStatusLabel");
          removeField(currentPageFields, "UIEBusinessMethodStatusWarning");
          removeField(currentPageFields, "ebusiness.summary.page.serviceTypeLabel");
          
          populateShowFilterConditionLink(currentPageFields);
          // The table and its padding are removed after the show link is added; removing a name
          // that is not present does nothing.
          removeField(currentPageFields, "UIEBusinessOIFilterTablePadding");
          removeField(currentPageFields, "UIEBusinessOIFilterTable");
          // Status and pattern are appended again so they stay the last fields on the page.
          populateStatus(currentPageFields);
          populateInteractionPattern(currentPageFields);
        }
        return pageState;
    }
    
    /**
     * Replaces a field with the given name at its current position, or appends it when the name is
     * absent, so calling it twice with one name leaves a single entry. Every field gets the
     * one-row layout, right-left alignment and the given row number; the required flag is unboxed,
     * and every caller here passes false.
     */
    private void createOrUpdateFieldInRow(LinkedList<EditField> editFields, String fieldName, String fieldLabel, String desc, String helpText, 
                                        Boolean required, UIObject uiObj, int rowNum) { 
      EditField editField = null;
      // The name map is rebuilt from the current list on every call, so it reflects additions and
      // removals made just before.
      Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
      if (fieldsMap != null) {
          editField = fieldsMap.get(fieldName);
      }
      
      if (editField != null) {

          // Removing and re-adding at the same index keeps the field's place in the list, which
          // keeps the rows in their order.
          int index = editFields.indexOf(editField);
          editFields.remove(index);
          editFields.add(index,
                         UIFactory.createEditField(fieldName, fieldLabel, desc,
                                                   required.booleanValue(), false, uiObj,
                                                   EditField.LabelFieldLayout.ONE_ROW_LAYOUT, helpText, rowNum, EditField.LabelFieldAlignment.RIGHT_LEFT));
      } else {
          editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc,
                                                      required.booleanValue(), false, uiObj,
                                                      EditField.LabelFieldLayout.ONE_ROW_LAYOUT, helpText, rowNum, EditField.LabelFieldAlignment.RIGHT_LEFT));
      }
    }
    
    /**
     * Deletes the field with the given name when present and leaves the list untouched otherwise,
     * so callers can remove fields that may never have been added.
     */
    private void removeField(LinkedList<EditField> editFields, String fieldName) {
      EditField editField = null;
      // Like createOrUpdateFieldInRow, it looks the name up in a map built from a snapshot of the
      // list and then removes that field by its index in the live list.
      Map<String, EditField> fieldsMap = EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));
      if (fieldsMap != null) {
          editField = fieldsMap.get(fieldName);
      }
      if (editField != null) {
          int index = editFields.indexOf(editField);
          editFields.remove(index);
      }
    }
}
