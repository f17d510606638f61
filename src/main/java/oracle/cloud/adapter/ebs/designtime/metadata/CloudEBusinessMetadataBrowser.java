/*
 * Browses application metadata at design time by calling a REST metadata service through
 * CloudEBusinessUtils, and caches the results in a CloudApplicationModel kept in the plugin
 * context under "cloudApplicationModel". loadMetadata first tries the MetadataCacheService and
 * otherwise calls populateCAM, which adds one node per product family to the model. The get
 * methods then drill down from a product family and a product to events, XML Gateway maps and
 * APIs, and from an API to its methods, open interfaces and columns. Each of them reads the lists
 * already stored on the family or API node first, and calls the service only when that list is
 * null or empty, then stores the result back. The context also holds the shared connection
 * ("adapterConnection"), the log prefix, the REFRESHED_CAM flag and the interface type that
 * getMethods reads. getDefinition fetches a WSDL definition, either through the on-premises agent
 * or by parsing it locally.
 */
package oracle.cloud.adapter.ebs.designtime.metadata;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;

import oracle.cloud.adapter.ebs.designtime.CloudEBusinessInterfaceType;
import oracle.cloud.adapter.ebs.designtime.connection.CloudEBusinessConnection;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinesAPINode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinesEventNode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessMethod;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessNode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOpenInterface;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOpenInterfaceColumn;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessXmlgNode;
import oracle.cloud.adapter.ebs.designtime.util.CloudEBusinessUtils;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractOnPremisesConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.MetadataParser;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.MetadataParserRegistry;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.WSDLMetadataDataSource;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudAPINode;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudApplicationModel;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudDataObjectNode;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudOperationNode;
import oracle.tip.tools.ide.adapters.cloud.api.model.MetadataDownloadHandler;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;
import oracle.tip.tools.ide.adapters.cloud.api.service.MetadataCacheService;
import oracle.tip.tools.ide.adapters.cloud.api.service.XMLHelperService;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.CloudApplicationModelImpl;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl.AbstractMetadataBrowser;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl.WSDLMetadataParser;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl.XSDMetadataParser;

import org.w3c.dom.Element;

/**
 * Extends AbstractMetadataBrowser for the adapter framework, and implements
 * MetadataDownloadHandler so that downloadMetadata can rebuild the model through populateCAM.
 */
public class CloudEBusinessMetadataBrowser extends AbstractMetadataBrowser implements MetadataDownloadHandler {

    /**
     * The cast makes any connection that is not a CloudEBusinessConnection fail here with
     * ClassCastException. The connection is published under "adapterConnection", where
     * loadMetadata, getDefinition and getConnProperties read it back. The logger must be set here
     * because every method that logs uses it.
     */
    public CloudEBusinessMetadataBrowser(CloudConnection connection, AdapterPluginContext context) {
        super(connection, context);

        this.connection = (CloudEBusinessConnection)connection;
        context.setContextObject("adapterConnection", connection);
        logger = context.getServiceRegistry().getService(LoggerService.class);
    }

    /**
     * Only delegates to the superclass and adds no behaviour of its own.
     */
    @Override
    protected void preProcess() {
        super.preProcess();
    }

    /**
     * The cache is consulted only when both the cache service and the "metadataCacheKey" context
     * entry exist. Otherwise, or when the cache returns null, the model is rebuilt through
     * populateCAM. Whichever path runs, the application version and the useCache flag are then
     * written into the properties returned by the connection.
     */
    public void loadMetadata(boolean useCache) throws CloudApplicationAdapterException {
        AdapterPluginContext ctx = getContext();
        MetadataCacheService cacheService =
            ctx.getServiceRegistry().getService(MetadataCacheService.class);

        String cacheKey = (String)ctx.getContextObject("metadataCacheKey");

        String logPrefix = (String)ctx.getContextObject("eBusinessLogPrefix");
        // The default prefix is stored in the context so that methods which read it without a
        // fallback, such as getProductEvents, use the same prefix.
        if(logPrefix==null){
            logPrefix = "[EBusiness] ";
            ctx.setContextObject("eBusinessLogPrefix", logPrefix);
        }        
        CloudApplicationModel cam = null;
        if(cacheService != null && cacheKey != null) {
            cam = cacheService.getCachedModel(cacheKey, true);
            logger.logFinest(logPrefix + "Cache key is "+cacheKey);
            logger.logFine(logPrefix + "Loaded application model from cache");
        }
        
        // The return value of populateCAM is not needed, because populateCAM stores the model it
        // builds in the context itself.
        if (cam == null) {
            logger.logWarning(logPrefix + "Cached application model is null");
            populateCAM();
        } else {
            // The cached model is published before the scan. If populateCAM then runs while
            // REFRESHED_CAM is still unset, it replaces this model with an empty one. If the flag
            // is already set, it appends family nodes to this cached model.
            ctx.setContextObject("cloudApplicationModel", cam);
            List<CloudAPINode> apiNodeList = cam.getAPIs();
            // The scan stops at the first null entry, so populateCAM runs at most once per
            // loadMetadata call from this loop.
            for (CloudAPINode api : apiNodeList) {                
                if(api==null) {
                    logger.logWarning(logPrefix + "Cached API is null");
                    populateCAM();                    
                    break;
                }
                if(api!=null) logger.logFinest(logPrefix + "Cached API is "+api.getName());
            }
        }
        // The connection is read back from the context rather than from the field, and is stored
        // again under the same key once its properties are set.
        CloudConnection connection = (CloudConnection)ctx.getContextObject("adapterConnection");        
        Properties connectionProperties = connection.getConnectionProperties();
        // getVersion supplies the fixed version string stored under "applicationVersion".
        connectionProperties.setProperty("applicationVersion", getVersion());
        connectionProperties.setProperty("useCache", Boolean.toString(useCache));
        logger.logFine(logPrefix + "useCache property is set to "+useCache);
        
        ctx.setContextObject("adapterConnection", connection);
    }

    @SuppressWarnings("unchecked")
    public CloudApplicationModel populateCAM() {
        AdapterPluginContext context = getContext();
        String logPrefix = (String)context.getContextObject("eBusinessLogPrefix");
        if(logPrefix==null) {
            logPrefix = "[EBusiness] ";
            context.setContextObject("eBusinessLogPrefix", logPrefix);
        }
        // Start from an empty application model once per context
        if(context.getContextObject("REFRESHED_CAM") == null) {
            context.setContextObject("cloudApplicationModel", new CloudApplicationModelImpl());
            // Once this flag is set, a second call in the same context, for example through
            // downloadMetadata, appends family nodes to the stored model instead of starting from
            // an empty one.
            context.setContextObject("REFRESHED_CAM", "true");
            logger.logFine(logPrefix + "Refreshed application model");
        }

        Element root = null;
        try
        {
            CloudApplicationModel cam =
                (CloudApplicationModel)context.getContextObject("cloudApplicationModel");
            String restURI =
                "getProductFamilies/?scopeFilter=PUBLIC&classFilter=PLSQL,CONCURRENTPROGRAM,INTERFACEVIEW,INTERFACETABLE,JAVA,SERVICEBEAN";
            XMLHelperService xmlHelper = getXmlHelper();
            root = CloudEBusinessUtils.readRestMetaData(restURI, getContext());

            // Each entry's key becomes the node name that getProductFamilyFromCam later looks up,
            // and each value becomes the node's productFamilyCode.
            Map<String, String> productFamilies = CloudEBusinessUtils.getProductFamilies(xmlHelper, root, context);
            logger.logFine(logPrefix + "Found "+productFamilies.size()+" product families");            
            for (Map.Entry<String, String> productFamily : productFamilies.entrySet())
            {
                Map<String, String> products = CloudEBusinessUtils.getProducts(xmlHelper, root, productFamily.getKey(), context);
                logger.logFine(logPrefix + "Product family "+productFamily.getValue()+" ("+productFamily.getKey()+") has " + products.size()+" products");
                // The product keys become the node's operation names, and the product map lets
                // getProductCode turn a product key into the code used in later REST paths.
                CloudEBusinessNode node = new CloudEBusinessNode(productFamily.getKey(), products.keySet());
                node.setProductFamilyCode(productFamily.getValue());
                // map product name disp string and code eg key=oracle/ar disp = (oracle/ar) AR
                node.setProductNameCode(products);
                cam.addAPI(node);
            }
            logger.logFine(logPrefix + "Populated application model");            
            context.setContextObject("cloudApplicationModel", cam);
            return cam;

        }
        catch (Exception e)
        {            
            logger.logSevere(logPrefix + "An exception occurred while populating application model. "+e.getMessage() );
            throw new CloudAdapterException(e.getMessage());
        }
    }

    /**
     * Loads business events for one product on demand and keeps them on the family node per
     * product code. A null product or an unknown family returns an empty list without a request.
     * On the first call the method requests "getEvents/<code>/" and stores the list, and a second
     * call for the same product returns the stored list. A service answer with no events is
     * requested again on the next call, because an empty list counts as not loaded.
     */
    public List<CloudEBusinesEventNode> getProductEvents(String pf, String product) {

        AdapterPluginContext context = getContext();
        String logPrefix = (String)context.getContextObject("eBusinessLogPrefix");
        
        if(product == null) {
            logger.logWarning(logPrefix + "Selected product is null");            
            return Collections.emptyList();
        }
        
        CloudEBusinessNode pfamily = getProductFamilyFromCam(pf);
        if (pfamily == null) {
            return Collections.emptyList();
        }
        String productCode = pfamily.getProductCode(product);

        List<CloudEBusinesEventNode> evtList = pfamily.getEvents(productCode);
        try {
            if (evtList == null || evtList.isEmpty()) {
                String restURI = "getEvents/" + productCode + "/";
                Element root = CloudEBusinessUtils.readRestMetaData(restURI, context);
                pfamily.setProductEventsMap(productCode, CloudEBusinessUtils.getEvents(getXmlHelper(), root, context));
            }
            // The list is read back from the node after it is stored, so the caller gets the list
            // the node now holds.
            evtList = pfamily.getEvents(productCode);
            logger.logFine(logPrefix + "Found "+evtList.size()+" Business Events");            
            return evtList;

        } catch (Exception e) {
            logger.logSevere(logPrefix + "An exception occurred while getting Business Events. " + e.getMessage() );
            throw new CloudAdapterException(e.getMessage());
        }
    }

    /**
     * Follows the same lazy pattern as getProductEvents, but for XML Gateway maps fetched from
     * "getXMLGatewayInfo/<code>/", stored per product code with setProductXmlgMap.
     */
    public List<CloudEBusinessXmlgNode> getProductMaps(String pf, String product) {

        AdapterPluginContext context = getContext();
        String logPrefix = (String)context.getContextObject("eBusinessLogPrefix");        
        if(product == null)  {
            logger.logSevere(logPrefix + "Selected product is null");            
            return Collections.emptyList();
        }
        CloudEBusinessNode pfamily = getProductFamilyFromCam(pf);
        if (pfamily == null) {
            return Collections.emptyList();
        }
        String productCode = pfamily.getProductCode(product);
        List<CloudEBusinessXmlgNode> mapList = pfamily.getXmlgMaps(productCode);

        try {
            if (mapList == null || mapList.isEmpty()) {
                String restURI = "getXMLGatewayInfo/" + productCode + "/";
                Element root = CloudEBusinessUtils.readRestMetaData(restURI, context);
                pfamily.setProductXmlgMap(productCode, CloudEBusinessUtils.getMaps(getXmlHelper(), root, context));
            }

            mapList = pfamily.getXmlgMaps(productCode);
            logger.logFine(logPrefix + "Found "+mapList.size()+" XML Gateway maps");            
            return mapList;

        } catch (Exception e) {
            logger.logSevere(logPrefix + "An exception occurred while getting XML Gateway maps. " + e.getMessage() );
            throw new CloudAdapterException(e.getMessage());
        }
    }


    /**
     * Returns null after logging when the map name is null or empty. Otherwise the name is
     * appended as the query value and the schema service is called. The result is not stored, so
     * each call makes a new request.
     */
    public String getXmlgSchema(String map) {
        AdapterPluginContext context = getContext();
        String logPrefix = (String)context.getContextObject("eBusinessLogPrefix");
        if(logPrefix==null) {
            logPrefix = "[EBusiness] ";
            context.setContextObject("eBusinessLogPrefix", logPrefix);
        }        
        
        String xmlSch = null;
        if(map == null) {
            logger.logSevere(logPrefix + "XML Gateway map is null");            
        } else if(map.equals("")) {
            logger.logSevere(logPrefix + "XML Gateway map is empty");            
        } else {
            String restURI = "postXML//?xxxx=" + map;
            xmlSch = CloudEBusinessUtils.callXmlgSchemaService(restURI, context);
        }
        return xmlSch;
    }

    @SuppressWarnings("unchecked")
    public List<CloudEBusinesAPINode> getProductAPIs(String pf, String product) {
        AdapterPluginContext context = getContext();
        String logPrefix = (String)context.getContextObject("eBusinessLogPrefix");
        if(product == null) {
            logger.logSevere(logPrefix + "Selected product is null");            
            return Collections.emptyList();
        }
        CloudEBusinessNode pfamily = getProductFamilyFromCam(pf);
        if (pfamily == null) {
            return Collections.emptyList();
        } else {
            String productCode = pfamily.getProductCode(product);
            if (productCode != null) {
                List<CloudEBusinesAPINode> apiList = pfamily.getAPIs(productCode);
                try {
                    if (apiList == null || apiList.isEmpty()) {


                        String restURI =
                            "getInterfaces/" + productCode + "/?scopeFilter=PUBLIC&classFilter=PLSQL,CONCURRENTPROGRAM,INTERFACEVIEW,INTERFACETABLE,JAVA,SERVICEBEAN";

                        Element root = CloudEBusinessUtils.readRestMetaData(restURI, context);
                        Map<String, List<CloudEBusinesAPINode>> productAPIsMap = new HashMap<String, List<CloudEBusinesAPINode>>();
                        productAPIsMap.put(productCode, CloudEBusinessUtils.getAPIs(getXmlHelper(), root, context));
                        pfamily.setProductAPIsMap(productAPIsMap);
                    }
                    apiList = pfamily.getAPIs(productCode);
                    logger.logFine(logPrefix + "Found "+apiList.size()+" APIs");            
                    return apiList;

                } catch (Exception e) {
                    logger.logSevere(logPrefix + "An exception occurred while getting APIs. " + e.getMessage() );
                    throw new CloudAdapterException(e.getMessage());
                }
            } else {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Looks up the API node whose internal name equals api and returns its methods map if that map
     * is non-empty. Otherwise it asks the service. The fetched map is stored on the node only when
     * the node was found in the product's API list.
     */
    public Map<String, CloudEBusinessMethod> getMethods(String pf, String product, String api) {
        AdapterPluginContext context = getContext();
        String logPrefix = (String)context.getContextObject("eBusinessLogPrefix");        
        Map<String, CloudEBusinessMethod> methodsMap = new HashMap<String, CloudEBusinessMethod>(); 
        
        //get all APIs 
        List<CloudEBusinesAPINode> apiList = getProductAPIs(pf, product);
        CloudEBusinesAPINode apiObj = null;
        for(CloudEBusinesAPINode apiNode : apiList) {
            if(api != null && api.equals(apiNode.getInternalName())) {
                methodsMap = apiNode.getMethodsMap();
                apiObj = apiNode;
                logger.logFine(logPrefix + "Found API "+api);            
                break;
            }
        }
        
        // if API found in cache return methods otherwise search service
        if (!methodsMap.isEmpty()) {
            return methodsMap;
        }

        try {
            // interfaceType is dereferenced, so the context must hold "UIEBusinessInterfaceType"
            // before this method runs.
            String interfaceType = (String)getContext().getContextObject("UIEBusinessInterfaceType");
            if (api != null && interfaceType.equals(CloudEBusinessInterfaceType.SERVICE_BEAN.getType()))
            {
                // For service beans, slashes become dots, so an internal name "a/b/C" is requested
                // as "a.b.C".
                api = api.replaceAll("/", ".");
                logger.logFine(logPrefix + "Modified API internal name is "+api );  
            }
            // Unlike getProductAPIs, the class filter here is narrowed to the single interface
            // type taken from the context.
            String restURI =
                "getMethods/" + api + "/?scopeFilter=PUBLIC&classFilter=" + interfaceType;
            Element root = CloudEBusinessUtils.readRestMetaData(restURI, context);
            methodsMap = CloudEBusinessUtils.getApiMethods(getXmlHelper(), root, context);
            if(apiObj!=null) {
                apiObj.setMethodsMap(methodsMap);
            }
            logger.logFine(logPrefix + "Found "+methodsMap.size()+" methods");            
            return methodsMap;
        } catch (Exception e) {
            logger.logSevere(logPrefix + "An exception occurred while getting methods. " + e.getMessage() );
            throw new CloudAdapterException(e.getMessage());
        }

    }

    /**
     * Follows the same pattern as getMethods for open interfaces. api is compared with equals on
     * every listed node, so it must not be null when the product has APIs.
     */
    public Map<String, CloudEBusinessOpenInterface> getOpenInterfaces(String pf, String product, String api) {
        AdapterPluginContext context = getContext();
        String logPrefix = (String)context.getContextObject("eBusinessLogPrefix");        
        Map<String, CloudEBusinessOpenInterface> openInterfacesMap =
            new HashMap<String, CloudEBusinessOpenInterface>();
        CloudEBusinesAPINode apiObj = null;
        //get all APIs 
        List<CloudEBusinesAPINode> apiList = getProductAPIs(pf, product);
        for(CloudEBusinesAPINode apiNode : apiList) {
            // Only the first node with a matching internal name is used.
            if(api.equals(apiNode.getInternalName())) {
                openInterfacesMap = apiNode.getOpenInterfacesMap();
                apiObj = apiNode;
                logger.logFine(logPrefix + "Found API "+api);            
                break;
            }
        }
        // If OIs found in local aPI search map send else search in service
        if (!openInterfacesMap.isEmpty())
        {
            return openInterfacesMap;
        } 
        try {
            String restURI = "getOpenInterfaces/" + api + "/";
            Element root = CloudEBusinessUtils.readRestMetaData(restURI, context);
            openInterfacesMap = CloudEBusinessUtils.getOpenInterfaces(getXmlHelper(), root, context);
            if(apiObj!=null) {
                apiObj.setOpenInterfacesMap(openInterfacesMap);
            }
            logger.logFine(logPrefix + "Found "+openInterfacesMap.size()+" Open Interfaces");            
            return openInterfacesMap;
        } catch (Exception e) {
            logger.logSevere(logPrefix + "An exception occurred while getting Open Interfaces. " + e.getMessage() );
            throw new CloudAdapterException(e.getMessage());
        }

    }

    /**
     * Returns a map keyed by open interface name, so the caller picks its column list by
     * openInterface. A cached map is reused only when it already contains that key. Otherwise
     * columns are fetched from "getOIColumns/<openInterface>/" and put into the map taken from the
     * API node, so lists accumulate per interface.
     */
    public Map<String, ArrayList<CloudEBusinessOpenInterfaceColumn>>  getOpenInterfaceColumns (String pf, String product, String api, String openInterface) {
        AdapterPluginContext context = getContext();
        String logPrefix = (String)context.getContextObject("eBusinessLogPrefix");        
        Map<String,  ArrayList<CloudEBusinessOpenInterfaceColumn>> openInterfaceColumnsMap =
            new HashMap<String, ArrayList<CloudEBusinessOpenInterfaceColumn>>();
        CloudEBusinesAPINode apiObj = null;
        List<CloudEBusinesAPINode> apiList = getProductAPIs(pf, product);
        for(CloudEBusinesAPINode apiNode : apiList) {
            if(api.equals(apiNode.getInternalName())) {
                openInterfaceColumnsMap = apiNode.getOpenInterfaceColumnsMap();
                apiObj = apiNode;
                logger.logFine(logPrefix + "Found API "+api);            
                break;
            }
        }

        // If OIs columns found in local aPI search map send else search in service
        if (!openInterfaceColumnsMap.isEmpty() && openInterfaceColumnsMap.containsKey(openInterface))
        {
            return openInterfaceColumnsMap;
        }    
        
        try {
                String restURI = "getOIColumns/" + openInterface + "/";
                Element root = CloudEBusinessUtils.readRestMetaData(restURI, context);
                ArrayList<CloudEBusinessOpenInterfaceColumn> openInterfaceColumns = CloudEBusinessUtils.getOpenInterfaceColumns(getXmlHelper(), root, context);
                // When the API was found, this map is the node's own map, so entries added for
                // earlier interfaces are kept alongside the new one.
                openInterfaceColumnsMap.put(openInterface, openInterfaceColumns);

                if(apiObj!=null) apiObj.setOpenInterfaceColumnsMap(openInterfaceColumnsMap);
                // The logged count is the number of interface entries in the map. After loading
                // "A" and then "B" it is 2, whatever the number of columns.
                logger.logFine(logPrefix + "Found "+openInterfaceColumnsMap.size()+" Open Interface columns");            
                return openInterfaceColumnsMap;
        } catch (Exception e) {
            logger.logSevere(logPrefix + "An exception occurred while getting Open Interface columns. " + e.getMessage());
            throw new CloudAdapterException(e.getMessage());
        }
    }

        
    // debug helper that logs product families, products, APIs and methods
    @SuppressWarnings("unused")
    private void printCam() {
        // Walks every family node, resolves each product's code and logs only the APIs and methods
        // already loaded, without making REST calls. The cast holds for nodes added by
        // populateCAM, which adds only CloudEBusinessNode instances.
        CloudApplicationModel cam = getModel();
        List<CloudAPINode> pfList = cam.getAPIs();
        for (CloudAPINode pf : pfList) {
            logger.logDebug("Product Family : " + pf.getName());
            logger.logDebug("products : " + pf.getOperationNames());
            CloudEBusinessNode pfamily = (CloudEBusinessNode)pf;
            for (String product : pf.getOperationNames()) {                
                String productCode = pfamily.getProductCode(product);
                List<CloudEBusinesAPINode> apiList = pfamily.getAPIs(productCode);
                logger.logDebug(" product "+product+" : "+productCode);
                if(apiList !=null && !apiList.isEmpty()) {
                    for (CloudEBusinesAPINode api : apiList) {                        
                        logger.logDebug(" api "+api.getApiName() + " : "+api.getDescription());
                        List<CloudEBusinessMethod> methodList = api.getMethodsList();
                        if(methodList!=null && !methodList.isEmpty()){
                            for (CloudEBusinessMethod method: methodList) {                                
                                logger.logDebug("Method " + method.getMethodInternalName() + " : "+ method.getDescription());
                            }
                        }
                    }    
                } 
            }
        }
                
    }
    
    /**
     * Finds the family node by name in the model returned by getModel. On a miss it logs and
     * returns null, which each caller turns into an empty list.
     */
    private CloudEBusinessNode getProductFamilyFromCam(String pf) {
        AdapterPluginContext context = getContext();
        String logPrefix = (String)context.getContextObject("eBusinessLogPrefix");        
        CloudApplicationModel cam = getModel();
        CloudEBusinessNode pfamily =
            (CloudEBusinessNode)CloudAdapterUtils.getCloudAPINodeFromList(cam.getAPIs(), pf);
        if (pfamily == null) {
            logger.logSevere(logPrefix + "Could not find product family "+pf+" in application model");            
        }
        return pfamily;
    }

    /**
     * The parser is index 0 of getMetadataParsers, which is the WSDL parser. In both branches, the
     * definition is then passed to the parser together with the model stored in the context.
     * Malformed URL, WSDL and I/O failures are wrapped in CloudApplicationAdapterException.
     */
    public Definition getDefinition(String wsdlurl) throws CloudApplicationAdapterException {
        logger.logDebug("Get wsdl Definition for " + wsdlurl);
        Definition definition = null;
        AdapterPluginContext adapterPluginContext = getContext();
        @SuppressWarnings("unchecked")
        WSDLMetadataParser parser =
            (WSDLMetadataParser)getMetadataParsers().get(0);
        try {
            AbstractOnPremisesConnection conn =
                (AbstractOnPremisesConnection)adapterPluginContext.getContextObject("adapterConnection");
            CloudApplicationModel cam =
                (CloudApplicationModel)getContext().getContextObject("cloudApplicationModel");
            // When the connection is on premises and used from a cloud context, parsing happens
            // through the agent instead of locally.
            if(conn.isOnPremise() && conn.isCloudContext()){
                // The command name, service type, WSDL address and reference binding name travel
                // as plain map entries, and the agent's reply is cast directly to Definition.
                Map params = new HashMap();
                params.put("cmd", "getDefinition");
                params.put("serviceType", "soap");
                params.put("wsdlUrl", wsdlurl);
                params.put("bindingName",
                           adapterPluginContext.getReferenceBindingName());
                definition =
                        (Definition)conn.sendCommandToAgent(adapterPluginContext.getPluginID(),
                                                            "browseMetadata",
                                                            params);

            }
            else {
                // For local parsing, new URL throws MalformedURLException for an unparseable
                // address before any request is made.
                definition =
                        parser.getDefinition(new WSDLMetadataDataSource(getContext().getReferenceBindingName(),
                                                                        new URL(wsdlurl),
                                                                        conn.getConnectionProperties(),
                                                                        getContext().getRepository()),
                                             conn.getConnectionProperties());
            }
            parser.processMetadata(cam, definition);
            return definition;
        } catch (MalformedURLException e) {
            throw new CloudApplicationAdapterException(e);
        } catch (WSDLException e) {
            throw new CloudApplicationAdapterException(e);
        } catch (IOException e) {
            throw new CloudApplicationAdapterException(e);
        }     
    }

    /**
     * Returns an empty list for any scope, including null.
     */
    public List<CloudDataObjectNode> getDataObjectNodes(CloudOperationNode scope) {
        return Collections.<CloudDataObjectNode>emptyList();
    }

    /**
     * Get the operation object for the given operationName
     *
     * @param operationName
     * @return the first matching operation, or null if none is found
     */
    @Override
    public CloudOperationNode getOperation(String operationName) {
        AdapterPluginContext context = getContext();
        String logPrefix = (String)context.getContextObject("eBusinessLogPrefix");        
        // When several operations share the name, the first one in the order returned by
        // findOperations is chosen; when none match, the method logs and returns null.
        List<CloudOperationNode> operations = getModel().findOperations(operationName);
        if (operations.size() == 0) {
            logger.logSevere(logPrefix + "WSDL does not contain operation "+operationName);
        }
        return (operations.size() > 0) ? operations.get(0) : null;
    }

    /**
     * loadMetadata writes this value into the connection properties as "applicationVersion".
     */
    protected String getVersion() {
        return "1.3.1";
    }

    protected boolean filterByAPINodes() {
        return true;
    }

    /**
     * The model must already be in the context, because it is dereferenced. When it has no APIs,
     * the method returns apiNodeList, which nothing in this class fills.
     */
    @Override
    public List<CloudAPINode> getAPIs() {
        CloudApplicationModel cam =
            (CloudApplicationModel)getContext().getContextObject("cloudApplicationModel");
        List<CloudAPINode> apis = cam.getAPIs();
        return (apis == null || apis.size() == 0) ? apiNodeList : apis;
    }

    /**
     * Builds a new list on each call, with the registered WSDL parser first and an XSD parser
     * second; getDefinition relies on this order through get(0).
     */
    protected List<MetadataParser> getMetadataParsers() {
        List<MetadataParser> parsers = new ArrayList<MetadataParser>();
        MetadataParser wsdlMetadataParser =
            MetadataParserRegistry.getParser("application/wsdl+xml");
        parsers.add(wsdlMetadataParser);
        // get the xsd parser
        parsers.add(new XSDMetadataParser(getContext()));
        return parsers;
    }

    protected void parseMetadata(MetadataParser parser,
                                 AdapterPluginContext context) throws CloudApplicationAdapterException {
       
    }

    /**
     * Reports for every lastModified value that no refresh is needed.
     */
    public boolean requiresRefresh(long lastModified) {
        return false;
    }

    /**
     * Returns the three connection property names in a new set on each call, so callers may modify
     * it freely.
     */
    public Set<String> signatureKeys() {
        Set<String> keys = new HashSet<String>();
        keys.add("connectionUrl");
        keys.add("username");
        keys.add("password");
        return keys;
    }

    /**
     * Serves as the fallback list returned by getAPIs and is exposed through getAPINodes.
     */
    private List<CloudAPINode> apiNodeList = new ArrayList<CloudAPINode>();
    protected List<CloudAPINode> getAPINodes() {
        return apiNodeList;
    }

    /**
     * Delegates to populateCAM, so the REFRESHED_CAM rule decides whether the download starts from
     * an empty model or appends to the stored one.
     */
    public CloudApplicationModel downloadMetadata() {
        return populateCAM();
    }

    /**
     * Holds the connection passed to the constructor, cast to its specific type.
     */
    private CloudEBusinessConnection connection;
    private LoggerService logger;
    /**
     * Reads the properties from the context connection on the first call and keeps them in the
     * field below. Later calls return that same object even if the context connection is replaced.
     */
    public Properties getConnProperties() {
        if (connectionProperties == null) {
            CloudConnection connection =
                (CloudConnection)getContext().getContextObject("adapterConnection");
            connectionProperties = connection.getConnectionProperties();
        }
        return connectionProperties;
    }
    
  /**
   * Looks the XML helper up from the service registry on each call instead of keeping a reference.
   */
  private XMLHelperService getXmlHelper() {
        return getContext().getServiceRegistry().getService(XMLHelperService.class);
  }


    /**
     * Stays null until the first getConnProperties call fills it.
     */
    private Properties connectionProperties = null;
}
