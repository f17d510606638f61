/*
 * Connects the adapter's design time to the E-Business Suite REST metadata provider, directly or
 * through the connectivity agent. readRestMetaData builds the service URL from the connection's
 * connectionUrl, fetches the response and parses it into a DOM element. The get* parsers then read
 * that element; each first binds the NS prefix on the shared XMLHelperService to its own service
 * namespace, because findElements and getChildText look up prefixed names. Agent-side handlers
 * read WSDLs and return localized schemas as zip bytes. Two filter methods are inverses of each
 * other, and the rest build subscription requests, handle temporary files and stamp the wizard
 * context.
 */
package oracle.cloud.adapter.ebs.designtime.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.wsdl.Definition;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.cloud.adapter.ebs.designtime.CloudEBusinessConstants;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinesAPINode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinesEventNode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessMethod;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOIFilterCondition;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOpenInterface;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOpenInterfaceColumn;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessXmlgNode;
import oracle.cloud.adapter.ebs.ui.CloudUIEBusinessConstants;
import oracle.cloud.adapter.wsdl.localizer.Localizer;
import oracle.cloud.adapter.wsdl.localizer.LocalizerImpl;
import oracle.j2ee.ws.common.wsdl.WSDLImportLocalizer;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractOnPremisesConnection;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.MetadataParserRegistry;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.WSDLMetadataDataSource;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;
import oracle.tip.tools.ide.adapters.cloud.api.service.XMLHelperService;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl.WSDLMetadataParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers of the E-Business Suite adapter: HTTP calls to the E-Business Suite
 * REST services (directly or through the connectivity agent), parsing of the metadata
 * provider responses, the open interface filter string, and zip/localization helpers.
 *
 * The metadata responses follow the format written at the top of the E-Business Suite
 * stand-in (ebsstandin.EBusinessSuiteStandIn): one root element per service whose
 * children live in the service's namespace (CloudUIEBusinessConstants.NS_GET_*).
 */
public class CloudEBusinessUtils {

    /**
     * Used by getLogPrefix whenever the context holds no "eBusinessLogPrefix" object.
     */
    private static final String DEFAULT_LOG_PREFIX = "[EBusiness] ";
    /**
     * Every connection from getHttpURLConn waits at most 30 seconds to connect and 300 seconds
     * (five minutes) for each read.
     */
    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int READ_TIMEOUT_MS = 300000;

    private CloudEBusinessUtils() {
        super();
    }

    // ------------------------------------------------------------------ HTTP

    /**
     * Opens (without connecting) an HTTP request with Basic authentication.
     * @return the connection, or null when the URL is malformed or not an HTTP URL
     */
    public static HttpURLConnection getHttpURLConn(String url, String username, String password,
                                                   String method) throws IOException {
        URLConnection conn;
        try {
            // openConnection only creates the connection object; nothing goes over the network
            // until invoke writes a body or asks for the response code.
            conn = new URL(url).openConnection();
        } catch (MalformedURLException e) {
            return null;
        }
        // A well-formed URL with another scheme, such as a file: URL, also yields null, which
        // invoke turns into a MalformedURLException.
        if (!(conn instanceof HttpURLConnection)) {
            return null;
        }
        HttpURLConnection httpConn = (HttpURLConnection)conn;
        httpConn.setRequestMethod(method);
        httpConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        httpConn.setReadTimeout(READ_TIMEOUT_MS);
        httpConn.setUseCaches(false);
        // When both username and password are null this is null and the request goes out without
        // an Authorization header.
        String authorization = getBasicAuthorization(username, password);
        if (authorization != null) {
            httpConn.setRequestProperty("Authorization", authorization);
        }
        return httpConn;
    }

    /**
     * GET of an absolute URL with the Basic credentials of the connection properties.
     * @return the response body, or the error body for a non-2xx answer; never null
     */
    public static String invokeRESTService(String url, Properties connectionProperties) {
        try {
            // Passing a null payload makes invoke send the GET without a request body.
            return invoke(url, connectionProperties, "GET", null);
        } catch (IOException e) {
            // Any I/O failure, including a malformed URL, is rethrown as CloudAdapterException
            // with the URL and the cause's message. A non-2xx status is not a failure here; its
            // error body is returned.
            throw new CloudAdapterException("Unable to invoke " + url + ". " + e.getMessage());
        }
    }

    /**
     * POST of an XML payload to an absolute URL with the Basic credentials of the connection properties.
     * @return the response body, or the error body for a non-2xx answer; never null
     */
    public static String invokePostRESTService(String url, Properties connectionProperties,
                                               String payload) throws IOException {
        // A null payload becomes "" so that invoke still takes its body branch. A POST therefore
        // always carries a Content-Type header and a fixed length, which is zero bytes for an
        // empty payload.
        return invoke(url, connectionProperties, "POST", payload == null ? "" : payload);
    }

    private static String invoke(String url, Properties connectionProperties, String method,
                                 String payload) throws IOException {
        // Without connection properties both credentials stay null, so the request is sent
        // unauthenticated.
        String username = connectionProperties == null ? null : connectionProperties.getProperty("username");
        String password = connectionProperties == null ? null : connectionProperties.getProperty("password");
        HttpURLConnection conn = getHttpURLConn(url, username, password, method);
        if (conn == null) {
            throw new MalformedURLException("Invalid URL " + url);
        }
        try {
            conn.setRequestProperty("Accept", "application/xml");
            // Only a non-null payload switches the request to output mode; GET requests from
            // invokeRESTService pass null and skip this block.
            if (payload != null) {
                byte[] body = payload.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/xml");
                // The fixed length has to be set before getOutputStream is called. It is the UTF-8
                // byte count, not the character count: a payload of "<é/>" is four characters but
                // five bytes.
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body);
                }
            }
            // getResponseCode completes the request and reads the status line; the output stream
            // above is already closed by then.
            int status = conn.getResponseCode();
            // For any status outside 200 to 299 the error body is read instead and returned like a
            // normal answer. getErrorStream can return null, and readFully then yields "".
            InputStream is = (status >= 200 && status < 300) ? conn.getInputStream() : conn.getErrorStream();
            return readFully(is);
        } finally {
            // Runs after the body has been read or on any failure, so the connection is released
            // on every path.
            conn.disconnect();
        }
    }

    private static String getBasicAuthorization(String username, String password) {
        if (username == null && password == null) {
            return null;
        }
        // A missing half becomes empty: username "u" with a null password gives "u:", which is
        // Base64-encoded after the "Basic " prefix.
        String credentials = (username == null ? "" : username) + ":" + (password == null ? "" : password);
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    private static String readFully(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        // Closes the stream it is handed and always decodes the bytes as UTF-8, whatever charset
        // the response declares.
        try (InputStream in = is) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ------------------------------------------------------------------ agent side

    /**
     * Agent side of the SOAP "getDefinition" command: reads the WSDL at input "wsdlUrl".
     */
    @SuppressWarnings("rawtypes")
    public static Definition getOnPremWSDLDefinition(Map input, Properties connectionProperties) throws Exception {
        // Both values come from the agent command map; a null binding name is passed through to
        // the data source unchanged.
        String wsdlUrl = (String)input.get(CloudEBusinessConstants.WSDL_URL);
        String bindingName = (String)input.get(CloudEBusinessConstants.BINDING_NAME);
        if (wsdlUrl == null) {
            throw new CloudApplicationAdapterException("No WSDL URL given");
        }
        // The parser registered for "application/wsdl+xml" is cast to WSDLMetadataParser, and the
        // WSDL is read with the agent's connection properties.
        WSDLMetadataParser parser = (WSDLMetadataParser)MetadataParserRegistry.getParser("application/wsdl+xml");
        return parser.getDefinition(new WSDLMetadataDataSource(bindingName, new URL(wsdlUrl), connectionProperties,
                                                               null), connectionProperties);
    }

    /**
     * Agent side of the "getLocalizedZip" command: localizes the document at input "restURI" (an XSD)
     * or "wsdlUrl" (a WSDL) and its imports under the name input "bindingName".
     * @return the bytes of a flat zip holding the localized files
     */
    @SuppressWarnings("rawtypes")
    public static byte[] handleGetLocalizedZipFileCmd(Map input, Properties connectionProperties) throws Exception {
        String restURI = (String)input.get(CloudEBusinessConstants.REST_URI);
        String wsdlUrl = (String)input.get(CloudEBusinessConstants.WSDL_URL);
        String bindingName = (String)input.get(CloudEBusinessConstants.BINDING_NAME);
        // Each call works in its own fresh temp directory, which the finally block removes even
        // when localizing or zipping fails.
        File tmpDir = Files.createTempDirectory("ebsLocalizer-").toFile();
        try {
            // restURI takes precedence when both inputs are present: the XSD localizer runs and
            // wsdlUrl is ignored.
            if (restURI != null) {
                Localizer localizer = LocalizerImpl.newInstance(tmpDir, connectionProperties, true);
                localizer.localize(restURI, restURI, bindingName);
            } else if (wsdlUrl != null) {
                WSDLImportLocalizer localizer = new WSDLImportLocalizer();
                localizer.localize(new URL(wsdlUrl), tmpDir, bindingName);
            } else {
                throw new CloudApplicationAdapterException("No document URL given");
            }
            // The zip path is the temp directory path with ZIP appended. getXSDContent packs the
            // localized files found at the top of tmpDir, returns the bytes and deletes the zip,
            // so nothing remains on disk after the finally block.
            return getXSDContent(tmpDir.toString() + CloudEBusinessConstants.ZIP, tmpDir.toString());
        } finally {
            deleteDir(tmpDir);
        }
    }

    // ------------------------------------------------------------------ metadata

    /**
     * Reads a metadata provider service, e.g. "getEvents/ar/", relative to
     * connectionUrl + "/webservices/rest/provider/", through the agent when on premises.
     * @return the document element of the response
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Element readRestMetaData(String restURI, AdapterPluginContext context) throws Exception {
        LoggerService logger = getLogger(context);
        String logPrefix = getLogPrefix(context);
        // The connection is taken from the "adapterConnection" context object; if it is absent,
        // the method stops before any request is made.
        AbstractOnPremisesConnection conn =
            (AbstractOnPremisesConnection)context.getContextObject("adapterConnection");
        if (conn == null) {
            throw new CloudApplicationAdapterException("No E-Business Suite connection in the context");
        }
        Properties props = conn.getConnectionProperties();
        // The URL is connectionUrl + REST_URI + restURI with no separator added, so restURI must
        // be relative to the provider root, as in "getEvents/ar/".
        String url = props.getProperty("connectionUrl") + CloudUIEBusinessConstants.REST_URI + restURI;
        if (logger != null) {
            logger.logFine(logPrefix + "Reading metadata from " + url);
        }

        String response;
        // The request is delegated to the agent only when the connection is both on premises and
        // in the cloud context; every other case calls the REST service from this process.
        if (conn.isOnPremise() && conn.isCloudContext()) {
            if (logger != null) {
                logger.logFine(logPrefix + "Delegating metadata request to agent");
            }
            Map params = new HashMap();
            params.put(CloudEBusinessConstants.COMMAND, CloudEBusinessConstants.GET_DEFINITION);
            params.put(CloudEBusinessConstants.SERVICE_TYPE, CloudEBusinessConstants.REST_SERVICE);
            params.put(CloudEBusinessConstants.REST_URI, url);
            // The agent receives the full URL, not restURI. An Exception returned as its answer is
            // rethrown unchanged, a null answer becomes an adapter error, and any other answer is
            // used through toString.
            Object answer = conn.sendCommandToAgent(context.getPluginID(), "browseMetadata", params);
            if (answer instanceof Exception) {
                throw (Exception)answer;
            }
            if (answer == null) {
                throw new CloudApplicationAdapterException("No response from the agent for " + url);
            }
            response = answer.toString();
        } else {
            // On the direct path a non-2xx status returns the error body, which parseMetadata
            // rejects unless that body happens to be XML.
            response = invokeRESTService(url, props);
        }
        if (logger != null) {
            logger.logFinest(logPrefix + "Metadata response ->\n" + response);
        }
        // Only the document element is returned; the get* parsers start their searches from it.
        return parseMetadata(url, response);
    }

    private static Element parseMetadata(String url, String response) throws Exception {
        try {
            // The builder is namespace-aware, so elements keep their namespace URIs; findElements
            // matches them through the NS prefix mapping.
            Document doc = getDocumentBuilder().parse(
                new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8)));
            return doc.getDocumentElement();
        } catch (org.xml.sax.SAXException e) {
            // Only a SAXException becomes an adapter error, and an empty response ends up here
            // too. The message quotes at most 300 characters plus "...", so an HTML error page of
            // 2000 characters is cut to 303.
            String text = response.length() > 300 ? response.substring(0, 300) + "..." : response;
            throw new CloudApplicationAdapterException("Unexpected response from " + url + ": " + text.trim());
        }
    }

    /**
     * @return key = product family name, value = product family code
     */
    public static Map<String, String> getProductFamilies(XMLHelperService xmlHelper, Element root,
                                                         AdapterPluginContext context) {
        // LinkedHashMap keeps the response order. A repeated family name keeps its first position
        // but takes the last code it is given.
        Map<String, String> families = new LinkedHashMap<String, String>();
        // findElements depends on this binding, so it must come before any search; each parser
        // rebinds the NS prefix to its own namespace before reading.
        xmlHelper.addNamespaceMapping(CloudUIEBusinessConstants.NS, CloudUIEBusinessConstants.NS_GET_PRODUCT_FAMILIES);
        for (Element family : findElements(xmlHelper, root, "ProductFamily")) {
            String name = getChildText(xmlHelper, family, "FamilyName");
            // Families without a FamilyName are skipped; a family without a FamilyCode maps to
            // null.
            if (name != null) {
                families.put(name, getChildText(xmlHelper, family, "FamilyCode"));
            }
        }
        log(context, "Parsed " + families.size() + " product families");
        return families;
    }

    /**
     * @return for the family named productFamilyName: key = product name, value = product code
     */
    public static Map<String, String> getProducts(XMLHelperService xmlHelper, Element root,
                                                  String productFamilyName, AdapterPluginContext context) {
        Map<String, String> products = new LinkedHashMap<String, String>();
        xmlHelper.addNamespaceMapping(CloudUIEBusinessConstants.NS, CloudUIEBusinessConstants.NS_GET_PRODUCT_FAMILIES);
        for (Element family : findElements(xmlHelper, root, "ProductFamily")) {
            // A null family name matches nothing and gives an empty map. Only the first family
            // with that name is read, and the break ends the search there.
            if (productFamilyName != null && productFamilyName.equals(getChildText(xmlHelper, family, "FamilyName"))) {
                for (Element product : findElements(xmlHelper, family, "Product")) {
                    String name = getChildText(xmlHelper, product, "ProductName");
                    if (name != null) {
                        products.put(name, getChildText(xmlHelper, product, "ProductCode"));
                    }
                }
                break;
            }
        }
        log(context, "Parsed " + products.size() + " products of " + productFamilyName);
        return products;
    }

    public static List<CloudEBusinesAPINode> getAPIs(XMLHelperService xmlHelper, Element root,
                                                     AdapterPluginContext context) {
        List<CloudEBusinesAPINode> apis = new ArrayList<CloudEBusinesAPINode>();
        xmlHelper.addNamespaceMapping(CloudUIEBusinessConstants.NS, CloudUIEBusinessConstants.NS_GET_INTERFACES);
        for (Element element : findElements(xmlHelper, root, "Interface")) {
            String internalName = getChildText(xmlHelper, element, "InternalName");
            // Interfaces without an InternalName are dropped. The display name falls back to the
            // internal name, and a missing Description becomes "".
            if (internalName == null) {
                continue;
            }
            String displayName = getChildText(xmlHelper, element, "DisplayName");
            CloudEBusinesAPINode api =
                new CloudEBusinesAPINode(displayName == null ? internalName : displayName,
                                         emptyIfNull(getChildText(xmlHelper, element, "Description")));
            api.setInternalName(internalName);
            api.setInterfaceType(getChildText(xmlHelper, element, "InterfaceType"));
            api.setDeployed(getChildText(xmlHelper, element, "Deployed"));
            String wadl = getChildText(xmlHelper, element, "WadlURL");
            // getChildText returns "" for an element that is present but empty. A null URL and an
            // empty URL therefore both leave wadl unset, and the same holds for wsdl below.
            if (wadl != null && !wadl.isEmpty()) {
                api.setWadl(wadl);
            }
            String wsdl = getChildText(xmlHelper, element, "WsdlURL");
            if (wsdl != null && !wsdl.isEmpty()) {
                api.setWsdl(wsdl);
            }
            apis.add(api);
        }
        log(context, "Parsed " + apis.size() + " interfaces");
        return apis;
    }

    /**
     * @return key = WSDL operation name (plus "__" + (overload sequence - 1) for an overload), value = method
     */
    public static Map<String, CloudEBusinessMethod> getApiMethods(XMLHelperService xmlHelper, Element root,
                                                                  AdapterPluginContext context) {
        Map<String, CloudEBusinessMethod> methods = new LinkedHashMap<String, CloudEBusinessMethod>();
        xmlHelper.addNamespaceMapping(CloudUIEBusinessConstants.NS, CloudUIEBusinessConstants.NS_GET_METHODS);
        for (Element element : findElements(xmlHelper, root, "Method")) {
            String internalName = getChildText(xmlHelper, element, "MethodInternalName");
            String wsdlOperationName = getChildText(xmlHelper, element, "WsdlOperationName");
            // WsdlOperationName falls back to MethodInternalName, and a method with neither is
            // skipped. The resolved name then also fills in a missing internal name or method
            // name.
            if (wsdlOperationName == null) {
                wsdlOperationName = internalName;
            }
            if (wsdlOperationName == null) {
                continue;
            }
            String methodName = getChildText(xmlHelper, element, "MethodName");
            int overloadSeq = 1;
            String seq = getChildText(xmlHelper, element, "OverloadSequence");
            if (seq != null) {
                // Blanks are trimmed before parsing. A non-numeric sequence such as "abc" counts
                // as 1, the same as a missing one.
                try {
                    overloadSeq = Integer.parseInt(seq.trim());
                } catch (NumberFormatException e) {
                    overloadSeq = 1;
                }
            }
            CloudEBusinessMethod method = new CloudEBusinessMethod();
            method.setMethodInternalName(internalName == null ? wsdlOperationName : internalName);
            method.setMethodName(methodName == null ? wsdlOperationName : methodName);
            method.setWsdlOperationName(wsdlOperationName);
            method.setWsdlOperationOvrldSeq(overloadSeq);
            method.setDescription(emptyIfNull(getChildText(xmlHelper, element, "Description")));
            method.setDeployed(getChildText(xmlHelper, element, "Deployed"));
            method.setGetDeployed(getChildText(xmlHelper, element, "GetDeployed"));
            method.setPostDeployed(getChildText(xmlHelper, element, "PostDeployed"));
            method.setPutDeployed(getChildText(xmlHelper, element, "PutDeployed"));
            method.setDeleteDeployed(getChildText(xmlHelper, element, "DeleteDeployed"));
            // Operation CREATE with OverloadSequence 3 gets the key "CREATE__2". A sequence of 1,
            // 0 or a negative number keeps the plain "CREATE", so such entries overwrite each
            // other and the last one wins.
            String key = overloadSeq > 1 ? wsdlOperationName + "__" + (overloadSeq - 1) : wsdlOperationName;
            methods.put(key, method);
        }
        log(context, "Parsed " + methods.size() + " methods");
        return methods;
    }

    /**
     * @return key = open interface table or view name ("Process" for the submit entry), value = open interface
     */
    public static Map<String, CloudEBusinessOpenInterface> getOpenInterfaces(XMLHelperService xmlHelper, Element root,
                                                                             AdapterPluginContext context) {
        Map<String, CloudEBusinessOpenInterface> openInterfaces =
            new LinkedHashMap<String, CloudEBusinessOpenInterface>();
        xmlHelper.addNamespaceMapping(CloudUIEBusinessConstants.NS, CloudUIEBusinessConstants.NS_GET_OPEN_INTERFACES);
        for (Element element : findElements(xmlHelper, root, "OpenInterface")) {
            String tableName = getChildText(xmlHelper, element, "TableName");
            String name = getChildText(xmlHelper, element, "Name");
            // Name falls back to TableName, and interfaces with neither are skipped. The map key
            // is Name, while the object itself gets TableName, or Name when TableName is missing.
            if (name == null) {
                name = tableName;
            }
            if (name == null) {
                continue;
            }
            // Direction and Description default to ""; the five deployment flags are passed as
            // read and may be null.
            CloudEBusinessOpenInterface openInterface =
                new CloudEBusinessOpenInterface(tableName == null ? name : tableName,
                                                emptyIfNull(getChildText(xmlHelper, element, "Direction")),
                                                emptyIfNull(getChildText(xmlHelper, element, "Description")),
                                                getChildText(xmlHelper, element, "ServiceDeployed"),
                                                getChildText(xmlHelper, element, "GetDeployed"),
                                                getChildText(xmlHelper, element, "PostDeployed"),
                                                getChildText(xmlHelper, element, "PutDeployed"),
                                                getChildText(xmlHelper, element, "DeleteDeployed"));
            openInterfaces.put(name, openInterface);
        }
        log(context, "Parsed " + openInterfaces.size() + " open interfaces");
        return openInterfaces;
    }

    public static ArrayList<CloudEBusinessOpenInterfaceColumn> getOpenInterfaceColumns(XMLHelperService xmlHelper,
                                                                                       Element root,
                                                                                       AdapterPluginContext context) {
        ArrayList<CloudEBusinessOpenInterfaceColumn> columns = new ArrayList<CloudEBusinessOpenInterfaceColumn>();
        xmlHelper.addNamespaceMapping(CloudUIEBusinessConstants.NS,
                                      CloudUIEBusinessConstants.NS_GET_OPEN_INTERFACE_COLUMNS);
        for (Element element : findElements(xmlHelper, root, "Column")) {
            String name = getChildText(xmlHelper, element, "Name");
            // Columns without a Name are skipped; the others keep their response order.
            if (name != null) {
                columns.add(new CloudEBusinessOpenInterfaceColumn(name));
            }
        }
        log(context, "Parsed " + columns.size() + " open interface columns");
        return columns;
    }

    public static List<CloudEBusinesEventNode> getEvents(XMLHelperService xmlHelper, Element root,
                                                         AdapterPluginContext context) {
        List<CloudEBusinesEventNode> events = new ArrayList<CloudEBusinesEventNode>();
        xmlHelper.addNamespaceMapping(CloudUIEBusinessConstants.NS, CloudUIEBusinessConstants.NS_GET_EVENTS);
        for (Element element : findElements(xmlHelper, root, "Event")) {
            String internalName = getChildText(xmlHelper, element, "InternalName");
            // Events without an InternalName are skipped; the event name falls back to it, and the
            // status may be null.
            if (internalName == null) {
                continue;
            }
            String displayName = getChildText(xmlHelper, element, "DisplayName");
            events.add(new CloudEBusinesEventNode(internalName, displayName == null ? internalName : displayName,
                                                  emptyIfNull(getChildText(xmlHelper, element, "Description")),
                                                  getChildText(xmlHelper, element, "Status")));
        }
        log(context, "Parsed " + events.size() + " business events");
        return events;
    }

    public static List<CloudEBusinessXmlgNode> getMaps(XMLHelperService xmlHelper, Element root,
                                                       AdapterPluginContext context) {
        List<CloudEBusinessXmlgNode> maps = new ArrayList<CloudEBusinessXmlgNode>();
        xmlHelper.addNamespaceMapping(CloudUIEBusinessConstants.NS, CloudUIEBusinessConstants.NS_GET_XMLG_MAPS);
        for (Element element : findElements(xmlHelper, root, "Map")) {
            String mapCode = getChildText(xmlHelper, element, "MapCode");
            // Maps without a MapCode are skipped. IrepName and DisplayName both fall back to
            // MapCode, and RootElement and Standard may be null.
            if (mapCode == null) {
                continue;
            }
            String irepName = getChildText(xmlHelper, element, "IrepName");
            String displayName = getChildText(xmlHelper, element, "DisplayName");
            maps.add(new CloudEBusinessXmlgNode(mapCode, irepName == null ? mapCode : irepName,
                                                displayName == null ? mapCode : displayName,
                                                emptyIfNull(getChildText(xmlHelper, element, "Description")),
                                                getChildText(xmlHelper, element, "RootElement"),
                                                getChildText(xmlHelper, element, "Standard")));
        }
        log(context, "Parsed " + maps.size() + " XML Gateway maps");
        return maps;
    }

    /**
     * POSTs to the XML Gateway schema service (restURI relative to the provider root).
     * @return the response text, "" on failure; never null
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static String callXmlgSchemaService(String restURI, AdapterPluginContext context) {
        LoggerService logger = getLogger(context);
        String logPrefix = getLogPrefix(context);
        try {
            // If the context holds no connection, the next call fails inside the try, so the
            // method returns "" as for any other failure.
            AbstractOnPremisesConnection conn =
                (AbstractOnPremisesConnection)context.getContextObject("adapterConnection");
            Properties props = conn.getConnectionProperties();
            String url = props.getProperty("connectionUrl") + CloudUIEBusinessConstants.REST_URI + restURI;
            if (logger != null) {
                logger.logFine(logPrefix + "Fetching XML Gateway schema from " + url);
            }
            Object response;
            if (conn.isOnPremise() && conn.isCloudContext()) {
                if (logger != null) {
                    logger.logFine(logPrefix + "Delegating XML Gateway schema request to agent");
                }
                Map params = new HashMap();
                // The agent receives INVOKE_POST_SERVICE with the full URL and an empty payload,
                // matching the direct POST below.
                params.put(CloudEBusinessConstants.COMMAND, CloudEBusinessConstants.INVOKE_POST_SERVICE);
                params.put(CloudEBusinessConstants.REST_URI, url);
                params.put(CloudEBusinessConstants.PAYLOAD, "");
                response = conn.sendCommandToAgent(context.getPluginID(), "browseMetadata", params);
            } else {
                response = invokePostRESTService(url, props, "");
            }
            // An Exception returned by the agent is logged and turned into "" instead of being
            // thrown. Callers therefore cannot tell a failure from an empty schema.
            if (response instanceof Exception) {
                if (logger != null) {
                    logger.logSevere(logPrefix + "An exception occurred while fetching XML Gateway schema. " +
                                     ((Exception)response).getMessage());
                }
                return "";
            }
            // A null agent answer also gives "", which keeps the documented never-null result.
            return response == null ? "" : response.toString();
        } catch (Exception e) {
            if (logger != null) {
                logger.logSevere(logPrefix + "An exception occurred while fetching XML Gateway schema. " +
                                 e.getMessage());
            }
            return "";
        }
    }

    private static List<Element> findElements(XMLHelperService xmlHelper, Element parent, String localName) {
        List<Element> elements = new ArrayList<Element>();
        // A null parent yields an empty list, so the get* parsers handle a missing root without a
        // null check.
        if (parent == null) {
            return elements;
        }
        NodeList nodes;
        try {
            // The name is prefixed with NS, so the match depends on the namespace mapping
            // registered by the calling parser. Any failure here is rethrown with the element
            // name.
            nodes = xmlHelper.findChildNodes(parent, CloudUIEBusinessConstants.NS + ":" + localName);
        } catch (Exception e) {
            throw new CloudAdapterException("Unable to read " + localName + " elements. " + e.getMessage());
        }
        if (nodes != null) {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                // Only Element nodes are kept, so text and comment nodes in the result are
                // dropped.
                if (node instanceof Element) {
                    elements.add((Element)node);
                }
            }
        }
        return elements;
    }

    private static String getChildText(XMLHelperService xmlHelper, Element parent, String localName) {
        List<Element> children = findElements(xmlHelper, parent, localName);
        if (children.isEmpty()) {
            return null;
        }
        // Only the first match is read, and its text is trimmed. The result is null when the child
        // is absent and "" when it is present but empty.
        return children.get(0).getTextContent().trim();
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    // ------------------------------------------------------------------ business event subscriptions

    /**
     * Asks E-Business Suite to send business event eventName to baseUrl + endpointUri.
     * @return the response text ("Subscription created" or "Subscription already exists" on success)
     */
    public static String createEventSubscription(String serviceUrl, String eventName, String baseUrl,
                                                 String endpointUri, Properties connProps, boolean isInbound,
                                                 String agentName) throws CloudApplicationAdapterException {
        // sendSubscription builds the XML payload and POSTs it to serviceUrl with the connection's
        // credentials.
        return sendSubscription(serviceUrl, eventName, baseUrl, endpointUri, connProps, isInbound, agentName);
    }

    /**
     * Asks E-Business Suite to stop sending business event eventName to baseUrl + endpointUri.
     * @return the response text ("Subscription deleted" on success)
     */
    public static String deleteEventSubscription(String serviceUrl, String eventName, String baseUrl,
                                                 String endpointUri, Properties connProps, boolean isInbound,
                                                 String agentName) throws CloudApplicationAdapterException {
        return sendSubscription(serviceUrl, eventName, baseUrl, endpointUri, connProps, isInbound, agentName);
    }

    private static String sendSubscription(String serviceUrl, String eventName, String baseUrl, String endpointUri,
                                           Properties connProps, boolean isInbound,
                                           String agentName) throws CloudApplicationAdapterException {
        // The two parts are concatenated with nothing between them, and a null part counts as "":
        // baseUrl "B" and endpointUri "/e" give "B/e".
        String callbackUrl = (baseUrl == null ? "" : baseUrl) + (endpointUri == null ? "" : endpointUri);
        StringBuilder payload = new StringBuilder();
        payload.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        payload.append("<EventSubscription>\n");
        payload.append("  <EventName>").append(escapeXml(eventName)).append("</EventName>\n");
        payload.append("  <CallbackURL>").append(escapeXml(callbackUrl)).append("</CallbackURL>\n");
        // The boolean is written as the text "true" or "false".
        payload.append("  <Inbound>").append(isInbound).append("</Inbound>\n");
        // The Agent and ServiceInstanceOcid elements are written only when their values are
        // non-null.
        if (agentName != null) {
            payload.append("  <Agent>").append(escapeXml(agentName)).append("</Agent>\n");
        }
        String ocid = connProps == null ? null : connProps.getProperty(CloudEBusinessConstants.SERVICE_INSTANCE_OCID);
        if (ocid != null) {
            payload.append("  <ServiceInstanceOcid>").append(escapeXml(ocid)).append("</ServiceInstanceOcid>\n");
        }
        payload.append("</EventSubscription>\n");
        try {
            // A non-2xx answer returns its error body as text rather than throwing. Only I/O
            // failures become CloudApplicationAdapterException.
            return invokePostRESTService(serviceUrl, connProps, payload.toString());
        } catch (IOException e) {
            throw new CloudApplicationAdapterException("Unable to invoke " + serviceUrl + ". " + e.getMessage());
        }
    }

    private static String escapeXml(String value) {
        if (value == null) {
            return "";
        }
        // "&" is replaced first, so the "&" of the entities added afterwards is not escaped again;
        // "a<b&c" becomes "a&lt;b&amp;c". A null value becomes "".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ open interface filter

    /**
     * Serializes filter conditions: the four fields of a condition (column, comparison operator,
     * value, logical operator) joined by OPEN_INTERFACE_FILTER_SEPARATOR_1, the conditions joined by
     * OPEN_INTERFACE_FILTER_SEPARATOR_2. Inverse of getOpenInterfaceFilterConditions.
     */
    public static String getOpenInterfaceFilterString(ArrayList<?> conditions) {
        StringBuilder filter = new StringBuilder();
        // A null list gives "" and an empty list also gives "", both of which
        // getOpenInterfaceFilterConditions reads back as no conditions.
        if (conditions == null) {
            return "";
        }
        // A row may be a filter-condition object or a map with the keys columnName,
        // comparisonOperator, value and logicalOperator; a row of any other type is skipped.
        for (Object row : conditions) {
            String column = "";
            String compOpr = "";
            String value = "";
            String logOpr = "";
            if (row instanceof CloudEBusinessOIFilterCondition) {
                CloudEBusinessOIFilterCondition condition = (CloudEBusinessOIFilterCondition)row;
                column = condition.getColumnName();
                // Null operators become ""; a null column or value is turned into "" by
                // emptyIfNull when it is appended.
                compOpr = condition.getComparisonOperator() == null ? "" :
                          condition.getComparisonOperator().getOperator();
                value = condition.getValue();
                logOpr = condition.getLogicalOperator() == null ? "" : condition.getLogicalOperator().getOperator();
            } else if (row instanceof Map) {
                Map<?, ?> map = (Map<?, ?>)row;
                column = asString(map.get("columnName"));
                compOpr = asString(map.get("comparisonOperator"));
                value = asString(map.get("value"));
                logOpr = asString(map.get("logicalOperator"));
            } else {
                continue;
            }
            // SEPARATOR_2 goes only between conditions. Each condition writes all four fields and
            // three SEPARATOR_1s, even empty ones, so with S1 and S2 written for the separators,
            // two conditions give col1 S1 op1 S1 v1 S1 lo1 S2 col2 S1 op2 S1 v2 S1 lo2.
            if (filter.length() > 0) {
                filter.append(CloudUIEBusinessConstants.OPEN_INTERFACE_FILTER_SEPARATOR_2);
            }
            filter.append(emptyIfNull(column)).append(CloudUIEBusinessConstants.OPEN_INTERFACE_FILTER_SEPARATOR_1);
            filter.append(emptyIfNull(compOpr)).append(CloudUIEBusinessConstants.OPEN_INTERFACE_FILTER_SEPARATOR_1);
            filter.append(emptyIfNull(value)).append(CloudUIEBusinessConstants.OPEN_INTERFACE_FILTER_SEPARATOR_1);
            filter.append(emptyIfNull(logOpr));
        }
        return filter.toString();
    }

    /**
     * Parses a filter string written by getOpenInterfaceFilterString.
     * @return the conditions; empty (never null) for a null or blank string
     */
    public static ArrayList<CloudEBusinessOIFilterCondition> getOpenInterfaceFilterConditions(String filter) {
        ArrayList<CloudEBusinessOIFilterCondition> conditions = new ArrayList<CloudEBusinessOIFilterCondition>();
        // A null or blank string gives an empty, mutable list.
        if (filter == null || filter.trim().isEmpty()) {
            return conditions;
        }
        String text = filter;
        // A last condition with an empty logical operator makes the string end in SEPARATOR_1. At
        // that point a lost trailing blank would otherwise keep the final split from finding the
        // separator.
        if (text.endsWith(CloudUIEBusinessConstants.OPEN_INTERFACE_FILTER_SEPARATOR_1.stripTrailing())) {
            // the persisted property lost its trailing blank: restore the last separator
            text = text + " ";
        }
        // Limit -1 keeps trailing empty strings; the blank rows this can produce, for example
        // after a trailing SEPARATOR_2, are skipped below.
        String[] rows = text.split(Pattern.quote(CloudUIEBusinessConstants.OPEN_INTERFACE_FILTER_SEPARATOR_2), -1);
        for (String row : rows) {
            if (row.trim().isEmpty()) {
                continue;
            }
            // Limit -1 keeps empty trailing fields, so an empty logical operator still counts as
            // the fourth field. Operators are trimmed, while column and value keep their blanks.
            String[] fields = row.split(Pattern.quote(CloudUIEBusinessConstants.OPEN_INTERFACE_FILTER_SEPARATOR_1), -1);
            conditions.add(new CloudEBusinessOIFilterCondition(field(fields, 0), field(fields, 1).trim(),
                                                               field(fields, 2), field(fields, 3).trim()));
        }
        return conditions;
    }

    private static String field(String[] fields, int index) {
        // An index past the end yields "": a row with two fields reads its value and logical
        // operator as "".
        return index < fields.length ? fields[index] : "";
    }

    private static String asString(Object value) {
        return value == null ? "" : value.toString();
    }

    // ------------------------------------------------------------------ zip and files

    /**
     * Unzips zipBytes into destDir, flat (entries keep only their file name), overwriting.
     */
    public static void unzipZippedXSDBytes(byte[] zipBytes, String destDir) throws CloudApplicationAdapterException {
        // Null bytes do nothing. Otherwise unzip creates destDir when it is missing and writes
        // each entry there flat.
        if (zipBytes == null) {
            return;
        }
        try {
            unzip(new ByteArrayInputStream(zipBytes), new File(destDir));
        } catch (IOException e) {
            throw new CloudApplicationAdapterException("Unable to unzip schemas into " + destDir + ". " +
                                                       e.getMessage());
        }
    }

    /**
     * Zips the files of sourceDir (flat) unless a zip already exists at zipFilePath,
     * returns the zip's bytes and deletes the zip file.
     */
    public static byte[] getXSDContent(String zipFilePath, String sourceDir) throws CloudApplicationAdapterException {
        File zipFile = new File(zipFilePath);
        try {
            // An existing zip at zipFilePath is returned as it is, without packing sourceDir
            // again.
            if (!zipFile.exists()) {
                File[] files = new File(sourceDir).listFiles();
                try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
                    if (files != null) {
                        for (File file : files) {
                            // Only regular files at the top of sourceDir are packed;
                            // subdirectories are skipped. The zip itself is excluded by canonical
                            // path so that it is not packed into itself when it lies in sourceDir.
                            if (file.isFile() && !file.getCanonicalPath().equals(zipFile.getCanonicalPath())) {
                                zos.putNextEntry(new ZipEntry(file.getName()));
                                zos.write(Files.readAllBytes(file.toPath()));
                                zos.closeEntry();
                            }
                        }
                    }
                }
            }
            // The bytes are read only after the ZipOutputStream has closed, so the archive on disk
            // is complete.
            return Files.readAllBytes(zipFile.toPath());
        } catch (IOException e) {
            throw new CloudApplicationAdapterException("Unable to zip " + sourceDir + ". " + e.getMessage());
        } finally {
            // The zip file is deleted whether zipping succeeded or failed, so the returned bytes
            // are the only copy left.
            zipFile.delete();
        }
    }

    /**
     * Extracts the zip file zipFilePath into destDir (flat) and deletes the zip file.
     */
    public static void unzipFiles(File destDir, String zipFilePath) throws IOException {
        File zipFile = new File(zipFilePath);
        try (InputStream is = new FileInputStream(zipFile)) {
            unzip(is, destDir);
        }
        // The zip is deleted only after a successful extraction; an exception leaves it on disk.
        zipFile.delete();
    }

    private static void unzip(InputStream is, File destDir) throws IOException {
        // mkdirs creates missing parent directories as well.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        try (ZipInputStream zis = new ZipInputStream(is)) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Backslashes are converted first so that getName strips either kind of path:
                // "xsd\\sub\\a.xsd" and "xsd/a.xsd" both become "a.xsd". Entries with the same
                // final name overwrite each other, and the later one wins.
                String name = new File(entry.getName().replace('\\', '/')).getName();
                // Names that would point at destDir itself or at its parent are skipped.
                if (name.isEmpty() || name.equals("..") || name.equals(".")) {
                    continue;
                }
                File target = new File(destDir, name);
                try (OutputStream os = new FileOutputStream(target)) {
                    // transferTo copies only the current entry, because ZipInputStream reports end
                    // of stream at the end of each entry.
                    zis.transferTo(os);
                }
                zis.closeEntry();
            }
        }
    }

    /**
     * Deletes a file or a directory tree; never throws.
     * @return true when dir no longer exists
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return true;
        }
        try {
            // listFiles returns null for a plain file, which ends the recursion. Children are
            // removed first because a non-empty directory cannot be deleted.
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
            // The result is true when the delete worked or the path is already gone; any exception
            // gives false instead of propagating.
            return dir.delete() || !dir.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for the prefixed lookups in findElements to match the
        // response elements.
        factory.setNamespaceAware(true);
        // External general and parameter entities and external DTDs are not loaded, so parsing
        // reads only the response text itself.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder();
    }

    // ------------------------------------------------------------------ wizard context

    /**
     * @return TRUE when an existing endpoint is re-opened for editing (re-entrant and not view only)
     */
    public static Boolean isEditMode(AdapterPluginContext context) {
        // A null context counts as not editing.
        if (context == null) {
            return Boolean.FALSE;
        }
        Object reEntrant = context.getContextObject("UIReEntrantMode");
        Object viewMode = context.getContextObject("UIIsViewMode");
        // Only a Boolean true counts; a String "true" or null does not. Re-entrant TRUE with view
        // mode null gives TRUE, and view mode TRUE gives FALSE.
        boolean edit = Boolean.TRUE.equals(reEntrant) && !Boolean.TRUE.equals(viewMode);
        return Boolean.valueOf(edit);
    }

    /**
     * Stamps the context with the created (kept if already set) and modified adapter versions.
     */
    public static void stampCreatedModifiedVersions(AdapterPluginContext context) {
        if (context == null) {
            return;
        }
        // createdVersion is written only the first time, while modifiedVersion is overwritten on
        // every call, so re-saving an endpoint keeps its original created version.
        if (context.getContextObject("createdVersion") == null) {
            context.setContextObject("createdVersion", CloudEBusinessConstants.VERSION);
        }
        context.setContextObject("modifiedVersion", CloudEBusinessConstants.VERSION);
    }

    // ------------------------------------------------------------------ logging

    private static LoggerService getLogger(AdapterPluginContext context) {
        // Returns null without a context or service registry; every caller checks for null before
        // logging.
        if (context == null || context.getServiceRegistry() == null) {
            return null;
        }
        return context.getServiceRegistry().getService(LoggerService.class);
    }

    private static String getLogPrefix(AdapterPluginContext context) {
        Object logPrefix = context == null ? null : context.getContextObject("eBusinessLogPrefix");
        // A context value of any type overrides the default prefix through its toString.
        return logPrefix == null ? DEFAULT_LOG_PREFIX : logPrefix.toString();
    }

    private static void log(AdapterPluginContext context, String message) {
        LoggerService logger = getLogger(context);
        if (logger != null) {
            // Messages go out at fine level and are silently dropped when no logger is available.
            logger.logFine(getLogPrefix(context) + message);
        }
    }
}
