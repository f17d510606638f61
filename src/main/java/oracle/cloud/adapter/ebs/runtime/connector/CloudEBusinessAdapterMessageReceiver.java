/*
 * Receives inbound REST messages for an E-Business Suite connection, reshapes their XML payloads
 * and passes them to the integration endpoint through raiseEvent, then returns the endpoint's
 * reply. For endpoints whose "EndpointType" operation property is "EVENT", activation registers a
 * subscription through the remote createSubscription REST service and deactivation removes it
 * through deleteSubscription; both steps are skipped when event resiliency is supported. onMessage
 * chooses the transform by the same property: business event documents are wrapped under
 * BusinessEvent_Input/InputParameters, while "XMLGIN" parameter maps become an XmlGateway_Input
 * document holding an ECX_HEADER and the re-namespaced payload. release sets a flag that makes
 * every later onMessage return null, then runs deactivation.
 */
package oracle.cloud.adapter.ebs.runtime.connector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.adapter.ebs.designtime.util.CloudEBusinessUtils;
import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.cloud.connectivity.ConnectivityServiceContext;
import oracle.cloud.connectivity.ConnectivityServiceContextHolder;
import oracle.cloud.connector.api.AuthenticationManager;
import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.api.CloudApplicationConnectionFactory;
import oracle.cloud.connector.api.CloudConnectorException;
import oracle.cloud.connector.api.CloudEndpoint;
import oracle.cloud.connector.api.CloudEndpointFactory;
import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.MessageType;
import oracle.cloud.connector.impl.CloudAdapterUtil;
import oracle.cloud.connector.impl.rest.BaseRESTMessageReceiver;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;
import oracle.tip.tools.ide.adapters.cloud.impl.service.DefaultXMLHelperService;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class CloudEBusinessAdapterMessageReceiver extends BaseRESTMessageReceiver
{
  /**
   * Set only by release; once true, onMessage returns null before raising anything, and nothing in
   * this class sets it back to false.
   */
  private boolean m_isReleased = false;
  private CloudInvocationContext m_context;
  private CloudEndpointFactory m_cloudEndpointFactory;
  private CloudEndpoint m_cloudEndpoint;
  private CloudAdapterLoggingService m_logger;
  private String logPrefix;
  private Document beDoc;

  /**
   * Creates the single endpoint used for every raiseEvent call. m_context must be assigned before
   * m_logger and before the WSDL lookup, because both read from it.
   */
  public CloudEBusinessAdapterMessageReceiver(CloudApplicationConnectionFactory connectionFactory, CloudEndpointFactory cloudEndpointFactory) throws CloudConnectorException,
                                                                                                                                                 CloudInvocationException
  {
    m_cloudEndpoint = cloudEndpointFactory.createEndpoint();
    m_cloudEndpointFactory = cloudEndpointFactory;
    m_context = cloudEndpointFactory.getCloudInvocationContext();
    m_logger = m_context.getLoggingService();

    logPrefix = "[EBusiness] ";

    // Hands the integration WSDL from the invocation context to the base REST receiver.
    setExternalWSDL(m_context.getIntegrationWSDL());
  }
  
  /**
   * Returns at once when event resiliency is supported, so super.activation() is skipped as well.
   * Endpoints that are not "EVENT" go straight to the base activation. For "EVENT" endpoints, the
   * base activation runs only after the subscription is confirmed.
   */
  @Override
  public void activation() throws Exception {
      if (CommonUtils.isEventResiliencySupported()) {
          return;
      }

      // When the property is absent, no subscription is attempted and only the base activation
      // runs.
      Object obj = m_context.getCloudOperationProperties().get("EndpointType");
      if (obj != null) {
          String endpointType = (String)obj;
          if (endpointType.equals("EVENT")) {
          
              m_logger.logInfo(logPrefix + "Received activation request");
              
              // Create subscription.
              String eventName = m_context.getCloudOperationProperties().
                                                   get("BusinessEvent");
              m_logger.logDebug(logPrefix + "Business Event is " + eventName);
              String ebsURL = m_context.getCloudConnectionProperties().
                                                 get("connectionUrl");
              m_logger.logDebug(logPrefix + "E-Business Suite URL is " + ebsURL);
              // Inbound REST event call.
              boolean isInbound = true;
              // Agent
              String agentName = m_context.getCloudOperationProperties().
                                                   get("agent");
              m_logger.logDebug(logPrefix + "Agent name is " + agentName);

              // Create Authentication Properties
              AuthenticationManager authManager = m_context.getAuthenticationManager();
              Map<String, String> authProperties = authManager.getAuthenticationProperties();
              // Missing or empty credentials are only logged and do not stop activation; the call
              // goes ahead without that property.
              String user = authProperties.get("username");
              if (user == null) {
                  m_logger.logError(logPrefix + "Username is null");
              } else if (user.equals("")) {
                  m_logger.logError(logPrefix + "Username is empty");
              }
              String pass = authProperties.get("password");
              if (pass == null) {
                  m_logger.logError(logPrefix + "Password is null");
              } else if (pass.equals("")) {
                  m_logger.logError(logPrefix + "Password is empty");
              }
              // Only non-null values are stored, because Properties is a Hashtable and setProperty
              // throws NullPointerException on a null value.
              Properties connProps = new Properties();
              if (user != null) {
                  connProps.setProperty("username", user);
              }
              if (pass != null) {
                  connProps.setProperty("password", pass);
              }


              String response = null;
              try {
                  // The REST path is appended to the connection URL as given, so a URL ending in
                  // "/" produces a double slash before "webservices".
                  String serviceURL = 
                      ebsURL + "/webservices/rest/subscription/createSubscription/";
                  m_logger.logDebug(logPrefix + "Subscription creation service URL is " + 
                                    serviceURL);
                  String baseSSLURL = getBaseSSLURL();
                  m_logger.logDebug(logPrefix + "Integration base URL is " + 
                                    baseSSLURL);
                  // The receiver's own context URI, with a trailing slash, is sent together with
                  // the base SSL URL, event name, agent and credentials to
                  // createEventSubscription.
                  String endpointURI = getContextURI() + "/";
                  m_logger.logDebug(logPrefix + "Integration endpoint URI is " + 
                                    endpointURI);
                  response = CloudEBusinessUtils.createEventSubscription(serviceURL, eventName,
                                                                         baseSSLURL, endpointURI,
                                                                         connProps, isInbound, agentName);
              } catch (CloudApplicationAdapterException e) {
                  // The failure is only logged here; response stays null, and the check below
                  // turns it into the localized activation error.
                  m_logger.logError(logPrefix + "Subscription creation exception => " + 
                                    e.getMessage());
              }

              if (response == null) {
                  m_logger.logError(logPrefix + "Subscription creation response is null");
                  throw new CloudInvocationException(CloudUIEBusinessText.getString(getLocale(),
                                                                                    "ebusiness.event.activation.err"));
              } else if ((response.indexOf("Subscription created") == -1) && (response.indexOf("Subscription already exists") ==
                                                                              -1)) {
                  m_logger.logError(logPrefix + "Subscription creation Response => " + 
                                    response);
                  throw new CloudInvocationException(CloudUIEBusinessText.getString(getLocale(),
                                                                                    "ebusiness.event.activation.err"));
              }
              m_logger.logInfo(logPrefix + "Subscription got created successfully");
          }
      }
      super.activation();
  }

  public CloudMessage onMessage(CloudMessage requestCloudMessage) throws Exception{
    m_logger.logError(logPrefix + "(Ignore) Received request message");
    
    CloudMessage responseCloudMessage = null;
    String endpointType = null;
    // Checked before the payload is inspected, so a released receiver neither logs the payload nor
    // raises an event.
    if (m_isReleased) {
        m_logger.logInfo(logPrefix + "Endpoint is released");
        return null;
    }

    Object obj = m_context.getCloudOperationProperties().get("EndpointType");
    if (obj != null) {
        endpointType = (String)obj;
        m_logger.logDebug(logPrefix + "Endpoint type is " + endpointType);
        
        Object payload = null;
        if (requestCloudMessage != null) {
            payload = requestCloudMessage.getMessagePayload();
        }
        // Payloads are logged only at debug level and by type: byte arrays are decoded with the
        // platform default charset, maps use their toString form, and DOM nodes are serialized as
        // indented UTF-8.
        if (payload != null) {
            if (payload instanceof byte[]) {
                if (m_logger != null && m_logger.isLevel(CloudAdapterLoggingService.Level.DEBUG))
                    m_logger.logDebug(logPrefix + "onMessage byte[] payload => " + 
                                      new String((byte[])payload));
            } else if (payload instanceof Map) {
                if (m_logger != null && m_logger.isLevel(CloudAdapterLoggingService.Level.DEBUG)) {
                    m_logger.logDebug(logPrefix + "onMessage Map payload => " + 
                                      payload);
                }
            } else if (payload instanceof Node && (m_logger != null && m_logger.isLevel(CloudAdapterLoggingService.Level.DEBUG))) {
                m_logger.logDebug(logPrefix + "onMessage Node payload => " + 
                                 CloudAdapterUtil.getDomAsString((Node)payload,
                                                                 "UTF-8",
                                                                 true));
            }
        } else {
            // A null payload is only logged; processing continues, and the handlers below then
            // work on that message as it is.
            m_logger.logError(logPrefix + "Request payload is null");
        }
        
        // The payload must be rewritten before raiseEvent, because both handlers replace it on the
        // message in place. Endpoint types other than "EVENT" and "XMLGIN" are raised with their
        // payload unchanged.
        if("EVENT".equals(endpointType))
            handleMessage(requestCloudMessage,true);
        else if("XMLGIN".equals(endpointType))
            handleXmlgMessage(requestCloudMessage,true);
        
        // A null reply makes onMessage return null. A reply without a document or a root element
        // also returns null, after logging an error.
        CloudMessage cloudResponseMessage = m_cloudEndpoint.raiseEvent(requestCloudMessage);
        
        if (cloudResponseMessage != null) {
            Document responseDoc = cloudResponseMessage.getMessagePayloadAsDocument();
            if(responseDoc == null)
            {
                m_logger.logError(logPrefix + "Response payload is null");
                return null;
            }
            Element responseElement = responseDoc.getDocumentElement();
            if(responseElement == null)
            {
                m_logger.logError(logPrefix + "Request payload element is null");
                return null;
            }
            // Each reply that reaches this point passes through handleMessage as a response,
            // whatever the endpoint type. If the reply is XML, its payload becomes the root
            // element of its document.
            handleMessage(cloudResponseMessage,false);
            responseCloudMessage = cloudResponseMessage;
        }
        
    } else {
        m_logger.logError(logPrefix + "Endpoint type is null");
    }

    return responseCloudMessage;
  }

    @Override
    public void release() {
        // The flag is set before the resiliency check, so incoming messages are dropped even when
        // deactivation is skipped.
        m_isReleased = true;
        if (CommonUtils.isEventResiliencySupported()) {
            return;
        }
        deactivation();
    }
    
  /**
   * A Map payload on a request is built into an XmlGateway_Input document. A null result becomes a
   * CloudInvocationException with "Invalid Request". Any other payload must be a DOM Document: it
   * is cast to one and only its root element is kept.
   */
  private void handleXmlgMessage(CloudMessage cloudRequestMessage,boolean isRequest) throws CloudInvocationException{
      Element adapterPayload = null;
      Document messagePayloadAsDocument = null;
      if(cloudRequestMessage.getMessagePayload() instanceof Map && isRequest){
          Map reqParams = (Map)cloudRequestMessage.getMessagePayload();
          messagePayloadAsDocument = getXmlgDocument(reqParams);
          if (messagePayloadAsDocument == null) {
              throw new CloudInvocationException("Invalid Request");
          }
          adapterPayload = messagePayloadAsDocument.getDocumentElement();
      } else {
          messagePayloadAsDocument =
              (Document)cloudRequestMessage.getMessagePayload();
          adapterPayload = messagePayloadAsDocument.getDocumentElement();
          if (m_logger.isLevel(CloudAdapterLoggingService.Level.DEBUG)) {
              m_logger.logDebug(logPrefix + "Request payload ->\n" + 
                                CloudAdapterUtil.getDomAsString(adapterPayload,
                                                                "UTF-8",
                                                                true));
          }
          
      }
      // Set Data in cloud message.
      cloudRequestMessage.setMessagePayload(adapterPayload);

  }
  
  /**
   * reqParams maps each parameter name to a LinkedList of string values, and only the first value
   * is read. A null map, or a payload string that does not parse, makes this return null.
   */
  private Document getXmlgDocument(Map reqParams) throws CloudInvocationException {
      Document xmlDoc = null, payloadDoc=null;
      LinkedList list = null;
      if (reqParams != null) {
          list = (LinkedList)reqParams.get("PAYLOAD");
          if (list == null) {
              throw new CloudInvocationException("Payload is NULL");
          }
          String docStr = (String)list.getFirst();
          // Everything up to and including the first "-->" is cut off, so a leading comment, and
          // any declaration before it, is dropped. For example, "<!-- note --><Order/>" becomes
          // "<Order/>".
          if (docStr.indexOf("-->") != -1) {
              docStr = docStr.substring(docStr.indexOf("-->") + "-->".length());
          }
          DocumentBuilder dBuilder = null;
          try{
              dBuilder = CloudEBusinessUtils.getDocumentBuilder();
          }catch(Exception e){
              m_logger.logError(logPrefix + e.getMessage());
              throw new CloudInvocationException(CloudUIEBusinessText.getString(getLocale(),
                                                                                "ebusiness.docbuilder.err"));
          }
          xmlDoc = dBuilder.newDocument();
          // A null or empty string, or one that fails to parse, gives null here; the caller then
          // returns null.
          payloadDoc = getXmlStringAsDocument(docStr);

          
          // The payload tree is rebuilt inside xmlDoc, with every element moved into the XML
          // Gateway namespace under prefix "ns2".
          if (payloadDoc != null) {
              Element payloadElem =
                  createNewElement("http://xmlns.oracle.com/ecx/xmlgateway",
                                   xmlDoc, payloadDoc.getDocumentElement(), "ns2");
              if (m_logger.isLevel(CloudAdapterLoggingService.Level.DEBUG)) {
                  m_logger.logDebug(logPrefix + "XMLG  PAYLOAD => " + CloudAdapterUtil.getDomAsString(payloadElem,
                                                                                                      "UTF-8",
                                                                                                      true));
              }
              // The header is built in its own document, so it must be imported before it can be
              // appended to xmlDoc. Importing payloadElem, which xmlDoc already owns, appends a
              // deep copy of it.
              Element headerElem = createXmlgHeaderDoc(reqParams);
              m_logger.logDebug(logPrefix + "XMLG  HEADER => " + CloudAdapterUtil.getDomAsString(headerElem,
                                                                                                            "UTF-8",
                                                                                                            true));

              // The resulting tree is ns0:XmlGateway_Input containing ns1:ECX_HEADER followed by
              // the ns2-prefixed payload root.
              Element xmlgElem =
                  xmlDoc.createElementNS("http://xmlns.oracle.com/cloud/adapter/REST/xmlg",
                                         "XmlGateway_Input");
              xmlgElem.setPrefix("ns0");
              Node hdrNode = xmlDoc.importNode(headerElem, true);
              xmlgElem.appendChild(hdrNode);
              Node xmlNode = xmlDoc.importNode(payloadElem, true);

              xmlgElem.appendChild(xmlNode);
              xmlDoc.appendChild(xmlgElem);
          } else {
              return null;
          }

      }
      if (m_logger.isLevel(CloudAdapterLoggingService.Level.DEBUG)) {
          m_logger.logDebug(logPrefix + "XMLG  Request  => " + CloudAdapterUtil.getDomAsString(xmlDoc,
                                                                                                "UTF-8",
                                                                                                true));
      }        
      return xmlDoc;
  }
  
  /**
   * The list order sets the order of the ECX_HEADER children. A name missing from the request
   * parameters produces no element.
   */
  private static List<String> xmlHdrs =
      Arrays.asList("MESSAGE_TYPE", "MESSAGE_STANDARD", "TRANSACTION_TYPE",
                    "TRANSACTION_SUBTYPE", "DOCUMENT_NUMBER", "PARTYID",
                    "PARTY_SITE_ID", "PARTY_TYPE", "PROTOCOL_TYPE",
                    "PROTOCOL_ADDRESS", "USERNAME", "PASSWORD", "ATTRIBUTE1",
                    "ATTRIBUTE2", "ATTRIBUTE3", "ATTRIBUTE4", "ATTRIBUTE5");    
  
  /**
   * For each header name present in reqParams, the first value of its LinkedList becomes the text
   * of a same-named ns1 child. For example, a map holding MESSAGE_TYPE=[XML] and PARTYID=[7] gives
   * ECX_HEADER with MESSAGE_TYPE then PARTYID. Each value stored under a header name must be a
   * LinkedList of strings, or the casts fail.
   */
  private Element createXmlgHeaderDoc(Map reqParams) throws CloudInvocationException {
      LinkedList list = null;
      String hdr = null,val= null,prefix="ns1";
      Element rootElement,subElement;
      Text nodeVal;
      Document hdrDoc = null;
      DocumentBuilder dBuilder = null;
      try {
          dBuilder = CloudEBusinessUtils.getDocumentBuilder();
      } catch (Exception e) {
          m_logger.logError(logPrefix + "Error while creating XMLG header => " +
                            e.getMessage());
          throw new CloudInvocationException(CloudUIEBusinessText.getString(getLocale(),
                                                                            "ebusiness.docbuilder.err"));
      }
      // A fresh document is used so that the returned element is its document element; callers
      // must import it before appending it elsewhere.
      hdrDoc = dBuilder.newDocument();
      
      rootElement =  hdrDoc.createElementNS("http://xmlns.oracle.com/xdb/SYSTEM", "ECX_HEADER");
      rootElement.setPrefix(prefix);
      for (int i = 0; i < xmlHdrs.size(); i++) {
          hdr = xmlHdrs.get(i);
          list = (LinkedList)reqParams.get(hdr);
          if (list != null) {
              val = (String)list.getFirst();
              subElement = hdrDoc.createElementNS("http://xmlns.oracle.com/xdb/SYSTEM", hdr);
              subElement.setPrefix(prefix);
              nodeVal = hdrDoc.createTextNode(val);         
              subElement.appendChild(nodeVal);
              rootElement.appendChild(subElement);
            }
         }      
      hdrDoc.appendChild(rootElement);
      return hdrDoc.getDocumentElement();
  }
  
  /**
   * Returns null for a null or empty string and for any parse failure; parse failures are logged
   * rather than thrown. The string is encoded as UTF-8 bytes before parsing, and the stream is
   * closed in the finally block.
   */
  private Document getXmlStringAsDocument(String docStr) {
      Document doc = null;
      if (docStr != null && !docStr.equals("")) {
          InputStream docStream = null;
          try {
              DefaultXMLHelperService xmlHelper =
                  new DefaultXMLHelperService();
              docStream =
                      new ByteArrayInputStream(docStr.getBytes("UTF-8"));
              doc = xmlHelper.parseDocument(docStream, true);
          } catch (Exception e) {
              m_logger.logError(logPrefix + "Error while converting EBS XML schema to a document => " +
                                e.getMessage());
          } finally {
              if (docStream != null) {
                  try {
                      docStream.close();
                  } catch (IOException e) {
                      m_logger.logWarning(e.getMessage());
                  }
              }
          }

      }
      return doc;
  }
  /**
   * A payload that is not XML is logged and left on the message unchanged. A request document is
   * wrapped as a business event, while a response keeps only its root element.
   */
  private void handleMessage(CloudMessage cloudMessage,boolean isRequest) throws CloudInvocationException{

      if (cloudMessage.getPayloadMessageType() !=
          MessageType.XML) {
          m_logger.logError(logPrefix + "Payload type is " + cloudMessage.getPayloadMessageType());
          return;
      }
      Document messagePayloadAsDocument =
          cloudMessage.getMessagePayloadAsDocument();
      Element adapterPayload = null;
      if (messagePayloadAsDocument != null) {
          if (isRequest) {
              adapterPayload =
                      addBusinessEventTags(messagePayloadAsDocument);
              if (m_logger.isLevel(CloudAdapterLoggingService.Level.DEBUG)) {
                  m_logger.logDebug(logPrefix + "Modified request payload ->\n" +
                                    CloudAdapterUtil.getDomAsString(adapterPayload,
                                                                    "UTF-8",
                                                                    true));
              }
          } else {
              adapterPayload =
                      messagePayloadAsDocument.getDocumentElement();
              if (m_logger.isLevel(CloudAdapterLoggingService.Level.DEBUG)) {
                  m_logger.logDebug(logPrefix + "Response payload ->\n" +
                                    CloudAdapterUtil.getDomAsString(adapterPayload,
                                                                    "UTF-8",
                                                                    true));
              }
          }
      }
      // Set Data in cloud message.
      cloudMessage.setMessagePayload(adapterPayload);
      
  }
  /**
   * Builds BusinessEvent_Input > InputParameters > copied root in the business events namespace.
   * The two wrapper elements carry no prefix, and the copied tree is prefixed "ns". A failure to
   * get a DocumentBuilder is logged at debug level and rethrown as the localized docbuilder error.
   */
  private Element addBusinessEventTags(Document messagePayloadAsDocument) throws CloudInvocationException {
      Element rootElement, inputElement;
      DocumentBuilder dBuilder = null;
      try{
          dBuilder = CloudEBusinessUtils.getDocumentBuilder();
      }catch(Exception e){
          m_logger.logDebug(logPrefix + "Error while wrapping BusinessEvent payload => " +
                            e.getMessage());
          throw new CloudInvocationException(CloudUIEBusinessText.getString(getLocale(),
                                                                                 "ebusiness.docbuilder.err"));
      }
      // This local document is the one whose root is returned; the beDoc field is not touched.
      Document beDoc = dBuilder.newDocument();
      Node oldRootNode = messagePayloadAsDocument.getDocumentElement();
      rootElement =
              beDoc.createElementNS("http://xmlns.oracle.com/apps/wf/businessevents",
                                     "BusinessEvent_Input");
      inputElement = createNewElement("http://xmlns.oracle.com/apps/wf/businessevents",beDoc,(Element)oldRootNode,"ns");
      Element inputWrapperElement=beDoc.createElementNS("http://xmlns.oracle.com/apps/wf/businessevents",
                                               "InputParameters");
      inputWrapperElement.appendChild(inputElement);
      rootElement.appendChild(inputWrapperElement);
      beDoc.appendChild(rootElement);
      return beDoc.getDocumentElement();
  }
  /**
   * Recursively copies oldElement into doc and puts every element into the given namespace and
   * prefix. The qualified name is reused, so "a:Order" first becomes "a:Order" in the new
   * namespace and then, after setPrefix, "ns2:Order". Returns null when oldElement is null.
   */
  private Element createNewElement(String namespace,Document doc,Element oldElement,String prefix){

      Element newElement = null;
      if(oldElement != null)
      {
          newElement = doc.createElementNS(namespace,oldElement.getNodeName());
          newElement.setPrefix(prefix);
          NamedNodeMap attributes = oldElement.getAttributes();
          for(int i = 0; i < attributes.getLength(); i++)
          {
              Node attribute = attributes.item(i);
              // Namespace declaration attributes are skipped because each copied element gets its
              // namespace from createElementNS. Other attributes are imported with their own
              // namespaces.
              if(!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI()))
                  newElement.setAttributeNodeNS((Attr)doc.importNode(attribute, true));
          }
          NodeList childNodes = oldElement.getChildNodes();
          if(childNodes != null)
          {
              int childNodesCount = childNodes.getLength();
              Node childNode = null;
              for(int i =0; i < childNodesCount;i++)
              {
                  childNode = childNodes.item(i);
                  if(childNode != null)
                  {
                      // Each non-element child, such as text, a comment or a CDATA section,
                      // becomes a plain text node holding that child's node value.
                      if(childNode.getNodeType() == Node.ELEMENT_NODE)
                      {
                          Node newChildNode = createNewElement(namespace,doc,(Element)childNode,prefix);
                          newChildNode.setPrefix(prefix);
                          newElement.appendChild(newChildNode);
                      }
                      else
                      {
                          newElement.appendChild(doc.createTextNode(childNode.getNodeValue()));
                      }
                  }
              }
          }
      }
      return newElement;
  }


  /**
   * Mirrors activation, but each failure is only logged and never thrown. An exception while
   * reading the authentication properties ends deactivation before the delete call.
   */
  public void deactivation()
  {
      if (CommonUtils.isEventResiliencySupported()) {
          return;
      }

      Object obj = m_context.getCloudOperationProperties().get("EndpointType");
      if (obj != null) {
          String endpointType = (String)obj;
          if (endpointType.equals("EVENT")) {
          
              m_logger.logInfo(logPrefix + "Received deactivation request");
              
              // Delete subscription.
              String eventName = m_context.getCloudOperationProperties().
                                                   get("BusinessEvent");
              m_logger.logDebug(logPrefix + "Business Event is " + eventName);
              String ebsURL = m_context.getCloudConnectionProperties().
                                                 get("connectionUrl");
              m_logger.logDebug(logPrefix + "E-Business Suite URL is " + ebsURL);
              // Inbound REST event call.
              boolean isInbound = true;
              // Agent
              String agentName = m_context.getCloudOperationProperties().
                                                   get("agent");
              m_logger.logDebug(logPrefix + "Agent name is " + agentName);

              // Create Authentication Properties
              AuthenticationManager authManager = m_context.getAuthenticationManager();
              Map<String, String> authProperties = null;
              try {
                  authProperties = authManager.getAuthenticationProperties();
              } catch (CloudInvocationException cie) {
                  m_logger.logError("Error while deactivation => " + cie.getMessage());
                  return;
              }
              String user = authProperties.get("username");
              if (user == null) {
                  m_logger.logError(logPrefix + "Username is null");
              } else if (user.equals("")) {
                  m_logger.logError(logPrefix + "Username is empty");
              }
              String pass = authProperties.get("password");
              if (pass == null) {
                  m_logger.logError(logPrefix + "Password is null");
              } else if (pass.equals("")) {
                  m_logger.logError(logPrefix + "Password is empty");
              }
              Properties connProps = new Properties();
              if (user != null) {
                  connProps.setProperty("username", user);
              }
              if (pass != null) {
                  connProps.setProperty("password", pass);
              }

              String response = null;
              try {
                  String serviceURL = 
                      ebsURL + "/webservices/rest/subscription/deleteSubscription/";
                  m_logger.logDebug(logPrefix + "Subscription creation service URL is " + 
                                    serviceURL);
                  String baseSSLURL = getBaseSSLURL();
                  m_logger.logDebug(logPrefix + "Integration base URL is " + 
                                    baseSSLURL);
                  String endpointURI = getContextURI() + "/";
                  m_logger.logDebug(logPrefix + "Integration endpoint URI is " + 
                                    endpointURI);
                  // A CloudApplicationAdapterException is logged only when the logger is enabled
                  // at error level. response then stays null, and the null branch below logs that
                  // result.
                  response = CloudEBusinessUtils.deleteEventSubscription(serviceURL, eventName,
                                                                         baseSSLURL, endpointURI,
                                                                         connProps, isInbound, agentName);
              } catch (CloudApplicationAdapterException e) {
                  if (m_logger != null && m_logger.isLevel(CloudAdapterLoggingService.Level.ERROR))
                      m_logger.logError(logPrefix + "Subscription deletion exception => " + 
                                        e.getMessage());
              }
              if (response == null) {
                  m_logger.logError(logPrefix + "Subscription deletion Response => null");
              } else if (response.indexOf("Subscription deleted") != -1) {
                  m_logger.logInfo(logPrefix + "Subscription got deleted successfully");
              } else {
                  m_logger.logError(logPrefix + "Subscription deletion Response => " + 
                                    response);
              }
          }
      }
  }

  /**
   * Empty body; the receiver does no work of its own when run.
   */
  public void run()
  {
  }


  /**
   * Reads the element name and namespace from the operation properties. QName treats a null
   * namespace as the empty namespace, but a null local name makes the constructor throw
   * IllegalArgumentException.
   */
  protected QName getRequestElementQName()
  {
    String localName = m_context.getCloudOperationProperties().get("RequestElementName");
    String nameSpace = m_context.getCloudOperationProperties().get("RequestElementNS");
    return new QName(nameSpace, localName);
  }

  /**
   * Same rules as the request QName, read from the ResponseElementName and ResponseElementNS
   * properties.
   */
  protected QName getResponseElementQName()
  {
    String localName = m_context.getCloudOperationProperties().get("ResponseElementName");
    String nameSpace = m_context.getCloudOperationProperties().get("ResponseElementNS");
    return new QName(nameSpace, localName);
  }
  /**
   * Uses the locale of the current connectivity context and falls back to the JVM default when
   * there is no context or its locale is null. Only the null-locale case is logged.
   */
  private Locale getLocale() {
      ConnectivityServiceContext connSrvcContext = ConnectivityServiceContextHolder.getContext();
      Locale locale = connSrvcContext != null ? connSrvcContext.getCurrentLocale() : Locale.getDefault();
      if (locale == null) {
          m_logger.logWarning(logPrefix+"Current locale in context is null");
          locale = Locale.getDefault();
      }
      return locale;
   }

}
