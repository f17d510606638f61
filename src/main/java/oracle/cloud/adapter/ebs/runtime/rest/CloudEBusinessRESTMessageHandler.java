/*
 * Adapts outgoing REST calls to E-Business Suite services by rewriting each request message before
 * it is sent, and logs request, response and error payloads. handleRequestMessage first takes the
 * logging service and builds a log prefix. It then puts the operation URL, the HTTP verb and an
 * Authorization header on the context and message, and branches by interface type. Open Interface
 * requests get query parameters for GET and DELETE, or an inserted Filter element for PUT, while
 * Java and service bean GET requests get query parameters and an extra path segment. Query
 * parameters come from the RESTHeader, FilterParameters and ControlParameters elements of the
 * payload, matched by local name in any namespace. The logger and logPrefix fields are assigned
 * only in handleRequestMessage, so the response and error handlers depend on it having run first
 * on the same instance.
 */
package oracle.cloud.adapter.ebs.runtime.rest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.DatatypeConverter;
import javax.xml.namespace.QName;

import oracle.cloud.adapter.ebs.designtime.CloudEBusinessInterfaceType;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOIFilterCondition;
import oracle.cloud.adapter.ebs.designtime.util.CloudEBusinessUtils;
import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.MessageHeader;
import oracle.cloud.connector.api.MessageType;
import oracle.cloud.connector.impl.CloudAdapterUtil;
import oracle.cloud.connector.impl.HTTPHeaderBuilder;
import oracle.cloud.connector.impl.RESTCloudMessage;
import oracle.cloud.connector.impl.RESTMessageHandler;
import oracle.cloud.connector.impl.rest.security.RESTClientSecurityHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a REST message handler for customization that depends
 * on REST service operation specific details such as the HTTP method,
 * request/response media type etc.
 */
public class CloudEBusinessRESTMessageHandler extends RESTMessageHandler {
    /**
     * Set from the invocation context at the start of handleRequestMessage and null until then;
     * every other method that logs reads it.
     */
    private CloudAdapterLoggingService logger = null; 
    /**
     * Bracketed tag rebuilt by getLogPrefix on each request and prepended to every log line, for
     * example "[EBusiness flowA create] ".
     */
    private String logPrefix = "";
    
    /**
     * Constructor.
     */
    public CloudEBusinessRESTMessageHandler() {
    }

    /**
     * Returns null, so this handler supplies no request element name; the response element name
     * below is likewise null.
     */
    @Override
    protected QName getRequestElementQName() {
        return null;
    }

    @Override
    protected QName getResponseElementQName() {
        return null;
    }

    /**
     * Only logs the error payload, pretty-printed as UTF-8 when it can be read as a document,
     * between two error-level marker lines. It returns false and leaves the message unchanged. It
     * uses the logger and logPrefix from the last handleRequestMessage call.
     */
    @Override
    public boolean handleErrorMessage(CloudInvocationContext ctx,
                                      CloudMessage error) throws CloudInvocationException {
        
        logger.logError(logPrefix + "(Ignore) Received error message");
        
        Document errDoc = error.getMessagePayloadAsDocument();
        if(errDoc == null)
            logger.logError(logPrefix + "Error payload is null");
        else
            logger.logError(logPrefix + "Error payload ->\n" + CloudAdapterUtil.getDomAsString(errDoc, "UTF-8", true));
        
        logger.logError(logPrefix + "(Ignore) Sent error message");
        
        return false;
    }
    
    /*
     * Prepares the filter node required for PUT request message
     * when PUT operations are performed for an Open Interface.
     */
    private void modifyOpenInterfacePUTRequest(Document reqDoc,
                                               Object ebsOIFilterObj) {
        
        // The namespace of the single InputParameters element is reused so that the new Filter
        // element lands in the same namespace. If there is no such element, or more than one, the
        // prefix stays empty, the URI stays null and Filter is created unqualified.
        String namespacePrefix = "";
        String namespaceURI = null;
        
        // Take the namespace and its prefix for the "Filter" node from "InputParameters".
        NodeList nodeList = reqDoc.getElementsByTagNameNS("*", "InputParameters");
        // getPrefix can return null for a default namespace, and the element name chosen below
        // treats that like an empty prefix.
        if(nodeList.getLength() == 1) { // There should be only one such node
            Node inpParamsNode = nodeList.item(0);
            namespacePrefix = inpParamsNode.getPrefix();
            namespaceURI = inpParamsNode.getNamespaceURI();
        }
        
        // Create the "Filter" Node
        Node filterNode = reqDoc.createElementNS(namespaceURI,
            (namespacePrefix == null || namespacePrefix.isEmpty()) ? "Filter" : namespacePrefix + ":Filter");
        
        // With no filter configured, an empty Filter element is still inserted as the first
        // element child of Update, skipping any text or comment children before it. If Update has
        // no element child, siblingNode stays null and insertBefore appends Filter as the last
        // child.
        if(ebsOIFilterObj == null) {
             
            // Find the "Update" node. Insert the Filter node before its first child element.
            nodeList = reqDoc.getElementsByTagNameNS("*", "Update");
            Node parentNode = nodeList.item(0); // There should be only one such node
            logger.logDebug(logPrefix + "Found Update node");
            Node siblingNode = null;
            
            // Get the child element node of "Update" node before which "Filter" node is to be inserted
            nodeList = parentNode.getChildNodes();
            for(int i = 0; i < nodeList.getLength(); ++i) {
                Node childNode = nodeList.item(i);
                if(childNode instanceof Element) {
                    siblingNode = childNode;
                    break;
                }
            }
            
            parentNode.insertBefore(filterNode, siblingNode);
            
            logger.logDebug(logPrefix + "Inserted Filter node with no conditions");
            
            return;
        }
        
        // Filter object is not null - get the filter string value       
        String ebsOIFilterStr = (String)ebsOIFilterObj;
        // The filter property is cast to String, so it must be a String when present. Each
        // condition is written by concatenating column name, comparison operator, value and any
        // logical operator in that order, and this method adds no separators between them.
        StringBuilder filterNodeValue = new StringBuilder();
        
        // Find the "FilterParameters" node in request document
        nodeList = reqDoc.getElementsByTagNameNS("*", "FilterParameters");
        // Zero FilterParameters elements and several FilterParameters elements are both treated as
        // absent. The conditions are then written with their values as parsed, so a ":name" value
        // stays literal.
        if(nodeList.getLength() != 1) {
            
            // There is no FilterParameters node
            
            // Find the "Update" node. Insert the Filter node before its first child element.
            nodeList = reqDoc.getElementsByTagNameNS("*", "Update");
            Node parentNode = nodeList.item(0); // There should be only one such node
            logger.logDebug(logPrefix + "Found Update node");
            Node siblingNode = null;
            
            // Get the child element node of "Update" node before which "Filter" node is to be inserted
            nodeList = parentNode.getChildNodes();
            for(int i = 0; i < nodeList.getLength(); ++i) {
                Node childNode = nodeList.item(i);
                if(childNode instanceof Element) {
                    siblingNode = childNode;
                    break;
                }
            }
            
            // Filter has one or more conditions
            ArrayList<CloudEBusinessOIFilterCondition> filterConditions = 
                CloudEBusinessUtils.getOpenInterfaceFilterConditions(ebsOIFilterStr);
            for(CloudEBusinessOIFilterCondition filterCondition : filterConditions) {
                filterNodeValue.append(filterCondition.getColumnName());
                // A condition whose logical operator is null contributes an empty string in that
                // position.
                filterNodeValue.append(filterCondition.getComparisonOperator().getOperator());
                filterNodeValue.append(filterCondition.getValue());
                String logicalOperator =
                    (filterCondition.getLogicalOperator() == null) ? "" : filterCondition.getLogicalOperator().getOperator();
                filterNodeValue.append(logicalOperator);
            }
            
            filterNode.setTextContent(filterNodeValue.toString());
            parentNode.insertBefore(filterNode, siblingNode);
            
            logger.logDebug(logPrefix + "Inserted Filter node with condition " + filterNodeValue.toString());
            
            return;
        }
         
        // From here on exactly one FilterParameters element exists, and Filter takes its place in
        // the parent.
        Node filterParamNode = nodeList.item(0); // There may be only one such node
        logger.logDebug(logPrefix + "Found FilterParameters node");
        
        // Get the parent node of filterParamNode
        Node parentNode = filterParamNode.getParentNode();
        Node siblingNode;
            
        // Filter node is to be inserted before the sibling element of filterParamNode
        siblingNode = filterParamNode.getNextSibling();
        // Walks past text and comment nodes to the next element sibling. If none remains,
        // siblingNode ends up null and the later insertBefore appends Filter at the end of the
        // parent.
        while(!(siblingNode instanceof Element) && (siblingNode != null)) {
            siblingNode = siblingNode.getNextSibling();
        }
        
        // Retrieve the child nodes from filterParamNode and put them in a map
        nodeList = filterParamNode.getChildNodes();
        // Maps each child element's local name to its text, empty text included, so a placeholder
        // naming an empty element resolves to an empty string. A repeated local name keeps the
        // last value.
        HashMap<String, String> filterParams = new HashMap<String, String>();
        for(int i = 0; i < nodeList.getLength(); ++i) {
            Node childNode = nodeList.item(i);
            if(childNode instanceof Element) {
                // Remove namespace prefix from the node name
                String filterParam = childNode.getLocalName();
                String filterValue = childNode.getTextContent();
                filterParams.put(filterParam, filterValue);
                logger.logDebug(logPrefix + "Filter parameter " + filterParam + " = " + filterValue);
            }
        }
        
        // Now remove filterParamNode from request document
        parentNode.removeChild(filterParamNode);
        logger.logDebug(logPrefix + "Removed FilterParameters node");
        
        // Now process the EBS Open Interface filter
        ArrayList<CloudEBusinessOIFilterCondition> filterConditions = 
            CloudEBusinessUtils.getOpenInterfaceFilterConditions(ebsOIFilterStr);
        for(CloudEBusinessOIFilterCondition filterCondition : filterConditions) {
            filterNodeValue.append(filterCondition.getColumnName());
            filterNodeValue.append(filterCondition.getComparisonOperator().getOperator());
            String value = filterCondition.getValue();
            // Placeholder substitution: a value such as ":ORG_ID" is replaced by the text of the
            // ORG_ID child collected above, for example "204". A colon value with no matching
            // child is kept unchanged, colon included.
            if(value.startsWith(":") && filterParams.containsKey(value.substring(1)))
                value = filterParams.get(value.substring(1));
            filterNodeValue.append(value);
            String logicalOperator =
                (filterCondition.getLogicalOperator() == null) ? "" : filterCondition.getLogicalOperator().getOperator();
            filterNodeValue.append(logicalOperator);
        }
        
        filterNode.setTextContent(filterNodeValue.toString());
        parentNode.insertBefore(filterNode, siblingNode);
        
        logger.logDebug(logPrefix + "Inserted Filter node with condition " + filterNodeValue.toString());
        
        return;
    }

    /*
     * Prepares the query parameters from the RESTHeader node of the request.
     */
    private Map<String, List<String>> getRESTHeaderQueryParameters(Document reqDoc) {
        
        // Each non-empty child element of a single RESTHeader becomes one query parameter, named
        // by its local name, with a one-item value list. Empty children are skipped and a repeated
        // name keeps the last value, while LinkedHashMap keeps document order. Zero or several
        // RESTHeader elements give an empty map.
        Map<String, List<String>> restHdrQryParams = new LinkedHashMap<String, List<String>>();

        NodeList nodeList = reqDoc.getElementsByTagNameNS("*", "RESTHeader");
        if(nodeList.getLength() == 1) {
            
            nodeList = (nodeList.item(0)).getChildNodes();
            for(int i = 0; i < nodeList.getLength(); ++i) {
                Node childNode = nodeList.item(i);
                
                if(childNode instanceof Element) {
                    String paramValue = childNode.getTextContent();
                    if((paramValue == null) || paramValue.equals(""))
                        continue;
                    List<String> paramValueList = new LinkedList<String>();
                    paramValueList.add(paramValue);
                    String queryParam = childNode.getLocalName();
                    restHdrQryParams.put(queryParam, paramValueList);
                    logger.logDebug(logPrefix + "RESTHeader query param " + queryParam + " = " + Arrays.toString(paramValueList.toArray()));
                }
                
            }
        }
        
        return restHdrQryParams;
    }
    
    /**
     * Used for Java services: each non-empty child of a single FilterParameters element becomes
     * its own query parameter, in document order, instead of being merged into a filter
     * expression.
     */
    private Map<String, List<String>> getFilterQueryParameters(Document reqDoc) {
        
        Map<String, List<String>> fltrQryParams = new LinkedHashMap<String, List<String>>();

        NodeList nodeList = reqDoc.getElementsByTagNameNS("*", "FilterParameters");
        if(nodeList.getLength() == 1) {
            
            nodeList = (nodeList.item(0)).getChildNodes();
            for(int i = 0; i < nodeList.getLength(); ++i) {
                Node childNode = nodeList.item(i);
                
                if(childNode instanceof Element) {
                    String paramValue = childNode.getTextContent();
                    if((paramValue == null) || paramValue.equals(""))
                        continue; // If there is no value for parameter, ignore that parameter
                    List<String> paramValueList = new LinkedList<String>();
                    paramValueList.add(paramValue);
                    String queryParam = childNode.getLocalName();
                    fltrQryParams.put(queryParam, paramValueList);
                    logger.logDebug(logPrefix +"Filter query param " + queryParam + " = " + Arrays.toString(paramValueList.toArray()));
                }
                
            }
        }
        
        return fltrQryParams;
    }
    
    /**
     * Used for Open Interface requests, it builds at most one query parameter, "filter", whose
     * value is the concatenated filter expression. With no filter configured the result is empty
     * and FilterParameters is not read, so its children serve only as placeholder sources.
     */
    private Map<String, List<String>> getFilterQueryParameters(Document reqDoc, Object ebsOIFilterObj) {
        
        Map<String, List<String>> fltrQryParams = new LinkedHashMap<String, List<String>>();
        
        StringBuilder filterParamValue = new StringBuilder();
        if(ebsOIFilterObj != null) {
            String ebsOIFilterStr = (String)ebsOIFilterObj;
            
            // Find the "FilterParameters" node
            NodeList nodeList = reqDoc.getElementsByTagNameNS("*", "FilterParameters");
            // With exactly one FilterParameters element, ":name" values in the conditions are
            // replaced by the text of the matching child, and unmatched placeholders stay literal.
            // Empty child text is kept here, unlike in the plain parameter extraction.
            if(nodeList.getLength() == 1) {
                logger.logDebug(logPrefix +"Found FilterParameters node");
                
                HashMap<String, String> filterParams = new HashMap<String, String>();
                nodeList = (nodeList.item(0)).getChildNodes();
                for(int i = 0; i < nodeList.getLength(); ++i) {
                    Node childNode = nodeList.item(i);
                    
                    if(childNode instanceof Element) {
                        
                        String filterParam = childNode.getLocalName();
                        String filterValue = childNode.getTextContent();
                        filterParams.put(filterParam, filterValue);
                        logger.logDebug(logPrefix +"Filter query param " + filterParam + " = " + filterValue);
                    }
                    
                }
                
                // Now process the EBS Open Interface filter
                ArrayList<CloudEBusinessOIFilterCondition> filterConditions = 
                    CloudEBusinessUtils.getOpenInterfaceFilterConditions(ebsOIFilterStr);
                for(CloudEBusinessOIFilterCondition filterCondition : filterConditions) {
                    filterParamValue.append(filterCondition.getColumnName());
                    filterParamValue.append(filterCondition.getComparisonOperator().getOperator());
                    String value = filterCondition.getValue();
                    if(value.startsWith(":") && filterParams.containsKey(value.substring(1)))
                        value = filterParams.get(value.substring(1));
                    filterParamValue.append(value);
                    String logicalOperator =
                        (filterCondition.getLogicalOperator() == null) ? "" : filterCondition.getLogicalOperator().getOperator();
                    filterParamValue.append(logicalOperator);
                }
                
            }
            else {
                // Without a unique FilterParameters element, condition values are appended as
                // parsed, placeholders included.
                logger.logDebug(logPrefix +"Could not find FilterParameters node");
                
                // Now process the EBS Open Interface filter
                ArrayList<CloudEBusinessOIFilterCondition> filterConditions = 
                    CloudEBusinessUtils.getOpenInterfaceFilterConditions(ebsOIFilterStr);
                for(CloudEBusinessOIFilterCondition filterCondition : filterConditions) {
                    filterParamValue.append(filterCondition.getColumnName());
                    filterParamValue.append(filterCondition.getComparisonOperator().getOperator());
                    filterParamValue.append(filterCondition.getValue());
                    String logicalOperator =
                        (filterCondition.getLogicalOperator() == null) ? "" : filterCondition.getLogicalOperator().getOperator();
                    filterParamValue.append(logicalOperator);
                }
                
            }
            
        }
        
        // An empty expression adds no "filter" entry, so callers see an empty map. That happens
        // when no filter is configured or when the filter parses to no conditions.
        if(filterParamValue.length() != 0) { // There is a non-blank filter condition
            List<String> paramValueList = new LinkedList<String>();
            paramValueList.add(filterParamValue.toString());
            fltrQryParams.put("filter", paramValueList);
            logger.logDebug(logPrefix +"Filter query parameter is " + filterParamValue.toString());
        }
        
        return fltrQryParams;
    }
    
    /**
     * Applies the same extraction as for RESTHeader to a single ControlParameters element; only
     * Open Interface GET requests use it.
     */
    private Map<String, List<String>> getControlQueryParameters(Document reqDoc) {
        
        Map<String, List<String>> ctrlQryParams = new LinkedHashMap<String, List<String>>();

        NodeList nodeList = reqDoc.getElementsByTagNameNS("*", "ControlParameters");
        if(nodeList.getLength() == 1) {
            logger.logDebug(logPrefix + "Found ControlParameters node");
            
            nodeList = (nodeList.item(0)).getChildNodes();
            for(int i = 0; i < nodeList.getLength(); ++i) {
                Node childNode = nodeList.item(i);
                
                if(childNode instanceof Element) {
                    String paramValue = childNode.getTextContent();
                    if((paramValue == null) || paramValue.equals(""))
                        continue; // If there is no value for parameter, ignore that parameter
                    List<String> paramValueList = new LinkedList<String>();
                    paramValueList.add(paramValue);
                    String queryParam = childNode.getLocalName();
                    ctrlQryParams.put(queryParam, paramValueList);
                    logger.logDebug(logPrefix + "Control query parameter is " + paramValue);
                }
                
            }
        }
        
        return ctrlQryParams;
    }
    
    /**
     * Merges RESTHeader, filter and control parameters into one LinkedHashMap, in that order. A
     * name present in several sources takes the value from the later source but keeps the position
     * of its first insertion. Example: a "filter" child in RESTHeader together with a configured
     * filter yields the built expression for "filter".
     */
    private Map<String, List<String>> getOpenInterfaceGETRequestQueryParameters(Document reqDoc,
                                                                                Object ebsOIFilterObj) {
        
        Map<String, List<String>> queryParams = new LinkedHashMap<String, List<String>>();
        
        // Retrieve query params from RESTHeader node
        Map<String, List<String>> restHdrQryParams = getRESTHeaderQueryParameters(reqDoc);
        
        // Retrieve query params from FilterParameters node only if it is relevant;
        // In other words, if the user has not specified any EBS open interface filter condition,
        // then parameters in "FilterParameters" node are irrelevant.
        Map<String, List<String>> fltrQryParams = getFilterQueryParameters(reqDoc, ebsOIFilterObj);
        
        // Retrieve query params from ControlParameters node
        Map<String, List<String>> ctrlQryParams = getControlQueryParameters(reqDoc);
        
        if(restHdrQryParams.size() != 0)
            queryParams.putAll(restHdrQryParams);
        if(fltrQryParams.size() != 0)
            queryParams.putAll(fltrQryParams);
        if(ctrlQryParams.size() != 0)
            queryParams.putAll(ctrlQryParams);
        
        return queryParams;
    }
    
    /**
     * Works like the GET variant but reads no ControlParameters. A RESTHeader entry named "filter"
     * is overridden by the built filter expression when one exists.
     */
    private Map<String, List<String>> getOpenInterfaceDELETERequestQueryParameters(Document reqDoc,
                                                                                Object ebsOIFilterObj) {
        
        Map<String, List<String>> queryParams = new LinkedHashMap<String, List<String>>();
        
        // Retrieve query params from RESTHeader node
        Map<String, List<String>> restHdrQryParams = getRESTHeaderQueryParameters(reqDoc);
        
        // Retrieve query params from FilterParameters node only if it is relevant;
        // In other words, if the user has not specified any EBS open interface filter condition,
        // then parameters in "FilterParameters" node are irrelevant.
        Map<String, List<String>> fltrQryParams = getFilterQueryParameters(reqDoc, ebsOIFilterObj);
        
        if(restHdrQryParams.size() != 0)
            queryParams.putAll(restHdrQryParams);
        if(fltrQryParams.size() != 0)
            queryParams.putAll(fltrQryParams);
        
        return queryParams;
    }
    
    /**
     * Reads the HTTP verb and the EBSOIFilter property from the operation properties and
     * dispatches on the verb. GET and DELETE set query parameters on the message, PUT edits reqDoc
     * in place, and any other verb leaves the message as it is. The message must be a
     * RESTCloudMessage for the query-parameter cast.
     */
    private void handleOpenInterfaceRequest(CloudInvocationContext context,
                                            Document reqDoc,
                                            CloudMessage message) {
    
        String httpMethod = context.getCloudOperationProperties().get("HttpVerb");
        
        Object ebsOIFilterObj =
            context.getCloudOperationProperties().get("EBSOIFilter");
        logger.logDebug(logPrefix + "Open Interface filter is " + ebsOIFilterObj);
        
        if(httpMethod.equalsIgnoreCase("GET")) {
            
            Map<String, List<String>> queryParams = getOpenInterfaceGETRequestQueryParameters(reqDoc, ebsOIFilterObj);
            logger.logDebug(logPrefix + "Found " + queryParams.size() + " query parameters");
            // An empty map is not set, which leaves whatever query parameters the message already
            // had.
            if(queryParams.size() != 0) {
                ((RESTCloudMessage)message).setQueryParams(queryParams);
                logger.logDebug(logPrefix + "Modified Open Interface GET request message");
            }
        }
        else if(httpMethod.equalsIgnoreCase("PUT")) {
            
            modifyOpenInterfacePUTRequest(reqDoc, ebsOIFilterObj);
            logger.logDebug(logPrefix + "Modified Open Interface PUT request payload");
        }
        else if(httpMethod.equalsIgnoreCase("DELETE")) {
            Map<String, List<String>> queryParams = getOpenInterfaceDELETERequestQueryParameters(reqDoc, ebsOIFilterObj);
            logger.logDebug(logPrefix + "Found " + queryParams.size() + " query parameters");
            if(queryParams.size() != 0) {
                ((RESTCloudMessage)message).setQueryParams(queryParams);
                logger.logDebug(logPrefix + "Modified Open Interface DELETE request message");
            }
        }
    }
    
    /**
     * Merges RESTHeader parameters and then FilterParameters children, with the latter winning on
     * equal names. No control parameters are read for Java services.
     */
    private Map<String, List<String>> getJavaGETRequestQueryParameters(Document reqDoc) {
        
        Map<String, List<String>> queryParams = new LinkedHashMap<String, List<String>>();
        
        // Retrieve query params from RESTHeader node
        Map<String, List<String>> restHdrQryParams = getRESTHeaderQueryParameters(reqDoc);
        
        // Retrieve query params from FilterParameters node
        Map<String, List<String>> fltrQryParams = getFilterQueryParameters(reqDoc);
        
        if(restHdrQryParams.size() != 0)
            queryParams.putAll(restHdrQryParams);
        if(fltrQryParams.size() != 0)
            queryParams.putAll(fltrQryParams);
        
        logger.logDebug(logPrefix + "Found " + queryParams.size() + " query parameters");
        
        return queryParams;
    }
    
    /**
     * Returns the text of the first non-empty child element of a single PathParameter element, or
     * an empty string when there is none. Later children are ignored.
     */
    private String getJavaGETRequestPathParameter(Document reqDoc) {
        
        String pathParam = "";
        
        // Retrieve path parameter from PathParameter node
        NodeList nodeList = reqDoc.getElementsByTagNameNS("*", "PathParameter");
        if(nodeList.getLength() == 1) {
            
            nodeList = (nodeList.item(0)).getChildNodes();
            for(int i = 0; i < nodeList.getLength(); ++i) {
                Node childNode = nodeList.item(i);
                
                if(childNode instanceof Element) {
                    String paramValue = childNode.getTextContent();
                    if((paramValue == null) || paramValue.equals(""))
                        continue; // If there is no value for parameter, ignore that parameter
                    
                    // First parameter value is the path parameter
                    pathParam = paramValue;
                    break;
                }
                
            }
        }
        
        logger.logDebug(logPrefix + "Path parameter is " + pathParam);
        
        return pathParam;
    }
    
    /**
     * Only GET is customized for Java and service bean interfaces, and other verbs pass through
     * unchanged. It relies on handleRequestMessage having stored operationPath in the context
     * before this call.
     */
    private void handleJavaRequest(CloudInvocationContext context,
                                   Document reqDoc,
                                   CloudMessage message) {
        
        String httpMethod = context.getCloudOperationProperties().get("HttpVerb");
        
        if(httpMethod.equalsIgnoreCase("GET")) {

            Map<String, List<String>> queryParams = getJavaGETRequestQueryParameters(reqDoc);
            if(queryParams.size() != 0) {
                ((RESTCloudMessage)message).setQueryParams(queryParams);
                logger.logDebug(logPrefix + "Modified JAVA GET request message");
            }
            
            // A path parameter is appended as a further segment with a trailing slash, and the
            // context entry is overwritten with the new URL. For example, ".../R/" with "123"
            // becomes ".../R/123/".
            String pathParam = getJavaGETRequestPathParameter(reqDoc);
            if(!pathParam.isEmpty()) {
                String operationPath = (String)context.getContextObject("operationPath");
                operationPath = operationPath + pathParam + "/";
                context.setContextObject("operationPath", operationPath);
                logger.logDebug(logPrefix + "Modified operation URL to " + operationPath);
            }
            
        }
    }
    
    /**
     * Builds "[EBusiness <flow name> <operation>] " from the endpointProperties context object,
     * which is cast to Properties. A missing key shows fallback text in parentheses, and with no
     * endpointProperties the prefix is just "[EBusiness] ".
     */
    private String getLogPrefix(CloudInvocationContext context) {
        StringBuilder prefix = new StringBuilder("[");
        
        prefix.append("EBusiness");
        
        Object endpointProperties = context.getContextObject("endpointProperties");
        if(endpointProperties != null) {
            String flowName = 
                ((Properties)endpointProperties).
                getProperty("flow.name", "(Integration Name Unavailable)");
            prefix.append(' ');
            prefix.append(flowName);
            
            String flowOperation = 
                ((Properties)endpointProperties).
                getProperty("flow.operation", "(Operation Name Unavailable)");
            prefix.append(' ');
            prefix.append(flowOperation);
        }
        
        prefix.append("] ");
        return prefix.toString();
    }

    @Override
    public boolean handleRequestMessage(CloudInvocationContext context,
                                        CloudMessage message) throws CloudInvocationException {

        // The logger and prefix are refreshed first so that every later step, including the catch
        // block, can log. The response and error handlers reuse these same fields.
        logger = context.getLoggingService();
        logPrefix = getLogPrefix(context);
        
        logger.logError(logPrefix + "(Ignore) Received request message");
        
        try {
            
            boolean isOpenInterfaceService = false;
            boolean isJavaService = false;
            
            // Open Interface takes precedence: when EBSOpenInterface is set, EBSAPIInterfaceType
            // is not consulted. Otherwise only the JAVA or SERVICE_BEAN types, compared
            // case-insensitively, select the Java branch, and any other type gets no
            // payload-specific handling.
            Object ebsOpenInterface =
                context.getCloudOperationProperties().get("EBSOpenInterface");
            if(ebsOpenInterface != null) {
                isOpenInterfaceService = true;
                logger.logDebug(logPrefix + "Interface type is Open Interface");
            }
            else {
                Object interfaceType =
                    context.getCloudOperationProperties().get("EBSAPIInterfaceType");
                if(interfaceType != null) {
                    if(CloudEBusinessInterfaceType.JAVA.getType().
                        equalsIgnoreCase((String)interfaceType) ||
                        CloudEBusinessInterfaceType.SERVICE_BEAN.getType().
                        equalsIgnoreCase((String)interfaceType)) {
                        isJavaService = true;
                        logger.logDebug(logPrefix + "Interface type is Java");
                    }
                }
            }
            
            String baseURI = context.getCloudConnectionProperties().get("connectionUrl");
            String httpmethod = context.getCloudOperationProperties().get("HttpVerb");
            String reqMedType = context.getCloudOperationProperties().get("RequestMediaType");
            String resMedType = context.getCloudOperationProperties().get("ResponseMediaType");
            String alias = context.getCloudOperationProperties().get("RestAlias");
            String rsrcUri = context.getCloudOperationProperties().get("ResourceURI");
            
            // Example: connectionUrl X, alias A and resource R give "X/webservices/rest/A/R/". The
            // trailing slash lets handleJavaRequest append a path segment directly.
            String operationPath = baseURI + "/webservices/rest/" + alias + "/" + rsrcUri + "/";
            
            // Store operation path in context
            context.setContextObject("operationPath", operationPath);
            logger.logDebug(logPrefix + "Operation URL is " + operationPath);
            
            // Store HTTP verb in context
            context.setContextObject("targetOperation", httpmethod);
            logger.logDebug(logPrefix + "HTTP method is " + httpmethod);
            
            // By default the Authorization value is "Basic " plus the Base64 of this fixed string
            // encoded as UTF-8. A non-null, non-empty token from RESTClientSecurityHandler
            // replaces it and is used as the whole header value, with no scheme added.
            String userpass = "USERNAME:PASSWORD";
            String basicAuth = "Basic " + DatatypeConverter.printBase64Binary(userpass.getBytes("UTF-8"));
            
            String authToken = RESTClientSecurityHandler.getAuthToken(context);
            if(authToken == null)
                logger.logError(logPrefix + "Authentication token in null");
            else if(authToken.equals(""))
                logger.logError(logPrefix + "Authentication token in empty");
            else {
                logger.logDebug(logPrefix + "Setting Basic Auth");
                basicAuth = authToken;
            }
            
            message.addMessageHeader(buildHeader("Authorization", basicAuth));
            
            // The payload is parsed once here. The Open Interface PUT path edits this same
            // Document, which is written back to the message further down.
            Document reqDoc = message.getMessagePayloadAsDocument();
            if(reqDoc == null)
                logger.logError(logPrefix + "Request payload is null");
            else if(logger.isLevel(CloudAdapterLoggingService.Level.DEBUG))
                logger.logDebug(logPrefix + "Received request payload ->\n" + CloudAdapterUtil.getDomAsString(reqDoc, "UTF-8", true));
            
            // Services that are neither Open Interface nor Java still get the URL, verb, header
            // and payload settings that follow.
            if(isOpenInterfaceService) {
                
                handleOpenInterfaceRequest(context, reqDoc, message);
            }
            else if(isJavaService) {
                
                handleJavaRequest(context, reqDoc, message);
            }
            
            if(logger.isLevel(CloudAdapterLoggingService.Level.DEBUG))
                logger.logDebug(logPrefix + "Modified request payload ->\n" + CloudAdapterUtil.getDomAsString(reqDoc, "UTF-8", true));
            
            // A missing response media type falls back to the request media type for the Accept
            // header, and a warning is logged.
            if(resMedType == null) {
                resMedType = reqMedType;
                logger.logWarning(logPrefix + "Set response media type to request media type " + reqMedType);
            }
            
            MessageHeader accept_xml = buildHeader("Accept", resMedType);
            MessageHeader contentType_xml = buildHeader("Content-Type", reqMedType);
            
            ((RESTCloudMessage)message).setMessagePayload(reqDoc);
            ((RESTCloudMessage)message).setPayloadMessageType(MessageType.XML);
            // Accept carries the response media type and Content-Type carries the request media
            // type; both are added after the payload is set back as XML.
            message.addMessageHeader(accept_xml);
            message.addMessageHeader(contentType_xml);
            
        }
        catch (Exception e) {
            // Any failure, including an encoding or cast error above, is logged and rethrown
            // wrapped in CloudInvocationException, so the closing marker below is not logged.
            logger.logError(logPrefix + "An exception occurred while handling request message. " + e.getMessage());
            throw new CloudInvocationException(e);
        }
        
        logger.logError(logPrefix + "(Ignore) Sent request message");
        
        return true;
    }

    /**
     * Only logs the response payload, in full only at DEBUG level, and returns false without
     * modifying the response. It uses the logger and prefix set by the preceding
     * handleRequestMessage.
     */
    @Override
    public boolean handleResponseMessage(CloudInvocationContext ctx,
                                         CloudMessage response) throws CloudInvocationException {
        
        logger.logError(logPrefix + "(Ignore) Received response message");
        
        Document resDoc = response.getMessagePayloadAsDocument();
        if(resDoc == null)
            logger.logError(logPrefix + "Response payload is null");
        else if(logger.isLevel(CloudAdapterLoggingService.Level.DEBUG))
            logger.logDebug(logPrefix + "Response payload ->\n" + CloudAdapterUtil.getDomAsString(resDoc, "UTF-8", true));
        
        logger.logError(logPrefix + "(Ignore) Sent response message");
        
        return false;
    }
    
    /**
     * Builds a header with the given name and a single value through HTTPHeaderBuilder.
     */
    private MessageHeader buildHeader(String name, String value) {
        HTTPHeaderBuilder headerBuilder = new HTTPHeaderBuilder();
        headerBuilder.setName(name);
        headerBuilder.addValue(value);
        
        return headerBuilder.build();
    }
}
