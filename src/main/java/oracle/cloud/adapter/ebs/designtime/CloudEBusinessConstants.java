/*
 * Holds the string keys and values shared across the adapter: property names read from operation,
 * connection and flow Properties, endpoint type codes, and server reply markers.
 * CloudEBusinessAdapter compares these values with equals, equalsIgnoreCase or indexOf, so
 * changing a value changes which stored properties and server replies match.
 */
package oracle.cloud.adapter.ebs.designtime;

/**
 *  Constants related to the E-Business Suite Cloud Application Adapter
 *
 */
public class CloudEBusinessConstants {

    public final static String EBS_SCHEMA_OUTPUT_STRATEGY = "ebusinessSchemaOutputStrategy";
    public final static String EBS_GENERATED_SCHEMA_URI = "ebusinessGeneratedXSDURI";

    public final static String VERSION = "1.3.1";

    public final static String CONNECTION_FACTORY_CLASS = "oracle.cloud.connector.ebusiness.CloudEBusinessConnectionFactory";
    public final static String RUNTIME_CONNECTION_FACTORY_CLASS = "oracle.cloud.adapter.ebs.runtime.CloudEBusinessConnectionFactory";
    
    public final static String REFRESHED_CAM = "REFRESHED_CAM";
    
    /**
     * The string form of true, stored as a context object rather than a Boolean.
     */
    public final static String TRUE = "true";
    
    public final static String PLUGIN_ID = "ebusiness";
    
    /**
     * The same key is read from both the operation properties and the new connection properties
     * when handleActivation reconciles the agent.
     */
    public final static String AGENT = "agent";
    public static final String COMMAND = "cmd";
    public static final String GET_DEFINITION = "getDefinition";    
    public static final String INVOKE_POST_SERVICE = "invokePostService";
    public static final String REST_URI = "restURI";        
    public static final String PAYLOAD = "payload";    
    public static final String CONN_PROPERTIES = "connectionProperties";
    public static final String SERVICE_INSTANCE_OCID = "serviceInstanceOcid";
    public static final String BINDING_NAME = "bindingName";
    public static final String WSDL_URL = "wsdlUrl";
    public static final String SERVICE_TYPE="serviceType";
    public static final String REST_SERVICE = "rest";
    public static final String SOAP_SERVICE = "soap";
    public static final String GET_LOCALIZED_ZIP="getLocalizedZip";    
    
    public static final String RECEIVED_WSDL_PACK = "receivedWsdlPack_";
    public static final String ZIP = ".zip";
    public static final String WSDL_IMPORTS = "wsdlImports";

    /**
     * Property key of the callback path that is appended to the flow context URI; when it is
     * absent, the adapter derives the path from the event name.
     */
    public static final String RESOURCE_URI = "ResourceURI";
    
    public static final String REST_RUNTIME_CONNECTION_FACTORY_CLASS = "oracle.cloud.adapter.ebs.runtime.rest.CloudEBusinessConnectionFactory";
    public static final String REST_NAMESPACE = "http://xmlns.oracle.com/cloud/adapter/REST/";
    public static final String SCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
    
    public static final String REST_RUNTIME_CONNECTOR_CONNECTION_FACTORY_CLASS = "oracle.cloud.adapter.ebs.runtime.connector.CloudEBusinessConnectorConnectionFactory";
    
    
    
    public static final String BUSINESS_EVENTS_NAMESPACE = "http://xmlns.oracle.com/apps/wf/businessevents";
    public static final String XML_GATEWAY_NAMESPACE = "http://xmlns.oracle.com/ecx/xmlgateway";
    public static final String XML_GATEWAY_HDR_NAMESPACE = "http://xmlns.oracle.com/xdb/SYSTEM";
    
    
    /**
     * EndpointType holds one of the ADAPTER_TYPE_ codes; registerSubscription and
     * unregisterSubscription act only on EVENT and XMLGIN.
     */
    public static final String ENDPOINT_TYPE = "EndpointType";
    public static final String BUSINESS_EVENT = "BusinessEvent";
    public static final String BUSINESS_EVENT_DISPLAY_NAME = "BusinessEventDisplayName";
    public static final String XML_GATEWAY_MAP = "XmlGatewayMap";    
    public static final String XML_GATEWAY_MAP_DISPLAY_NAME = "XmlGatewayMapDisplayName";    
    public static final String XML_GATEWAY_ROOT_ELEMENT = "XmlgRootElement";
    public static final String REQUEST_ELEMENT_NAME = "RequestElementName";
    public static final String REQUEST_ELEMENT_NS = "RequestElementNS";
    public static final String RESPONSE_ELEMENT_NAME = "ResponseElementName";
    public static final String RESPONSE_ELEMENT_NS = "ResponseElementNS";
    public static final String ADAPTER_TYPE_REST = "REST";
    public static final String ADAPTER_TYPE_SOAP = "SOAP";
    public static final String ADAPTER_TYPE_INBOUND = "INBOUND";
    public static final String ADAPTER_TYPE_EVENT = "EVENT";
    public static final String ADAPTER_TYPE_XMLGIN = "XMLGIN";
    public static final String SERVICE_METHOD_GET = "GET";
    public static final String SERVICE_METHOD_POST = "POST";
    
    public static final String EBS_INBOUND_EVENT = "Business Event";
    public static final String EBS_INBOUND_XMLG = "XML Gateway Map";
    
    
    public static final String ADAPTER_TYPE_PLSQL = "Plsql";
    public static final String ADAPTER_TYPE_CP = "ConcurrentProgram";

    /**
     * These are matched as case-sensitive substrings of the server's reply through indexOf, so
     * different reply wording makes registration or deletion fail.
     */
    public static final String BUSINESS_EVENT_SUBSCRIPTION_CREATED = "Subscription created";
    public static final String BUSINESS_EVENT_SUBSCRIPTION_ALREADY_EXISTS = "Subscription already exists";
    public static final String BUSINESS_EVENT_SUBSCRIPTION_DELETED = "Subscription deleted";

    /**
     * configureOption=events is kept on the connection exactly when the endpoint type is EVENT.
     */
    public static final String CONNECTION_PROPERTY_CONFIGURE_OPTION = "configureOption";
    public static final String CONFIGURE_OPTION_EVENTS = "events";
    
    /**
     * Flow property whose presence and boolean value decide whether unregistering deletes the
     * event subscription.
     */
    public static final String DELETE_EVENT_SUBSCRIPTION_STATUS = "DELETE_EVENT_SUBSCRIPTION_STATUS";
    
    public static final String OPEN_INTERFACE_METHOD_PROCESS = "Process";
    public static final String OPEN_INTERFACE_SUBMIT_CP_PREFIX = "SUBMIT_CP_";
    public static final String OPEN_INTERFACE_DIRECTION_INBOUND = "Inbound";
    public static final String OPEN_INTERFACE_DIRECTION_OUTBOUND = "Outbound";
    
    public static final String LOG_PREFIX_KEY = "eBusinessLogPrefix";
    public static final String LOG_PREFIX_FIRST_PART = "EBusiness";
}
