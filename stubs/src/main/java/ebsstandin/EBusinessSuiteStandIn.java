/* Stand-in of the Oracle E-Business Suite server: an HTTP server on 127.0.0.1 answering the REST services the adapter calls. */
package ebsstandin;

/*
 * Contract of the stand-in (the adapter's CloudEBusinessUtils parses exactly this).
 *
 * Base URL B = http://127.0.0.1:<port>. Every /webservices/... request needs HTTP Basic authentication:
 *   operations/welcome  authorized;
 *   sysadmin/sysadmin   known but without the grant: 403, body <ISGServiceFault> with code FND_SOA_AUTHORIZATION_FAILURE;
 *   anything else       401.
 * Unknown paths: 404. Every answer is UTF-8.
 *
 * GET B/webservices/rest/provider/isActive/  -> 200
 *
 * Metadata provider: GET B/webservices/rest/provider/<service>/<argument>/?<query>, answered with application/xml.
 * The root element is <service>_Output; it and all its descendants are in the service's namespace N
 * (http://xmlns.oracle.com/apps/fnd/rest/provider/<service>, written as the default namespace). Elements marked
 * "optional" may be absent; flags are "y" or "n". An unknown product, interface or table gives an empty _Output.
 *
 *   getProductFamilies/?scopeFilter=PUBLIC&classFilter=...       (all families with all their products)
 *     <getProductFamilies_Output>
 *       <ProductFamily>            per family
 *         <FamilyCode>FIN_PF</FamilyCode> <FamilyName>Financials</FamilyName>
 *         <Product> <ProductCode>ar</ProductCode> <ProductName>Receivables</ProductName> </Product>   per product
 *       </ProductFamily>
 *     </getProductFamilies_Output>
 *
 *   getInterfaces/<productCode>/?scopeFilter=PUBLIC&classFilter=T1,T2,...   (only the listed types; all without classFilter)
 *     <getInterfaces_Output>
 *       <Interface>                per interface
 *         <InternalName>HZ_CUST_ACCOUNT_V2PUB</InternalName> <DisplayName>Customer Account</DisplayName>
 *         <Description>..</Description>
 *         <InterfaceType>PLSQL | CONCURRENTPROGRAM | INTERFACETABLE | INTERFACEVIEW | JAVA | SERVICEBEAN</InterfaceType>
 *         <Deployed>y|n</Deployed>
 *         <WadlURL>B/webservices/rest/<alias>/?WADL</WadlURL>                        optional: deployed as REST
 *         <WsdlURL>B/webservices/SOAProvider/plsql/<alias>/?wsdl</WsdlURL>          optional: deployed as SOAP
 *       </Interface>
 *
 *   getMethods/<internalName>/?scopeFilter=PUBLIC&classFilter=<type, any case>
 *       (a service bean's internal name arrives with '/' replaced by '.'; a classFilter that is not the
 *        interface's type gives an empty answer)
 *     <getMethods_Output>
 *       <Method>                   per method
 *         <MethodInternalName>..</MethodInternalName> <MethodName>display name</MethodName>
 *         <WsdlOperationName>..</WsdlOperationName> <OverloadSequence>1</OverloadSequence>
 *         <Description>..</Description> <Deployed>y|n</Deployed>
 *         <GetDeployed>y|n</GetDeployed> <PostDeployed>y|n</PostDeployed>      JAVA and SERVICEBEAN only
 *       </Method>
 *     The adapter keys a method by WsdlOperationName (+ "__" + (sequence - 1) when OverloadSequence > 1).
 *     For a service bean WsdlOperationName is "<Bean>_<MethodInternalName>".
 *
 *   getOpenInterfaces/<internalName>/
 *     <getOpenInterfaces_Output>
 *       <OpenInterface>            per table or view; an INTERFACETABLE also has the entry named "Process"
 *         <Name>RA_INTERFACE_LINES_ALL | Process</Name> <TableName>..</TableName>
 *         <Direction>Inbound | Outbound</Direction>    (empty for Process)
 *         <Description>..</Description> <ServiceDeployed>y|n</ServiceDeployed>
 *         <GetDeployed/> <PostDeployed/> <PutDeployed/> <DeleteDeployed/>     each y|n
 *       </OpenInterface>
 *
 *   getOIColumns/<tableOrView>/
 *     <getOIColumns_Output> <Column> <Name>..</Name> <DataType>VARCHAR2|NUMBER|DATE</DataType> <Description/> </Column> ...
 *
 *   getEvents/<productCode>/
 *     <getEvents_Output> <Event> <InternalName>oracle.apps...</InternalName> <DisplayName>..</DisplayName>
 *                                <Description>..</Description> <Status>ENABLED|DISABLED</Status> </Event> ...
 *
 *   getXMLGatewayInfo/<productCode>/
 *     <getXMLGatewayInfo_Output> <Map> <MapCode>..</MapCode> <IrepName>..</IrepName> <DisplayName>..</DisplayName>
 *                 <Description>..</Description> <RootElement>..</RootElement> <Standard>OAG</Standard> </Map> ...
 *
 *   postXML/...?<anything>=<MAPCODE>   (POST, body ignored; GET also answered)
 *     the map's schema, a document <xs:schema targetNamespace="http://xmlns.oracle.com/ecx/xmlgateway"> whose top
 *     element is <RootElement>; 404 with a text for an unknown map.
 *
 * Service descriptions (GET): B/webservices/rest/<alias>/?WADL and ?XSD=NAME.xsd, and
 *   B/webservices/SOAProvider/plsql/<alias>/?wsdl and ?XSD=NAME.xsd, as written at the top of EBusinessRestServices;
 *   an unknown service or schema gives 404 with the web server's HTML error page. A SOAP service's WSDL and schemas
 *   are served without authentication.
 *
 * Business event subscriptions: POST B/webservices/rest/subscription/createSubscription/ and .../deleteSubscription/
 *   with the body
 *     <EventSubscription> <EventName>oracle.apps...</EventName> <CallbackURL>http://...</CallbackURL>
 *                         <Inbound>true</Inbound> [<Agent>..</Agent>] [<ServiceInstanceOcid>..</ServiceInstanceOcid>]
 *     </EventSubscription>
 *   The server keeps the set of (event, callback URL). Answers (text/plain): "Subscription created",
 *   "Subscription already exists", "Subscription deleted"; status 400 with an error text for an unknown event,
 *   a malformed body or deleting a subscription it does not hold.
 *
 * The REST services themselves and the SOAP service's calls (credentials in the envelope): EBusinessServiceRuntime.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import ebsstandin.EBusinessCatalogue.Api;
import ebsstandin.EBusinessCatalogue.Column;
import ebsstandin.EBusinessCatalogue.Event;
import ebsstandin.EBusinessCatalogue.Family;
import ebsstandin.EBusinessCatalogue.Method;
import ebsstandin.EBusinessCatalogue.OpenInterface;
import ebsstandin.EBusinessCatalogue.Product;
import ebsstandin.EBusinessCatalogue.XmlgMap;

public final class EBusinessSuiteStandIn {

    static final String NS_GET_PRODUCT_FAMILIES = "http://xmlns.oracle.com/apps/fnd/rest/provider/getProductFamilies";
    static final String NS_GET_INTERFACES = "http://xmlns.oracle.com/apps/fnd/rest/provider/getInterfaces";
    static final String NS_GET_METHODS = "http://xmlns.oracle.com/apps/fnd/rest/provider/getMethods";
    static final String NS_GET_OPEN_INTERFACES = "http://xmlns.oracle.com/apps/fnd/rest/provider/getOpenInterfaces";
    static final String NS_GET_OPEN_INTERFACE_COLUMNS = "http://xmlns.oracle.com/apps/fnd/rest/provider/getOIColumns";
    static final String NS_GET_EVENTS = "http://xmlns.oracle.com/apps/fnd/rest/provider/getEvents";
    static final String NS_GET_XMLG_MAPS = "http://xmlns.oracle.com/apps/fnd/rest/provider/getXMLGatewayInfo";
    static final String NS_XMLGATEWAY = "http://xmlns.oracle.com/ecx/xmlgateway";
    static final String PROVIDER_PATH = "/webservices/rest/provider/";
    static final String SUBSCRIPTION_PATH = "/webservices/rest/subscription/";

    /** user -> password; GRANTED holds the users allowed to run services. */
    static final Map<String, String> USERS = Map.of("operations", "welcome", "sysadmin", "sysadmin");
    /**
     * The accounts and the grant are fixed here. Only these two users exist, and only operations
     * may run services, so any other user gets 401. E-Business Suite checks its own user store and
     * each user's grants per service.
     */
    static final Set<String> GRANTED = Set.of("operations");

    private static final List<String> LEVELS = List.of("FINEST", "FINE", "INFO", "WARNING", "SEVERE");

    private final HttpServer server;
    private final ExecutorService executor;
    /**
     * Subscriptions are kept only in memory, so they are lost when this server stops. E-Business
     * Suite keeps its business event subscriptions in its own database.
     */
    private final Set<String> subscriptions = ConcurrentHashMap.newKeySet();
    private final EBusinessServiceRuntime services = new EBusinessServiceRuntime();

    private EBusinessSuiteStandIn(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static EBusinessSuiteStandIn start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool();
            EBusinessSuiteStandIn standIn = new EBusinessSuiteStandIn(server, executor);
            server.createContext("/", standIn::handle);
            server.setExecutor(executor);
            server.start();
            log("INFO", "E-Business Suite stand-in listening on http://127.0.0.1:" + standIn.getPort());
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Host side: the subscriptions held, each "event -> callback URL". */
    public Set<String> getSubscriptions() {
        return Set.copyOf(subscriptions);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        EBusinessSuiteStandIn standIn = start(port);
        System.out.println("E-Business Suite stand-in listening on http://127.0.0.1:" + standIn.getPort()
                           + " (users operations/welcome, sysadmin/sysadmin without grant)");
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            log("FINE", method + " " + path + (query == null ? "" : "?" + query));

            if (!path.startsWith("/webservices/")) {
                send(exchange, 404, "text/plain", "Not found: " + path);
                return;
            }
            if (services.soap(exchange, path)) {
                return; // a SOAP call carries its credentials in the envelope
            }
            String user = authenticate(exchange);
            // a SOAP service's WSDL and schemas are public
            boolean open = method.equalsIgnoreCase("GET") && path.startsWith(EBusinessRestServices.SOAP_PATH)
                           && EBusinessRestServices.isDescription(path, query);
            if (user == null && !open) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"E-Business Suite\"");
                send(exchange, 401, "text/plain", "Authentication failed");
                return;
            }
            if (user != null && !GRANTED.contains(user)) {
                send(exchange, 403, "application/xml", authorizationFault(user, path));
                return;
            }

            if (path.startsWith(PROVIDER_PATH)) {
                provider(exchange, path.substring(PROVIDER_PATH.length()), query);
            } else if (path.startsWith(SUBSCRIPTION_PATH)) {
                subscription(exchange, path.substring(SUBSCRIPTION_PATH.length()));
            } else if (services.rest(exchange, path, query)) {
                return;
            } else if (method.equalsIgnoreCase("GET") && EBusinessRestServices.isDescription(path, query)) {
                String document = EBusinessRestServices.document(path, query, baseUrl(exchange));
                if (document == null) {
                    send(exchange, 404, "text/html", EBusinessRestServices.notFoundPage(path));
                } else {
                    send(exchange, 200, "application/xml", document);
                }
            } else {
                send(exchange, 404, "text/plain", "Not found: " + path);
            }
        } catch (Exception e) {
            log("SEVERE", "Request failed: " + e);
            send(exchange, 500, "text/plain", "Internal error: " + e.getMessage());
        } finally {
            exchange.close();
        }
    }

    /** @return the authenticated user, or null */
    private static String authenticate(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String user = decoded.substring(0, colon);
        String password = decoded.substring(colon + 1);
        return password.equals(USERS.get(user)) ? user : null;
    }

    private static String authorizationFault(String user, String path) {
        return "<ISGServiceFault>\n"
               + "  <Code>FND_SOA_AUTHORIZATION_FAILURE</Code>\n"
               + "  <Message>User \"" + escape(user.toUpperCase()) + "\" is not authorized to execute the service"
               + "</Message>\n"
               + "  <Resolution>Grant the user access to the service.</Resolution>\n"
               + "  <ServiceDetails><ServiceName>" + escape(path) + "</ServiceName></ServiceDetails>\n"
               + "</ISGServiceFault>\n";
    }

    // ------------------------------------------------------------------ metadata provider

    private void provider(HttpExchange exchange, String rest, String query) throws IOException {
        int slash = rest.indexOf('/');
        String service = slash < 0 ? rest : rest.substring(0, slash);
        String argument = slash < 0 ? "" : rest.substring(slash + 1);
        while (argument.endsWith("/")) {
            argument = argument.substring(0, argument.length() - 1);
        }
        String classFilter = queryParameter(query, "classFilter");
        String base = baseUrl(exchange);

        switch (service) {
        case "isActive":
            // This always answers ACTIVE and checks nothing behind it, unlike a real server, which
            // reports its actual state.
            send(exchange, 200, "application/xml", "<isActive_Output><Status>ACTIVE</Status></isActive_Output>");
            return;
        case "getProductFamilies":
            send(exchange, 200, "application/xml", productFamilies());
            return;
        case "getInterfaces":
            send(exchange, 200, "application/xml", interfaces(argument, classFilter, base));
            return;
        case "getMethods":
            send(exchange, 200, "application/xml", methods(argument, classFilter));
            return;
        case "getOpenInterfaces":
            send(exchange, 200, "application/xml", openInterfaces(argument));
            return;
        case "getOIColumns":
            send(exchange, 200, "application/xml", columns(argument));
            return;
        case "getEvents":
            send(exchange, 200, "application/xml", events(argument));
            return;
        case "getXMLGatewayInfo":
            send(exchange, 200, "application/xml", maps(argument));
            return;
        case "postXML":
            String mapCode = query == null ? "" : decode(query.substring(query.lastIndexOf('=') + 1));
            XmlgMap map = EBusinessCatalogue.findMap(mapCode);
            if (map == null) {
                send(exchange, 404, "text/plain", "XML Gateway map " + mapCode + " not found");
            } else {
                send(exchange, 200, "application/xml", schema(map));
            }
            return;
        default:
            send(exchange, 404, "text/plain", "Unknown provider service " + service);
        }
    }

    private static String productFamilies() {
        Xml xml = new Xml("getProductFamilies", NS_GET_PRODUCT_FAMILIES);
        for (Family family : EBusinessCatalogue.FAMILIES) {
            xml.open("ProductFamily").element("FamilyCode", family.code()).element("FamilyName", family.name());
            for (Product product : family.products()) {
                xml.open("Product").element("ProductCode", product.code()).element("ProductName", product.name())
                   .close("Product");
            }
            xml.close("ProductFamily");
        }
        return xml.end();
    }

    private static String interfaces(String productCode, String classFilter, String base) {
        Xml xml = new Xml("getInterfaces", NS_GET_INTERFACES);
        Set<String> types = new HashSet<>();
        if (classFilter != null && !classFilter.isEmpty()) {
            for (String type : classFilter.split(",")) {
                types.add(type.trim().toUpperCase());
            }
        }
        Product product = EBusinessCatalogue.findProduct(productCode);
        if (product != null) {
            for (Api api : product.apis()) {
                if (!types.isEmpty() && !types.contains(api.type())) {
                    continue;
                }
                xml.open("Interface")
                   .element("InternalName", api.internalName())
                   .element("DisplayName", api.displayName())
                   .element("Description", api.description())
                   .element("InterfaceType", api.type())
                   .element("Deployed", flag(api.isDeployed()))
                   .element("WadlURL", api.wadlUrl(base))
                   .element("WsdlURL", api.wsdlUrl(base))
                   .close("Interface");
            }
        }
        return xml.end();
    }

    private static String methods(String internalName, String classFilter) {
        Xml xml = new Xml("getMethods", NS_GET_METHODS);
        Api api = EBusinessCatalogue.findApi(internalName);
        if (api != null && (classFilter == null || classFilter.isEmpty() || classFilter.equalsIgnoreCase(api.type()))) {
            boolean java = api.type().equals(EBusinessCatalogue.JAVA) || api.type().equals(EBusinessCatalogue.SERVICE_BEAN);
            for (Method method : api.methods()) {
                xml.open("Method")
                   .element("MethodInternalName", method.internalName())
                   .element("MethodName", method.name())
                   .element("WsdlOperationName", method.wsdlOperationName())
                   .element("OverloadSequence", String.valueOf(method.overloadSeq()))
                   .element("Description", method.description())
                   .element("Deployed", flag(method.deployed()));
                if (java) {
                    xml.element("GetDeployed", flag(method.getDeployed()))
                       .element("PostDeployed", flag(method.postDeployed()));
                }
                xml.close("Method");
            }
        }
        return xml.end();
    }

    private static String openInterfaces(String internalName) {
        Xml xml = new Xml("getOpenInterfaces", NS_GET_OPEN_INTERFACES);
        Api api = EBusinessCatalogue.findApi(internalName);
        if (api != null) {
            for (OpenInterface oi : api.openInterfaces()) {
                xml.open("OpenInterface")
                   .element("Name", oi.name())
                   .element("TableName", oi.tableName())
                   .element("Direction", oi.direction())
                   .element("Description", oi.description())
                   .element("ServiceDeployed", flag(oi.serviceDeployed()))
                   .element("GetDeployed", flag(oi.getDeployed()))
                   .element("PostDeployed", flag(oi.postDeployed()))
                   .element("PutDeployed", flag(oi.putDeployed()))
                   .element("DeleteDeployed", flag(oi.deleteDeployed()))
                   .close("OpenInterface");
            }
        }
        return xml.end();
    }

    private static String columns(String table) {
        Xml xml = new Xml("getOIColumns", NS_GET_OPEN_INTERFACE_COLUMNS);
        OpenInterface oi = EBusinessCatalogue.findOpenInterface(table);
        if (oi != null) {
            for (Column column : oi.columns()) {
                xml.open("Column")
                   .element("Name", column.name())
                   .element("DataType", column.dataType())
                   .element("Description", column.description())
                   .close("Column");
            }
        }
        return xml.end();
    }

    private static String events(String productCode) {
        Xml xml = new Xml("getEvents", NS_GET_EVENTS);
        Product product = EBusinessCatalogue.findProduct(productCode);
        if (product != null) {
            for (Event event : product.events()) {
                xml.open("Event")
                   .element("InternalName", event.internalName())
                   .element("DisplayName", event.displayName())
                   .element("Description", event.description())
                   .element("Status", event.status())
                   .close("Event");
            }
        }
        return xml.end();
    }

    private static String maps(String productCode) {
        Xml xml = new Xml("getXMLGatewayInfo", NS_GET_XMLG_MAPS);
        Product product = EBusinessCatalogue.findProduct(productCode);
        if (product != null) {
            for (XmlgMap map : product.maps()) {
                xml.open("Map")
                   .element("MapCode", map.mapCode())
                   .element("IrepName", map.irepName())
                   .element("DisplayName", map.displayName())
                   .element("Description", map.description())
                   .element("RootElement", map.rootElement())
                   .element("Standard", map.standard())
                   .close("Map");
            }
        }
        return xml.end();
    }

    /** The schema of an XML Gateway map: the root element with one optional child per field. */
    static String schema(XmlgMap map) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"").append(NS_XMLGATEWAY)
          .append("\" targetNamespace=\"").append(NS_XMLGATEWAY).append("\" elementFormDefault=\"qualified\">\n");
        sb.append("  <xs:element name=\"").append(map.rootElement()).append("\">\n");
        sb.append("    <xs:complexType>\n      <xs:sequence>\n");
        for (Column field : map.fields()) {
            sb.append("        <xs:element name=\"").append(field.name()).append("\" type=\"xs:")
              .append(field.dataType()).append("\" minOccurs=\"0\"/>\n");
        }
        sb.append("      </xs:sequence>\n    </xs:complexType>\n  </xs:element>\n</xs:schema>\n");
        return sb.toString();
    }

    // ------------------------------------------------------------------ subscriptions

    private void subscription(HttpExchange exchange, String rest) throws IOException {
        String operation = rest.endsWith("/") ? rest.substring(0, rest.length() - 1) : rest;
        if (!operation.equals("createSubscription") && !operation.equals("deleteSubscription")) {
            send(exchange, 404, "text/plain", "Unknown subscription service " + operation);
            return;
        }
        if (!exchange.getRequestMethod().equalsIgnoreCase("POST")) {
            send(exchange, 405, "text/plain", "Use POST");
            return;
        }
        String eventName;
        String callbackUrl;
        try (InputStream is = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(is.readAllBytes()));
            eventName = text(doc, "EventName");
            callbackUrl = text(doc, "CallbackURL");
        } catch (Exception e) {
            send(exchange, 400, "text/plain", "Error: malformed subscription request. " + e.getMessage());
            return;
        }
        if (eventName == null || eventName.isEmpty() || EBusinessCatalogue.findEvent(eventName) == null) {
            send(exchange, 400, "text/plain", "Error: business event " + eventName + " does not exist");
            return;
        }
        String key = eventName + " -> " + (callbackUrl == null ? "" : callbackUrl);
        if (operation.equals("createSubscription")) {
            boolean added = subscriptions.add(key);
            log("INFO", (added ? "Subscribed " : "Already subscribed ") + key);
            send(exchange, 200, "text/plain", added ? "Subscription created" : "Subscription already exists");
        } else if (subscriptions.remove(key)) {
            log("INFO", "Unsubscribed " + key);
            send(exchange, 200, "text/plain", "Subscription deleted");
        } else {
            send(exchange, 400, "text/plain", "Error: no subscription of " + key);
        }
    }

    private static String text(Document doc, String localName) {
        NodeList nodes = doc.getElementsByTagNameNS("*", localName);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    // ------------------------------------------------------------------ helpers

    private String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host);
    }

    private static String queryParameter(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (key.equals(name)) {
                return eq < 0 ? "" : decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static String flag(boolean value) {
        return value ? "y" : "n";
    }

    static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        }
        if (status >= 400) {
            log("FINE", "Answered " + status + ": " + body);
        }
    }

    static void log(String level, String message) {
        String threshold = System.getProperty("ebs.log.level", "WARNING").toUpperCase();
        threshold = threshold.equals("DEBUG") ? "FINE" : threshold.equals("ERROR") ? "SEVERE" : threshold;
        int min = LEVELS.indexOf(threshold);
        if (LEVELS.indexOf(level) >= (min < 0 ? LEVELS.indexOf("WARNING") : min)) {
            System.err.println("[" + level + "] " + message);
        }
    }

    /** Writes a provider answer: root <service>_Output in the service's namespace. */
    private static final class Xml {
        private final StringBuilder sb = new StringBuilder();
        private final String root;

        Xml(String service, String namespace) {
            root = service + "_Output";
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<").append(root).append(" xmlns=\"")
              .append(namespace).append("\">\n");
        }

        Xml open(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        Xml close(String name) {
            sb.append("</").append(name).append(">\n");
            return this;
        }

        /** Writes <name>value</name>; nothing when value is null. */
        Xml element(String name, String value) {
            if (value != null) {
                sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
            }
            return this;
        }

        String end() {
            return sb.append("</").append(root).append(">\n").toString();
        }
    }
}
