/*
 * Maps symbolic constants to message keys in one resource bundle and resolves those keys to text
 * for a given locale. The constants are grouped by wizard page: connection errors, welcome pages,
 * operations pages, service page, summary pages, filter page, and a final set of fetch and parse
 * errors. The static getBundle loads the bundle for the base name in
 * CLOUD_UI_EBUSINESS_ADAPTER_BUNDLE. getString reads one raw entry through it. The instance method
 * get calls getString and, only when arguments are supplied, fills the entry's placeholders with
 * MessageFormat. The class keeps no state besides the constants, so the calls can be made in any
 * order.
 */
package oracle.cloud.adapter.ebs.ui.l10n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.tip.tools.adapters.cloud.l10n.Text;

/**
 * EBusiness UI message class
 * 
 * This class is able to get messages from message bundles associated with a
 * certain locale. The messages may contain parameters, so we have to pass
 * parameters also.
 */
public class CloudUIEBusinessText extends Text {

    /**
     * Base name passed to ResourceBundle.getBundle. The standard lookup searches the classpath for
     * a class or properties file with this name, trying locale-specific suffixes such as _fr_CA
     * and then _fr before the bare name. Renaming or moving the bundle therefore requires changing
     * this string to match.
     */
    public static final String CLOUD_UI_EBUSINESS_ADAPTER_BUNDLE =
        "oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessBundle";

    
    /**
     * Each constant below is passed unchanged as a key to ResourceBundle.getString, so the bundle
     * must contain that exact string. An absent key makes the lookup throw
     * MissingResourceException instead of returning a default.
     */
    public static final String ADAPTER_TYPE = 
    "ebusiness.adapter.type";
    
    public static final String ADAPTER_TITLE = 
    "ebusiness.adapter.title";
    
    /**
     * Connection-page error keys from here through AUTHORIZATION_ERR share the
     * ebusiness.connection.page prefix. UNDEPLOYED_ERR alone ends in undeployed.service.err rather
     * than a single segment before err.
     */
    public static final String INVALID_URL_ERR = 
    "ebusiness.connection.page.url.err";
    
    public static final String UNDEPLOYED_ERR = 
    "ebusiness.connection.page.undeployed.service.err";
    
    public static final String SETUP_ERR = 
    "ebusiness.connection.page.setup.err";
    
    public static final String GATEWAY_ERR = 
    "ebusiness.connection.page.gateway.err";
    
    public static final String UNKNOWN_ERR = 
    "ebusiness.connection.page.unknown.err";
    
    public static final String AUTHENTICATION_ERR = 
    "ebusiness.connection.page.authentication.err";
    
    public static final String AUTHORIZATION_ERR = 
    "ebusiness.connection.page.authorization.err";
    
    public static final String WELCOME_PAGE_TITLE = 
    "ebusiness.welcome.page.title";
    
    public static final String WELCOME_PAGE_WELCOME_TEXT = 
    "ebusiness.welcome.page.welcome.text";
    
    public static final String WELCOME_PAGE_WELCOME_HELP_ID = 
    "ebusiness.welcome.page.welcome.helpId";
    
    /**
     * The key uses the mixed-case segment Reference_name. Bundle lookups are case-sensitive, so
     * the properties entry must match that spelling exactly.
     */
    public static final String WELCOME_PAGE_WELCOME_REFERENCE_NAME = 
    "ebusiness.welcome.page.welcome.Reference_name";
    
    public static final String WELCOME_INBOUND_PAGE_TITLE = 
    "ebusiness.inbound.welcome.page.title";
    
    public static final String WELCOME_INBOUND_PAGE_WELCOME_TEXT = 
    "ebusiness.inbound.welcome.page.welcome.text";
    
    /**
     * Despite the constant's name, the key ends in endpoint.name rather than reference name,
     * unlike WELCOME_PAGE_WELCOME_REFERENCE_NAME.
     */
    public static final String WELCOME_INBOUND_PAGE_WELCOME_REFERENCE_NAME = 
    "ebusiness.inbound.welcome.page.endpoint.name";
    
    public static final String WELCOME_INBOUND_OBJECT_LABEL = 
    "ebusiness.inbound.welcome.page.object.name";
    
    public static final String WELCOME_INBOUND_OBJECT_DESC = 
    "ebusiness.inbound.welcome.page.object.desc";
    
    public static final String OPERATIONS_PAGE_NAME = 
    "ebusiness.operations.page.name";
    
    public static final String OPERATIONS_PAGE_WELCOME_TEXT = 
    "ebusiness.operations.page.welcome.text";
    
    /**
     * The two invalid-selection keys differ only in their pf and product segments, so each needs
     * its own bundle entry.
     */
    public static final String OPERATIONS_PAGE_SELECT_PF_INVALID = 
    "ebusiness.operations.page.pf.invalid";
    
    public static final String OPERATIONS_PAGE_SELECT_PRODUCT_INVALID = 
    "ebusiness.operations.page.product.invalid";
    
    public static final String OPERATIONS_EVENT_PAGE_NAME = 
    "ebusiness.event.operations.page.name";
    
    public static final String OPERATIONS_EVENT_PAGE_TITLE = 
    "ebusiness.event.operations.page.title";
    
    public static final String OPERATIONS_EVENT_PAGE_WELCOME_TEXT = 
    "ebusiness.event.operations.page.welcome.text";
    
    /**
     * The constant name says LABEL, but the key ends in intNameDesc. The bundle entry has to be
     * added under the key string, not the constant name.
     */
    public static final String OPERATIONS_EVENT_PAGE_EVT_INT_NAME_LABEL = 
    "ebusiness.event.operations.page.intNameDesc";
    
    public static final String OPERATIONS_EVENT_PAGE_DESCRIPTION_DESC = 
    "ebusiness.event.operations.page.DescDesc";
    
    public static final String OPERATIONS_EVENT_PAGE_EVT_LABEL =
    "ebusiness.event.operations.page.eventLabel";
    
    public static final String OPERATIONS_EVENT_PAGE_EVT_NOT_SELECTED = 
    "ebusiness.event.operations.page.evt.not.selected";
    
    public static final String OPERATIONS_EVENT_PAGE_STATUS_DESC = 
    "ebusiness.event.operations.page.statusDesc";
    
    public static final String OPERATIONS_EVENT_PAGE_STATUS_DISABLED = 
    "ebusiness.event.operations.page.status.disabled";
    
    public static final String OPERATIONS_EVENT_PAGE_STATUS_WARNING_DESC = 
    "ebusiness.event.operations.page.status.warningDesc";
    
    /**
     * Only a firstPart key exists for the event and XMLG pages. The operations page further down
     * defines both a firstPart and a secondPart.
     */
    public static final String OPERATIONS_EVENT_PAGE_SELECTION_NOT_FOUND_WARNING_FIRST_PART = 
    "ebusiness.event.operations.page.selectionNotFoundWarning.firstPart";
    
    public static final String OPERATIONS_XMLG_INBOUND_PAGE_NAME = 
    "ebusiness.xmlg.inb.operations.page.name";
    
    public static final String OPERATIONS_XMLG_INBOUND_PAGE_TITLE = 
    "ebusiness.xmlg.inb.operations.page.title";
    
    public static final String OPERATIONS_XMLG_INBOUND_PAGE_WELCOME_TEXT = 
    "ebusiness.xmlg.inb.operations.page.welcome.text";
    
    /**
     * This key and the ones from MAP_INT_NAME_LABEL through the selection warning use the
     * ebusiness.xmlg.operations prefix without the inb segment, unlike the other XMLG inbound keys
     * above and below.
     */
    public static final String OPERATIONS_XMLG_PAGE_MAP_NOT_SELECTED = 
    "ebusiness.xmlg.operations.page.map.not.selected";
    
    public static final String OPERATIONS_XMLG_INBOUND_PAGE_IREP_NAME = 
    "ebusiness.xmlg.inb.operations.page.irep.name";
    
    public static final String OPERATIONS_XMLG_INBOUND_PAGE_IREP_NAME_DESC = 
    "ebusiness.xmlg.inb.operations.page.irep.name.desc";
    
    public static final String OPERATIONS_XMLG_INBOUND_PAGE_STANDARD = 
    "ebusiness.xmlg.inb.operations.page.standard";
    
    public static final String OPERATIONS_XMLG_INBOUND_PAGE_STANDARD_DESC = 
    "ebusiness.xmlg.inb.operations.page.standard.desc";
    
    /**
     * The key ends in intNameDesc although the constant is a LABEL, mirroring the event page
     * constant.
     */
    public static final String OPERATIONS_XMLG_INBOUND_PAGE_MAP_INT_NAME_LABEL = 
    "ebusiness.xmlg.operations.page.intNameDesc";
    
    public static final String OPERATIONS_XMLG_INBOUND_PAGE_DESCRIPTION_DESC = 
    "ebusiness.xmlg.operations.page.DescDesc";
    
    public static final String OPERATIONS_XMLG_INBOUND_PAGE_SEARCH_LABEL =
    "ebusiness.xmlg.operations.page.search.label";
    
    public static final String OPERATIONS_XMLG_INBOUND_PAGE_SELECTION_NOT_FOUND_WARNING_FIRST_PART = 
    "ebusiness.xmlg.operations.page.selectionNotFoundWarning.firstPart";
    
    public static final String SERVICE_PAGE_NAME = 
    "ebusiness.service.page.name";
    
    public static final String SERVICE_PAGE_TITLE = 
    "ebusiness.service.page.title";
    
    public static final String SERVICE_PAGE_WELCOME_TEXT = 
    "ebusiness.service.page.welcome.text";
    
    public static final String SERVICE_PAGE_API_LABEL = 
    "ebusiness.service.page.apiLabel";
    
    public static final String SERVICE_PAGE_OPEN_INTERFACE_DIRECTION = 
    "ebusiness.service.page.openInterfaceDirection";
    
    public static final String SERVICE_PAGE_CRUD_OPERATION = 
    "ebusiness.service.page.crudOperation";
    
    public static final String SERVICE_PAGE_JAVA_OPERATION = 
    "ebusiness.service.page.javaOperation";
    
    public static final String SERVICE_PAGE_ADD_FILTER_CONDITIONS = 
    "ebusiness.service.page.addFilterConditions";
    
    public static final String SERVICE_PAGE_API_DESC = 
    "ebusiness.service.page.apiDesc";
    
    public static final String SERVICE_PAGE_METHOD_NOT_DEPLOYED = 
    "ebusiness.service.page.methodNotDeployed";
    
    public static final String OPERATIONS_PAGE_TITLE = 
    "ebusiness.operations.page.title";
    
    public static final String OPERATIONS_PAGE_SERVICETYPE_SOAP = 
    "ebusiness.operations.page.servicetype.soap";
    
    public static final String OPERATIONS_PAGE_SERVICETYPE_REST = 
    "ebusiness.operations.page.servicetype.rest";
    
    public static final String OPERATIONS_PAGE_PRODUCT_FAMILY_LABEL = 
    "ebusiness.operations.page.productFamilyLabel";
    
    public static final String OPERATIONS_PAGE_PRODUCT_LABEL = 
    "ebusiness.operations.page.productLabel";
    
    public static final String OPERATIONS_PAGE_INTERFACE_TYPE_LABEL = 
    "ebusiness.operations.page.interfaceTypeLabel";
    
    public static final String OPERATIONS_PAGE_PACKAGE_LABEL = 
    "ebusiness.operations.page.packageLabel";
    
    public static final String OPERATIONS_PAGE_API_WARNING_DESC = 
    "ebusiness.operations.page.api.warningDesc";
    
    /**
     * The selection-not-found warning is stored as two bundle entries, firstPart and secondPart.
     * Each one is resolved by a separate lookup.
     */
    public static final String OPERATIONS_PAGE_SELECTION_NOT_FOUND_WARNING_FIRST_PART = 
    "ebusiness.operations.page.selectionNotFoundWarning.firstPart";
    
    public static final String OPERATIONS_PAGE_SELECTION_NOT_FOUND_WARNING_SECOND_PART = 
    "ebusiness.operations.page.selectionNotFoundWarning.secondPart";
    
    public static final String OPERATIONS_PAGE_PROCEDURE_LABEL = 
    "ebusiness.operations.page.procedureLabel";
    
    public static final String OPERATIONS_PAGE_API_LABEL = 
    "ebusiness.operations.page.apiLabel";
    
    public static final String OPERATIONS_PAGE_DESCRIPTION_LABEL = 
    "ebusiness.operations.page.DescLabel";
    
    public static final String OPERATIONS_PAGE_DESCRIPTION_DESC = 
    "ebusiness.operations.page.DescDesc";
    
    public static final String OPERATIONS_PAGE_API_NAME_LABEL = 
    "ebusiness.operations.page.apiNameLabel";
    
    public static final String OPERATIONS_PAGE_API_NAME_DESC = 
    "ebusiness.operations.page.apiNameDesc";
    
    public static final String OPERATIONS_PAGE_FILTER = 
    "ebusiness.operations.page.pf.filter";
    
    /**
     * Unlike UNDEPLOYED_ERR, this key sits under the operations page and ends in
     * undeployedServiceWarningDesc.
     */
    public static final String UNDEPLOYED_SERVICE = 
    "ebusiness.operations.page.undeployedServiceWarningDesc";
    
    public static final String OPERATIONS_PAGE_API_NOT_SELECTED = 
    "ebusiness.operations.page.api.not.selected";
    
    public static final String SERVICE_PAGE_TYPE_SYNCH = 
    "ebusiness.service.page.servicetype.synch";
    
    public static final String SERVICE_PAGE_TYPE_ASYNCH = 
    "ebusiness.service.page.servicetype.asynch";
    
    public static final String SERVICE_PAGE_API_METHOD_LABEL = 
    "ebusiness.service.page.api.methodLabel";
    //Status of Methods displayed on the Service page.
    public static final String SERVICE_PAGE_API_METHOD_STATUS_LABEL =
    "ebusiness.service.page.api.method.statusLabel";
    
    public static final String SERVICE_PAGE_API_METHOD_STATUS_DESC = 
    "ebusiness.service.page.api.method.statusDesc";
    
    /**
     * The READY and NOT_DEPLOYED status keys use the prefix ebusiness.server.page, not
     * ebusiness.service.page like the surrounding service-page keys.
     */
    public static final String SERVICE_PAGE_API_METHOD_STATUS_READY =
    "ebusiness.server.page.status.ready";
    
    public static final String SERVICE_PAGE_API_METHOD_STATUS_NOT_DEPLOYED =
    "ebusiness.server.page.status.notDeployed";
    
    public static final String SERVICE_PAGE_METHOD_STATUS_WARNING_LABEL = 
    "ebusiness.service.page.method.warningLabel";
    
    public static final String SERVICE_PAGE_METHOD_STATUS_WARNING_DESC = 
    "ebusiness.service.page.method.warningDesc";
    
    public static final String SERVICE_PAGE_METHOD_DESC_LABEL = 
    "ebusiness.service.page.method.DescLabel";
    
    public static final String SUMMARY_PAGE_WELCOME_TEXT = 
    "ebusiness.summary.page.welcome.text";
    
    public static final String SUMMARY_PAGE_TITLE = 
    "ebusiness.summary.page.title";
    
    public static final String SUMMARY_PAGE_SUMMARY_LABEL = 
    "ebusiness.summary.page.summaryLabel";
    
    public static final String SUMMARY_PAGE_SUMMARY_DESC = 
    "ebusiness.summary.page.summaryDesc";
    
    public static final String SUMMARY_PAGE_ENDPOINT_DESCRIPTION =
    "ebusiness.summary.page.endpointDesc";
    
    public static final String SUMMARY_PAGE_PRODUCT_FAMILY_LABEL = 
    "ebusiness.summary.page.pfLabel";
    
    public static final String SUMMARY_PAGE_PRODUCT_FAMILY_DESC = 
    "ebusiness.summary.page.pfDesc";
    
    public static final String SUMMARY_PAGE_PRODUCT_LABEL = 
    "ebusiness.summary.page.productLabel";
    
    public static final String SUMMARY_PAGE_PRODUCT_DESC = 
    "ebusiness.summary.page.productDesc";
    
    public static final String SUMMARY_PAGE_OI_DIRECTION = 
    "ebusiness.summary.page.oi.direction";
    
    public static final String SUMMARY_PAGE_OI_CRUD_OPERATION = 
    "ebusiness.summary.page.oi.crudOperation";
    
    public static final String SUMMARY_PAGE_OI_SHOW_FILTER_CONDITION = 
    "ebusiness.summary.page.oi.showFilterCondition";
    
    public static final String SUMMARY_PAGE_OI_HIDE_FILTER_CONDITION = 
    "ebusiness.summary.page.oi.hideFilterCondition";
    
    public static final String SUMMARY_PAGE_OI_NO_FILTER_CONDITION = 
    "ebusiness.summary.page.oi.noFilterCondition";
    
    public static final String SUMMARY_PAGE_API_LABEL = 
    "ebusiness.summary.page.apiLabel";
    
    public static final String SUMMARY_PAGE_API_DESC = 
    "ebusiness.summary.page.apiDesc";
    
    public static final String SUMMARY_PAGE_API_METHOD_LABEL = 
    "ebusiness.summary.page.methodLabel";
    
    public static final String SUMMARY_PAGE_API_METHOD_DESC = 
    "ebusiness.summary.page.methodDesc";
    
    public static final String SUMMARY_PAGE_SERVICE_TYPE_LABEL = 
    "ebusiness.summary.page.serviceTypeLabel";
    
    public static final String SUMMARY_PAGE_SERVICE_TYPE_DESC = 
    "ebusiness.summary.page.serviceTypeDesc";
    
    public static final String SUMMARY_PAGE_SERVICE_STATUS_LABEL = 
    "ebusiness.summary.page.serviceStatusLabel";
    
    public static final String SUMMARY_PAGE_SERVICE_STATUS_DESC = 
    "ebusiness.summary.page.serviceStatusDesc";
    
    /**
     * The SELECT key has only the ebusiness prefix and no page segment.
     */
    public static final String SELECT = 
    "ebusiness.select";

    public static final String SUMMARY_INBOUND_PAGE_WELCOME_TEXT = 
    "ebusiness.inbound.summary.page.welcome.text";
    
    public static final String SUMMARY_INBOUND_PAGE_TITLE = 
    "ebusiness.inbound.summary.page.title";

    public static final String SUMMARY_EVENT_PAGE_EVENT_LABEL = 
    "ebusiness.inbound.summary.page.event.label";
    
    public static final String SUMMARY_EVENT_PAGE_EVENT_DESC = 
    "ebusiness.inbound.summary.page.event.desc";
    
    public static final String SUMMARY_INBOUND_PAGE_XMLG_LABEL = 
    "ebusiness.inbound.summary.page.xmlgmap.label";
    
    /**
     * The constant is named for the inbound summary page, but the key sits under
     * ebusiness.event.summary.
     */
    public static final String SUMMARY_INBOUND_PAGE_SERVICE_TYPE_DESC = 
    "ebusiness.event.summary.page.serviceTypeDesc";
    
    public static final String SUMMARY_PAGE_XMLG_INSTR_LABEL = 
    "ebusiness.summary.page.xmlg.instr.label";
    
    public static final String SUMMARY_PAGE_XMLG_INSTR_DESC = 
    "ebusiness.summary.page.xmlg.instr.desc";
    
    /**
     * The XMLG instruction steps are seven separate keys numbered 1 through 7. Adding a step means
     * adding both a constant and a matching bundle entry.
     */
    public static final String SUMMARY_PAGE_XMLG_INSTR_STEP_1 = 
    "ebusiness.summary.page.xmlg.instr.step.1";
    
    public static final String SUMMARY_PAGE_XMLG_INSTR_STEP_2 = 
    "ebusiness.summary.page.xmlg.instr.step.2";
    
    public static final String SUMMARY_PAGE_XMLG_INSTR_STEP_3 = 
    "ebusiness.summary.page.xmlg.instr.step.3";
    
    public static final String SUMMARY_PAGE_XMLG_INSTR_STEP_4 = 
    "ebusiness.summary.page.xmlg.instr.step.4";
    
    public static final String SUMMARY_PAGE_XMLG_INSTR_STEP_5 = 
    "ebusiness.summary.page.xmlg.instr.step.5";
    
    public static final String SUMMARY_PAGE_XMLG_INSTR_STEP_6 = 
    "ebusiness.summary.page.xmlg.instr.step.6";
    
    public static final String SUMMARY_PAGE_XMLG_INSTR_STEP_7 = 
    "ebusiness.summary.page.xmlg.instr.step.7";
    
    public static final String FILTER_PAGE_NAME = 
    "ebusiness.filter.page.name";
    
    public static final String FILTER_PAGE_TITLE = 
    "ebusiness.filter.page.title";
    
    public static final String FILTER_PAGE_WELCOME_TEXT = 
    "ebusiness.filter.page.welcome.text";
    
    public static final String FILTER_PAGE_HEADER = 
    "ebusiness.filter.page.header";
    
    public static final String FILTER_PAGE_TEXT = 
    "ebusiness.filter.page.text";
    
    public static final String FILTER_PAGE_TABLE_ELEMENT = 
    "ebusiness.filter.page.table.element";
    
    public static final String FILTER_PAGE_TABLE_COMPARISON_OPERATOR = 
    "ebusiness.filter.page.table.comparisonOperator";
    
    public static final String FILTER_PAGE_TABLE_VALUE = 
    "ebusiness.filter.page.table.value";
    
    public static final String FILTER_PAGE_TABLE_LOGICAL_OPERATOR = 
    "ebusiness.filter.page.table.logicalOperator";
    
    public static final String FILTER_PAGE_TABLE_ELEMENT_PLACEHOLDER_TEXT = 
    "ebusiness.filter.page.table.element.placeHolderText";
    
    public static final String FILTER_PAGE_TABLE_VALUE_PLACEHOLDER_TEXT = 
    "ebusiness.filter.page.table.value.placeHolderText";
    
    public static final String FILTER_PAGE_CLEAR_ALL_LABEL = 
    "ebusiness.filter.page.clearall.label";
    
    /**
     * Keys for the filter page's row validation messages, one per missing selection: element,
     * comparison operator, and AND/OR connector.
     */
    public static final String FILTER_PAGE_ERROR_ROW_TEXT = 
    "ebusiness.filter.page.error.rowText";
    
    public static final String FILTER_PAGE_ERROR_SELECT_ELEMENT = 
    "ebusiness.filter.page.error.selectElement";
    
    public static final String FILTER_PAGE_ERROR_SELECT_OPERATOR = 
    "ebusiness.filter.page.error.selectOperator";
    
    public static final String FILTER_PAGE_ERROR_SELECT_AND_OR = 
    "ebusiness.filter.page.error.selectAndOr";

    /**
     * Error message keys for event activation, XMLG WSDL creation, WADL fetch and parse, XSD
     * fetch, and document builder failures.
     */
    public static final String EVENT_ACTIVATION_ERR = 
    "ebusiness.event.activation.err";
    
    public static final String XMLG_WSDL_CREATION_ERR = 
    "ebusiness.xmlg.wsdl.creation.err";
    
    public static final String EBS_WADL_FETCH_ERR = 
    "ebusiness.wadl.fetch.err";
    
    public static final String EBS_WADL_PARSE_ERR = 
    "ebusiness.wadl.parse.err";
    
    public static final String EBS_XSD_FETCH_ERR = 
    "ebusiness.xsd.fetch.err";
    
    public static final String DOCUMENTBUILDER_ERR = 
    "ebusiness.docbuilder.err";
    
    

    
    /**
     * Delegates to ResourceBundle.getBundle, which caches loaded bundles, so repeated calls for
     * the same locale reuse one instance. If no bundle for the base name can be found, the call
     * throws MissingResourceException.
     */
    public static ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(CLOUD_UI_EBUSINESS_ADAPTER_BUNDLE, 
                                        locale);
  }

    /**
     * Returns the unformatted entry for key, or the key itself when getBundle yields null.
     * Placeholders such as {0} come back as literal text.
     */
    public static String getString(Locale locale, String key) {
        if (getBundle(locale) == null) {
            return key;
        } else {
        // getBundle is called a second time here. ResourceBundle.getString throws
        // MissingResourceException for a key absent from the bundle chain, and ClassCastException
        // when the stored value is not a String.
        return getBundle(locale).getString(key);
    }
        
  }

    /**
     * Resolves the key with getString and substitutes params into its {n} placeholders. For
     * example, a pattern of "Row {0}: choose {1}" with params 3 and "element" yields "Row 3:
     * choose element".
     */
    public String get(Locale locale, String key, Object... params) {
        String msg = getString(locale, key);
        // A varargs call with no arguments passes an empty array, and an explicit null array is
        // also accepted. Both skip formatting, so the raw entry is returned and its quotes and
        // braces are left as written.
        if (params != null && params.length > 0) {
            // The static MessageFormat.format treats single quotes as escape characters, so a lone
            // apostrophe is dropped and two apostrophes print as one. It formats numbers and dates
            // with the JVM default locale, not the locale argument, so 1234 becomes "1,234" under
            // a US default.
            msg = MessageFormat.format(msg, params);
        }

        return msg;
  }

}
