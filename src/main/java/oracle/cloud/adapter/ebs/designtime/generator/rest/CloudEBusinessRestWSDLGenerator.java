/*
 * Builds the WSDL definition for one integration endpoint and publishes it, with any schema files
 * it needed, through the context's resource creation strategies. generate picks a path by service
 * type. Business events and XML gateway maps come from fixed templates. REST services start from
 * the service's WADL: the schema it includes for the chosen operation is localized into a
 * temporary directory, patched with header, path, filter and control parameter elements, then
 * wrapped in messages, an operation and a port type. generate must run first, since it sets the
 * logger, log prefix, connection and temporary directory the helpers read.
 */
package oracle.cloud.adapter.ebs.designtime.generator.rest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessInterfaceType;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessOICRUDOperation;
import oracle.cloud.adapter.ebs.designtime.metadata.CloudEBusinessMetadataBrowser;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOIFilterCondition;
import oracle.cloud.adapter.ebs.designtime.util.CloudEBusinessUtils;
import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.cloud.adapter.wsdl.localizer.Localizer;
import oracle.cloud.adapter.wsdl.localizer.LocalizerImpl;
import oracle.cloud.connectivity.ConnectivityServiceContext;
import oracle.cloud.connectivity.ConnectivityServiceContextHolder;
import oracle.j2ee.ws.wsdl.FaultImpl;
import oracle.j2ee.ws.wsdl.InputImpl;
import oracle.j2ee.ws.wsdl.MessageImpl;
import oracle.j2ee.ws.wsdl.OperationImpl;
import oracle.j2ee.ws.wsdl.OutputImpl;
import oracle.j2ee.ws.wsdl.PartImpl;
import oracle.j2ee.ws.wsdl.PortTypeImpl;
import oracle.j2ee.ws.wsdl.TypesImpl;
import oracle.j2ee.ws.wsdl.extensions.schema.SchemaImpl;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractOnPremisesConnection;
import oracle.tip.tools.ide.adapters.cloud.api.generation.ArtifactGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.generation.DefaultRuntimeGenerationContext;
import oracle.tip.tools.ide.adapters.cloud.api.generation.ResourceCreationStrategy;
import oracle.tip.tools.ide.adapters.cloud.api.generation.RuntimeGenerationContext;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudAdapterErrorCode;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;
import oracle.tip.tools.ide.adapters.cloud.api.service.XMLHelperService;
import oracle.tip.tools.ide.adapters.cloud.impl.service.DefaultXMLHelperService;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Each instance field below is set during a generate call, so two concurrent generate calls on one
 * instance would share the same temporary directory, connection properties and log prefix.
 */
public class CloudEBusinessRestWSDLGenerator implements ArtifactGenerator {
    /**
     * Implementation class handed to WSDLFactory.newInstance when writing the finished definition
     * and when building the REST and XML gateway definitions; createBEWSDL instead parses its
     * template with the default factory.
     */
    private static final String WSDL4J_FACTORY = "oracle.webservices.wsdl.WSDLFactoryImpl";
    /**
     * Suffix appended to the artifact name to form the resource name of the main WSDL, so an
     * artifact named Orders is stored as Orders.wsdl.
     */
    private static final String WSDL = ".wsdl";
    /**
     * Obtained from the context's service registry near the top of generate; every helper logs
     * through it, so none of them can run before generate has set it.
     */
    private LoggerService logger;
    /**
     * Bracketed tag built by getLogPrefix from the binding name and prepended to each log message,
     * so messages from several endpoints can be told apart in one log.
     */
    private String logPrefix = null;
    /**
     * Per-run scratch directory: localized REST schemas and the XML gateway schema files are
     * written here, every file it holds after the WSDL is written is published as a miscellaneous
     * resource, and generate deletes it in its finally block.
     */
    private File tmpFileDir = null;
    /**
     * Copied from the connection inside each service-type branch of generate; fetchData and the
     * localizer use it for direct calls, and its connectionUrl entry is the base onto which a
     * foreign WADL URL is rebased.
     */
    private Properties connectionProperties = null;
    /**
     * Taken from the adapterConnection context object; its on-premise and cloud-context flags
     * decide whether fetches go through the agent or straight to the service.
     */
    private AbstractOnPremisesConnection connection = null;
    /**
     * Plugin identifier read from the context and sent as the first argument of each
     * sendCommandToAgent call.
     */
    private String adapterPluginId = null;

    /**
     * Registry-supplied XML helper used only by createWSDL, which adds the ns prefix mapping for
     * its XPath lookups; WADL and schema parsing elsewhere uses locally created
     * DefaultXMLHelperService instances.
     */
    private XMLHelperService xmlHelper = null;

    /**
     * Schema for the XML gateway header: one complex type whose seventeen elements are all
     * optional, nillable strings of at most 2000 characters, plus a global ECX_HEADER element of
     * that type. writeXmlgSchemas saves it as SYSTEM_ECXMSG.xsd, the exact file name the wrapper
     * schema from getXmlgSchemaString imports, so the two names must stay in step.
     */
    private static final String ECX_HEADER_SCHEMA =
        "<schema targetNamespace=\"http://xmlns.oracle.com/xdb/SYSTEM\" \n" + "\txmlns=\"http://www.w3.org/2001/XMLSchema\" \n" +
        "\txmlns:SYSTEM=\"http://xmlns.oracle.com/xdb/SYSTEM\" \n" +
        "\telementFormDefault=\"qualified\" attributeFormDefault=\"qualified\">\n" + "   <complexType name=\"ECXMSG\">\n" +
        "      <sequence>\n" + "         <element name=\"MESSAGE_TYPE\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"MESSAGE_STANDARD\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"TRANSACTION_TYPE\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"TRANSACTION_SUBTYPE\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"DOCUMENT_NUMBER\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"PARTYID\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"PARTY_SITE_ID\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"PARTY_TYPE\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"PROTOCOL_TYPE\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"PROTOCOL_ADDRESS\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"USERNAME\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"PASSWORD\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"ATTRIBUTE1\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"ATTRIBUTE2\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"ATTRIBUTE3\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"ATTRIBUTE4\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" +
        "         <element name=\"ATTRIBUTE5\" nillable=\"true\" minOccurs=\"0\">\n" +
        "            <simpleType>\n" + "               <restriction base=\"string\">\n" +
        "                  <maxLength value=\"2000\"/>\n" + "               </restriction>\n" +
        "            </simpleType>\n" + "         </element>\n" + "      </sequence>\n" +
        "   </complexType>\n" + "   <element name=\"ECX_HEADER\" type=\"SYSTEM:ECXMSG\" />\n" + "</schema>\n";

    /**
     * Returns the first node in the list whose name attribute equals the given text exactly and
     * case-sensitively, or null when the list is null or nothing matches. Nodes without
     * attributes, such as text nodes, are skipped. Callers pass lists from getElementsByTagName,
     * which cover every descendant of the document, so a match may come from any depth, and with
     * duplicate names the one earliest in document order wins.
     */
    private Node getChildNodeByName(NodeList nodeList, String name) {
        Node opNode = null;
        if (nodeList != null) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                NamedNodeMap attributes = node.getAttributes();
                if (attributes != null) {
                    Node nameAttrNode = attributes.getNamedItem("name"); //NOI18N
                    if (nameAttrNode != null) {
                        String nodeName = nameAttrNode.getTextContent();
                        if (nodeName.equals(name)) {
                            opNode = node;
                            logger.logFinest(logPrefix + "Found node " + name); //NOI18N
                            break;
                        }
                    }
                }
            }
        }
        return opNode;
    }

    /**
     * Builds a detached FilterParameters declaration whose anonymous sequence holds one optional,
     * nillable xsd:string element per name, in list order; the caller inserts it. For the names
     * ORG_ID and STATUS the result is FilterParameters with a sequence of ORG_ID then STATUS. An
     * empty list would still yield the element with an empty sequence, which is why every caller
     * checks the list size first.
     */
    private Node createOpenInterfaceFilterParametersNode(Document doc, ArrayList<String> filterParams) {
        Node filterParamsNode = doc.createElement("xsd:element"); //NOI18N
        Element filterParamsElement = (Element)filterParamsNode;
        filterParamsElement.setAttribute("name", "FilterParameters"); //NOI18N

        Node complexTypeNode = doc.createElement("xsd:complexType"); //NOI18N
        Node sequenceNode = doc.createElement("xsd:sequence"); //NOI18N
        int totalFilterParams = filterParams.size();
        for (int i = 0; i < totalFilterParams; i++) {
            Element paramElement = doc.createElement("xsd:element"); //NOI18N
            paramElement.setAttribute("name", filterParams.get(i)); //NOI18N
            paramElement.setAttribute("type", "xsd:string"); //NOI18N
            paramElement.setAttribute("maxOccurs", "1"); //NOI18N
            paramElement.setAttribute("minOccurs", "0"); //NOI18N
            paramElement.setAttribute("nillable", "true"); //NOI18N
            sequenceNode.appendChild(paramElement);
        }
        complexTypeNode.appendChild(sequenceNode);
        filterParamsElement.appendChild(complexTypeNode);
        logger.logFinest(logPrefix + "Created Open Interface FilterParameters node"); //NOI18N

        return filterParamsNode;
    }

    /**
     * Adapts an open interface UPDATE schema to the mapping's filter bind parameters. Nothing
     * happens when the document is null or has no element named Filter. With no parameters Filter
     * is removed outright; otherwise Filter becomes a reference to ebs0:FilterParameters and the
     * new FilterParameters declaration is placed directly before the element named Update, so a
     * schema with filter parameters must also declare Update. The ebs0 prefix is bound by
     * createWSDL to this schema's target namespace.
     */
    private void modifyOpenInterfaceUpdateXSD(Document doc, ArrayList<String> filterParams) {
        if (doc != null) {
            // getElementsByTagName compares the full tag name, so only unprefixed element tags in
            // the fetched schema are found; the list is live, so it still reflects the document
            // when it is searched again for Update after Filter has changed.
            NodeList nodeList = doc.getDocumentElement().getElementsByTagName("element"); //NOI18N
            Node filterNode = getChildNodeByName(nodeList, "Filter"); //NOI18N
            if (filterNode != null) {
                if (filterParams.size() == 0) {
                    // Remove Filter element from UPDATE XSD
                    Node parentNode = filterNode.getParentNode();
                    parentNode.removeChild(filterNode);
                    logger.logFinest(logPrefix + "Removed Open Interface Filter node"); //NOI18N
                } else {
                    // Modify Filter element in UPDATE XSD
                    Element filterElement = (Element)filterNode;
                    // A declaration that uses ref may not also carry a name, type or nillable
                    // attribute, so these are cleared before ref is set.
                    filterElement.removeAttribute("name"); //NOI18N
                    filterElement.removeAttribute("type"); //NOI18N
                    filterElement.removeAttribute("nillable"); //NOI18N
                    filterElement.setAttribute("ref", "ebs0:FilterParameters"); //NOI18N

                    // Create FilterParameters element
                    Node filterParamsNode = createOpenInterfaceFilterParametersNode(doc, filterParams);
                    
                    // Insert FilterParameters element into UPDATE XSD
                    Node updateNode = getChildNodeByName(nodeList, "Update"); //NOI18N
                    // Update is found in the same live list, and the insert puts FilterParameters
                    // into Update's parent immediately before it.
                    Node parentNode = updateNode.getParentNode();
                    parentNode.insertBefore(filterParamsNode, updateNode);
                    logger.logFinest(logPrefix + "Inserted Open Interface FilterParameters node"); //NOI18N
                }
            }
        }
    }

    /**
     * Collects the bind parameters of the mapping's filter conditions from the
     * EBusinessOIFilterConditions context object. Only values beginning with a colon count, and
     * the colon is stripped: conditions with values :ORG_ID, 100 and :STATUS give ORG_ID and
     * STATUS. Returns an empty list when the context object is absent. Each value is read at
     * position zero, so every condition value must be non-empty.
     */
    private ArrayList<String> getOpenInterfaceMappingFilterParameters(DefaultRuntimeGenerationContext context) {
        ArrayList<String> filterParams = new ArrayList<String>();
        Object filterObj = context.getContextObject("EBusinessOIFilterConditions"); //NOI18N
        if (filterObj != null) {
            // The cast is unchecked; the context object must be an ArrayList of filter conditions
            // or the cast fails with a ClassCastException.
            ArrayList<CloudEBusinessOIFilterCondition> filterConditions = (ArrayList<CloudEBusinessOIFilterCondition>)filterObj;
            for (CloudEBusinessOIFilterCondition filterCondition: filterConditions) {
                String value = filterCondition.getValue();
                if (value.toCharArray()[0] == ':') {
                    value = value.substring(1, value.length());
                    filterParams.add(value);
                    logger.logFinest(logPrefix + "Open Interface mapping filter parameter is " + value); //NOI18N
                }
            }
        }
        return filterParams;
    }

    /**
     * Finds the node whose id attribute equals methodId anywhere in the WADL and reads the path
     * attribute of its parent resource. The text between the first "/{" and the last "}" is
     * returned, so a path of items/{itemId} yields itemId. A path with no "/{" yields the empty
     * string, as does a missing method node. When the node is found, its parent must carry a path
     * attribute.
     */
    private String getMethodPathParameters(Document wadlDoc, String methodId) throws XPathExpressionException {
        String pathParam = "";
        XPath xpath = XPathFactory.newInstance().newXPath();
        Node methodNode = (Node)xpath.evaluate("//*[@id='" + methodId + "']", wadlDoc, XPathConstants.NODE); //NOI18N
        if (methodNode != null) {
            Node parentNode = methodNode.getParentNode();
            if (parentNode != null) {
                NamedNodeMap attributes = parentNode.getAttributes();
                Node pathNode = attributes.getNamedItem("path"); //NOI18N
                String pathAttribute = pathNode.getTextContent();
                int firstIndex = pathAttribute.indexOf("/{"); //NOI18N
                if (firstIndex != -1) {
                    int lastIndex = pathAttribute.lastIndexOf("}"); //NOI18N
                    pathParam = pathAttribute.substring(firstIndex+2, lastIndex);
                }
            }
        }
        logger.logFinest(logPrefix + "Path parameter is " + pathParam); //NOI18N
        return pathParam;
    }

    /**
     * Returns the element children of the first request child of the node whose id is methodId, in
     * document order; in a WADL these are the method's param declarations. Text and comment nodes
     * are skipped, and the list is empty when the method or its request is missing. The request
     * child is matched on its exact node name, so a prefixed tag such as wadl:request would yield
     * nothing.
     */
    private ArrayList<Node> getMethodQueryParameters(Document wadlDoc, String methodId) throws XPathExpressionException {
        ArrayList<Node> queryParams = new ArrayList<Node>();
        XPath xpath = XPathFactory.newInstance().newXPath();
        Node methodNode = (Node)xpath.evaluate("//*[@id='" + methodId + "']", wadlDoc, XPathConstants.NODE); //NOI18N
        if (methodNode != null) {
            Node requestNode = null;
            NodeList nodeList = methodNode.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node childNode = nodeList.item(i);
                if (childNode.getNodeName().equals("request")) { //NOI18N
                    requestNode = childNode;
                    break;
                }
            }
            if (requestNode != null) {
                logger.logFinest(logPrefix + "Found query parameters in E-Business Suite WADL"); //NOI18N
                nodeList = requestNode.getChildNodes();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node childNode = nodeList.item(i);
                    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                        queryParams.add(childNode);
                    }
                }
            }
        }
        return queryParams;
    }

    /**
     * Builds a detached RESTHeader declaration with one optional, nillable element per WADL param,
     * copying each param's name and type attributes verbatim, so both must be present. A param
     * named ctx_respid with type xsd:string becomes an element ctx_respid of type xsd:string. An
     * empty list gives a RESTHeader with an empty sequence, which callers still insert.
     */
    private Node createRESTHeaderNode(Document doc, ArrayList<Node> restHeaderParams) {
        Node restHeaderNode = null;
        restHeaderNode = doc.createElement("xsd:element"); //NOI18N
        Element restHeaderElement = (Element)restHeaderNode;
        restHeaderElement.setAttribute("name", "RESTHeader"); //NOI18N

        Node complexTypeNode = doc.createElement("xsd:complexType"); //NOI18N
        Node sequenceNode = doc.createElement("xsd:sequence"); //NOI18N
        int totalParams = restHeaderParams.size();
        for (int i = 0; i < totalParams; i++) {
            NamedNodeMap attributes = restHeaderParams.get(i).getAttributes();
            Node nameNode = attributes.getNamedItem("name"); //NOI18N
            Node typeNode = attributes.getNamedItem("type"); //NOI18N
            Node paramNode = doc.createElement("xsd:element"); //NOI18N
            Element paramElement = (Element)paramNode;
            paramElement.setAttribute("name", nameNode.getTextContent()); //NOI18N
            paramElement.setAttribute("type", typeNode.getTextContent()); //NOI18N
            paramElement.setAttribute("maxOccurs", "1"); //NOI18N
            paramElement.setAttribute("minOccurs", "0"); //NOI18N
            paramElement.setAttribute("nillable", "true"); //NOI18N
            sequenceNode.appendChild(paramNode);
        }
        complexTypeNode.appendChild(sequenceNode);
        restHeaderElement.appendChild(complexTypeNode);
        logger.logFinest(logPrefix + "Created RESTHeader node"); //NOI18N

        return restHeaderNode;
    }

    /**
     * Same construction as createRESTHeaderNode but named ControlParameters;
     * modifyOpenInterfaceGetXSD fills it with every query param that is not filter, select or a
     * ctx_ param, and inserts it even when that leaves it empty.
     */
    private Node createControlParametersNode(Document doc, ArrayList<Node> controlParams) {
        Node controlParamsNode = null;
        controlParamsNode = doc.createElement("xsd:element"); //NOI18N
        Element controlParamsElement = (Element)controlParamsNode;
        controlParamsElement.setAttribute("name", "ControlParameters"); //NOI18N

        Node complexTypeNode = doc.createElement("xsd:complexType"); //NOI18N
        Node sequenceNode = doc.createElement("xsd:sequence"); //NOI18N
        int totalParams = controlParams.size();
        for (int i = 0; i < totalParams; i++) {
            NamedNodeMap attributes = controlParams.get(i).getAttributes();
            Node nameNode = attributes.getNamedItem("name"); //NOI18N
            Node typeNode = attributes.getNamedItem("type"); //NOI18N
            Node paramNode = doc.createElement("xsd:element"); //NOI18N
            Element paramElement = (Element)paramNode;
            paramElement.setAttribute("name", nameNode.getTextContent()); //NOI18N
            paramElement.setAttribute("type", typeNode.getTextContent()); //NOI18N
            paramElement.setAttribute("maxOccurs", "1"); //NOI18N
            paramElement.setAttribute("minOccurs", "0"); //NOI18N
            paramElement.setAttribute("nillable", "true"); //NOI18N
            sequenceNode.appendChild(paramNode);
        }
        complexTypeNode.appendChild(sequenceNode);
        controlParamsElement.appendChild(complexTypeNode);
        logger.logFinest(logPrefix + "Created ControlParameters node"); //NOI18N

        return controlParamsNode;
    }

    /**
     * Adapts an open interface DELETE schema. Only ctx_ query params are kept, as RESTHeader
     * fields. Before the element named Result, which must exist, it inserts RESTHeader, then
     * FilterParameters when there are bind parameters, then an openInterface_Input wrapper whose
     * sequence references those two. For an interface named X with one bind parameter, the schema
     * gains RESTHeader, FilterParameters and X_Input ahead of the original Result.
     */
    private void modifyOpenInterfaceDeleteXSD(Document doc, String openInterface,
                                              ArrayList<Node> queryParams, ArrayList<String> filterParams) {
        if (doc != null) {
            ArrayList<Node> restHeaderParams = new ArrayList<Node>();
            for (Node node: queryParams) {
                NamedNodeMap attributes = node.getAttributes();
                Node nameNode = attributes.getNamedItem("name"); //NOI18N
                // A param is skipped when it is named filter or does not start with ctx_, so
                // ctx_orgid is kept while limit and filter are dropped.
                if (nameNode.getTextContent().equals("filter") || !nameNode.getTextContent().startsWith("ctx_")) { //NOI18N
                    continue;
                }
                restHeaderParams.add(node);
                logger.logFinest(logPrefix + "RESTHeader parameter is " + nameNode.getTextContent()); //NOI18N
            }

            // Find the Result element and get its parent node
            NodeList nodeList = doc.getElementsByTagName("element"); //NOI18N
            // Result anchors every insertion below; inserting each new node before it keeps the
            // new nodes in creation order, with Result last.
            Node resultNode = getChildNodeByName(nodeList, "Result"); //NOI18N
            Node parentNode = resultNode.getParentNode();

            // Create RESTHeader element
            Node restHeaderNode = createRESTHeaderNode(doc, restHeaderParams);

            // Insert RESTHeader element into DELETE XSD
            parentNode.insertBefore(restHeaderNode, resultNode);
            logger.logFinest(logPrefix + "Inserted RESTHeader node"); //NOI18N

            // Create FilterParameters element if it is needed
            if (filterParams.size() != 0) {
                Node filterParamsNode = createOpenInterfaceFilterParametersNode(doc, filterParams);
                
                // Insert FilterParameters element into DELETE XSD
                parentNode.insertBefore(filterParamsNode, resultNode);
                logger.logFinest(logPrefix + "Inserted FilterParameters node"); //NOI18N
            }

            // Create references to the RESTHeader and FilterParameters elements
            Element restHeaderElement = doc.createElement("xsd:element"); //NOI18N
            restHeaderElement.setAttribute("ref", "ebs0:RESTHeader"); //NOI18N
            restHeaderElement.setAttribute("maxOccurs", "1"); //NOI18N
            restHeaderElement.setAttribute("minOccurs", "0"); //NOI18N
            // If there are no filter parameters, then the filterParamsElement will be null
            Element filterParamsElement = null;
            // filterParamsElement stays null without bind parameters, and the same size check
            // guards its append below, so no reference to an undeclared FilterParameters is
            // produced.
            if (filterParams.size() != 0) {
                filterParamsElement = doc.createElement("xsd:element"); //NOI18N
                filterParamsElement.setAttribute("ref", "ebs0:FilterParameters"); //NOI18N
                filterParamsElement.setAttribute("maxOccurs", "1"); //NOI18N
                filterParamsElement.setAttribute("minOccurs", "0"); //NOI18N
            }

            // Create a sequence for the above elements
            Node sequenceNode = doc.createElement("xsd:sequence"); //NOI18N
            sequenceNode.appendChild(restHeaderElement);
            if (filterParams.size() != 0) {
                sequenceNode.appendChild(filterParamsElement);
            }
            // Create a complex type for the sequence
            Node complexTypeNode = doc.createElement("xsd:complexType"); //NOI18N
            complexTypeNode.appendChild(sequenceNode);

            // Create an element for the complex type of above elements
            Element inputParamElement = doc.createElement("xsd:element"); //NOI18N
            // The wrapper takes the open interface name plus _Input, so an interface named X gets
            // X_Input.
            inputParamElement.setAttribute("name", openInterface + "_Input"); //NOI18N
            inputParamElement.appendChild(complexTypeNode);
            inputParamElement.appendChild(complexTypeNode);

            // Insert the element into the schema
            parentNode.insertBefore(inputParamElement, resultNode);
            logger.logFinest(logPrefix + "Inserted " + openInterface + "_Input node"); //NOI18N
        }
    }

    /**
     * Adapts an open interface GET schema. Query params named filter or select are dropped, ctx_
     * params go to RESTHeader, and every other param goes to ControlParameters: ctx_respid, limit
     * and select give RESTHeader with ctx_respid and ControlParameters with limit. Before
     * OutputParameters, which must exist, it inserts RESTHeader, FilterParameters when bind
     * parameters exist, ControlParameters, and an openInterface_Input wrapper referencing them in
     * that same order.
     */
    private void modifyOpenInterfaceGetXSD(Document doc, String openInterface,
                                           ArrayList<Node> queryParams, ArrayList<String> filterParams) {
        if (doc != null) {
            ArrayList<Node> restHeaderParams = new ArrayList<Node>();
            ArrayList<Node> controlParams = new ArrayList<Node>();
            for (Node node: queryParams) {
                NamedNodeMap attributes = node.getAttributes();
                Node nameNode = attributes.getNamedItem("name"); //NOI18N
                if (nameNode.getTextContent().equals("filter") || nameNode.getTextContent().equals("select")) { //NOI18N
                    continue;
                }
                if (nameNode.getTextContent().startsWith("ctx_")) { //NOI18N
                    restHeaderParams.add(node);
                    logger.logFinest(logPrefix + "RESTHeader parameter is " + nameNode.getTextContent()); //NOI18N
                    continue;
                }
                if (nameNode != null) {
                    controlParams.add(node);
                    logger.logFinest(logPrefix + "Control parameter is " + nameNode.getTextContent()); //NOI18N
                }
            }

            // Find the OutputParameters element and get its parent node
            NodeList nodeList = doc.getElementsByTagName("element"); //NOI18N
            // OutputParameters is the anchor here; createWSDL later points the response wrapper of
            // non-Java types at db:OutputParameters.
            Node resultNode = getChildNodeByName(nodeList, "OutputParameters"); //NOI18N
            Node parentNode = resultNode.getParentNode();

            // Create RESTHeader element
            Node restHeaderNode = createRESTHeaderNode(doc, restHeaderParams);

            // Insert RESTHeader element into GET XSD
            parentNode.insertBefore(restHeaderNode, resultNode);
            logger.logFinest(logPrefix + "Inserted RESTHeader node"); //NOI18N

            // Create FilterParameters element if it is needed
            if (filterParams.size() != 0) {
                Node filterParamsNode = createOpenInterfaceFilterParametersNode(doc, filterParams);
                
                // Insert FilterParameters element into GET XSD
                parentNode.insertBefore(filterParamsNode, resultNode);
                logger.logFinest(logPrefix + "Inserted FilterParameters node"); //NOI18N
            }

            // Create ControlParameters element
            Node controlParamsNode = createControlParametersNode(doc, controlParams);

            // Insert ControlParameters element into GET XSD
            parentNode.insertBefore(controlParamsNode, resultNode);
            logger.logFinest(logPrefix + "Inserted ControlParameters node"); //NOI18N

            // Create references to the RESTHeader and FilterParameters elements
            Element restHeaderElement = doc.createElement("xsd:element"); //NOI18N
            restHeaderElement.setAttribute("ref", "ebs0:RESTHeader"); //NOI18N
            restHeaderElement.setAttribute("maxOccurs", "1"); //NOI18N
            restHeaderElement.setAttribute("minOccurs", "0"); //NOI18N
            // If there are no filter parameters, then the filterParamsElement will be null
            Element filterParamsElement = null;
            if (filterParams.size() != 0) {
                filterParamsElement = doc.createElement("xsd:element"); //NOI18N
                filterParamsElement.setAttribute("ref", "ebs0:FilterParameters"); //NOI18N
                filterParamsElement.setAttribute("maxOccurs", "1"); //NOI18N
                filterParamsElement.setAttribute("minOccurs", "0"); //NOI18N
            }

            // Create a reference to the ControlParameters element
            Element controlParamsElement = doc.createElement("xsd:element"); //NOI18N
            // ControlParameters, like RESTHeader, is declared above on every call, so its
            // reference needs no size check.
            controlParamsElement.setAttribute("ref", "ebs0:ControlParameters"); //NOI18N
            controlParamsElement.setAttribute("maxOccurs", "1"); //NOI18N
            controlParamsElement.setAttribute("minOccurs", "0"); //NOI18N

            // Create a sequence for the above elements
            Node sequenceNode = doc.createElement("xsd:sequence"); //NOI18N
            sequenceNode.appendChild(restHeaderElement);
            if (filterParams.size() != 0) {
                sequenceNode.appendChild(filterParamsElement);
            }
            sequenceNode.appendChild(controlParamsElement);
            // Create a complex type for the sequence
            Node complexTypeNode = doc.createElement("xsd:complexType"); //NOI18N
            complexTypeNode.appendChild(sequenceNode);

            // Create an element for the complex type of above elements
            Element inputParamElement = doc.createElement("xsd:element"); //NOI18N
            inputParamElement.setAttribute("name", openInterface + "_Input"); //NOI18N
            inputParamElement.appendChild(complexTypeNode);
            inputParamElement.appendChild(complexTypeNode);

            // Insert the new element into the schema
            parentNode.insertBefore(inputParamElement, resultNode);
            logger.logFinest(logPrefix + "Inserted " + openInterface + "_Input node"); //NOI18N
        }
    }

    /**
     * Builds a detached PathParameter declaration holding one optional, nillable xsd:string
     * element named after the path parameter; for itemId the result is PathParameter containing a
     * single element itemId. Callers only build it for a non-empty name.
     */
    private Node createJavaPathParameterNode(Document doc, String pathParam) {
        Element paramElement = doc.createElement("xsd:element"); //NOI18N
        paramElement.setAttribute("name", pathParam); //NOI18N
        paramElement.setAttribute("type", "xsd:string"); //NOI18N
        paramElement.setAttribute("maxOccurs", "1"); //NOI18N
        paramElement.setAttribute("minOccurs", "0"); //NOI18N
        paramElement.setAttribute("nillable", "true"); //NOI18N

        Node sequenceNode = doc.createElement("xsd:sequence"); //NOI18N
        sequenceNode.appendChild(paramElement);

        Node complexTypeNode = doc.createElement("xsd:complexType"); //NOI18N
        complexTypeNode.appendChild(sequenceNode);

        Node pathParamNode = doc.createElement("xsd:element"); //NOI18N
        Element pathParamElement = (Element)pathParamNode;
        pathParamElement.setAttribute("name", "PathParameter"); //NOI18N
        pathParamElement.appendChild(complexTypeNode);
        logger.logFinest(logPrefix + "Created Java PathParameter node"); //NOI18N

        return pathParamNode;
    }

    /**
     * Builds a detached FilterParameters declaration from WADL param nodes, copying each one's
     * name and type; createOpenInterfaceFilterParametersNode, by contrast, takes bare names and
     * types every field as xsd:string. Each param must carry both attributes.
     */
    private Node createJavaFilterParametersNode(Document doc, ArrayList<Node> filterParams) {
        Node filterParamsNode = null;
        filterParamsNode = doc.createElement("xsd:element"); //NOI18N
        Element filterParamsElement = (Element)filterParamsNode;
        filterParamsElement.setAttribute("name", "FilterParameters"); //NOI18N

        Node complexTypeNode = doc.createElement("xsd:complexType"); //NOI18N
        Node sequenceNode = doc.createElement("xsd:sequence"); //NOI18N
        int totalParams = filterParams.size();
        for (int i = 0; i < totalParams; i++) {
            NamedNodeMap attributes = filterParams.get(i).getAttributes();
            Node nameNode = attributes.getNamedItem("name"); //NOI18N
            Node typeNode = attributes.getNamedItem("type"); //NOI18N
            Node paramNode = doc.createElement("xsd:element"); //NOI18N
            Element paramElement = (Element)paramNode;
            paramElement.setAttribute("name", nameNode.getTextContent()); //NOI18N
            paramElement.setAttribute("type", typeNode.getTextContent()); //NOI18N
            paramElement.setAttribute("maxOccurs", "1"); //NOI18N
            paramElement.setAttribute("minOccurs", "0"); //NOI18N
            paramElement.setAttribute("nillable", "true"); //NOI18N
            sequenceNode.appendChild(paramNode);
        }
        complexTypeNode.appendChild(sequenceNode);
        filterParamsElement.appendChild(complexTypeNode);
        logger.logFinest(logPrefix + "Created Java FilterParameters node"); //NOI18N

        return filterParamsNode;
    }

    /**
     * Adapts a Java interface GET schema: ctx_ query params become RESTHeader fields and every
     * other param, with no exceptions, becomes a FilterParameters field. Before OutputParameters,
     * which must exist, it inserts RESTHeader, PathParameter when pathParam is non-empty,
     * FilterParameters when any remain, and a method_Input wrapper referencing them in that order.
     * For method getItem, path parameter itemId and params ctx_orgid and status, the wrapper
     * getItem_Input references RESTHeader, PathParameter and FilterParameters.
     */
    private void modifyJavaGetXSD(Document doc, String method, String pathParam,
                                  ArrayList<Node> queryParams) {
        if (doc != null) {
            ArrayList<Node> restHeaderParams = new ArrayList<Node>();
            ArrayList<Node> filterParams = new ArrayList<Node>();
            for (Node node: queryParams) {
                NamedNodeMap attributes = node.getAttributes();
                Node nameNode = attributes.getNamedItem("name"); //NOI18N
                if (nameNode.getTextContent().startsWith("ctx_")) { //NOI18N
                    restHeaderParams.add(node);
                    logger.logFinest(logPrefix + "RESTHeader parameter is " + nameNode.getTextContent()); //NOI18N
                    continue;
                }
                if (nameNode != null) {
                    filterParams.add(node);
                    logger.logFinest(logPrefix + "Filter parameter is " + nameNode.getTextContent()); //NOI18N
                }
            }

            // Find the OutputParameters element and get its parent node
            NodeList nodeList = doc.getElementsByTagName("element"); //NOI18N
            Node resultNode = getChildNodeByName(nodeList, "OutputParameters"); //NOI18N
            Node parentNode = resultNode.getParentNode();

            // Create RESTHeader element
            Node restHeaderNode = createRESTHeaderNode(doc, restHeaderParams);

            // Insert RESTHeader element into GET XSD
            parentNode.insertBefore(restHeaderNode, resultNode);
            logger.logFinest(logPrefix + "Inserted RESTHeader node"); //NOI18N

            // Create PathParameter element if it is needed
            if (!pathParam.isEmpty()) {
                // getMethodPathParameters returns the empty string rather than null when there is
                // no path parameter, so isEmpty is the only check needed.
                Node pathParamNode = createJavaPathParameterNode(doc, pathParam);

                // Insert PathParameter element into GET XSD
                parentNode.insertBefore(pathParamNode, resultNode);
                logger.logFinest(logPrefix + "Inserted PathParameter node"); //NOI18N
            }

            // Create FilterParameters element if it is needed
            if (filterParams.size() != 0) {
                Node filterParamsNode = createJavaFilterParametersNode(doc, filterParams);

                // Insert FilterParameters element into GET XSD
                parentNode.insertBefore(filterParamsNode, resultNode);
                logger.logFinest(logPrefix + "Inserted FilterParameters node"); //NOI18N
            }

            // Create references to the RESTHeader and FilterParameters elements
            Element restHeaderElement = doc.createElement("xsd:element"); //NOI18N
            restHeaderElement.setAttribute("ref", "ebs0:RESTHeader"); //NOI18N
            restHeaderElement.setAttribute("maxOccurs", "1"); //NOI18N
            restHeaderElement.setAttribute("minOccurs", "0"); //NOI18N
            // If there are no path or filter parameters, then the corresponding
            // element will be null
            Element pathParamElement = null;
            // Null references stay unused, because each append below repeats the condition that
            // created them.
            if (!pathParam.isEmpty()) {
                pathParamElement = doc.createElement("xsd:element"); //NOI18N
                pathParamElement.setAttribute("ref", "ebs0:PathParameter"); //NOI18N
                pathParamElement.setAttribute("maxOccurs", "1"); //NOI18N
                pathParamElement.setAttribute("minOccurs", "0"); //NOI18N
            }
            Element filterParamsElement = null;
            if (filterParams.size() != 0) {
                filterParamsElement = doc.createElement("xsd:element"); //NOI18N
                filterParamsElement.setAttribute("ref", "ebs0:FilterParameters"); //NOI18N
                filterParamsElement.setAttribute("maxOccurs", "1"); //NOI18N
                filterParamsElement.setAttribute("minOccurs", "0"); //NOI18N
            }

            // Create a sequence for the above elements
            Node sequenceNode = doc.createElement("xsd:sequence"); //NOI18N
            sequenceNode.appendChild(restHeaderElement);
            if (!pathParam.isEmpty()) {
                sequenceNode.appendChild(pathParamElement);
            }
            if (filterParams.size() != 0) {
                sequenceNode.appendChild(filterParamsElement);
            }
            // Create a complex type for the sequence
            Node complexTypeNode = doc.createElement("xsd:complexType"); //NOI18N
            complexTypeNode.appendChild(sequenceNode);

            // Create an element for the complex type of above elements
            Element inputParamElement = doc.createElement("xsd:element"); //NOI18N
            // For Java interfaces generate lowercases the first letter of method before calling
            // here, so the wrapper is named getItem_Input rather than GetItem_Input, the same name
            // createWSDL gives the input part when it finds getItem_Output.
            inputParamElement.setAttribute("name", method + "_Input"); //NOI18N
            inputParamElement.appendChild(complexTypeNode);
            inputParamElement.appendChild(complexTypeNode);

            // Insert the element into the schema
            parentNode.insertBefore(inputParamElement, resultNode);
            logger.logFinest(logPrefix + "Inserted " + method + "_Input node"); //NOI18N
        }
    }

    /**
     * Same as modifyJavaGetXSD except that the anchor is the element named method_Output instead
     * of OutputParameters, and generate passes method unchanged, so a method ItemService_getItem
     * anchors on ItemService_getItem_Output and names its wrapper ItemService_getItem_Input.
     */
    private void modifyServiceBeanGetXSD(Document doc, String method, String pathParam,
                                  ArrayList<Node> queryParams) {
        if (doc != null) {
            ArrayList<Node> restHeaderParams = new ArrayList<Node>();
            ArrayList<Node> filterParams = new ArrayList<Node>();
            for (Node node: queryParams) {
                NamedNodeMap attributes = node.getAttributes();
                Node nameNode = attributes.getNamedItem("name"); //NOI18N
                if (nameNode.getTextContent().startsWith("ctx_")) { //NOI18N
                    restHeaderParams.add(node);
                    logger.logFinest(logPrefix + "RESTHeader parameter is " + nameNode.getTextContent()); //NOI18N
                    continue;
                }
                if (nameNode != null) {
                    filterParams.add(node);
                    logger.logFinest(logPrefix + "Filter parameter is " + nameNode.getTextContent()); //NOI18N
                }
            }

            // Find the <method>_Output element and get its parent node
            NodeList nodeList = doc.getElementsByTagName("element"); //NOI18N
            // method_Output must exist; without it getChildNodeByName returns null and the parent
            // lookup on the next line fails.
            Node resultNode = getChildNodeByName(nodeList, method + "_Output"); //NOI18N
            Node parentNode = resultNode.getParentNode();

            // Create RESTHeader element
            Node restHeaderNode = createRESTHeaderNode(doc, restHeaderParams);

            // Insert RESTHeader element into GET XSD
            parentNode.insertBefore(restHeaderNode, resultNode);
            logger.logFinest(logPrefix + "Inserted RESTHeader node"); //NOI18N

            // Create PathParameter element if it is needed
            if (!pathParam.isEmpty()) {
                Node pathParamNode = createJavaPathParameterNode(doc, pathParam);

                // Insert PathParameter element into GET XSD
                parentNode.insertBefore(pathParamNode, resultNode);
                logger.logFinest(logPrefix + "Inserted PathParameter node"); //NOI18N
            }

            // Create FilterParameters element if it is needed
            if (filterParams.size() != 0) {
                Node filterParamsNode = createJavaFilterParametersNode(doc, filterParams);

                // Insert FilterParameters element into GET XSD
                parentNode.insertBefore(filterParamsNode, resultNode);
                logger.logFinest(logPrefix + "Inserted FilterParameters node"); //NOI18N
            }

            // Create references to the RESTHeader and FilterParameters elements
            Element restHeaderElement = doc.createElement("xsd:element"); //NOI18N
            restHeaderElement.setAttribute("ref", "ebs0:RESTHeader"); //NOI18N
            restHeaderElement.setAttribute("maxOccurs", "1"); //NOI18N
            restHeaderElement.setAttribute("minOccurs", "0"); //NOI18N
            // If there are no path or filter parameters, then the corresponding
            // element will be null
            Element pathParamElement = null;
            if (!pathParam.isEmpty()) {
                pathParamElement = doc.createElement("xsd:element"); //NOI18N
                pathParamElement.setAttribute("ref", "ebs0:PathParameter"); //NOI18N
                pathParamElement.setAttribute("maxOccurs", "1"); //NOI18N
                pathParamElement.setAttribute("minOccurs", "0"); //NOI18N
            }
            Element filterParamsElement = null;
            if (filterParams.size() != 0) {
                filterParamsElement = doc.createElement("xsd:element"); //NOI18N
                filterParamsElement.setAttribute("ref", "ebs0:FilterParameters"); //NOI18N
                filterParamsElement.setAttribute("maxOccurs", "1"); //NOI18N
                filterParamsElement.setAttribute("minOccurs", "0"); //NOI18N
            }

            // Create a sequence for the above elements
            Node sequenceNode = doc.createElement("xsd:sequence"); //NOI18N
            sequenceNode.appendChild(restHeaderElement);
            if (!pathParam.isEmpty()) {
                sequenceNode.appendChild(pathParamElement);
            }
            if (filterParams.size() != 0) {
                sequenceNode.appendChild(filterParamsElement);
            }
            // Create a complex type for the sequence
            Node complexTypeNode = doc.createElement("xsd:complexType"); //NOI18N
            complexTypeNode.appendChild(sequenceNode);

            // Create an element for the complex type of above elements
            Element inputParamElement = doc.createElement("xsd:element"); //NOI18N
            inputParamElement.setAttribute("name", method + "_Input"); //NOI18N
            inputParamElement.appendChild(complexTypeNode);
            inputParamElement.appendChild(complexTypeNode);

            // Insert the element into the schema
            parentNode.insertBefore(inputParamElement, resultNode);
            logger.logFinest(logPrefix + "Inserted " + method + "_Input node"); //NOI18N
        }
    }

    /**
     * Retrieve the mapping elements QNames and save the results in the
     * generation context. The element QNames are retrieved from the portType
     * operations corresponding to the method.
     * @param context Generation context to set the context objects for the
     * request and response QNames
     */
    private void setMappingElementsQNames(DefaultRuntimeGenerationContext context) {
        // contextOperation has to match, case-insensitively, the operation name the chosen
        // generator wrote: createWSDL names it after the upper-cased target operation, the event
        // template after the event with dots turned to underscores and upper-cased, and
        // constructXmlgWSDL after the upper-cased map code.
        String contextOperation = null;
        Definition wsdlDef = (Definition)context.getContextObject("generatedDefinition"); //NOI18N
        if (wsdlDef != null) {
            // The operation name is different for Table/View and Business Events/XML Gateway
            Object serviceType = context.getContextObject("UIEBusinessServiceType"); //NOI18N
            if (serviceType != null) {
                if (serviceType.equals("REST")) { //NOI18N
                    String interfaceType = (String)context.getContextObject("UIEBusinessInterfaceType"); //NOI18N
                    // Table and view Process operations are found by the API's internal name, the
                    // same value generate compares with the target operation to pick the
                    // _SYNCH_TYPEDEF schema for tables.
                    if ((CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) ||
                         CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) &&
                        ("Process".equals((String)context.getContextObject("UIEBusinessMethod")))) { //NOI18N
                        // Open Interface PROCESS operation
                        contextOperation = (String)context.getContextObject("UIEBusinessAPIInternalName"); //NOI18N
                    } else if (CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                        // Service Bean operation with the prefix up to the first '_' removed and lowercase first letter
                        contextOperation = (String)context.getContextObject("UIEBusinessMethod"); //NOI18N
                        // Example: SB_GetItemDetails loses everything up to the first underscore,
                        // giving GetItemDetails, then getItemDetails; a name without an underscore
                        // keeps all its characters, because indexOf returns -1 and the substring
                        // starts at 0.
                        contextOperation = contextOperation.substring(contextOperation.indexOf('_')+1);
                        contextOperation = contextOperation.substring(0, 1).toLowerCase() +
                                                                   contextOperation.substring(1);
                    } else {
                        // Any other operation uses the method name
                        contextOperation = (String)context.getContextObject("UIEBusinessMethod"); //NOI18N
                    }
                } else if (serviceType.equals("EVENT")) { //NOI18N
                    contextOperation = (String)context.getContextObject("UIEBusinessSelectInboundObject"); //NOI18N
                    // Repeats the transformation generate applies to the BusinessEvent property,
                    // so an event a.b.created is looked up as A_B_CREATED, the name the event
                    // template gives its operation.
                    contextOperation = contextOperation.replaceAll("\\.", "_").toUpperCase(); //NOI18N
                } else if (serviceType.equals("XMLGIN")) { //NOI18N
                    contextOperation = (String)context.getContextObject("UIEBusinessInboundObjInternalName"); //NOI18N
                    // Upper-cased like the XmlGatewayMap property in generate, which becomes the
                    // XML gateway operation name.
                    contextOperation = contextOperation.toUpperCase();
                }
                logger.logFinest(logPrefix + "Context operation is " + contextOperation); //NOI18N

                Operation wsdlOperation = null;
                // Each generator here adds exactly one port type with one operation, so the scan
                // normally checks a single operation.
                Map portTypes = wsdlDef.getPortTypes();
                for (Object portTypesKey: portTypes.keySet()) {
                    QName portTypeQName = (QName)portTypesKey;
                    PortType portType = (PortType)portTypes.get(portTypeQName);
                    List operations = portType.getOperations();
                    for (Object operationObj: operations) {
                        if (((Operation)operationObj).getName().equalsIgnoreCase(contextOperation)) {
                            wsdlOperation = (Operation)operationObj;
                            logger.logFinest(logPrefix + "Found WSDL operation"); //NOI18N
                            break;
                        }
                    }
                }

                // The lookup above must have found an operation, since its input and output are
                // read here without a null check.
                Input input = wsdlOperation.getInput();
                if (input != null) {
                    Message reqMsg = input.getMessage();
                    QName reqElementQName = getMappingElementQName(reqMsg);
                    // Only set when the first part declares an element; a part defined by type
                    // rather than element leaves requestElement unset.
                    if (reqElementQName != null) {
                        logger.logFinest(logPrefix + "Request element is " + reqElementQName.toString()); //NOI18N
                        context.setContextObject("requestElement", reqElementQName); //NOI18N
                    }
                }

                // One-way operations, which createWSDL produces when the schema has no output
                // element and which the event and XML gateway definitions always use, have no
                // output, so responseElement is then left unset.
                Output output = wsdlOperation.getOutput();
                if (output != null) {
                    Message respMsg = output.getMessage();
                    QName respElementQName = getMappingElementQName(respMsg);
                    if (respElementQName != null) {
                        logger.logFinest(logPrefix + "Response element is " + respElementQName.toString()); //NOI18N
                        context.setContextObject("responseElement", respElementQName); //NOI18N
                    }
                }
            }
        }
    }

    /**
     * Returns the element QName of the message's first part in map iteration order, or null for a
     * null message or one without parts. Every message built in this class, and the one in the
     * event template, has a single part, so that first part is the only one.
     */
    private QName getMappingElementQName(Message message) {
        QName qName = null;
        if (message != null) {
            Map msgParts = message.getParts();
            for (Iterator iterator = msgParts.keySet().iterator(); iterator.hasNext(); ) {
                String msgPartName = (String) iterator.next();
                Part msgPart = (Part)msgParts.get(msgPartName);
                qName = msgPart.getElementName();
                break;
            }
        }
        return qName;
    }

    /**
     * Builds the tag from the binding name cut at its first _REQUEST: CreateOrder_REQUEST gives
     * "[EBusiness CreateOrder] ", a name without that marker is used whole, and a missing name
     * gives "[EBusiness (Endpoint Name Unavailable)] ". The trailing space separates the tag from
     * the message text.
     */
    private String getLogPrefix(DefaultRuntimeGenerationContext context) {
        StringBuilder logPrefix = new StringBuilder("["); //NOI18N
        logPrefix.append("EBusiness"); //NOI18N
        logPrefix.append(' ');

        Object bindingName = context.getContextObject("bindingName"); //NOI18N
        if (bindingName != null) {
            String endpointName = (String)bindingName;
            int index = endpointName.indexOf("_REQUEST"); //NOI18N
            if (index != -1) {
                endpointName = endpointName.substring(0, index);
            }
            logPrefix.append(endpointName);
           
            logPrefix.append("] ");
        } else {
            logPrefix.append("(Endpoint Name Unavailable)] ");
        }
        return logPrefix.toString();
    }

    @Override
    public void generate(DefaultRuntimeGenerationContext context) throws CloudApplicationAdapterException,
                                                                         CloudAdapterException {
        // Instance state is filled in before anything else, because fetchData, getSchemasToLocal
        // and every logging helper read these fields.
        this.connection = (AbstractOnPremisesConnection) context.getContextObject("adapterConnection");
        this.adapterPluginId = context.getPluginID();

        logger = context.getServiceRegistry().getService(LoggerService.class);
        this.xmlHelper = context.getServiceRegistry().getService(XMLHelperService.class);

        // serviceType chooses both the runtime connection factory and the generation path below;
        // interfaceType only matters on the WADL path.
        String serviceType = (String) context.getContextObject("UIEBusinessServiceType"); //NOI18N
        String interfaceType = (String)context.getContextObject("UIEBusinessInterfaceType"); //NOI18N
        logPrefix = getLogPrefix(context);
        logger.logFine(logPrefix + "generate called for serviceType=" + serviceType); //NOI18N
        // Every service type other than REST, including EVENT and XMLGIN, gets the connector-based
        // factory at runtime; only REST uses the REST connection factory.
        if (!"REST".equals(serviceType)) { //NOI18N
            context.setContextObject("runtimeConnectionFactory",
                                     "oracle.cloud.adapter.ebs.runtime.connector.CloudEBusinessConnectorConnectionFactory");
        } else {
            context.setContextObject("runtimeConnectionFactory",
                          "oracle.cloud.adapter.ebs.runtime.rest.CloudEBusinessConnectionFactory");
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream wadlStream = null;
        try {
            // The directory name carries the current time in milliseconds; if it already exists it
            // is reused as is, with a warning, and whatever it holds is later published with the
            // generated files.
            tmpFileDir =
                    CommonUtils.getICSTmpDir("wsdlLocalizer-"+Calendar.getInstance().getTimeInMillis());
            if (!tmpFileDir.exists()) {
                tmpFileDir.mkdirs();
                logger.logFinest(logPrefix + "Created temporary directory " + tmpFileDir); //NOI18N
            } else {
                logger.logWarning(logPrefix + "Temporary directory " + tmpFileDir + " already exists"); //NOI18N
            }

            List<OperationMapping> operationMappings = context.getTransformationModel().getOperationMappings();
            // Only the first operation mapping's properties are read, so the model must hold at
            // least one mapping; the REST branch may also write an updated endpointURL back into
            // these properties.
            Properties props = operationMappings.get(0).getOperationProperties();
            Document xsdDoc = null;
            Definition newDef = null;

            // EVENT and XMLGIN build their WSDL from templates and never fetch a WADL; every other
            // service type takes the WADL path below.
            if ("EVENT".equals(serviceType)) { //NOI18N
                String event = props.getProperty("BusinessEvent"); //NOI18N
                // Event names have dots turned into underscores and are upper-cased;
                // setMappingElementsQNames applies the same steps so it can find the operation
                // named after the event.
                event = event.replaceAll("\\.", "_").toUpperCase(); //NOI18N
                logger.logInfo(logPrefix + "Generating WSDL for event=" + event); //NOI18N
                connectionProperties = connection.getConnectionProperties();
                newDef = createBEWSDL(event, context);
                logger.logFine(logPrefix + "Generated WSDL for Business Event " + event); //NOI18N
            } else if ("XMLGIN".equals(serviceType)) { //NOI18N
                String xmlgMap = props.getProperty("XmlGatewayMap"); //NOI18N
                // The upper-cased map code becomes the operation name in constructXmlgWSDL and the
                // prefix of its port type name.
                xmlgMap = xmlgMap.toUpperCase();
                String rootEle = props.getProperty("XmlgRootElement"); //NOI18N
                logger.logInfo(logPrefix + "Generating WSDL for XMLG Map=" + xmlgMap + " with root element=" + rootEle); //NOI18N
                connectionProperties = connection.getConnectionProperties();
                newDef = createXmlgWSDL(xmlgMap, rootEle, context);
                logger.logFine(logPrefix + "Generated WSDL for XML Gateway map " + xmlgMap); //NOI18N
            } else {
                String portName = props.getProperty("targetPort"); //NOI18N
                String method = props.getProperty("targetOperation"); //NOI18N
                logger.logInfo(logPrefix + "Generating artifacts for method " + method); //NOI18N

                String alias = props.getProperty("RestAlias"); //NOI18N
                String wadlURL = props.getProperty("endpointURL"); //NOI18N

                // connectionUrl is the base of the connected instance; when the stored WADL URL
                // does not contain it, the URL is rebased.
                connectionProperties = connection.getConnectionProperties();
                String ebsURL = connectionProperties.getProperty("connectionUrl");
                // Rebasing keeps everything from /webservices/rest/alias onward and puts the
                // connection URL in front: with connectionUrl B and a stored URL
                // A/webservices/rest/items/?WADL for alias items, the result is
                // B/webservices/rest/items/?WADL, which is also written back to the properties.
                // Without that marker the URL is left unchanged and only an error is logged.
                int index = wadlURL.indexOf(ebsURL);
                if (index == -1) {
                    // The WADL URL does not point at the connected E-Business
                    // Suite instance, so rebase it onto the connection URL
                    index = wadlURL.indexOf("/webservices/rest/" + alias);
                    if (index != -1) {
                        wadlURL = ebsURL + wadlURL.substring(index);
                        props.put("endpointURL", wadlURL);
                        logger.logInfo(logPrefix + "Updated WADL URL"); //NOI18N
                    } else {
                        logger.logSevere(logPrefix + "Could not find /webservices/rest/" + //NOI18N
                                         alias + " in " + wadlURL); //NOI18N
                    }
                }

                String wadl = fetchData(wadlURL);
                // A reply containing an HTML doctype or html tag is treated as a failed fetch,
                // since the expected WADL is not an HTML page; it is logged in full and reported
                // with the localized WADL fetch error.
                if (wadl.contains("<!DOCTYPE HTML PUBLIC") || //NOI18N
                        wadl.contains("<HTML>") || wadl.contains("<html>")) { //NOI18N
                    logger.logSevere(logPrefix + "E-Business Suite WADL ->\n" + wadl); //NOI18N
                    ErrorDetail errorDetail =
                        new ErrorDetail(CloudUIEBusinessText.getString(getLocale(), "ebusiness.wadl.fetch.err"),
                                        CloudAdapterErrorCode.ERR_ADAPTER_SPECIFIC_ERROR.getErrorCode());

                    throw new CloudAdapterException(errorDetail);
                }

                // The fetched text is encoded as UTF-8 bytes for the parser; the stream is closed
                // in the finally block of generate.
                wadlStream = new ByteArrayInputStream(wadl.getBytes("UTF-8")); //NOI18N
                DefaultXMLHelperService xmlHelper = new DefaultXMLHelperService();
                Document resDoc = xmlHelper.parseDocument(wadlStream, true);

                logger.logFine(logPrefix + "Initial parsing of E-Business Suite WADL is complete"); //NOI18N

                // Each include element's href locates one schema; the branches below pick the
                // first include whose href contains the expected XSD= file name, and every include
                // must carry an href attribute.
                NodeList rsrcs = resDoc.getElementsByTagName("include"); //NOI18N

                logger.logFine(logPrefix + "Interface type is " + interfaceType); //NOI18N
                if (CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) ||
                    CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) {
                    String crudOperation = (String)context.getContextObject("UIEBusinessCRUDOperation"); //NOI18N
                    // verb stays empty when the CRUD operation is missing or matches none of the
                    // four, in which case the lookup below searches for a file name ending in an
                    // underscore followed by .xsd.
                    String verb = "";
                    if (crudOperation != null) {
                        if (crudOperation.equals(CloudEBusinessOICRUDOperation.CREATE.getOperation())) {
                            verb = CloudEBusinessOICRUDOperation.CREATE.getVerb();
                        } else if (crudOperation.equals(CloudEBusinessOICRUDOperation.READ.getOperation())) {
                            verb = CloudEBusinessOICRUDOperation.READ.getVerb();
                        } else if (crudOperation.equals(CloudEBusinessOICRUDOperation.UPDATE.getOperation())) {
                            verb = CloudEBusinessOICRUDOperation.UPDATE.getVerb();
                        } else  if (crudOperation.equals(CloudEBusinessOICRUDOperation.DELETE.getOperation())) {
                            verb = CloudEBusinessOICRUDOperation.DELETE.getVerb();
                        }
                    }
                    logger.logFine(logPrefix + "Verb is " + verb); //NOI18N

                    String apiInternalName = (String)context.getContextObject("UIEBusinessAPIInternalName"); //NOI18N
                    // A table's Process operation is recognized by the target operation equalling
                    // the API's internal name; its schema is method_SYNCH_TYPEDEF.xsd with the
                    // method's case kept, while every other table or view operation uses the
                    // upper-cased method, an underscore and the verb, as in ITEMS_V.xsd for method
                    // items and verb V.
                    if (method.equals(apiInternalName) &&
                                      CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType)) {
                        // Process operation for table type objects
                        for (int i = 0; i < rsrcs.getLength(); i++) {
                            NamedNodeMap attr = rsrcs.item(i).getAttributes();
                            String path = attr.getNamedItem("href").getNodeValue(); //NOI18N
                            // contains rather than equals, so the first include whose href holds
                            // the file name anywhere is chosen.
                            if (path.contains("XSD=" + method + "_SYNCH_TYPEDEF.xsd")) {
                                logger.logFine(logPrefix + "Found " + method + //NOI18N
                                               "_SYNCH_TYPEDEF.xsd in E-Business Suite WADL"); //NOI18N
                                xsdDoc = getSchemasToLocal(path);
                                break;
                            }
                        }
                        // Without a schema no WSDL can be built, so the run stops with the
                        // localized WADL parse error.
                        if (xsdDoc == null) {
                            logger.logSevere(logPrefix + "Could not find " + method + //NOI18N
                                             "_SYNCH_TYPEDEF.xsd in E-Business Suite WADL"); //NOI18N
                            ErrorDetail errorDetail =
                                new ErrorDetail(CloudUIEBusinessText.getString(getLocale(), "ebusiness.wadl.parse.err"),
                                                CloudAdapterErrorCode.ERR_ADAPTER_SPECIFIC_ERROR.getErrorCode());
                            throw new CloudAdapterException(errorDetail);
                        }
                    } else {
                        for (int i = 0; i < rsrcs.getLength(); i++) {
                            NamedNodeMap attr = rsrcs.item(i).getAttributes();
                            String path = attr.getNamedItem("href").getNodeValue(); //NOI18N
                            // Get the XSD corresponding to the method/verb combo
                            if (path.contains("XSD=" + method.toUpperCase() + "_" + verb + ".xsd")) {
                                logger.logFine(logPrefix + "Found " + method.toUpperCase() + "_" + verb + //NOI18N
                                               ".xsd in E-Business Suite WADL"); //NOI18N
                                xsdDoc = getSchemasToLocal(path);
                                break;
                            }
                        }
                        if (xsdDoc == null) {
                            logger.logSevere(logPrefix + "Could not find " + method.toUpperCase() + "_" + verb + //NOI18N
                                             ".xsd in E-Business Suite WADL"); //NOI18N
                            ErrorDetail errorDetail =
                                new ErrorDetail(CloudUIEBusinessText.getString(getLocale(), "ebusiness.wadl.parse.err"),
                                                CloudAdapterErrorCode.ERR_ADAPTER_SPECIFIC_ERROR.getErrorCode());
                            throw new CloudAdapterException(errorDetail);
                        }
                    }

                    // CREATE needs no schema changes; READ, UPDATE and DELETE patch the fetched
                    // schema in place before createWSDL embeds it.
                    if (crudOperation != null) {
                        if (crudOperation.equals(CloudEBusinessOICRUDOperation.READ.getOperation())) {
                            String openInterface = (String)context.getContextObject("UIEBusinessMethod"); //NOI18N
                            // The WADL method id is the open interface name, an underscore and the
                            // READ verb, the same form the DELETE branch builds with its own verb.
                            String methodId = openInterface + '_' + CloudEBusinessOICRUDOperation.READ.getVerb();
                            ArrayList<Node> queryParams = getMethodQueryParameters(resDoc, methodId);
                            logger.logFine(logPrefix + "Found " + queryParams.size() + " query parameters"); //NOI18N

                            ArrayList<String> filterParams = getOpenInterfaceMappingFilterParameters(context);
                            logger.logFine(logPrefix + "Found " + filterParams.size() + //NOI18N
                                           " mapping filter parameters"); //NOI18N

                            modifyOpenInterfaceGetXSD(xsdDoc, openInterface, queryParams, filterParams);
                            logger.logFine(logPrefix + "Modified E-Business Suite GET XSD"); //NOI18N
                        } else if (crudOperation.equals(CloudEBusinessOICRUDOperation.UPDATE.getOperation())) {
                            ArrayList<String> filterParams = getOpenInterfaceMappingFilterParameters(context);
                            logger.logFine(logPrefix + "Found " + filterParams.size() + //NOI18N
                                           " mapping filter parameters"); //NOI18N

                            // UPDATE only needs the bind parameters; the WADL's query params play
                            // no part in it.
                            modifyOpenInterfaceUpdateXSD(xsdDoc, filterParams);
                            logger.logFine(logPrefix + "Modified E-Business Suite UPDATE XSD");
                        } else if (crudOperation.equals(CloudEBusinessOICRUDOperation.DELETE.getOperation())) {
                            String openInterface = (String)context.getContextObject("UIEBusinessMethod"); //NOI18N
                            String methodId = openInterface + '_' + CloudEBusinessOICRUDOperation.DELETE.getVerb();
                            ArrayList<Node> queryParams = getMethodQueryParameters(resDoc, methodId);
                            logger.logFine(logPrefix + "Found " + queryParams.size() + " query parameters"); //NOI18N

                            ArrayList<String> filterParams = getOpenInterfaceMappingFilterParameters(context);
                            logger.logFine(logPrefix + "Found " + filterParams.size() + " filter parameters"); //NOI18N

                            modifyOpenInterfaceDeleteXSD(xsdDoc, openInterface, queryParams, filterParams);
                            logger.logFine(logPrefix + "Modified E-Business Suite DELETE XSD"); //NOI18N
                        }
                    }
                } else if (CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType)) {
                    // Java interfaces only distinguish CREATE and READ, and any other operation
                    // leaves verb empty. Both verb and method are lower-cased for the lookup, so
                    // method GetItem with verb V searches for getitem_v.xsd.
                    String verb = "";
                    String javaOperation = (String)context.getContextObject("UIEBusinessJavaOperation"); //NOI18N
                    if (javaOperation != null) {
                        if (javaOperation.equals(CloudEBusinessOICRUDOperation.CREATE.getOperation())) {
                            verb = CloudEBusinessOICRUDOperation.CREATE.getVerb();
                        } else if (javaOperation.equals(CloudEBusinessOICRUDOperation.READ.getOperation())) {
                            verb = CloudEBusinessOICRUDOperation.READ.getVerb();
                        }
                    }
                    logger.logFine(logPrefix + "Verb is " + verb); //NOI18N
                    verb = verb.toLowerCase();
                    for (int i = 0; i < rsrcs.getLength(); i++) {
                        NamedNodeMap attr = rsrcs.item(i).getAttributes();
                        String path = attr.getNamedItem("href").getNodeValue(); //NOI18N
                        if (path.contains("XSD=" + method.toLowerCase() + "_" + verb + ".xsd")) {
                            logger.logFine(logPrefix + "Found " + method.toLowerCase() + "_" + verb + //NOI18N
                                           ".xsd in WADL"); //NOI18N
                            xsdDoc = getSchemasToLocal(path);
                            break;
                        }
                    }
                    if (xsdDoc == null) {
                        logger.logSevere(logPrefix + "Could not find " + method.toLowerCase() + "_" + verb + //NOI18N
                                         ".xsd in WADL"); //NOI18N
                        ErrorDetail errorDetail =
                            new ErrorDetail(CloudUIEBusinessText.getString(getLocale(), "ebusiness.wadl.parse.err"),
                                            CloudAdapterErrorCode.ERR_ADAPTER_SPECIFIC_ERROR.getErrorCode());
                        throw new CloudAdapterException(errorDetail);
                    }
                    // Lowercase the first character of the method name
                    method = ("" + method.charAt(0)).toLowerCase() + method.substring(1);
                    if (javaOperation != null && javaOperation.equals(CloudEBusinessOICRUDOperation.READ.getOperation()))  {
                        // Path and query params are both read from the WADL method whose id is the
                        // adjusted name; only READ gets a patched schema, while CREATE uses the
                        // schema as fetched.
                        String pathParam = getMethodPathParameters(resDoc, method);
                        logger.logFine(logPrefix + "Found path parameter " + pathParam); //NOI18N
                        ArrayList<Node> queryParams = getMethodQueryParameters(resDoc, method);
                        logger.logFine(logPrefix + "Found " + queryParams.size() + " query parameters"); //NOI18N
                        modifyJavaGetXSD(xsdDoc, method, pathParam, queryParams);
                        logger.logFine(logPrefix + "Modified E-Business Suite GET XSD"); //NOI18N
                    }
                } else if (CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                    // Service bean operations follow the Java lookup, but the method name is not
                    // lower-cased afterwards, so the WADL method id and the method_Output anchor
                    // use the target operation exactly as configured.
                    String verb = "";
                    String javaOperation = (String)context.getContextObject("UIEBusinessJavaOperation"); //NOI18N
                    if (javaOperation != null) {
                        if (javaOperation.equals(CloudEBusinessOICRUDOperation.CREATE.getOperation())) {
                            verb = CloudEBusinessOICRUDOperation.CREATE.getVerb();
                        } else if (javaOperation.equals(CloudEBusinessOICRUDOperation.READ.getOperation())) {
                            verb = CloudEBusinessOICRUDOperation.READ.getVerb();
                        }
                    }
                    logger.logFine(logPrefix + "Verb is " + verb); //NOI18N
                    verb = verb.toLowerCase();
                    for (int i = 0; i < rsrcs.getLength(); i++) {
                        NamedNodeMap attr = rsrcs.item(i).getAttributes();
                        String path = attr.getNamedItem("href").getNodeValue(); //NOI18N
                        if (path.contains("XSD=" + method.toLowerCase() + "_" + verb + ".xsd")) {
                            logger.logFine(logPrefix + "Found " + method.toLowerCase() + "_" + verb + //NOI18N
                                           ".xsd in WADL"); //NOI18N
                            xsdDoc = getSchemasToLocal(path);
                            break;
                        }
                    }
                    if (xsdDoc == null) {
                        logger.logSevere(logPrefix + "Could not find " + method.toLowerCase() + "_" + verb + //NOI18N
                                         ".xsd in WADL"); //NOI18N
                        ErrorDetail errorDetail =
                            new ErrorDetail(CloudUIEBusinessText.getString(getLocale(), "ebusiness.wadl.parse.err"),
                                            CloudAdapterErrorCode.ERR_ADAPTER_SPECIFIC_ERROR.getErrorCode());
                        throw new CloudAdapterException(errorDetail);
                    }
                    if (javaOperation != null && javaOperation.equals(CloudEBusinessOICRUDOperation.READ.getOperation())) {
                        String pathParam = getMethodPathParameters(resDoc, method);
                        logger.logFine(logPrefix + "Found path parameter " + pathParam); //NOI18N
                        ArrayList<Node> queryParams = getMethodQueryParameters(resDoc, method);
                        logger.logFine(logPrefix + "Found " + queryParams.size() + " query parameters"); //NOI18N
                        modifyServiceBeanGetXSD(xsdDoc, method, pathParam, queryParams);
                        logger.logFine(logPrefix + "Modified E-Business Suite GET XSD"); //NOI18N
                    }
                } else { // Other interface types
                    // Remaining interface types take the first include matching either
                    // METHOD_SYNCH_TYPEDEF.xsd or METHOD.xsd. For ConcurrentProgram the method is
                    // first replaced by the UIEBusinessSelectAPI context value, and since a schema
                    // must be found to go on, that replacement also names the WSDL operation built
                    // below.
                    for (int i = 0; i < rsrcs.getLength(); i++) {
                        NamedNodeMap attr = rsrcs.item(i).getAttributes();
                        String path = attr.getNamedItem("href").getNodeValue(); //NOI18N
                        if ("ConcurrentProgram".equalsIgnoreCase(interfaceType)) { //NOI18N
                            method = (String)context.getContextObject("UIEBusinessSelectAPI");
                        }
                        if (path.contains("XSD=" + method.toUpperCase() + "_SYNCH_TYPEDEF.xsd") ||
                            path.contains("XSD=" + method.toUpperCase() + ".xsd")) { //NOI18N
                            logger.logFine(logPrefix + "Found " + path.substring(path.indexOf("XSD=")) + //NOI18N
                                           " in WADL"); //NOI18N
                            xsdDoc = getSchemasToLocal(path);
                            break;
                        }
                    }
                    if (xsdDoc == null) {
                        logger.logSevere(logPrefix + "Could not find " + method.toUpperCase() + //NOI18N
                                         "_SYNCH_TYPEDEF.xsd or " + method.toUpperCase() + ".xsd in WADL"); //NOI18N
                        ErrorDetail errorDetail =
                            new ErrorDetail(CloudUIEBusinessText.getString(getLocale(), "ebusiness.wadl.parse.err"),
                                            CloudAdapterErrorCode.ERR_ADAPTER_SPECIFIC_ERROR.getErrorCode());
                        throw new CloudAdapterException(errorDetail);
                    }
                }

                // Every REST path reaches this point with a schema document, patched or not, that
                // createWSDL embeds in the definition's types.
                newDef = createWSDL(alias, xsdDoc, method, portName, context);
                logger.logFine(logPrefix + "Generated WSDL for method " + method); //NOI18N
            }

            // The definition is serialized into the in-memory buffer before it is stored, because
            // the resource strategy takes the WSDL as a byte array.
            WSDLWriter writer = WSDLFactory.newInstance(WSDL4J_FACTORY).newWSDLWriter();
            writer.writeWSDL(newDef, bos);

            if (newDef != null) {
                context.setContextObject("generatedDefinition", newDef); //NOI18N

                // wsdlOutputStrategy stores the main WSDL and miscOutputStrategy the side files;
                // both must be present in the context.
                ResourceCreationStrategy wsdl_rcs =
                    (ResourceCreationStrategy)context.getContextObject("wsdlOutputStrategy");

                ResourceCreationStrategy misc_rcs =
                    (ResourceCreationStrategy)context.getContextObject("miscOutputStrategy");

                if (wsdl_rcs == null || misc_rcs == null) {
                    logger.logSevere(logPrefix + "Unable to obtain ResourceCreationStrategy to write files"); //NOI18N
                    throw new CloudApplicationAdapterException("Unable to obtain ResourceCreationStrategy to write files"); //NOI18N
                } else {
                    try {
                        // The resource name is the integration WSDL name, or the reference binding
                        // name when none is set, plus .wsdl; the returned URI is kept in the
                        // context as generatedWSDLURI.
                        URI generatedWSDLURI = wsdl_rcs.createResource(getArtifactName(context) + WSDL, bos.toByteArray());
                        context.setContextObject("generatedWSDLURI", generatedWSDLURI); //NOI18N
                        logger.logFine(logPrefix + "generated wsdl uri=" + generatedWSDLURI.toString()); //NOI18N

                        // Every file in the scratch directory, such as the localized REST schemas
                        // or the two XML gateway schemas, is stored through the misc strategy
                        // under its bare file name; this has to happen here, before the finally
                        // block deletes the directory.
                        String[] generatedFiles  = tmpFileDir.list();
                        for (String generatedFile: generatedFiles) {
                            logger.logFine(logPrefix + "generated file name=" + generatedFile); //NOI18N
                            if (!generatedWSDLURI.toString().equalsIgnoreCase(generatedFile))
                            misc_rcs.createResource(generatedFile, getBytes(tmpFileDir.getAbsolutePath(), generatedFile));
                        }
                    }
                    catch (IOException e) {
                        logger.logSevere(logPrefix + "Error occurred while generating artifacts. " + e.getMessage()); //NOI18N
                        throw new CloudApplicationAdapterException(e);
                    }
                }
                // Runs only after generatedDefinition is set above, because
                // setMappingElementsQNames reads the definition from the context to find the
                // request and response elements.
                setMappingElementsQNames(context);
                logger.logFine(logPrefix + "Set mapping elements QNames"); //NOI18N
            }
        } catch (CloudAdapterException e) {
            logger.logSevere(logPrefix + "CloudAdapterException occurred while generating artifacts. " + e.getErrorDetail().getErrorMessage()); //NOI18N
            throw new CloudAdapterException(e.getErrorDetail());
        } catch (Exception e) {
            logger.logSevere(logPrefix + "An exception occurred while generating artifacts. " + e.getMessage()); //NOI18N
            throw new CloudApplicationAdapterException(e);
        } finally {
            // Cleanup runs on success and failure alike: the WADL stream is closed and the scratch
            // directory removed, and a failure in either is only logged as a warning.
            if (wadlStream != null) {
                try {
                    wadlStream.close();
                } catch (IOException e) {
                    logger.logWarning(logPrefix + "An exception occurred while closing E-Business Suite WADL stream. " + //NOI18N
                                      e.getMessage());
                }
            }
            try {
                CommonUtils.deleteDir(tmpFileDir);
            } catch (IOException e) {
                logger.logWarning(logPrefix + "An exception occurred while deleting temporary directory. " + e.getMessage()); //NOI18N
            }
        }
    }

    /**
     * Returns the body fetched from url as a string. When the connection is on-premise and used
     * from a cloud context, the request goes to the agent as a browseMetadata command with cmd
     * getDefinition and serviceType rest, and the agent's reply is cast to String; otherwise the
     * REST service is called directly with the connection properties. The whole reply is logged at
     * fine level.
     */
    private String fetchData(String url) {
        logger.logInfo(logPrefix + "Fetching " + url); //NOI18N
        String response = null;
        if (this.connection.isOnPremise() && this.connection.isCloudContext()) {
            logger.logInfo(logPrefix + "Delegating fetch operation to agent"); //NOI18N
            Map params = new HashMap();
            params.put("cmd", "getDefinition"); //NOI18N
            params.put("restURI", url); //NOI18N
            params.put("serviceType", "rest"); //NOI18N
            response = (String) this.connection.sendCommandToAgent(adapterPluginId, "browseMetadata", params);
        } else {
            // Invoke the REST service directly
            response = CloudEBusinessUtils.invokeRESTService(url, connectionProperties);
        }
        logger.logFine(logPrefix + "Fetched data ->\n" + response); //NOI18N
        return response;
    }
    
    /**
     * Prefers the integrationWSDLName context object and falls back to the reference binding name,
     * so a run without that object names the WSDL after its binding.
     */
    private String getArtifactName(RuntimeGenerationContext context) {
        String artifactName = (String) context.getContextObject("integrationWSDLName");
        if (artifactName == null) {
            artifactName = context.getReferenceBindingName();
        }
        return artifactName;
    }

    /**
     * Reads a whole file from the scratch directory into memory for the misc resource strategy.
     */
    private byte[] getBytes(String dir, String generatedFile) throws IOException {
        Path fileToRead = FileSystems.getDefault().getPath(dir, generatedFile);
        return Files.readAllBytes(fileToRead);
    }

    /**
     * Fetches the schema at path with the schemas it depends on into the scratch directory, then
     * parses the main one. Its file name is the text after XSD=, so an href ending in
     * ?XSD=ITEMS_V.xsd gives ITEMS_V.xsd, and that file must be in the directory afterwards.
     * Through the agent the files come back as zip bytes, or as an Exception object when the agent
     * failed; directly, the localizer works on the scratch directory and the zip named after it
     * with .zip appended is unpacked into it.
     */
    private Document getSchemasToLocal(String path) throws CloudApplicationAdapterException {
        logger.logInfo(logPrefix + "Fetching " + path + " and its dependencies"); //NOI18N
        Document resDoc = null;
        String xsdName = path.substring(path.indexOf("XSD=") + 4);
        if (this.connection.isOnPremise() && this.connection.isCloudContext()) {
            logger.logInfo(logPrefix + "Delegating fetch operation to agent"); //NOI18N
            Map params = new HashMap();
            params.put("cmd", "getLocalizedZip"); //NOI18N
            params.put("restURI", path); //NOI18N
            params.put("bindingName", xsdName); //NOI18N
            Object zipFile = this.connection.sendCommandToAgent(adapterPluginId, "browseMetadata", params);
            // A null reply skips unpacking; the file read below then finds nothing and is reported
            // as a read error.
            if (zipFile != null) {
                if (zipFile instanceof Exception) {
                    logger.logSevere(logPrefix + "An exception occurred while fetching " + path + " and its dependencies. " + //NOI18N
                                     ((Exception)zipFile).getMessage());
                    ErrorDetail errorDetail =
                        new ErrorDetail(CloudUIEBusinessText.getString(getLocale(), "ebusiness.xsd.fetch.err"),
                                        CloudAdapterErrorCode.ERR_ADAPTER_SPECIFIC_ERROR.getErrorCode());

                    throw new CloudAdapterException(errorDetail);
                }
                // Any reply that is neither null nor an Exception is cast to a byte array and
                // unpacked into the scratch directory.
                CloudEBusinessUtils.unzipZippedXSDBytes((byte[]) zipFile, tmpFileDir.toString());
                logger.logFine(logPrefix + "Unzipped and localized schemas"); //NOI18N
            }
        } else {
            // Localize the schema and its dependencies directly
            Localizer localizer = LocalizerImpl.newInstance(tmpFileDir, connectionProperties, true);
            localizer.localize(path, path, xsdName);
            byte[] zipBytes = CloudEBusinessUtils.getXSDContent(tmpFileDir.toString() + ".zip", tmpFileDir.toString());
            CloudEBusinessUtils.unzipZippedXSDBytes(zipBytes, tmpFileDir.toString());
            logger.logFine(logPrefix + "Unzipped and localized schemas"); //NOI18N
        }

        try {
            // The file is decoded as UTF-8 and logged before parsing, so the schema as received
            // appears in the fine-level log.
            byte[] xsdBytes = Files.readAllBytes(Paths.get(tmpFileDir + File.separator + xsdName));
            String xsdString = new String(xsdBytes, "UTF-8"); //NOI18N
            logger.logFine(logPrefix + xsdName + " ->\n" + xsdString); //NOI18N
            InputStream xsdStream = new ByteArrayInputStream(xsdString.getBytes("UTF-8")); //NOI18N
            DefaultXMLHelperService xmlHelper = new DefaultXMLHelperService();
            resDoc = xmlHelper.parseDocument(xsdStream, true);
            logger.logFine(logPrefix + "Initial parsing of " + xsdName + " complete"); //NOI18N
        } catch (IOException e) {
            logger.logSevere(logPrefix + "An exception occurred while reading localized E-Business Suite schema. " + //NOI18N
                             e.getMessage()); //NOI18N
            throw new CloudApplicationAdapterException(e);
        }
        return resDoc;
    }

    /**
     * Walks the tree depth-first and, at each level, removes the first child element whose ref is
     * exactly isgf:ISGServiceFault, then stops scanning that level; the break avoids reading the
     * live child list after it has shifted. Earlier sibling elements are searched recursively, but
     * later siblings at the level of a removal are not visited.
     */
    private void removeJavaISGServiceFaultNode(Node outputNode) {
        NodeList childNodes = outputNode.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode instanceof Element) {
                NamedNodeMap attributes = childNode.getAttributes();
                if (attributes != null) {
                    Node refAttrNode = attributes.getNamedItem("ref"); //NOI18N
                    if (refAttrNode != null) {
                        String refValue = refAttrNode.getTextContent();
                        if (refValue.equals("isgf:ISGServiceFault")) { //NOI18N
                            outputNode.removeChild(childNode);
                            logger.logFinest(logPrefix + "Removed Java ISGServiceFault node"); //NOI18N
                            break;
                        }
                        removeJavaISGServiceFaultNode(childNode);
                    } else {
                        removeJavaISGServiceFaultNode(childNode);
                    }
                } else {
                    removeJavaISGServiceFaultNode(childNode);
                }
            }
        }
    }

    /**
     * Builds the REST definition around the given schema. Its namespaces start from the fixed REST
     * adapter base followed by the reference binding name, trimmed with spaces turned into
     * underscores, an underscore and the alias; binding Create Order with alias items gives the
     * suffix Create_Order_items. The types hold the schema and, when the service returns output, a
     * second schema with the response wrapper. One port type named after port holds one operation,
     * request-response with a fault when output exists and one-way otherwise.
     */
    private Definition createWSDL(String apiAlias, Document schema, String method, String port, DefaultRuntimeGenerationContext context) throws CloudApplicationAdapterException {
        Definition newDef = null;
        try {
            WSDLFactory wsdlFactory = WSDLFactory.newInstance(WSDL4J_FACTORY);
            ExtensionRegistry er = wsdlFactory.newPopulatedExtensionRegistry(); //NOI18N
            newDef = wsdlFactory.newDefinition();
            newDef.setExtensionRegistry(er);

            newDef.setTypes(new TypesImpl());
            // The same namespace string is built again for ebs2, the messages and the port type,
            // so a change to its form must be made at every occurrence.
            newDef.setTargetNamespace("http://xmlns.oracle.com/cloud/adapter/REST/" +
                                      context.getReferenceBindingName().trim().replace(" ", "_") + "_" + apiAlias); //NOI18N
            String interfaceType = (String)context.getContextObject("UIEBusinessInterfaceType"); //NOI18N

            SchemaImpl sch = new SchemaImpl();
            Document newDoc = schema;
            Element schemaEle = schema.getDocumentElement();

            // The ns prefix maps to the XML Schema namespace for the XPath expressions below,
            // which compare exact element names.
            xmlHelper.addNamespaceMapping("ns", "http://www.w3.org/2001/XMLSchema");  //NOI18N
            String exp_orig = "ns:element[@name='#name#']";
            String exp_op = "";
            // Java and service bean schemas name their output after the method as given, other
            // types after the upper-cased method, so getItem is looked up as getItem_Output or
            // GETITEM_Output.
            if (CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType) || 
                CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                exp_op = exp_orig.replace("#name#", method + "_Output");
            } else {
                exp_op = exp_orig.replace("#name#", method.toUpperCase() + "_Output");
            }
            NodeList nl = xmlHelper.findChildNodes(schemaEle, exp_op);

            // isOutputReturned decides whether the response schema, the response and fault
            // messages, the operation's output and fault, and request-response style are produced.
            Boolean isOutputReturned = false;
            Element nd = null;
            String inp_wrapper_name = null;
            // Three outcomes follow: a method_Output element means output with input wrapper
            // method_Input; failing that, a method_Output_Msg element means output with wrapper
            // method_Input_Msg; with neither, the operation is one-way and the wrapper is
            // method_Input.
            if (nl.getLength() == 0) {
                if (CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType) || 
                    CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                    exp_op = exp_orig.replace("#name#", method + "_Output_Msg"); //NOI18N
                } else {
                    exp_op = exp_orig.replace("#name#", method.toUpperCase() + "_Output_Msg"); //NOI18N
                }
                nl = xmlHelper.findChildNodes(schemaEle, exp_op);
                if (nl.getLength() != 0) {
                    isOutputReturned = true;
                    nd = (Element)nl.item(0);
                    if (CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType) || 
                        CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                        // Java and service bean output elements stay in the schema, since the
                        // response wrapper references them, but references to isgf:ISGServiceFault
                        // inside them are stripped.
                        removeJavaISGServiceFaultNode(nd);
                        inp_wrapper_name = method + "_Input_Msg"; //NOI18N
                    } else {
                        // For other types the output element is removed, and the response wrapper
                        // built below refers to db:OutputParameters instead.
                        nd.getParentNode().removeChild(nd);
                        inp_wrapper_name = method.toUpperCase() + "_Input_Msg"; //NOI18N
                    }
                } else {
                    if (CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType) || 
                        CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                        inp_wrapper_name = method + "_Input"; //NOI18N
                    } else {
                        inp_wrapper_name = method.toUpperCase() + "_Input"; //NOI18N
                    }
                }
            } else {
                isOutputReturned = true;
                nd = (Element)nl.item(0);
                if (CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType) || 
                    CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                    removeJavaISGServiceFaultNode(nd);
                    inp_wrapper_name = method + "_Input"; //NOI18N
                } else {
                    nd.getParentNode().removeChild(nd);
                    inp_wrapper_name = method.toUpperCase() + "_Input"; //NOI18N
                }
            }

            // The fetched, possibly patched, schema root becomes the first schema in the
            // definition's types.
            sch.setElement(schemaEle);
            sch.setElementType(new QName("http://www.w3.org/2001/XMLSchema", "schema")); //NOI18N

            newDef.getTypes().addExtensibilityElement(sch);
            // ebs0 binds the schema's target namespace on the definition, which the ebs0
            // references inserted by the modify methods rely on; ebs2 binds the definition's own
            // target namespace.
            newDef.addNamespace("ebs0", schemaEle.getAttribute("targetNamespace")); //NOI18N
            newDef.addNamespace("ebs2", "http://xmlns.oracle.com/cloud/adapter/REST/" +
                                        context.getReferenceBindingName().trim().replace(" ", "_") + "_" + apiAlias); //NOI18N

            if (isOutputReturned) {
                // The response schema uses the definition namespace plus /types, imports the main
                // schema's namespace and binds it to db, so its single global element, named
                // method plus Response such as getItemResponse or GETITEMResponse, can refer to
                // the output element.
                SchemaImpl opSch = new SchemaImpl();
                Element op = newDoc.createElement("schema"); //NOI18N
                op.setAttribute("targetNamespace", "http://xmlns.oracle.com/cloud/adapter/REST/" +
                                                   context.getReferenceBindingName().trim().replace(" ", "_") + "_" + apiAlias + "/types"); //NOI18N
                op.setAttribute("elementFormDefault", "qualified"); //NOI18N
                newDef.addNamespace("tns1", "http://xmlns.oracle.com/cloud/adapter/REST/" +
                                            context.getReferenceBindingName().trim().replace(" ", "_") + "_" + apiAlias + "/types"); //NOI18N

                // ebs3 reuses the namespace the fetched schema declares for its isgf prefix, the
                // same namespace the ServiceFault part uses below.
                newDef.addNamespace("ebs3", schemaEle.getAttribute("xmlns:isgf")); //NOI18N

                op.setAttribute("xmlns", "http://www.w3.org/2001/XMLSchema"); //NOI18N
                op.setAttribute("xmlns:db", schemaEle.getAttribute("targetNamespace")); //NOI18N

                // The import names only a namespace, with no schemaLocation; the imported schema
                // sits in the same types section.
                Element importXSDTrgtNmspc = newDoc.createElement("import"); //NOI18N
                importXSDTrgtNmspc.setAttribute("namespace", schemaEle.getAttribute("targetNamespace")); //NOI18N
                op.appendChild(importXSDTrgtNmspc);

                Element opWrapper = newDoc.createElement("element"); //NOI18N
                if (CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType) || 
                    CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                    // Example for Java method getItem: element getItemResponse with a sequence
                    // holding one reference to db:getItem_Output.
                    Element opParamsWrapper = newDoc.createElement("element"); //NOI18N
                    opParamsWrapper.setAttribute("ref", "db:" + method + "_Output"); //NOI18N
                    Element seq = newDoc.createElement("sequence"); //NOI18N
                    seq.appendChild(opParamsWrapper);
                    Element cmplxType = newDoc.createElement("complexType"); //NOI18N
                    cmplxType.appendChild(seq);
                    opWrapper.setAttribute("name", method + "Response"); //NOI18N
                    opWrapper.appendChild(cmplxType);
                    op.appendChild(opWrapper);
                } else {
                    // Example for method getItem of another type: element GETITEMResponse with a
                    // sequence holding one reference to db:OutputParameters.
                    opWrapper.setAttribute("name", method.toUpperCase() + "Response"); //NOI18N
                    Element cmplxType = newDoc.createElement("complexType"); //NOI18N
                    Element seq = newDoc.createElement("sequence"); //NOI18N
                    Element opparam = newDoc.createElement("element"); //NOI18N
                    opparam.setAttribute("ref", "db:OutputParameters"); //NOI18N
                    seq.appendChild(opparam);
                    cmplxType.appendChild(seq);
                    opWrapper.appendChild(cmplxType);
                    op.appendChild(opWrapper);
                }
                opSch.setElement(op);
                opSch.setElementType(new QName("http://www.w3.org/2001/XMLSchema", "schema")); //NOI18N

                newDef.getTypes().addExtensibilityElement(opSch);
            }

            // The Request message has one part named body whose element is the input wrapper
            // chosen above, in the main schema's target namespace.
            MessageImpl inputMsg = new MessageImpl();
            inputMsg.setQName(new QName("http://xmlns.oracle.com/cloud/adapter/REST/" +
                                        context.getReferenceBindingName().trim().replace(" ", "_") + "_" + apiAlias, "Request")); //NOI18N
            PartImpl ipPart = new PartImpl();
            ipPart.setName("body"); //NOI18N
            ipPart.setElementName(new QName(schemaEle.getAttribute("targetNamespace"), inp_wrapper_name)); //NOI18N
            inputMsg.addPart(ipPart);
            inputMsg.setUndefined(false);
            newDef.addMessage(inputMsg);

            MessageImpl opMsg = null;
            FaultImpl flt = null;
            // Response and ServiceFault messages exist only with output; the response part points
            // at the Response wrapper in the /types namespace and the fault part at
            // ISGServiceFault in the isgf namespace.
            if (isOutputReturned) {
                opMsg = new MessageImpl();
                opMsg.setQName(new QName("http://xmlns.oracle.com/cloud/adapter/REST/" +
                                         context.getReferenceBindingName().trim().replace(" ", "_") + "_" + apiAlias, "Response")); //NOI18N
                PartImpl opPart = new PartImpl();
                opPart.setName("body"); //NOI18N
                if (CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType) || 
                    CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                    opPart.setElementName(new QName("http://xmlns.oracle.com/cloud/adapter/REST/" +
                                                    context.getReferenceBindingName().trim().replace(" ", "_") + "_" + apiAlias + "/types", method + "Response")); //NOI18N
                } else {
                    opPart.setElementName(new QName("http://xmlns.oracle.com/cloud/adapter/REST/" +
                                                    context.getReferenceBindingName().trim().replace(" ", "_") + "_" + apiAlias + "/types", method.toUpperCase() + "Response")); //NOI18N
                }

                opMsg.addPart(opPart);
                opMsg.setUndefined(false);
                newDef.addMessage(opMsg);
                MessageImpl faultMsg = new MessageImpl();
                faultMsg.setQName(new QName("http://xmlns.oracle.com/cloud/adapter/REST/" +
                                            context.getReferenceBindingName().trim().replace(" ", "_") + "_" + apiAlias, "ServiceFault")); //NOI18N
                PartImpl fltPart = new PartImpl();
                fltPart.setName("fault"); //NOI18N
                fltPart.setElementName(new QName(schemaEle.getAttribute("xmlns:isgf"), "ISGServiceFault")); //NOI18N
                faultMsg.addPart(fltPart);
                faultMsg.setUndefined(false);
                newDef.addMessage(faultMsg);

                // APIInvocationError is the fault added to the operation below, and it carries the
                // ServiceFault message.
                flt = new FaultImpl();
                flt.setName("APIInvocationError"); //NOI18N
                flt.setMessage(faultMsg);
            }

            OperationImpl wsop = new OperationImpl();
            // The operation name is the upper-cased method for every interface type, Java
            // included; setMappingElementsQNames matches it case-insensitively.
            wsop.setName(method.toUpperCase());
            InputImpl input = new InputImpl();
            input.setMessage(inputMsg);
            wsop.setInput(input);
            if (isOutputReturned) {
                OutputImpl output = new OutputImpl();
                output.setMessage(opMsg);
                wsop.setOutput(output);
                wsop.addFault(flt);
            }
            wsop.setUndefined(false);
            if (isOutputReturned) {
                wsop.setStyle(OperationType.REQUEST_RESPONSE);
            } else {
                wsop.setStyle(OperationType.ONE_WAY);
            }

            // The port type takes the targetPort property as its local name, and its QName is
            // stored in the context as generatedPortType.
            PortTypeImpl pt = new PortTypeImpl();
            pt.setQName(new QName("http://xmlns.oracle.com/cloud/adapter/REST/" +
                                  context.getReferenceBindingName().trim().replace(" ", "_") + "_" + apiAlias, port)); //NOI18N

            pt.addOperation(wsop);
            pt.setUndefined(false);
            newDef.addPortType(pt);

            context.setContextObject("generatedPortType", pt.getQName()); //NOI18N
        } catch (Exception e) {
            // Any failure while building is logged with the method name and wrapped in a
            // CloudApplicationAdapterException.
            logger.logSevere(logPrefix + "Error occurred while generating WSDL for method " + method + ". " + //NOI18N
                             e.getMessage());
            throw new CloudApplicationAdapterException(e);
        }
        return newDef;
    }

    /**
     * Parses the business event template with the event name filled in and returns the result. The
     * reader gets no base URI because the template is self-contained. The template declares
     * exactly one port type, so the first key of the port type map is the event's port type; it is
     * stored as generatedPortType, and would be null only if the parsed definition held none.
     */
    public Definition createBEWSDL(String event,
                                   DefaultRuntimeGenerationContext context) throws CloudApplicationAdapterException {
        Definition newDef = null;
        StringBuffer wsdlBuf = getEvtWSDLString(event);
        try {
            WSDLReader wsdlReader = WSDLFactory.newInstance().newWSDLReader();
            newDef = wsdlReader.readWSDL(null, new InputSource(new StringReader(wsdlBuf.toString())));

            Set pSet = newDef.getAllPortTypes().keySet();
            QName qName = null;
            if (pSet != null && pSet.size() >= 1) {
                qName = (QName) pSet.iterator().next();
            }
            context.setContextObject("generatedPortType", qName); //NOI18N
        } catch (Exception e) {
            logger.logSevere(logPrefix + "An exception occurred while generating WSDL for Business Event " + //NOI18N
                             event + ". " + e.getMessage()); //NOI18N
            throw new CloudApplicationAdapterException(e);
        }
        return newDef;
    }

    /**
     * Returns a WSDL whose schema describes a business event with name, key, data and a list of
     * name-value parameters, wrapped as BusinessEvent_Input, and whose only port type has one
     * operation with input and no output. Both placeholder occurrences, in the port type name and
     * the operation name, are replaced by the event name, so A_B_CREATED yields port type
     * A_B_CREATED_PortType with operation A_B_CREATED.
     */
    private StringBuffer getEvtWSDLString(String evtName) {
        String from = "#EVT_NAME#"; //NOI18N
        StringBuffer buffer =
            new StringBuffer("<?xml version=\"1.0\"?>\n" + "<wsdl:definitions\n" +
                             "     targetNamespace=\"http://xmlns.oracle.com/cloud/adapter/REST/event\"\n" +
                             "     xmlns:tns0=\"http://xmlns.oracle.com/apps/wf/businessevents\"\n" +
                             "     xmlns:tns1=\"http://xmlns.oracle.com/cloud/adapter/REST/event\"\n" +
                             "     xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\">\n" + "  <wsdl:types>\n" +
                             "        <schema elementFormDefault=\"qualified\" targetNamespace=\"http://xmlns.oracle.com/apps/wf/businessevents\"\n" +
                             "             xmlns=\"http://www.w3.org/2001/XMLSchema\" xmlns:evt=\"http://xmlns.oracle.com/apps/wf/BusinessEvent\"\n" +
                             "             xmlns:tns2=\"http://xmlns.oracle.com/apps/wf/businessevents\" >\n" +
                             "      <element name=\"BusinessEvent\" type=\"tns2:BusinessEvent\"/>\n" +
                             "      <complexType name=\"BusinessEvent\">\n" + "        <sequence>\n" +
                             "          <element minOccurs=\"0\" name=\"EventName\" nillable=\"true\">\n" +
                             "            <simpleType>\n" + "              <restriction base=\"string\">\n" +
                             "                <maxLength value=\"240\"/>\n" + "              </restriction>\n" +
                             "            </simpleType>\n" + "          </element>\n" +
                             "          <element minOccurs=\"0\" name=\"EventKey\" nillable=\"true\">\n" +
                             "            <simpleType>\n" + "              <restriction base=\"string\">\n" +
                             "                <maxLength value=\"240\"/>\n" + "              </restriction>\n" +
                             "            </simpleType>\n" + "          </element>\n" +
                             "          <element minOccurs=\"0\" name=\"EventData\" nillable=\"true\" type=\"string\"/>\n" +
                             "          <element minOccurs=\"0\" name=\"ParameterList\" nillable=\"true\" type=\"tns2:ParameterListItem\"/>\n" +
                             "        </sequence>\n" + "      </complexType>\n" +
                             "      <complexType name=\"Parameter\">\n" + "        <sequence>\n" +
                             "          <element minOccurs=\"0\" name=\"Name\" nillable=\"true\">\n" +
                             "            <simpleType>\n" + "              <restriction base=\"string\">\n" +
                             "                <maxLength value=\"30\"/>\n" + "              </restriction>\n" +
                             "            </simpleType>\n" + "          </element>\n" +
                             "          <element minOccurs=\"0\" name=\"Value\" nillable=\"true\">\n" +
                             "            <simpleType>\n" + "              <restriction base=\"string\">\n" +
                             "                <maxLength value=\"2000\"/>\n" + "              </restriction>\n" +
                             "            </simpleType>\n" + "          </element>\n" + "        </sequence>\n" +
                             "      </complexType>\n" + "      <complexType name=\"ParameterListItem\">\n" +
                             "        <sequence>\n" +
                             "          <element maxOccurs=\"unbounded\" minOccurs=\"0\" name=\"Parameter\" nillable=\"true\" type=\"tns2:Parameter\"/>\n" +
                             "        </sequence>\n" + "      </complexType>\n" +
                             "      <element name=\"InputParameters\">\n" + "        <complexType>\n" +
                             "          <sequence>\n" + "            <element minOccurs=\"1\" ref=\"tns2:BusinessEvent\"/>\n" +
                             "          </sequence>\n" + "        </complexType>\n" + "      </element>\n" +
                             "      <element name=\"BusinessEvent_Input\">\n" + "        <complexType>\n" +
                             "          <sequence>\n" + "            <element ref=\"tns2:InputParameters\"/>\n" +
                             "          </sequence>\n" + "        </complexType>\n" + "      </element>\n" +
                             "    </schema>\n" + "  </wsdl:types>\n" +
                             "    <wsdl:message name=\"Request\">\n" +
                             "        <wsdl:part name=\"body\" element=\"tns0:BusinessEvent_Input\"/>\n" +
                             "    </wsdl:message>\n" + "    <wsdl:portType name=\"#EVT_NAME#_PortType\">\n" +
                             "        <wsdl:operation name=\"#EVT_NAME#\">\n" +
                             "            <wsdl:input message=\"tns1:Request\"/>\n" + "        </wsdl:operation>\n" +
                             "    </wsdl:portType>\n" + "</wsdl:definitions>");

        // Replacement scans from the end, and each pass searches the whole buffer again until no
        // placeholder remains.
        int index = buffer.lastIndexOf(from);
        while (index != -1) {
            buffer.replace(index, index + from.length(), evtName);
            index = buffer.lastIndexOf(from);
        }
        return buffer;
    }

    /**
     * Writes the map's schema and the header schema into the scratch directory, builds the wrapper
     * schema that imports both by file name, parses it, and constructs the definition around it.
     * The two written files are later published with the WSDL as miscellaneous resources. Any
     * failure becomes a CloudAdapterException carrying the localized XML gateway creation error,
     * with the original message only logged.
     */
    private Definition createXmlgWSDL(String xmlgMap, String rootElement,
                                      DefaultRuntimeGenerationContext context) throws CloudAdapterException {
        Definition newDef = null;
        InputStream schemaStream = null;
        try {
            writeXmlgSchemas(xmlgMap, rootElement, context);
            String schStr = getXmlgSchemaString(xmlgMap, rootElement);

            schemaStream = new ByteArrayInputStream(schStr.getBytes("UTF-8")); //NOI18N
            DefaultXMLHelperService xmlHelper = new DefaultXMLHelperService();
            Document schDoc = xmlHelper.parseDocument(schemaStream, true);
            logger.logFine(logPrefix + "Parsed XML Gateway schema"); //NOI18N

            newDef = constructXmlgWSDL(schDoc, xmlgMap, rootElement, context);
        } catch (Exception e) {
            logger.logSevere(logPrefix + "An exception occurred while generating artifacts for XML Gateway map " + //NOI18N
                             xmlgMap + ". " + e.getMessage()); //NOI18N
            ErrorDetail errorDetail =
                new ErrorDetail(CloudUIEBusinessText.getString(getLocale(), "ebusiness.xmlg.wsdl.creation.err"),
                                CloudAdapterErrorCode.ERR_ADAPTER_SPECIFIC_ERROR.getErrorCode());

            throw new CloudAdapterException(errorDetail);
        } finally {
            if (schemaStream != null) {
                try {
                    schemaStream.close();
                } catch (IOException e) {
                    logger.logWarning(logPrefix + "An exception occurred while closing XML Gateway schema stream. " + //NOI18N
                                      e.getMessage());
                }
            }
        }
        return newDef;
    }

    /**
     * Gets the map's schema text from the metadata browser held in the UIMetadataBrowser context
     * object, unescapes HTML entities, and keeps only the span from the first xs:schema start tag
     * to the end of the last xs:schema end tag, so surrounding text is dropped and a schema
     * written with a prefix other than xs is rejected. The result is saved as the root element
     * name plus .xsd, the file the wrapper schema imports.
     */
    private void writeXmlgSchemas(String xmlgMap, String rootE, DefaultRuntimeGenerationContext context) throws CloudApplicationAdapterException {
        CloudEBusinessMetadataBrowser mb =
            (CloudEBusinessMetadataBrowser)context.getContextObject("UIMetadataBrowser");

        String xmlSchema = mb.getXmlgSchema(xmlgMap);

        if (xmlSchema != null) {
            xmlSchema = StringEscapeUtils.unescapeHtml(xmlSchema);
            logger.logFine(logPrefix + "Unescaped schema ->\n" + xmlSchema); //NOI18N
        }
        if (xmlSchema == null || xmlSchema.indexOf("<xs:schema") == -1 ||
            xmlSchema.lastIndexOf("</xs:schema>") == -1) {
            logger.logSevere(logPrefix + "Could not find schema tag"); //NOI18N
            throw new CloudApplicationAdapterException("Error while fetching XMLGateway Info"); //NOI18N
        }
        
        xmlSchema =
                xmlSchema.substring(xmlSchema.indexOf("<xs:schema"), xmlSchema.lastIndexOf("</xs:schema>") +
                                    "</xs:schema>".length()); //NOI18N
        logger.logFine(logPrefix + "Modified schema ->\n" + xmlSchema); //NOI18N
        writeSchema(xmlSchema, rootE + ".xsd");
        writeSchema(ECX_HEADER_SCHEMA, "SYSTEM_ECXMSG.xsd");
    }

    /**
     * Writes schema text to the named file in the scratch directory, replacing any existing file;
     * FileWriter uses the platform's default character encoding. Write failures are wrapped, while
     * close failures are ignored.
     */
    private void writeSchema(String schema, String name) throws CloudApplicationAdapterException {
        File f = null;
        FileWriter fw = null;
        try {
            f = new File(tmpFileDir.getCanonicalPath() + File.separator + name);
            fw = new FileWriter(f);
            fw.write(schema);
            fw.flush();
        } catch (Exception e) {
            throw new CloudApplicationAdapterException(e);
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                // Close failures are ignored
            }
        }
    }

    /**
     * Wraps the parsed wrapper schema in a definition in the XML gateway namespace, with tns2
     * bound to that same namespace. The Request message's body part names XmlGateway_Input in the
     * definition's target namespace, which is also the wrapper schema's target namespace. One
     * operation, with input only and named after the map, sits in a port type named after the map
     * plus _PortType, whose QName is stored as generatedPortType.
     */
    private Definition constructXmlgWSDL(Document schema, String map, String rootEle,
                                         DefaultRuntimeGenerationContext context) throws CloudApplicationAdapterException {
        Definition newDef = null;
        try {
            WSDLFactory wsdlFactory = WSDLFactory.newInstance(WSDL4J_FACTORY);
            ExtensionRegistry er = wsdlFactory.newPopulatedExtensionRegistry(); //NOI18N
            newDef = wsdlFactory.newDefinition();
            newDef.setExtensionRegistry(er);

            newDef.setTypes(new TypesImpl());
            newDef.setTargetNamespace("http://xmlns.oracle.com/cloud/adapter/REST/xmlg"); //NOI18N

            SchemaImpl sch = new SchemaImpl();
            Document newDoc = schema;
            Element schemaEle = schema.getDocumentElement();

            sch.setElement(schemaEle);
            sch.setElementType(new QName("http://www.w3.org/2001/XMLSchema", "schema")); //NOI18N
            newDef.getTypes().addExtensibilityElement(sch);

            newDef.addNamespace("tns2", "http://xmlns.oracle.com/cloud/adapter/REST/xmlg"); //NOI18N

            MessageImpl inputMsg = new MessageImpl();
            inputMsg.setQName(new QName("http://xmlns.oracle.com/cloud/adapter/REST/xmlg", "Request")); //NOI18N
            PartImpl ipPart = new PartImpl();
            ipPart.setName("body"); //NOI18N
            ipPart.setElementName(new QName(newDef.getTargetNamespace(), "XmlGateway_Input")); //NOI18N
            inputMsg.addPart(ipPart);
            inputMsg.setUndefined(false);
            newDef.addMessage(inputMsg);

            OperationImpl wsop = new OperationImpl();
            wsop.setName(map);
            InputImpl input = new InputImpl();
            input.setMessage(inputMsg);
            wsop.setInput(input);
            wsop.setUndefined(false);
            wsop.setStyle(OperationType.ONE_WAY);

            PortTypeImpl pt = new PortTypeImpl();
            pt.setQName(new QName("http://xmlns.oracle.com/cloud/adapter/REST/xmlg", map + "_PortType")); //NOI18N

            pt.addOperation(wsop);
            pt.setUndefined(false);
            newDef.addPortType(pt);

            context.setContextObject("generatedPortType", pt.getQName()); //NOI18N
        } catch (Exception e) {
            logger.logSevere(logPrefix + "An exception occurred while generating WSDL for XML Gateway map " + map + //NOI18N
                             ". " + e.getMessage()); //NOI18N
            throw new CloudApplicationAdapterException(e);
        }
        return newDef;
    }

    /**
     * Returns the XML gateway wrapper schema: it imports the header schema from SYSTEM_ECXMSG.xsd
     * and the map's schema from the root element's file, and declares XmlGateway_Input as an
     * ECX_HEADER followed by the root element. Placeholders are replaced from the end until none
     * remain, so with root element ROOT the import reads ROOT.xsd and the reference reads
     * tns1:ROOT.
     */
    private String getXmlgSchemaString(String mapCode, String rootElem) {
        String mapRep = "#XMAP_NAME#"; //NOI18N
        String rootRep = "#XMAP_ROOT#"; //NOI18N
        StringBuffer buffer =
            new StringBuffer("    <schema targetNamespace=\"http://xmlns.oracle.com/cloud/adapter/REST/xmlg\" elementFormDefault=\"qualified\" \n" +
                             "        xmlns=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns1=\"http://xmlns.oracle.com/ecx/xmlgateway\" \n" +
                             "        xmlns:head=\"http://xmlns.oracle.com/xdb/SYSTEM\">\n" +
                             "      <import namespace=\"http://xmlns.oracle.com/xdb/SYSTEM\" schemaLocation=\"SYSTEM_ECXMSG.xsd\"/>\n" +
                             "      <import namespace=\"http://xmlns.oracle.com/ecx/xmlgateway\" schemaLocation=\"#XMAP_ROOT#.xsd\"/>\n" +
                             "            <element name=\"XmlGateway_Input\">\n" + "                <complexType>\n" +
                             "                    <sequence>\n" + "                        <element ref=\"head:ECX_HEADER\"/>\n" +
                             "                        <element ref=\"tns1:#XMAP_ROOT#\"/>\n" +
                             "                    </sequence>\n" + "                </complexType>\n" +
                             "            </element>\n" + "        </schema>");
        int index = buffer.lastIndexOf(mapRep);
        while (index != -1) {
            buffer.replace(index, index + mapRep.length(), mapCode);
            index = buffer.lastIndexOf(mapRep);
        }
        index = buffer.lastIndexOf(rootRep);
        while (index != -1) {
            buffer.replace(index, index + rootRep.length(), rootElem);
            index = buffer.lastIndexOf(rootRep);
        }
        return buffer.toString();
    }

    /**
     * Prefers the locale of the current connectivity service context and falls back to the JVM
     * default when there is no context or it has no locale; the result localizes the error
     * messages raised in this class.
     */
    private Locale getLocale() {
        ConnectivityServiceContext connSrvcContext = ConnectivityServiceContextHolder.getContext();
        Locale locale = (connSrvcContext != null) ? connSrvcContext.getCurrentLocale() : Locale.getDefault();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }
}
