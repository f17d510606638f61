/*
 * Gathers the adapter UI's constants: field and page identifiers, integer row positions, REST path
 * segments, namespace URIs, query strings, help identifiers and filter separators. Every member is
 * a static final field, so nothing here holds state or needs calls in any order. The pieces
 * combine by plain concatenation. For example, REST_URI followed by GET_METHODS gives
 * "/webservices/rest/provider/getMethods/", because each operation segment ends in a slash. Most
 * string values are opaque identifiers compared as they stand, so changing one changes what it
 * matches against.
 */
package oracle.cloud.adapter.ebs.ui;

/**
 * This is the entry class for all constants used in Adapter UI code.
 * 
 */
public class CloudUIEBusinessConstants {
    /**
     * Only calls Object's constructor, and every member is static, so an instance carries nothing.
     */
    public CloudUIEBusinessConstants() {
        super();
    }

    //Page ID's
    public static final String SERVICE_PAGE_ID = "ServicePage";

    /**
     * These four hold identifier strings for the connection fields, not the connection name, URL,
     * user or password themselves.
     */
    public static final String UI_EBUSINESS_CONN_NAME = "UIEBusinessConnName";
    public static final String UI_EBUSINESS_CONN_URL = "UIEBusinessConnUrl";
    public static final String UI_EBUSINESS_USERNAME = "UIEBusinessUsername";
    public static final String UI_EBUSINESS_PSWD = "UIEBusinessPswd";

    //Outbound
    public static final String UI_EBUSINESS_PRODUCT_FAMILY = "UIEBusinessProdFamily";
    /**
     * Product family and product each pair a display identifier with a separate "Code" identifier.
     */
    public static final String UI_EBUSINESS_PRODUCT_FAMILY_CODE = "UIEBusinessProdFamilyCode";
    public static final String UI_EBUSINESS_PRODUCT = "UIEBusinessProduct";
    public static final String UI_EBUSINESS_PRODUCT_CODE = "UIEBusinessProductCode";
    public static final String UI_EBUSINESS_BUSINESS_ENTITY = "UIEBusinessBusEntity";
    public static final String UI_EBUSINESS_INTERFACE_TYPE = "UIEBusinessInterfaceType";
    public static final String UI_EBUSINESS_SELECTED_INTERFACE_TYPE = "UIEBusinessSelectedInterfaceType";
    /**
     * Unlike its neighbours, this holds the plain value "All" rather than a UIEBusiness-prefixed
     * identifier.
     */
    public static final String UI_EBUSINESS_INTERFACE_TYPE_ALL = "All";
    public static final String UI_EBUSINESS_PACKAGE = "UIEBusinessPackage";
    public static final String UI_EBUSINESS_PROCEDURE = "UIEBusinessProcedure";
    public static final String UI_EBUSINESS_API_WARNING = "UIEBusinessAPIWarning";
    public static final String UI_EBUSINESS_SERVICE_TYPE = "UIEBusinessServiceType";
    public static final String UI_EBUSINESS_API = "UIEBusinessSelectAPI";
    public static final String UI_EBUSINESS_DESCRIPTION = "UIEBusinessAPIDesc";
    public static final String UI_EBUSINESS_API_DISPLAY_NAME = "UIEBusinessAPIDisplayName";
    public static final String UI_EBUSINESS_API_INTERNAL_NAME = "UIEBusinessAPIInternalName";
    /**
     * The WSDL and WADL identifiers are distinct strings, so each has its own entry.
     */
    public static final String UI_EBUSINESS_API_WSDL = "UIEBusinessAPIWSDL";
    public static final String UI_EBUSINESS_API_WADL = "UIEBusinessAPIWADL";
    public static final String UI_EBUSINESS_METHOD_DESC = "UIEBusinessMethodDesc";
    public static final String UI_EBUSINESS_SELECTED_API = "UIEBusinessSelectedAPI";
    public static final String UI_EBUSINESS_API_METHOD = "UIEBusinessMethod";
    public static final String UI_EBUSINESS_OI_DIRECTION = "UIEBusinessOIDirection";
    public static final String UI_EBUSINESS_CRUD_OPERATION = "UIEBusinessCRUDOperation";
    public static final String UI_EBUSINESS_JAVA_OPERATION = "UIEBusinessJavaOperation";
    public static final String UI_EBUSINESS_FILTER_LEFT_PADDING = "UIEBusinessFilterLeftPadding";
    public static final String UI_EBUSINESS_FILTER = "UIEBusinessFilter";
    public static final String UI_EBUSINESS_METHOD_STATUS = "UIEBusinessMethodStatus";
    public static final String UI_EBUSINESS_METHOD_STATUS_WARNING = "UIEBusinessMethodStatusWarning";
    public static final String UI_EBUSINESS_ON_PAGE_LOAD_WARNING = "UIEBusinessOnPageLoadWarning";
    public static final String UI_EBUSINESS_COMMUNICATION_TYPE = "UIEBusinessCommunicationType";
    public static final String UI_EBUSINESS_FILTER_CONDITION_WARNING = "UIEBusinessFilterConditionWarning";

    /**
     * These ints are row positions, not string identifiers. Endpoint name sits at 0, CRUD
     * operation at 3 and CRUD summary at 7.
     */
    public static final int UI_EBUSINESS_ENDPOINT_NAME_ROW_NUM = 0;
    public static final int UI_EBUSINESS_CRUD_OPERATION_ROW_NUM = 3;
    public static final int UI_EBUSINESS_CRUD_SUMMARY_ROW_NUM = 7;

    public static final String UI_EBUSINESS_OI_FILTER_PAGE_HEADER = "UIEBusinessOIFilterPageHeader";
    public static final String UI_EBUSINESS_OI_FILTER_PAGE_TEXT = "UIEBusinessOIFilterPageText";
    public static final String UI_EBUSINESS_OI_FILTER_PAGE_TEXT_PADDING = "UIEBusinessOIFilterPageTextPadding";
    /**
     * The filter page's text row is 0 and its clear-all row is 4. Those values are separate from
     * the summary rows above, even though both sets start at 0.
     */
    public static final int UI_EBUSINESS_OI_FILTER_PAGE_TEXT_ROW_NUM = 0;
    public static final int UI_EBUSINESS_OI_FILTER_CLEAR_ALL_ROW_NUM = 4;

    public static final String UI_EBUSINESS_SUMMARY_PAGE_ENDPOINT_NAME = "UIEBusinessEndpointName";
    public static final String UI_EBUSINESS_SUMMARY_PAGE_ENDPOINT_NAME_PADDING = "UIEBusinessEndpointNamePadding";
    /**
     * The three separators differ only in their trailing digit, so each stays a distinct
     * identifier.
     */
    public static final String UI_EBUSINESS_SEPARATOR_1 = "UIEBusinessSeparator1";
    public static final String UI_EBUSINESS_SEPARATOR_2 = "UIEBusinessSeparator2";
    public static final String UI_EBUSINESS_SEPARATOR_3 = "UIEBusinessSeparator3";
    public static final String UI_EBUSINESS_SUMMARY_PAGE_ENDPOINT_DESCRIPTION = "UIEBusinessEndpointDescription";
    /**
     * The show and hide link identifiers are a separate pair, not one identifier with a state
     * flag.
     */
    public static final String UI_EBUSINESS_OI_SHOW_FILTER_LINK = "UIEBusinessSummaryPageOIShowFilterConditionLink";
    public static final String UI_EBUSINESS_OI_HIDE_FILTER_LINK = "UIEBusinessSummaryPageOIHideFilterConditionLink";

    /**
     * The inbound object's identifier is "UIEBusinessSelectInboundObject". UI_INBOUND_OBJECT_TYPE
     * below holds the different string "UIEBusinessInboundObject".
     */
    public static final String UI_EBUSINESS_INBOUND_OBJ_INTERNAL_NAME = "UIEBusinessInboundObjInternalName";
    public static final String UI_EBUSINESS_INBOUND_OBJECT = "UIEBusinessSelectInboundObject";

    public static final String UI_EBUSINESS_EVENT_STATUS = "UIEBusinessEventStatus";
    public static final String UI_EBUSINESS_EVENT_WARNING = "UIEBusinessEventWarning";

    /**
     * These three XML gateway identifiers cover the entry's name, its standard and its root
     * element.
     */
    public static final String UI_EBUSINESS_XMLG_IREP_NAME = "UIEBusinessXmlgIrepName";
    public static final String UI_EBUSINESS_XMLG_STANDARD = "UIEBusinessXmlgStandard";
    public static final String UI_EBUSINESS_XMLG_ROOT_ELEMENT = "UIEBusinessXmlgRootElement";

    /**
     * These two lack the UI_EBUSINESS_ prefix in their names, but their values still start with
     * "UIEBusiness".
     */
    public static final String UI_INBOUND_OBJECT_TYPE = "UIEBusinessInboundObject";
    public static final String UI_INBOUND_SERVICE_TYPE = "UIEBusinessInboundServiceType";

    /**
     * Both icon values begin with "/", so they are resolved from a root rather than relative to
     * the caller.
     */
    public static final String ICON_WARN = "/images/stat_warn_16.png";
    public static final String ICON_SUCC = "/../ics/oracle/ics/webconsole/view/images/badge_checkmark_24_green.png";
    public static final String END_POINT_URL = "endpointURL";
    /**
     * These two status values are literal English text, not keys passed to CloudUIEBusinessText.
     */
    public static final String READY_TO_USE = "Ready to Use";
    public static final String NOT_DEPLOYED = "Not Deployed";
    public static final String EBS = "ebusiness";
    public static final String EMPTY_STRING = "";

    /**
     * Repeats REST_URI's prefix and then adds "isActive/". The two are separate literals, so
     * editing one does not update the other.
     */
    public static final String TEST_CONN_SUBSTR = "/webservices/rest/provider/isActive/";
    /**
     * Holds lowercase "y", and String.equals against it is case-sensitive, so "Y" does not match.
     */
    public static final String YES = "y";

    //Operation types
    public static final String EBS_NAME = "Oracle E-Business Suite";
    /**
     * Each operation segment ends in "/". REST_URI + GET_EVENTS gives
     * "/webservices/rest/provider/getEvents/", ready for further segments.
     */
    public static final String GET_PRODUCT_FAMILIES = "getProductFamilies/";
    public static final String GET_INTERFACES = "getInterfaces/";
    public static final String GET_METHODS = "getMethods/";
    public static final String GET_EVENTS = "getEvents/";
    public static final String GET_XMLG_MAPS = "getXMLGatewayInfo/";
    public static final String GET_XMLG_SCHEMA = "postXML/";
    public static final String GET_OPEN_INTERFACES = "getOpenInterfaces/";
    public static final String GET_OPEN_INTERFACE_COLUMNS = "getOIColumns/";

    //Operation paths
    public static final String REST_URI = "/webservices/rest/provider/";
    /**
     * Both subscription paths start from "/webservices/rest/subscription/" rather than REST_URI.
     * They are complete paths, not segments to append to it.
     */
    public static final String CREATE_EVENT_SERVICE_URI =
        "/webservices/rest/subscription/createSubscription/";
    public static final String DELETE_EVENT_SERVICE_URI =
        "/webservices/rest/subscription/deleteSubscription/";
    /**
     * Used as a join character, this avoids the double slash that would appear after the operation
     * segments, which already end in "/".
     */
    public static final String FWD_SLASH = "/";

    //Namespaces
    public static final String NS_GET_PRODUCT_FAMILIES =
        "http://xmlns.oracle.com/apps/fnd/rest/provider/getProductFamilies";
    /**
     * Each namespace ends with the bare operation name and no trailing slash, e.g.
     * ".../getMethods" against GET_METHODS "getMethods/". NS_GET_EBS_PACKAGES and
     * NS_GET_EBS_INTERFACES have no matching operation segment here.
     */
    public static final String NS_GET_INTERFACES =
        "http://xmlns.oracle.com/apps/fnd/rest/provider/getInterfaces";
    public static final String NS_GET_EBS_PACKAGES =
        "http://xmlns.oracle.com/apps/fnd/rest/provider/getEbsPackages";
    public static final String NS_GET_EBS_INTERFACES =
        "http://xmlns.oracle.com/apps/fnd/rest/provider/getEbsInterfaces";
    public static final String NS_GET_METHODS = "http://xmlns.oracle.com/apps/fnd/rest/provider/getMethods";
    public static final String NS_GET_EVENTS = "http://xmlns.oracle.com/apps/fnd/rest/provider/getEvents";
    public static final String NS_GET_XMLG_MAPS =
        "http://xmlns.oracle.com/apps/fnd/rest/provider/getXMLGatewayInfo";
    public static final String NS_GET_OPEN_INTERFACES =
        "http://xmlns.oracle.com/apps/fnd/rest/provider/getOpenInterfaces";
    public static final String NS_GET_OPEN_INTERFACE_COLUMNS =
        "http://xmlns.oracle.com/apps/fnd/rest/provider/getOIColumns";

    /**
     * UTF is a standard charset name, accepted by java.nio.charset.Charset.forName and
     * URLEncoder.encode.
     */
    public static final String NS = "ns";
    public static final String UTF = "UTF-8";

    //Query parameters
    public static final String SCOPE_FILTER = "scopeFilter=PUBLIC";
    /**
     * CLASS_FILTER_QUERY_PARAM is only the parameter name. CLASS_FILTER and SCOPE_FILTER are
     * complete "name=value" pairs, and CLASS_FILTER lists six comma-separated classes.
     */
    public static final String CLASS_FILTER_QUERY_PARAM = "classFilter";
    public static final String CLASS_FILTER =
        "classFilter=PLSQL,CONCURRENTPROGRAM,INTERFACEVIEW,INTERFACETABLE,JAVA,SERVICEBEAN";
    //Help GUIDs
    public static final String UI_EBUSINESS_WELCOME_PAGE_GUID = "ICEBS-GUID-D1BCD094-7FBD-4BFC-A82B-CF6C090AFE4F";
    /**
     * The help identifiers are opaque strings, one per outbound or inbound page. They must be kept
     * exactly as written.
     */
    public static final String UI_EBUSINESS_SERVICE_PAGE_GUID = "ICEBS-GUID-900AB526-D3EF-40E4-92F0-EC02A8AED1B7";
    public static final String UI_EBUSINESS_OPERATIONS_PAGE_GUID =
        "ICEBS-GUID-D8023B6D-4F7D-449C-B447-15E35ABCE9A7";
    public static final String UI_EBUSINESS_FILTER_PAGE_GUID = "ICEBS-GUID-1DE51DFD-7C3C-4779-A032-C76098A76171";
    public static final String UI_EBUSINESS_SUMMARY_PAGE_GUID = "ICEBS-GUID-E10EDC5C-FFA9-416A-B0D2-9011BCBF53FF";
    public static final String UI_EBUSINESS_INB_EVT_OPERATIONS_PAGE_GUID =
        "ICEBS-GUID-E44BE59C-C606-4B3E-9E8E-6076D428B623";
    public static final String UI_EBUSINESS_INB_WELCOME_PAGE_GUID = "ICEBS-GUID-280CA826-F795-4A1C-A5B4-C3155AD01120";
    public static final String UI_EBUSINESS_INB_XMLG_OPERATIONS_PAGE_GUID =
        "ICEBS-GUID-87973F15-96D8-4AA7-A5D7-91CC95FCF832";
    public static final String UI_EBUSINESS_INB_SUMMARY_PAGE_GUID =
        "ICEBS-GUID-E57DEFE8-A397-4CF0-B762-AB3F5A7C0343";

    /**
     * Its value "FilterPage" parallels SERVICE_PAGE_ID's "ServicePage", unlike the "UIEBusiness"
     * identifiers around it.
     */
    public static final String UI_EBUSINESS_OI_FILTER_PAGE_ID = "FilterPage";
    public static final String UI_EBUSINESS_OI_FILTER_TABLE = "UIEBusinessOIFilterTable";
    public static final String UI_EBUSINESS_OI_FILTER_TABLE_PADDING = "UIEBusinessOIFilterTablePadding";
    public static final String UI_EBUSINESS_OI_FILTER_CLEAR_ALL_PADDING = "UIEBusinessOIFilterClearAllPadding";
    public static final String UI_EBUSINESS_OI_FILTER_CLEAR_ALL = "UIEBusinessOIFilterClearAll";
    /**
     * Both the name and the value drop the UI prefix, so it does not follow the UIEBusiness
     * pattern of its neighbours.
     */
    public static final String EBUSINESS_OI_FILTER_CONDITIONS ="EBusinessOIFilterConditions";
    /**
     * The two separators mirror each other, " `~` " and " ~`~ ", each padded with one space on
     * both sides. Splitting must therefore use the exact string, spaces included. Neither contains
     * regex metacharacters, so String.split treats them literally.
     */
    public static final String OPEN_INTERFACE_FILTER_SEPARATOR_1 = " `~` ";
    public static final String OPEN_INTERFACE_FILTER_SEPARATOR_2 = " ~`~ ";
}
