/*
 * Plugs the E-Business Suite adapter into the cloud adapter framework, building a new connection,
 * metadata browser or runtime metadata generator on each call and managing inbound endpoints over
 * their lifecycle. handleActivation edits the transformation model's first operation mapping and
 * the connection properties held in the plugin context, filling in agent, ResourceURI and
 * configureOption. registerSubscription and unregisterSubscription create or delete a
 * business-event subscription on the E-Business Suite server through REST calls, using credentials
 * read from the credential store; XML Gateway endpoints succeed without any call. All event paths
 * derive a missing resource URI through getDefaultResourceURI, so the callback address that is
 * deleted matches the one that was created.
 */
package oracle.cloud.adapter.ebs.designtime;

import java.util.List;
import java.util.Properties;

import oracle.cloud.adapter.api.activation.HandlesActivation;
import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.adapter.ebs.designtime.connection.CloudEBusinessConnection;
import oracle.cloud.adapter.ebs.designtime.generator.CloudEBusinessRuntimeMetadataGenerator;
import oracle.cloud.adapter.ebs.designtime.metadata.CloudEBusinessMetadataBrowser;
import oracle.cloud.adapter.ebs.designtime.util.CloudEBusinessUtils;
import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.cloud.connectivity.SecurityPolicy;
import oracle.cloud.connectivity.services.CredentialStoreService;
import oracle.cloud.connectivity.services.CredentialStoreServiceImpl;
import oracle.cloud.connectivity.services.EventRegUnregStatusType;
import oracle.cloud.connectivity.services.EventSubscriptionManager;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.generation.RuntimeMetadataGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.CloudMetadataBrowser;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.model.HandlesBackgroundMetadataDownload;
import oracle.tip.tools.ide.adapters.cloud.api.model.MetadataDownloadHandler;
import oracle.tip.tools.ide.adapters.cloud.api.model.TransformationModel;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;
import oracle.tip.tools.ide.adapters.cloud.api.query.QuerySupport;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;
import oracle.tip.tools.ide.adapters.cloud.impl.plugin.AbstractCloudApplicationAdapter;

/**
 * Cloud Application Adapter for Oracle E-Business Suite
 *
 */
public class CloudEBusinessAdapter extends AbstractCloudApplicationAdapter implements HandlesBackgroundMetadataDownload, HandlesActivation, EventSubscriptionManager {


    public CloudEBusinessAdapter(AdapterPluginContext pluginContext) {
        super(pluginContext);
    }

    @Override
    public CloudConnection getConnection() {
        // A new connection is built on every call, so callers of this adapter share no connection
        // state.
        return new CloudEBusinessConnection(getPluginContext());
    }

    @Override
    public CloudMetadataBrowser getMetadataBrowser(CloudConnection connection) {
        // The browser is bound to the connection passed in; getMetadataDownloadHandler builds the
        // same class from context objects instead.
        return new CloudEBusinessMetadataBrowser(connection, getPluginContext());
    }

    @Override
    public RuntimeMetadataGenerator getRuntimeMetadataGenerator() {
        return new CloudEBusinessRuntimeMetadataGenerator(getPluginContext());
    }
    
    @Override
    public QuerySupport getQuerySupport(CloudConnection connection) {
        //this adapter doesn't handle queries
        return null;
    }
    
    @Override
    public String getName() {
        return "Oracle E-Business Suite";
    }
    
    //metadata downloader entry point
    @Override
    public MetadataDownloadHandler getMetadataDownloadHandler(AdapterPluginContext context) {
        
        boolean refreshMetadata = false;
        
        Object refreshMetadataObj = context.getContextObject("refreshMetadata");
        if ( refreshMetadataObj != null ) {
            refreshMetadata = (Boolean)refreshMetadataObj;
        }
        
        // The metadata browser also serves as the download handler; it takes the connection stored
        // in the context under adapterConnection, which must be a CloudConnection or the cast
        // throws.
        return new CloudEBusinessMetadataBrowser((CloudConnection)context.getContextObject("adapterConnection"), context);
    }
    
    /**
     * <p>Called from the framework when Activation is invoked.</p>
     * <p>For inbound endpoints, updates the agent, ResourceURI and configureOption properties.</p>
     * @param adapterPluginContext the context object for the adapter plugin.
     * @throws CloudApplicationAdapterException
     */
    @Override
    public void handleActivation(AdapterPluginContext adapterPluginContext) throws  CloudApplicationAdapterException {
        // Only inbound endpoints are changed; a missing UIIsInbound flag counts as outbound and
        // leaves the context untouched. For inbound endpoints the context first gets
        // skipAgentAttributes set to the string "true".
        Object inbound = adapterPluginContext.getContextObject("UIIsInbound");
        if ( inbound != null && ((Boolean)inbound) ) {
            
            adapterPluginContext.setContextObject("skipAgentAttributes", CloudEBusinessConstants.TRUE);
        
            //check if all adapter specific endpoint properties are available
            //If not, add them.
            
            TransformationModel transModel = (TransformationModel) adapterPluginContext.getContextObject("transformationModel");
            List<OperationMapping> operationMappings =  transModel.getOperationMappings();
            
            // Only the first operation mapping is updated, so the model must hold at least one
            // mapping; get(0) throws on an empty list.
            OperationMapping operationMapping = operationMappings.get(0);
            Properties operationProperties = operationMapping.getOperationProperties();

            
            //Update agent property if agent has changed..
            Object oldAgent = operationProperties.get(CloudEBusinessConstants.AGENT);
            // newConnectionProperties must be present in the context, since it is read without a
            // null check.
            Properties newConnectionProperties = (Properties) adapterPluginContext.getContextObject("newConnectionProperties");
            Object newAgent = newConnectionProperties.get(CloudEBusinessConstants.AGENT);
            // Four cases: no old agent but a new one adds it; an old agent with no new one removes
            // it; two different agents replace the old one; equal agents leave the property as it
            // is. Both values are cast to String for the comparison.
            if (oldAgent == null) {
                if (newAgent != null) {
                    operationProperties.put(CloudEBusinessConstants.AGENT, newAgent);
                }
            } else if (newAgent == null) {
                //remove old agent property..
                operationProperties.remove(CloudEBusinessConstants.AGENT);
            } else if (!((String)oldAgent).equals((String)newAgent)) {
                operationProperties.put(CloudEBusinessConstants.AGENT, newAgent);
            }
            
            
            // An existing ResourceURI is kept; only a missing one is derived from targetOperation,
            // using the same rule that registerSubscription and deleteEventSubscription apply.
            String resourceURI = operationProperties.getProperty(CloudEBusinessConstants.RESOURCE_URI);
            //Add ResourceURI property 
            if (resourceURI == null) {
                String eventName = operationProperties.getProperty("targetOperation");
                resourceURI = getDefaultResourceURI(eventName);
                operationProperties.put(CloudEBusinessConstants.RESOURCE_URI, resourceURI);

            }
            
            //for event type endpoint, automatically select configureOption property...
                //conn property associated with configureOption input field.
                
            Properties connectionProperties = (Properties) adapterPluginContext.getContextObject("connectionProperties"); 
            //check if configureOption property exists...if not, add that.
            Object configureOptions = connectionProperties.get(CloudEBusinessConstants.CONNECTION_PROPERTY_CONFIGURE_OPTION);
            //if EventType - add..
            //if not .. remove)
            String endpointType =  (String)operationProperties.get(CloudEBusinessConstants.ENDPOINT_TYPE);
            // EndpointType must be set on the operation, since it is dereferenced without a null
            // check. The match here is case-insensitive. An EVENT endpoint gets
            // configureOption=events only when the property is absent, so an existing value is
            // kept; any other type has the property removed. Afterwards configureOption is present
            // exactly when the endpoint is an event endpoint.
            if (endpointType.equalsIgnoreCase(CloudEBusinessConstants.ADAPTER_TYPE_EVENT) && (configureOptions == null)) {
                connectionProperties.put(CloudEBusinessConstants.CONNECTION_PROPERTY_CONFIGURE_OPTION, CloudEBusinessConstants.CONFIGURE_OPTION_EVENTS);
            } else if (!endpointType.equalsIgnoreCase(CloudEBusinessConstants.ADAPTER_TYPE_EVENT) && (configureOptions != null)) {
                connectionProperties.remove(CloudEBusinessConstants.CONNECTION_PROPERTY_CONFIGURE_OPTION);
            }
        
        }

    } 

    /**
     * Returns REGTRATION_FAILURE without any call when EndpointType is missing or is neither EVENT
     * nor XMLGIN; the match here is case-sensitive. For EVENT it either returns success or throws,
     * and never returns failure.
     */
    @Override
    public EventRegUnregStatusType registerSubscription(Properties connectionProperties, Properties icsFlowProperties ) throws CloudApplicationAdapterException {
        
        EventRegUnregStatusType evtRegStatus = EventRegUnregStatusType.REGTRATION_FAILURE;

        AdapterPluginContext adapterPluginContext = getPluginContext();
        // The logger may be absent, so each log call in this method checks it first.
        LoggerService loggerService = adapterPluginContext.getServiceRegistry().getService(LoggerService.class);

        String endpointType = icsFlowProperties.getProperty(CloudEBusinessConstants.ENDPOINT_TYPE);
        
        if (endpointType != null) {
            if (endpointType.equals(CloudEBusinessConstants.ADAPTER_TYPE_EVENT)) {

                boolean isInbound = true;
                
                // The server URL and agent name come from the flow properties, while the
                // credential lookup keys come from the connection properties.
                String ebsURL = (String) icsFlowProperties.get("connectionUrl");
                String agentName = (String) icsFlowProperties.get("agent");
                
                // Credentials are looked up by the csfMap and csfkey connection properties as a
                // username-password token. A username or password missing from the result is
                // simply not forwarded in connProps.
                CredentialStoreService credStoreService  = new CredentialStoreServiceImpl();
                Properties credentials = credStoreService.getCredentials(connectionProperties.getProperty("csfMap"),
                            connectionProperties.getProperty("csfkey"), SecurityPolicy.USERNAME_PASSWORD_TOKEN);
                String username = (String)credentials.get( "username" );
                String password = (String)credentials.get( "password" );

                String eventName = icsFlowProperties.getProperty(CloudEBusinessConstants.BUSINESS_EVENT);
                
                if (loggerService != null && loggerService.isLevel(LoggerService.Level.DEBUG)) {
                    loggerService.logDebug("Activation call for BusinessEvent => " + eventName);
                }
                // A flow without ResourceURI gets the default derived from the event name,
                // matching what handleActivation stored and what deleteEventSubscription will use.
                String resourceURI = icsFlowProperties.getProperty(CloudEBusinessConstants.RESOURCE_URI);
                if (resourceURI == null) {
                    resourceURI = getDefaultResourceURI(eventName);
                    
                }
                
                Properties connProps = new Properties();
                if (username != null) {
                    connProps.setProperty("username", username);
                }
                if (password != null) {
                    connProps.setProperty("password", password);
                }
 
                
                // The service instance identity is forwarded only for agent-based connections, and
                // only when the flow carries identity.domain.name.
                if (agentName != null) {
                    String serviceInstanceOcid = (String) icsFlowProperties.get("identity.domain.name");
                    if (serviceInstanceOcid != null) {
                        connProps.setProperty("serviceInstanceOcid", serviceInstanceOcid);
                    }
                }

                
                
                String response = null;
                try {
                    String contextURI  = icsFlowProperties.getProperty("flow.context.uri");  
                    // The request goes to createSubscription under the server base URL, and the
                    // callback address is the flow context URI followed by the resource URI. A
                    // CloudApplicationAdapterException from this call is only logged, leaving
                    // response null.
                    response = CloudEBusinessUtils.createEventSubscription(ebsURL  + "/webservices/rest/subscription/createSubscription/", 
                                                                                eventName, CommonUtils.getBaseURLs(true), contextURI + resourceURI, connProps, isInbound, agentName);
                } catch (CloudApplicationAdapterException e) {
                    if (loggerService != null && loggerService.isLevel(LoggerService.Level.SEVERE)) {
                        loggerService.logSevere("Subscription creation exception => " + e.getMessage());
                    }                    
                }
                // A null response, whether from a caught exception or returned by the call,
                // becomes the localized activation error.
                if (response == null) {
                    throw new CloudApplicationAdapterException(CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext), "ebusiness.event.activation.err"));
                }
                // The reply is matched by substring, and either marker counts as success, so
                // registering a subscription that already exists still passes; any other reply is
                // logged and rejected.
                if ((response.indexOf(CloudEBusinessConstants.BUSINESS_EVENT_SUBSCRIPTION_CREATED) == -1) && (response.indexOf(CloudEBusinessConstants.BUSINESS_EVENT_SUBSCRIPTION_ALREADY_EXISTS) == -1)) {
                    if (loggerService != null && loggerService.isLevel(LoggerService.Level.SEVERE)) {
                        loggerService.logSevere("Subscription creation response => " + response);
                    }
                    throw new CloudApplicationAdapterException(CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext), "ebusiness.event.activation.err"));
                }
                
                evtRegStatus = EventRegUnregStatusType.REGTRATION_SUCCESS;

            } else if (endpointType.equals(CloudEBusinessConstants.ADAPTER_TYPE_XMLGIN)) {
                
                // no activation call for XML Gateway inbounds
                
                evtRegStatus = EventRegUnregStatusType.REGTRATION_SUCCESS;
            }
        }

        
        return evtRegStatus;
    } 
    
    /**
     * True when the flow carries the delete-subscription key at all, whatever its value; null flow
     * properties give false.
     */
    private boolean isDeleteEventSubscriptionPropertyPresent(Properties icsFlowProperties) {
        return icsFlowProperties != null && icsFlowProperties
                .containsKey(CloudEBusinessConstants.DELETE_EVENT_SUBSCRIPTION_STATUS);
    }

    /**
     * The value is parsed with Boolean.parseBoolean, so only a case-insensitive "true" selects
     * deletion; "yes", an empty value, a missing key or null properties all give false.
     */
    private boolean isDeleteEventCheckboxSelected(Properties icsFlowProperties) {
        boolean isSelected = false;
        if (icsFlowProperties != null) {
            String checkboxStatus = icsFlowProperties.getProperty(CloudEBusinessConstants.DELETE_EVENT_SUBSCRIPTION_STATUS);
            if (checkboxStatus != null && !checkboxStatus.isEmpty()) {
                isSelected = Boolean.parseBoolean(checkboxStatus);
            }
        }
        return isSelected;
    }

    /**
     * Repeats the credential, agent and resource URI steps of registerSubscription so the delete
     * request names the same event and callback address. It returns true or throws: a null
     * response, or one without the deleted marker, raises the localized activation error.
     */
    private boolean deleteEventSubscription(Properties connectionProperties, Properties icsFlowProperties) throws CloudApplicationAdapterException {
        
        boolean delEvtSubStatus = false;
        
        AdapterPluginContext adapterPluginContext = getPluginContext();
        LoggerService loggerService = adapterPluginContext.getServiceRegistry().getService(LoggerService.class);
        
                boolean isInbound = true;
                
                String ebsURL = (String) icsFlowProperties.get("connectionUrl");
                String agentName = (String) icsFlowProperties.get("agent");
                
                CredentialStoreService credStoreService  = new CredentialStoreServiceImpl();
                Properties credentials = credStoreService.getCredentials(connectionProperties.getProperty("csfMap"),
                            connectionProperties.getProperty("csfkey"), SecurityPolicy.USERNAME_PASSWORD_TOKEN);
                String username = (String)credentials.get( "username" );
                String password = (String)credentials.get( "password" );

                String eventName = icsFlowProperties.getProperty(CloudEBusinessConstants.BUSINESS_EVENT);
                
                if (loggerService != null && loggerService.isLevel(LoggerService.Level.DEBUG)) {
                    loggerService.logDebug("Deactivation call for BusinessEvent => " + eventName);
                }
                Properties connProps = new Properties();
                if (username != null) {
                    connProps.setProperty("username", username);
                }
                if (password != null) {
                    connProps.setProperty("password", password);
                }
 
                
                if (agentName != null) {
                    String serviceInstanceOcid = (String) icsFlowProperties.get("identity.domain.name");
                    if (serviceInstanceOcid != null) {
                        connProps.setProperty("serviceInstanceOcid", serviceInstanceOcid);
                    }
                }

                
                
                String response = null;
                try {
                    String contextURI = (String) icsFlowProperties.get("flow.context.uri");

                    //resource URI is appended to the flow context URI
                    String resourceURI = icsFlowProperties.getProperty(CloudEBusinessConstants.RESOURCE_URI);
                    if (resourceURI == null) {
                        resourceURI = getDefaultResourceURI(eventName);
                    }

                    // Sent to deleteSubscription under the same base URL. As with registration, a
                    // caught exception is only logged and leaves response null.
                    response = CloudEBusinessUtils.deleteEventSubscription(ebsURL + "/webservices/rest/subscription/deleteSubscription/",
                            eventName, CommonUtils.getBaseURLs(true), contextURI + resourceURI, connProps, isInbound, agentName);
                } catch (CloudApplicationAdapterException e) {
                    if (loggerService != null && loggerService.isLevel(LoggerService.Level.SEVERE)) {
                        loggerService.logSevere("Subscription deletion exception => " + e.getMessage());
                    }
                }
                if (response == null) {
                    throw new CloudApplicationAdapterException(CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext), "ebusiness.event.activation.err"));
                }
                // Only the "Subscription deleted" marker counts as success; any other reply text
                // is logged and thrown as an error.
                if ((response.indexOf(CloudEBusinessConstants.BUSINESS_EVENT_SUBSCRIPTION_DELETED) != -1)) {
                    delEvtSubStatus = true;
                }
                else {
                    if (loggerService != null && loggerService.isLevel(LoggerService.Level.SEVERE)) {
                        loggerService.logSevere("Subscription deletion response => " + response);
                    }
                    throw new CloudApplicationAdapterException(CloudUIEBusinessText.getString(CloudAdapterUtils.getLocale(adapterPluginContext), "ebusiness.event.activation.err"));
                }

        return delEvtSubStatus;
    }
    /**
     * For EVENT endpoints the subscription is deleted when the delete-subscription key is absent,
     * or when it is present and parses as true. When the key is present but not true, no request
     * is sent and UNREGTRATION_FAILURE is returned. XMLGIN succeeds without a call, and a missing
     * or other endpoint type returns failure.
     */
    @Override
    public EventRegUnregStatusType unregisterSubscription(Properties connectionProperties, Properties icsFlowProperties ) throws  CloudApplicationAdapterException {
        
        EventRegUnregStatusType evtUnregStatus = EventRegUnregStatusType.UNREGTRATION_FAILURE;
        AdapterPluginContext adapterPluginContext = getPluginContext();
        LoggerService loggerService = adapterPluginContext.getServiceRegistry().getService(LoggerService.class);
   
        String endpointType = icsFlowProperties.getProperty(CloudEBusinessConstants.ENDPOINT_TYPE);
        
        if (endpointType != null) {
            if (endpointType.equals(CloudEBusinessConstants.ADAPTER_TYPE_EVENT)) {
                boolean isSubscriptionDeleted = false;
                if (isDeleteEventSubscriptionPropertyPresent(icsFlowProperties)) {
                    loggerService.logInfo("Delete Event Subscription property exists");
                    if (isDeleteEventCheckboxSelected(icsFlowProperties)) {
                        loggerService.logInfo("Delete Event Subscription checkbox is selected");
                        isSubscriptionDeleted = deleteEventSubscription(connectionProperties, icsFlowProperties);
                    }
                }
                // when the delete property doesn't exist, the subscription is always deleted when unregistering
                else {
                    isSubscriptionDeleted = deleteEventSubscription(connectionProperties, icsFlowProperties);
                }
                if (isSubscriptionDeleted) {
                    evtUnregStatus = EventRegUnregStatusType.UNREGTRATION_SUCCESS;
                }

            } else if (endpointType.equals(CloudEBusinessConstants.ADAPTER_TYPE_XMLGIN)) {
                // no unregister call for XML Gateway inbounds
                evtUnregStatus = EventRegUnregStatusType.UNREGTRATION_SUCCESS;
            }
            
        }
  
        return  evtUnregStatus;
    }  

    /**
     * The resource URI of an event's subscription when the flow names none: activation, registration and
     * deactivation must derive the same one, or the subscription deleted is not the one created.
     */
    private static String getDefaultResourceURI(String eventName) {
        // Dots become underscores and the whole name is lowercased, so event a.B.c gives /a_b_c.
        // eventName must be non-null. The dot is escaped because replaceAll takes a regular
        // expression.
        return "/" + eventName.replaceAll("\\.", "_").toLowerCase();
    }

}
