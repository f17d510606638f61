/*
 * Builds the wizard page where the user writes filter conditions on the columns of the selected
 * open interface, and saves them to the plugin context. getPageEditFields first fetches the
 * metadata browser. It then adds a header, a row naming the open interface, a four-column
 * conditions table and, outside view mode, a Clear All link. The table is seeded from the column
 * metadata and from any conditions already saved under "EBusinessOIFilterConditions". validatePage
 * checks the table rows and getUpdatedEditPages empties them when Clear All fires.
 * updateBackEndModel turns the rows into condition objects and stores them under that same context
 * key, which the next call to getPageEditFields reads back.
 */
package oracle.cloud.adapter.ebs.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.cloud.adapter.ebs.designtime.CloudEBusinessOIFilterCompOpr;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessOIFilterLogOpr;
import oracle.cloud.adapter.ebs.designtime.metadata.CloudEBusinessMetadataBrowser;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOIFilterCondition;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOpenInterfaceColumn;
import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;
import oracle.tip.tools.presentation.uiobjects.sdk.DynamicTableObject;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.ILabelObject;
import oracle.tip.tools.presentation.uiobjects.sdk.ILinkObject;
import oracle.tip.tools.presentation.uiobjects.sdk.SpacerObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;
import oracle.tip.tools.presentation.uiobjects.sdk.UIFactory;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

public class CloudUIEBusinessFilterPage implements ICloudAdapterPage {

    /**
     * Shared wizard context: page selections are read from it by key, and the filter conditions
     * are written back to it.
     */
    protected AdapterPluginContext adapterPluginContext;

    /**
     * Assigned only in getPageEditFields, so it stays null until that method runs;
     * getOpenInterfaceTableOrViewColumns dereferences it.
     */
    private CloudEBusinessMetadataBrowser metadataBrowser;

    private LoggerService logger;

    /**
     * Captured once at construction and used by the page name, title, welcome text and error-row
     * prefix; the table and field text instead call getLocale, which re-reads the context each
     * time.
     */
    private Locale locale = null;

    /**
     * Columns keyed by open interface name; the whole map is replaced on each column fetch, not
     * merged.
     */
    private Map<String, ArrayList<CloudEBusinessOpenInterfaceColumn>> openInterfaceColumns =
        new HashMap<String, ArrayList<CloudEBusinessOpenInterfaceColumn>>();

    /**
     * The context must be non-null, because the service registry and locale are read from it at
     * once.
     */
    public CloudUIEBusinessFilterPage(AdapterPluginContext adapterPluginContext) {
        this.adapterPluginContext = adapterPluginContext;
        logger =
                adapterPluginContext.getServiceRegistry().getService(LoggerService.class);
        locale = CloudAdapterUtils.getLocale(adapterPluginContext);
    }

    @Override
    public String getPageId() {
        // Also used as the single key of the error map returned by validatePage.
        return "FilterPage";
    }

    @Override
    public String getPageName() {
        return CloudUIEBusinessText.getString(locale, "ebusiness.filter.page.name");
    }

    @Override
    public String getPageTitle() {
        return CloudUIEBusinessText.getString(locale, "ebusiness.filter.page.title");
    }

    @Override
    public String getHelpId() {
        return "ICEBS-GUID-1DE51DFD-7C3C-4779-A032-C76098A76171";
    }

    @Override
    public String getWelcomeText() {
        return CloudUIEBusinessText.getString(locale, "ebusiness.filter.page.welcome.text");
    }

    /**
     * Looks the field name up in a name-to-field map built from the current list. A match is
     * replaced at the same index so display order is kept; otherwise the new field is appended.
     * For example, updating "B" in [A, B, C] replaces index 1 rather than moving B to the end.
     */
    private void createOrUpdateField(LinkedList<EditField> editFields, String fieldName,
        String fieldLabel, String desc, boolean required, EditField.LabelFieldLayout fieldLayout,
        UIObject uiObj) {

        EditField editField = null;

        //get field map
        Map<String, EditField> fieldsMap =
            EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));

        //check if page edit field for given field name exists in the fields map
        if (fieldsMap != null) {
            editField = fieldsMap.get(fieldName);
        }

        //field already exists and therefore remove from list and add updated edit field
        //to the same location in the list
        if (editField != null) {
            // Removing and then inserting at the same index keeps the field's position; a plain
            // add would move it to the end.
            int index = editFields.indexOf(editField);
            editFields.remove(index);
            editFields.add(index,
                           UIFactory.createEditField(fieldName, fieldLabel, desc, required,
                                                                false, uiObj,
                                                                EditField.LabelFieldAlignment.RIGHT_LEFT,
                                                                fieldLayout));
        } else {

            //add new edit field
            editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc, required,
                                                                false, uiObj,
                                                                EditField.LabelFieldAlignment.RIGHT_LEFT,
                                                                fieldLayout));
        }

    }

    /**
     * Same replace-or-append logic as createOrUpdateField, but it always uses the one-row layout
     * and passes a row number. getPageEditFields gives a spacer and its text or link the same row
     * number. required is unboxed, so a null Boolean would throw; every caller passes false.
     */
    private void createOrUpdateFieldInRow(LinkedList<EditField> editFields, String fieldName,
                                          String fieldLabel, String desc, String helpText,
                                          Boolean required, UIObject uiObj, int rowNum) {

        EditField editField = null;

        //get field map
        Map<String, EditField> fieldsMap =
            EditField.getFieldMap(editFields.toArray(new EditField[editFields.size()]));

        //check if page edit field for given field name exists in the fields map
        if (fieldsMap != null) {
            editField = fieldsMap.get(fieldName);
        }

        //field already exists and therefore remove from list and add updated edit field
        //to the same location in the list
        if (editField != null) {
            int index = editFields.indexOf(editField);
            editFields.remove(index);
            editFields.add(index,
                           UIFactory.createEditField(fieldName, fieldLabel, desc,
                                                                required.booleanValue(), false, uiObj,
                                                                EditField.LabelFieldLayout.ONE_ROW_LAYOUT,
                                                                helpText, rowNum,
                                                                EditField.LabelFieldAlignment.RIGHT_LEFT));
        } else {

            //add new edit field
            editFields.add(UIFactory.createEditField(fieldName, fieldLabel, desc,
                                                                required.booleanValue(), false, uiObj,
                                                                EditField.LabelFieldLayout.ONE_ROW_LAYOUT,
                                                                helpText, rowNum,
                                                                EditField.LabelFieldAlignment.RIGHT_LEFT));
        }

    }

    /**
     * Casts the raw context object, so an unset key yields null and a value of another type throws
     * ClassCastException.
     */
    private String getValue(String key) {
        return (String)adapterPluginContext.getContextObject(key);
    }

    private Locale getLocale() {
        return CloudAdapterUtils.getLocale(adapterPluginContext);
    }

    /**
     * Reads the four selections made on earlier pages, fetches the column map for them, and
     * returns the column names of the chosen open interface in metadata order. If the returned map
     * has no entry under that interface name, columns is null and the size call throws.
     */
    private String[] getOpenInterfaceTableOrViewColumns() {

        //Get selected Product Family,Product
        String productFamily = getValue("UIEBusinessProdFamily");
        String product = getValue("UIEBusinessProduct");
        String api = getValue("UIEBusinessSelectAPI");
        String openInterface = getValue("UIEBusinessMethod");

        //Fetch the Open Interface Columns from Metadata

        openInterfaceColumns =
                metadataBrowser.getOpenInterfaceColumns(productFamily, product, api, openInterface);

        ArrayList<CloudEBusinessOpenInterfaceColumn> columns =
            openInterfaceColumns.get(openInterface);
        // One slot per column; for example, three metadata columns give a three-element array
        // filled by index.
        String[] columnNames = new String[columns.size()];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = columns.get(i).getName();
        }

        return columnNames;

    }

    /**
     * Builds one editor per table column, in the same order as the headers: element, comparison
     * operator, value, logical operator. Index 0 to 3 of every row array follows this order, and
     * validatePage and updateBackEndModel read rows by those indexes.
     */
    private void populateTable(LinkedList<EditField> pageEditFields) {
        String[] headers =
        { CloudUIEBusinessText.getString(getLocale(), "ebusiness.filter.page.table.element"),
          CloudUIEBusinessText.getString(getLocale(), "ebusiness.filter.page.table.comparisonOperator"),
          CloudUIEBusinessText.getString(getLocale(), "ebusiness.filter.page.table.value"),
          CloudUIEBusinessText.getString(getLocale(), "ebusiness.filter.page.table.logicalOperator") };

        // Add the element column name
        String[] columns = getOpenInterfaceTableOrViewColumns();
        // With no columns, indexing columns[0] would throw, so the preselection falls back to an
        // empty string.
        String selectedValue = (columns.length == 0) ? "" : columns[0];
        UIObject elementUIObj =
            UIFactory.createSelectObject(columns, columns, selectedValue, 0, false, true,
                                         CloudUIEBusinessText.getString(getLocale(),
                                      "ebusiness.filter.page.table.element.placeHolderText"));

        // Add the comparison operator column
        CloudEBusinessOIFilterCompOpr[] comparisonOperators = CloudEBusinessOIFilterCompOpr.values();
        // Each operator stores getOperator as the value and shows getFormattedOperator to the
        // user; the first enum constant is the default selection.
        String[] compOpValues = new String[comparisonOperators.length];
        String[] compOpFormattedValues = new String[comparisonOperators.length];
        for (int i = 0; i < comparisonOperators.length; i++) {
            compOpValues[i] = comparisonOperators[i].getOperator();
            compOpFormattedValues[i] = comparisonOperators[i].getFormattedOperator();
        }
        UIObject comparisonOperatorUIObj =
            UIFactory.createSelectObject(compOpValues, compOpFormattedValues, compOpValues[0], 0,
                                         false);

        // Add the value column
        String value = null;
        // The value cell starts empty for new rows.
        UIObject valueUIObj =
            UIFactory.createTextBox(value, 100,
                                    CloudUIEBusinessText.getString(getLocale(),
                                      "ebusiness.filter.page.table.value.placeHolderText"));

        // Add the logical operator column
        String[] logOprValues =
        { CloudEBusinessOIFilterLogOpr.AND.getOperator(), CloudEBusinessOIFilterLogOpr.OR.getOperator() };

        // Only AND and OR are offered, with AND (the first entry) preselected.
        String[] logOprFormValues =
        { CloudEBusinessOIFilterLogOpr.AND.getFormattedOperator(),
          CloudEBusinessOIFilterLogOpr.OR.getFormattedOperator() };

        UIObject logicalOperatorUIObj =
            UIFactory.createSelectObject(logOprValues, logOprFormValues, logOprValues[0], 0, false);

        // This order must match the headers array, since each editor belongs to the header at the
        // same index.
        UIObject[] uiObjects =
        { elementUIObj, comparisonOperatorUIObj, valueUIObj, logicalOperatorUIObj };

        UIObject conditionsTableUIObj = null;
        DynamicTableObject conditionsTable = null;

        // Set by updateBackEndModel, which stores null instead of an empty list, so a non-null
        // value here means at least one saved condition.
        Object filterConditions = adapterPluginContext.getContextObject("EBusinessOIFilterConditions");
        if (filterConditions != null) {
            int totalConditions = ((ArrayList)filterConditions).size();
            ArrayList<String[]> rows = new ArrayList<String[]>();
            for (int i = 0; i < totalConditions; i++) {
                CloudEBusinessOIFilterCondition filterCondition =
                    ((ArrayList<CloudEBusinessOIFilterCondition>)filterConditions).get(i);
                String[] row = new String[4];
                row[0] = filterCondition.getColumnName();
                row[1] = filterCondition.getComparisonOperator().getOperator();
                row[2] = filterCondition.getValue();
                // A condition without a logical operator shows a blank cell rather than failing on
                // null.
                row[3] =
                        (filterCondition.getLogicalOperator() == null) ? "" : filterCondition.getLogicalOperator().getOperator();
                rows.add(row);
            }
            // Saved conditions become the initial rows; without them the table starts with no
            // preset rows.
            conditionsTable = UIFactory.createDynamicTable(headers, uiObjects, rows);
        } else
            conditionsTable = UIFactory.createDynamicTable(headers, uiObjects);

        // This field name is the lookup key that validatePage, updateBackEndModel and
        // getUpdatedEditPages use to find the table.
        createOrUpdateField(pageEditFields, "UIEBusinessOIFilterTable", null,
                            null, false, EditField.LabelFieldLayout.TWO_ROW_LAYOUT,
                            conditionsTable);
    }

    /**
     * Builds a fresh field list on every call; the order of the adds sets the display order. The
     * metadata browser is fetched first because populateTable needs it to list the columns.
     */
    @Override
    public LinkedList<EditField> getPageEditFields() throws CloudAdapterException {
        LinkedList<EditField> pageEditFields = new LinkedList<EditField>();

        //get metadata browser from adapter plug-in context
        metadataBrowser =
                (CloudEBusinessMetadataBrowser)CloudAdapterUtils.getMetadataBrowser(adapterPluginContext);


        //Add the Header messages label in filter page
        UIObject filterPageHeaderUIObj = UIFactory.createLabelObject(null, CloudUIEBusinessText.getString(getLocale(),
                                                           "ebusiness.filter.page.header"), ILabelObject.Alignment.LEFT);
        createOrUpdateField(pageEditFields, "UIEBusinessOIFilterPageHeader",
        null, null, false, EditField.LabelFieldLayout.ONE_ROW_LAYOUT,
        filterPageHeaderUIObj);

        // Padding that shares the text row number, so it sits in the same row as the open
        // interface text below.
        UIObject spacerUIObj1 = new SpacerObject("6","3");
        createOrUpdateFieldInRow(pageEditFields, "UIEBusinessOIFilterPageTextPadding",
                                 null, null, null, false, spacerUIObj1, CloudUIEBusinessConstants.UI_EBUSINESS_OI_FILTER_PAGE_TEXT_ROW_NUM);

        String openInterface = getValue("UIEBusinessMethod");
        // Plain string concatenation, so an unset selection shows as the text "null" after the
        // label and colon.
        String oiText = CloudUIEBusinessText.getString(getLocale(), "ebusiness.filter.page.text") + ": " + openInterface;
        UIObject oiTextUIObj = UIFactory.createTextBox(oiText, true);
        createOrUpdateFieldInRow(pageEditFields, "UIEBusinessOIFilterPageText",
                                 null, null, null, false, oiTextUIObj, CloudUIEBusinessConstants.UI_EBUSINESS_OI_FILTER_PAGE_TEXT_ROW_NUM);

        // The table comes after the header rows and before the Clear All row.
        populateTable(pageEditFields);

        //Display Clear All link only in Modify and Create modes
        Object viewMode = adapterPluginContext.getContextObject("UIIsViewMode");
        // The link appears only when UIIsViewMode is present and false; if the key is missing,
        // view mode is treated as on and the link is hidden.
        if (viewMode != null && !((Boolean)viewMode).booleanValue()) {
            UIObject spacerUIObj2 = new SpacerObject("517", "6");
            createOrUpdateFieldInRow(pageEditFields, "UIEBusinessOIFilterClearAllPadding",
                                     null, null, null, false, spacerUIObj2, CloudUIEBusinessConstants.UI_EBUSINESS_OI_FILTER_CLEAR_ALL_ROW_NUM);
        
            UIObject clearAllLinkUIObj =
                ILinkObject.Factory.createLinkObject(CloudUIEBusinessText.getString(getLocale(),
                                          "ebusiness.filter.page.clearall.label"), null,
                                          ILinkObject.LinkPosition.RIGHT);
       
            // getUpdatedEditPages matches this exact field name to clear the table.
            createOrUpdateFieldInRow(pageEditFields, "UIEBusinessOIFilterClearAll",
                                     null, null, null, false, clearAllLinkUIObj, CloudUIEBusinessConstants.UI_EBUSINESS_OI_FILTER_CLEAR_ALL_ROW_NUM);
        }
        return pageEditFields;
    }

    @Override
    public LinkedHashMap<String, ICloudAdapterPage> getChildrenEditPages() {
        return new LinkedHashMap<String, ICloudAdapterPage>();
    }

    /**
     * Converts each table row into a condition, keeping the row's logical operator on every row
     * but the last, whose operator is forced to an empty string. An empty result is stored as
     * null, which makes populateTable build an empty table next time.
     */
    @Override
    public CloudAdapterPageState updateBackEndModel(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                    LinkedList<EditField> pageEditFields) throws CloudAdapterException {
        Map<String, UIObject> pageEditFieldsMap =
            EditField.getObjectMap(pageEditFields.toArray(new EditField[pageEditFields.size()]));
        DynamicTableObject conditionsTableUIObj =
            (DynamicTableObject)pageEditFieldsMap.get("UIEBusinessOIFilterTable");
        List<String[]> conditions = conditionsTableUIObj.getRows();

        //Update the value from conditions to oiFilterConditions
        int totalConditions = conditions.size();
        ArrayList<CloudEBusinessOIFilterCondition> oiFilterConditions =
            new ArrayList<CloudEBusinessOIFilterCondition>();
        String[] condition = null;
        CloudEBusinessOIFilterCondition oiFilterCondition = null;

        int i = 0;
        // Stops one short of the end, so i is left at the last index. With 3 rows, indexes 0 and 1
        // are handled here and index 2 below; with 0 rows the loop does not run and the guard
        // below skips.
        for (; i < totalConditions - 1; i++) {
            //In the conditions array, the last element is the logical operator
            condition = conditions.get(i);
            oiFilterCondition =
                    new CloudEBusinessOIFilterCondition(condition[0], condition[1], condition[2],
                                                        condition[3]);
            oiFilterConditions.add(oiFilterCondition);
        }
        //Set the oiFilterCondition with the last element for which the logical operator should be empty string since it is the last element in the list
        if (totalConditions != 0) {
            // Any logical operator the user left on the final row is discarded.
            condition = conditions.get(i);
            oiFilterCondition =
                    new CloudEBusinessOIFilterCondition(condition[0], condition[1], condition[2], "");
            oiFilterConditions.add(oiFilterCondition);
        }

        //Check whether the list is empty and if so, set the list to null
        if (oiFilterConditions.isEmpty())
            adapterPluginContext.setContextObject("EBusinessOIFilterConditions", null);
        else
            adapterPluginContext.setContextObject("EBusinessOIFilterConditions", oiFilterConditions);

        // The page list is returned unchanged; only the context was updated.
        return new CloudAdapterPageState(false, wizardPages, pageEditFields);
    }

    @Override
    public CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                     LinkedList<EditField> pageEditFields,
                                                     String fieldName) throws CloudAdapterException {
        // The same page list is returned whatever field changed; only Clear All alters it.
        CloudAdapterPageState pageState =
            new CloudAdapterPageState(false, wizardPages, pageEditFields);

        // Clears, in place, the row list returned by getRows; no new table object is created.
        if ("UIEBusinessOIFilterClearAll".equals(fieldName)) {
            Map<String, UIObject> pageEditFieldsMap =
                EditField.getObjectMap(pageEditFields.toArray(new EditField[pageEditFields.size()]));
            DynamicTableObject conditionsTableUIObj =
                (DynamicTableObject)pageEditFieldsMap.get("UIEBusinessOIFilterTable");
            List<String[]> conditions = conditionsTableUIObj.getRows();
            conditions.clear();
        }

        return pageState;
    }

    /**
     * Row numbers are zero-based inside the code but shown one-based, so index 0 gives the row
     * prefix text, then " 1 ", then the message. The error carries no field name.
     */
    private void addTableUIError(ArrayList<UIError> uiErrors, int tableRowNum,
                                 String message) {
        String errorPrefix = CloudUIEBusinessText.getString(locale, "ebusiness.filter.page.error.rowText")
            + " " + (tableRowNum+1) + " ";
        String errorMsg = errorPrefix + message;
        UIError error = new UIError(null, errorMsg);
        uiErrors.add(error);
    }

    /**
     * Returns null when every row passes; otherwise it returns one error array keyed by the page
     * id. Every row except the last needs an element, a comparison operator and a logical
     * operator. The last row needs only an element and an operator. A last row that is entirely
     * blank is removed from the row list. The value column is never checked on its own.
     */
    @Override
    public LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                         LinkedList<EditField> pageEditFields) throws CloudAdapterException {
        LinkedHashMap<String, UIError[]> uiErrorMap = null;

        ArrayList<UIError> errors = new ArrayList<UIError>();

        Map<String, UIObject> pageEditFieldsMap =
            EditField.getObjectMap(pageEditFields.toArray(new EditField[pageEditFields.size()]));
        DynamicTableObject conditionsTableUIObj =
            (DynamicTableObject)pageEditFieldsMap.get("UIEBusinessOIFilterTable");
        List<String[]> conditions = conditionsTableUIObj.getRows();

        //Check element, operator and logical operator on every row but the last
        int totalConditions = conditions.size();
        // This local copy, re-read from the context, shadows the locale field for the messages
        // below.
        Locale locale = CloudAdapterUtils.getLocale(adapterPluginContext);
        String[] condition = null;
        int i = 0;
        // For 2 rows, only index 0 is checked here and index 1 is handled by the last-row branch.
        for (; i < totalConditions - 1; i++) {
            //In the conditions array, the last element is the logical operator
            condition = conditions.get(i);
            if (condition[0] == null)
                addTableUIError(errors, i,
                                CloudUIEBusinessText.getString(locale, "ebusiness.filter.page.error.selectElement"));
            if (condition[1] == null)
                addTableUIError(errors, i,
                                CloudUIEBusinessText.getString(locale, "ebusiness.filter.page.error.selectOperator"));
            if (condition[3] == null)
                addTableUIError(errors, i,
                                CloudUIEBusinessText.getString(locale, "ebusiness.filter.page.error.selectAndOr"));
        }
        //The last row needs no logical operator; a fully blank last row is dropped
        if (totalConditions != 0) {
            // A last row with all four cells null counts as unused, not as incomplete.
            condition = conditions.get(i);
            if (condition[0] == null && condition[1] == null &&
                condition[2] == null && condition[3] == null) {
                // Removes the row from the list returned by getRows instead of reporting errors
                // for it.
                conditions.remove(i);
            } else {
                if (condition[0] == null)
                    addTableUIError(errors, i, 
                                    CloudUIEBusinessText.getString(locale, "ebusiness.filter.page.error.selectElement"));
                if (condition[1] == null)
                addTableUIError(errors, i,
                                CloudUIEBusinessText.getString(locale, "ebusiness.filter.page.error.selectOperator"));
            }
        }

        // Copies the collected errors into an array, in the order the rows were checked.
        int totalErrors = errors.size();
        if (totalErrors > 0) {
            UIError[] uiErrors = new UIError[totalErrors];
            for (int j = 0; j < totalErrors; j++) {
                uiErrors[j] = errors.get(j);
            }
            uiErrorMap = new LinkedHashMap<String, UIError[]>();
            uiErrorMap.put(getPageId(), uiErrors);
        }

        // Null rather than an empty map means the page passed validation.
        return uiErrorMap;
    }
}
