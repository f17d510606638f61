/*
 * Drives the adapter's endpoint wizard and its runtime metadata generator against a local server,
 * then checks the WSDL, XSD and .jca files they write. Outbound and inbound tests go through
 * WizardDriver, which walks the pages and returns each written file by name. The SOAP and
 * error-path tests call generate instead, which builds the plugin context, one operation mapping
 * and the output strategies the way the platform does outside the wizard. Every file is kept as a
 * UTF-8 string and parsed namespace-aware, so operation, schemaElement and jca can pick out the
 * single port-type operation, top-level schema elements and .jca properties. The static ebs and
 * url fields are set once before any test and read by all the helpers.
 */
package oracle.cloud.adapter.ebs.designtime.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import ebsstandin.EBusinessSuiteStandIn;

import oracle.cloud.adapter.ebs.ui.CloudUIEBusinessAdapterProvider;
import oracle.cloud.adapter.ebs.ui.WizardDriver;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterFilter;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterUIBinding;
import oracle.tip.tools.ide.adapters.cloud.api.generation.DefaultRuntimeGenerationContext;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.ObjectGrouping;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.CloudOperationNodeImpl;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.TransformationModelBuilder;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Finish of the endpoint wizard, edit mode, the SOAP WSDL and the agent relay of WADL/XSD. */
class CloudEBusinessRuntimeMetadataGeneratorTest {

    /**
     * Every WSDL and schema lookup goes through getElementsByTagNameNS with these URIs, so an
     * element with the same local name in another namespace is never matched.
     */
    private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    /**
     * Started in startEbs and stopped in stopEbs; url is built from the port the server reports
     * and is passed to every wizard and connection.
     */
    private static EBusinessSuiteStandIn ebs;
    private static String url;

    @BeforeAll
    static void startEbs() {
        // The URL uses getPort rather than the argument, so it points at whatever port the server
        // actually bound.
        ebs = EBusinessSuiteStandIn.start(0);
        url = "http://127.0.0.1:" + ebs.getPort();
    }

    @AfterAll
    static void stopEbs() {
        // Runs after the last test of the class, so all tests share one running server and
        // whatever state it keeps.
        ebs.stop();
    }

    // ------------------------------------------------------------------ outbound kinds

    @Test
    void plsqlMethod() throws Exception {
        // outbound leaves the wizard on the service page for this API under Receivables, so the
        // method can be set directly.
        WizardDriver w = outbound("CreateAccount", "HZ_CUST_ACCOUNT_V2PUB");
        w.set("UIEBusinessMethod", "CREATE_CUST_ACCOUNT");
        // finish returns the generated files keyed by file name.
        Map<String, String> files = w.finish();

        // The WSDL and .jca take the endpoint name given to outbound, not the method name.
        Document wsdl = parse(files.get("CreateAccount.wsdl"));
        assertEquals("CREATE_CUST_ACCOUNT", operation(wsdl).getAttribute("name"));
        assertTrue(schemaElement(wsdl, "CREATE_CUST_ACCOUNT_Input") != null);
        // The method's typed schema and the fault schema are written as their own files next to
        // the WSDL.
        assertTrue(files.containsKey("CREATE_CUST_ACCOUNT_SYNCH_TYPEDEF.xsd"));
        assertTrue(files.containsKey("ISGServiceFault.xsd"));
        // jca turns the .jca into a flat map: "#factory" and "#operation" come from the
        // connection-factory and endpoint-interaction elements, every other key is a property
        // name.
        Map<String, String> jca = jca(files.get("CreateAccount.jca"));
        assertEquals("oracle.cloud.adapter.ebs.runtime.rest.CloudEBusinessConnectionFactory", jca.get("#factory"));
        assertEquals("CREATE_CUST_ACCOUNT", jca.get("#operation"));
        // The test never sets RestAlias; its value must come from what the wizard records for the
        // selected API.
        assertEquals("custaccount", jca.get("RestAlias"));
        assertEquals("CREATE_CUST_ACCOUNT", jca.get("ResourceURI"));
        // A PL/SQL method maps to POST, with the request element named method plus "_Input" and
        // the response element method plus "Response".
        assertEquals("POST", jca.get("HttpVerb"));
        assertEquals("CREATE_CUST_ACCOUNT_Input", jca.get("RequestElementName"));
        assertEquals("CREATE_CUST_ACCOUNTResponse", jca.get("ResponseElementName"));
    }

    @Test
    void openInterfaceReadWithBindFilter() throws Exception {
        WizardDriver w = outbound("ReadLines", "AR_AUTOINVOICE");
        w.set("UIEBusinessMethod", "RA_INTERFACE_LINES_ALL");
        w.set("UIEBusinessCRUDOperation", "Read");
        // Each array is column, operator, value and the joiner to the next condition, so ";" links
        // the two and the last joiner is empty; the first condition binds a variable, the second
        // compares with a literal.
        assertNull(w.filter(new String[] {"BATCH_SOURCE_NAME", "==", ":BATCH_SOURCE_NAME", ";"},
                            new String[] {"CURRENCY_CODE", "==", "USD", ""}));
        Map<String, String> files = w.finish();

        Document wsdl = parse(files.get("ReadLines.wsdl"));
        assertEquals("RA_INTERFACE_LINES_ALL", operation(wsdl).getAttribute("name"));
        Element input = schemaElement(wsdl, "RA_INTERFACE_LINES_ALL_Input");
        assertNotNull(input);
        // The bind variable of the filter appears as an element of FilterParameters; only the
        // first child is checked.
        Element filterParameters = schemaElement(wsdl, "FilterParameters");
        assertEquals("BATCH_SOURCE_NAME", firstChildElement(filterParameters, "element").getAttribute("name"));
        assertNotNull(schemaElement(wsdl, "ControlParameters"));
        // A plain text search finds the ctx_orgid declaration wherever it is nested, which
        // schemaElement, limited to top-level elements, would not.
        assertTrue(wsdlText(files, "ReadLines").contains("name=\"ctx_orgid\""));
        Map<String, String> jca = jca(files.get("ReadLines.jca"));
        assertEquals("GET", jca.get("HttpVerb"));
        assertEquals("RA_INTERFACE_LINES_ALL", jca.get("ResourceURI"));
        // The saved filter string keeps the bind variable by name, so its value can be supplied
        // per request at runtime.
        assertEquals("true", jca.get("EBSOpenInterface"));
        assertTrue(jca.get("EBSOIFilter").contains(":BATCH_SOURCE_NAME"));
        assertEquals("RA_INTERFACE_LINES_ALL_Input", jca.get("RequestElementName"));
    }

    @Test
    void javaReadWithPathParameter() throws Exception {
        // A Java API is selected by its class name, and its operation kind is set through
        // UIEBusinessJavaOperation rather than the CRUD field used for open interfaces.
        WizardDriver w = outbound("TrxStatus", "oracle.apps.ar.transaction.TransactionInquiry");
        w.set("UIEBusinessMethod", "getTransactionStatus");
        w.set("UIEBusinessJavaOperation", "Read");
        Map<String, String> files = w.finish();

        Document wsdl = parse(files.get("TrxStatus.wsdl"));
        // The WSDL operation name is the method name upper-cased, while the request element and
        // ResourceURI keep the original case.
        assertEquals("GETTRANSACTIONSTATUS", operation(wsdl).getAttribute("name"));
        assertNotNull(schemaElement(wsdl, "getTransactionStatus_Input"));
        Element path = schemaElement(wsdl, "PathParameter"); // the WADL's resource path /{id} ends without a slash
        assertEquals("id", firstChildElement(path, "element").getAttribute("name"));
        // The query parameter "fields" becomes the first element of FilterParameters.
        assertEquals("fields", firstChildElement(schemaElement(wsdl, "FilterParameters"), "element").getAttribute("name"));
        Map<String, String> jca = jca(files.get("TrxStatus.jca"));
        assertEquals("GET", jca.get("HttpVerb"));
        assertEquals("JAVA", jca.get("EBSAPIInterfaceType"));
        assertEquals("getTransactionStatus", jca.get("ResourceURI"));
        assertEquals("getTransactionStatus_Input", jca.get("RequestElementName"));
    }

    // ------------------------------------------------------------------ inbound kinds

    @Test
    void businessEvent() throws Exception {
        // For inbound endpoints the kind is chosen on the first page before next, and the event or
        // map is chosen after the product.
        WizardDriver w = inbound("AccountCreated", "Business Event", "oracle.apps.ar.hz.CustAccount.create");
        Map<String, String> files = w.finish();

        Document wsdl = parse(files.get("AccountCreated.wsdl"));
        // The operation name is the event name upper-cased with dots turned into underscores:
        // oracle.apps.ar.hz.CustAccount.create gives ORACLE_APPS_AR_HZ_CUSTACCOUNT_CREATE.
        assertEquals("ORACLE_APPS_AR_HZ_CUSTACCOUNT_CREATE", operation(wsdl).getAttribute("name"));
        Map<String, String> jca = jca(files.get("AccountCreated.jca"));
        // Inbound endpoints name a connector factory class, not the REST factory used by the
        // outbound tests.
        assertEquals("oracle.cloud.adapter.ebs.runtime.connector.CloudEBusinessConnectorConnectionFactory",
                     jca.get("#factory"));
        assertEquals("oracle.apps.ar.hz.CustAccount.create", jca.get("BusinessEvent"));
        assertEquals("EVENT", jca.get("EndpointType"));
        // The request element is the same generic BusinessEvent_Input for any event, in a fixed
        // namespace; the event itself is carried in the BusinessEvent property.
        assertEquals("BusinessEvent_Input", jca.get("RequestElementName"));
        assertEquals("http://xmlns.oracle.com/apps/wf/businessevents", jca.get("RequestElementNS"));
    }

    @Test
    void xmlGatewayMap() throws Exception {
        // The map is given as product code, colon, map name; only the part after the colon becomes
        // the operation and XmlGatewayMap.
        WizardDriver w = inbound("InvoiceOut", "XML Gateway Map", "AR:AR_3C3_OAG721_OUT");
        Map<String, String> files = w.finish();

        Document wsdl = parse(files.get("InvoiceOut.wsdl"));
        assertEquals("AR_3C3_OAG721_OUT", operation(wsdl).getAttribute("name"));
        // The root element's schema is written to a file named after that root, SHOW_INVOICE_005,
        // which is also stored as XmlgRootElement.
        assertTrue(files.get("SHOW_INVOICE_005.xsd").contains("name=\"INVOICE_NUMBER\""));
        assertTrue(files.containsKey("SYSTEM_ECXMSG.xsd"));
        Map<String, String> jca = jca(files.get("InvoiceOut.jca"));
        assertEquals("XMLGIN", jca.get("EndpointType"));
        assertEquals("AR_3C3_OAG721_OUT", jca.get("XmlGatewayMap"));
        assertEquals("SHOW_INVOICE_005", jca.get("XmlgRootElement"));
        assertEquals("XmlGateway_Input", jca.get("RequestElementName"));
    }

    // ------------------------------------------------------------------ SOAP

    @Test
    void soapServiceOperation() throws Exception {
        // No wizard here: the context name SingleInvoice is what names the generated WSDL and
        // .jca.
        AdapterPluginContext context = new AdapterPluginContext("SingleInvoice");
        Properties props = new Properties();
        // Service, port and operation together pick the one operation to take from the service's
        // WSDL.
        props.setProperty("targetService", "AR_INVOICE_API_PUB_Service");
        props.setProperty("targetPort", "AR_INVOICE_API_PUB_Port");
        props.setProperty("targetOperation", "CREATE_SINGLE_INVOICE");
        context.setContextObject("UIEBusinessServiceType", "soap");
        context.setContextObject("UIEBusinessAPIWSDL", url + "/webservices/SOAProvider/plsql/ar_invoice_api_pub/?wsdl");
        // The operation name is also used as the name of the mapping's target node.
        Map<String, String> files = generate(context, connection(), "CREATE_SINGLE_INVOICE", props);

        Document wsdl = parse(files.get("SingleInvoice.wsdl"));
        assertEquals("CREATE_SINGLE_INVOICE", operation(wsdl).getAttribute("name"));
        // The count covers the whole document, so the generated WSDL holds only the chosen
        // operation, not every operation of the service.
        assertEquals(1, wsdl.getElementsByTagNameNS(WSDL_NS, "operation").getLength());
        // The schema types go into a separate XSD named after the service rather than staying
        // inline.
        assertTrue(files.get("AR_INVOICE_API_PUB.xsd").contains("name=\"CREATE_SINGLE_INVOICE_Input\""));
        Map<String, String> jca = jca(files.get("SingleInvoice.jca"));
        // The SOAP factory sits outside the rest package, unlike the factory of the REST tests.
        assertEquals("oracle.cloud.adapter.ebs.runtime.CloudEBusinessConnectionFactory", jca.get("#factory"));
        assertEquals("AR_INVOICE_API_PUB_Service", jca.get("targetService"));

        // localized on premises: a schema that includes two XSDs gets an import of each
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("soapIncludes");
        // Each XSD declares a single element named like its file, Input or Output, in this types
        // namespace.
        String types = "http://xmlns.oracle.com/apps/ar/soaprovider/plsql/inv/types/";
        for (String xsd : new String[] {"Input", "Output"}) {
            java.nio.file.Files.writeString(dir.resolve(xsd + ".xsd"), "<schema xmlns=\"" + XSD_NS
                + "\" targetNamespace=\"" + types + "\"><element name=\"" + xsd + "\" type=\"string\"/></schema>");
        }
        // A minimal document-style WSDL whose schema includes both XSDs, whose messages point at
        // their elements and whose service address is the server.
        java.nio.file.Files.writeString(dir.resolve("Included.wsdl"), "<definitions xmlns=\"" + WSDL_NS
            + "\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:t=\"" + types + "\" xmlns:tns=\"urn:inv\""
            + " targetNamespace=\"urn:inv\"><types><schema xmlns=\"" + XSD_NS + "\" targetNamespace=\"" + types
            + "\"><include schemaLocation=\"Input.xsd\"/><include schemaLocation=\"Output.xsd\"/></schema></types>"
            + "<message name=\"In\"><part name=\"body\" element=\"t:Input\"/></message>"
            + "<message name=\"Out\"><part name=\"body\" element=\"t:Output\"/></message>"
            + "<portType name=\"PT\"><operation name=\"CREATE\"><input message=\"tns:In\"/><output message=\"tns:Out\"/>"
            + "</operation></portType><binding name=\"B\" type=\"tns:PT\"><soap:binding style=\"document\""
            + " transport=\"http://schemas.xmlsoap.org/soap/http\"/></binding><service name=\"S\"><port name=\"P\""
            + " binding=\"tns:B\"><soap:address location=\"" + url + "\"/></port></service></definitions>");
        // This context sets no WSDL URL; it carries localizerDir pointing at the temporary
        // directory instead.
        AdapterPluginContext onPremises = new AdapterPluginContext("Included");
        onPremises.setContextObject("UIEBusinessServiceType", "soap");
        onPremises.setContextObject("localizerDir", dir.toFile());
        Properties agent = connection();
        // Both the agent and the localized directory are present here, as for an on-premises
        // connection.
        agent.setProperty("agent", "EBS_AGENT");
        // props is reused from the first call, with service, port and operation replaced by the
        // names declared in Included.wsdl.
        props.setProperty("targetService", "S");
        props.setProperty("targetPort", "P");
        props.setProperty("targetOperation", "CREATE");
        NodeList imports = parse(generate(onPremises, agent, "CREATE", props).get("Included.wsdl"))
            .getElementsByTagNameNS(XSD_NS, "import");
        // Two includes give two imports, in include order, so the second import is the one for
        // Output.xsd.
        assertEquals(2, imports.getLength());
        assertEquals("Output.xsd", ((Element) imports.item(1)).getAttribute("schemaLocation"));
    }

    // ------------------------------------------------------------------ edit mode

    @Test
    void editSavedEndpoint() throws Exception {
        // The endpoint is first saved as in openInterfaceReadWithBindFilter, but with one literal
        // condition and no bind variable.
        WizardDriver w = outbound("ReadLines", "AR_AUTOINVOICE");
        w.set("UIEBusinessMethod", "RA_INTERFACE_LINES_ALL");
        w.set("UIEBusinessCRUDOperation", "Read");
        assertNull(w.filter(new String[] {"CURRENCY_CODE", "==", "USD", ""}));
        Map<String, String> saved = jca(w.finish().get("ReadLines.jca"));

        Properties properties = new Properties();
        // Only real .jca properties are copied; the "#" keys are added by jca and are not part of
        // the saved endpoint.
        saved.forEach((k, v) -> {
            if (!k.startsWith("#")) {
                properties.setProperty(k, v);
            }
        });
        CloudAdapterFilter filter = new CloudAdapterFilter("ReadLines", connection(), false);
        // setSavedEndpoint hands the filter the saved operation and its properties, as when an
        // existing endpoint is reopened.
        filter.setSavedEndpoint(saved.get("#operation"), properties);
        ICloudAdapterUIBinding binding = new CloudUIEBusinessAdapterProvider().getCloudAdapterUIBinding(filter, Locale.ENGLISH);
        // In edit mode the summary page opens first.
        assertTrue(binding.showSummaryPageFirstInEditMode());
        // Edit pages come back keyed by page name, which the following lookups rely on.
        LinkedHashMap<String, ICloudAdapterPage> pages = binding.getEditPages(null);

        Map<String, UIObject> summary = fields(pages.get("summary").getPageEditFields());
        assertEquals("Read", summary.get("UIEBusinessCRUDOperation").toString());
        // For an open interface the summary page also shows the link to the filter condition.
        assertTrue(summary.containsKey("UIEBusinessSummaryPageOIShowFilterConditionLink"));
        Map<String, UIObject> operations = fields(pages.get("operations").getPageEditFields());
        // The product shows its display name, Receivables, although the .jca holds no Product
        // property read here.
        assertEquals("Receivables", operations.get("UIEBusinessProduct").toString());
        assertEquals("AR_AUTOINVOICE", operations.get("UIEBusinessSelectAPI").toString());
        Map<String, UIObject> service = fields(pages.get("ServicePage").getPageEditFields());
        assertEquals("RA_INTERFACE_LINES_ALL", service.get("UIEBusinessMethod").toString());
        assertEquals("Read", service.get("UIEBusinessCRUDOperation").toString());

        // a changed operation, saved: the regenerated artifacts carry it, the saved filter kept
        Map<String, String> files = new WizardDriver(filter).next().next().set("UIEBusinessCRUDOperation", "Delete").finish();
        Map<String, String> changed = jca(files.get("ReadLines.jca"));
        assertEquals("Delete", changed.get("EBSCRUDOperation"));
        assertEquals("DELETE", changed.get("HttpVerb"));
        // The filter is not entered again, yet the regenerated .jca carries the saved filter
        // unchanged.
        assertEquals(saved.get("EBSOIFilter"), changed.get("EBSOIFilter"));
        // The typed schema name joins the table and the upper-cased operation; on failure the
        // message lists all generated file names.
        assertTrue(files.containsKey("RA_INTERFACE_LINES_ALL_DELETE.xsd"), files.keySet()::toString);
    }

    // ------------------------------------------------------------------ the generator's error paths and the agent

    @Test
    void wadlErrorsAndAgentRelay() throws Exception {
        // a WADL that names no XSD for the method
        Properties missing = plsqlProperties("NO_SUCH_METHOD", url + "/webservices/rest/custaccount/?WADL");
        // The WADL exists but names no XSD for this method, so generation fails; generate turns
        // the platform's exception into CloudAdapterException, so one type is asserted.
        CloudAdapterException noXsd = assertThrows(CloudAdapterException.class,
            () -> generate(plsqlContext("NoXsd", "NO_SUCH_METHOD"), connection(), "NO_SUCH_METHOD", missing));
        assertTrue(noXsd.getMessage().contains("WADL"), noXsd.getMessage());

        // a WADL URL answered with an HTML page
        Properties html = plsqlProperties("CREATE_CUST_ACCOUNT", url + "/webservices/rest/undeployed/?WADL");
        // The alias is changed to match the URL, so the only fault left is the HTML page the
        // server answers with.
        html.setProperty("RestAlias", "undeployed");
        CloudAdapterException page = assertThrows(CloudAdapterException.class,
            () -> generate(plsqlContext("Html", "CREATE_CUST_ACCOUNT"), connection(), "CREATE_CUST_ACCOUNT", html));
        assertTrue(page.getMessage().contains("WADL"), page.getMessage());

        // the WADL and the XSDs fetched through the connectivity agent
        Properties agent = connection();
        // With the agent set, the WADL and the XSDs are fetched through it, and the outputs must
        // match the direct call in plsqlMethod.
        agent.setProperty("agent", "EBS_AGENT");
        Properties props = plsqlProperties("CREATE_CUST_ACCOUNT", url + "/webservices/rest/custaccount/?WADL");
        Map<String, String> files = generate(plsqlContext("ViaAgent", "CREATE_CUST_ACCOUNT"), agent,
                                             "CREATE_CUST_ACCOUNT", props);
        assertEquals("CREATE_CUST_ACCOUNT", operation(parse(files.get("ViaAgent.wsdl"))).getAttribute("name"));
        assertTrue(files.containsKey("CREATE_CUST_ACCOUNT_SYNCH_TYPEDEF.xsd"));
        assertTrue(files.containsKey("ISGServiceFault.xsd"));
    }

    // ------------------------------------------------------------------ helpers

    private static Properties connection() {
        // Connection properties for the server at url, built the same way the wizard tests get
        // them.
        return WizardDriver.connection(url);
    }

    /**
     * Holds the context values the wizard would leave for a REST PL/SQL endpoint, so generate can
     * run without the wizard.
     */
    private static AdapterPluginContext plsqlContext(String name, String method) {
        AdapterPluginContext context = new AdapterPluginContext(name);
        context.setContextObject("UIEBusinessServiceType", "REST");
        context.setContextObject("UIEBusinessInterfaceType", "Plsql");
        context.setContextObject("UIEBusinessMethod", method);
        return context;
    }

    /**
     * Operation properties of a saved PL/SQL endpoint: port type and alias are fixed to the
     * custaccount API, and endpointURL is the WADL the generator reads.
     */
    private static Properties plsqlProperties(String method, String wadl) {
        Properties props = new Properties();
        props.setProperty("targetOperation", method);
        props.setProperty("targetPort", "EBS_HZ_CUST_ACCOUNT_V2PUB_PortType");
        props.setProperty("RestAlias", "custaccount");
        props.setProperty("endpointURL", wadl);
        return props;
    }

    /** Runs the generator as the platform does outside the wizard: context, one operation mapping, outputs. */
    private static Map<String, String> generate(AdapterPluginContext context, Properties connection, String operation,
                                                Properties props) throws Exception {
        // A TreeMap keeps files sorted by name; the lambda stores each written file as UTF-8 text
        // and returns a URI of the bare name.
        Map<String, String> files = new TreeMap<>();
        // Both names come from the context's reference binding name, which is why the WSDL and
        // .jca are named after the context.
        context.setContextObject("integrationWSDLName", context.getReferenceBindingName());
        context.setContextObject("bindingName", context.getReferenceBindingName());
        context.setContextObject("wsdlOutputStrategy", (oracle.tip.tools.ide.adapters.cloud.api.generation.ResourceCreationStrategy)
            (name, bytes) -> {
                files.put(name, new String(bytes, StandardCharsets.UTF_8));
                return java.net.URI.create(name);
            });
        // Every other output goes to the same lambda, so all generated files land in one map.
        context.setContextObject("miscOutputStrategy", context.getContextObject("wsdlOutputStrategy"));
        oracle.cloud.adapter.ebs.designtime.CloudEBusinessAdapter adapter =
            new oracle.cloud.adapter.ebs.designtime.CloudEBusinessAdapter(context);
        // The connection properties are merged before the connection is placed in the context, so
        // the generator sees the URL, credentials and any agent.
        oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection conn = adapter.getConnection();
        conn.getConnectionProperties().putAll(connection);
        context.setContextObject("adapterConnection", conn);
        // One operation node named after the operation, wrapped in an ordered mapping that carries
        // the operation properties.
        CloudOperationNodeImpl target = new CloudOperationNodeImpl();
        target.setName(operation);
        OperationMapping mapping = new OperationMapping(target, ObjectGrouping.ORDERED, operation);
        mapping.setOperationProperties(props);
        TransformationModelBuilder builder = new TransformationModelBuilder(context);
        builder.addOperationMapping(mapping);
        try {
            adapter.getRuntimeMetadataGenerator().generate(new DefaultRuntimeGenerationContext(context, builder.build()));
        } catch (oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException e) {
            throw new CloudAdapterException(e);
        }
        return files;
    }

    private static WizardDriver outbound(String name, String api) {
        // false marks an outbound endpoint; next leaves the first page, receivables selects the
        // product, and the last next reaches the service page.
        return new WizardDriver(name, url, false).next().receivables().set("UIEBusinessSelectAPI", api).next();
    }

    private static WizardDriver inbound(String name, String kind, String object) {
        // true marks an inbound endpoint, whose kind is set on the first page before moving on.
        return new WizardDriver(name, url, true).set("UIEBusinessInboundObject", kind).next().receivables()
            .set("UIEBusinessSelectInboundObject", object).next();
    }

    private static Map<String, UIObject> fields(List<EditField> fields) {
        // getObjectMap keys each field's value by field name, so pages are checked as field-name
        // lookups.
        return EditField.getObjectMap(fields.toArray(new EditField[0]));
    }

    private static Document parse(String xml) throws Exception {
        // A file that was never generated reaches here as null and fails with this message instead
        // of an exception from the parser.
        assertNotNull(xml, "file not generated");
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness getElementsByTagNameNS and getLocalName find nothing, and
        // every lookup in this class would fail.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The endpoint's WSDL as raw text, for checks that plain string search can do.
     */
    private static String wsdlText(Map<String, String> files, String name) {
        return files.get(name + ".wsdl");
    }

    /** The only operation of the WSDL's port type. */
    private static Element operation(Document wsdl) {
        // Takes the first port type and asserts it has exactly one operation, so a WSDL with extra
        // operations fails every test that calls this.
        Element portType = (Element) wsdl.getElementsByTagNameNS(WSDL_NS, "portType").item(0);
        NodeList operations = portType.getElementsByTagNameNS(WSDL_NS, "operation");
        assertEquals(1, operations.getLength());
        return (Element) operations.item(0);
    }

    /** A global element of the WSDL's schemas, or null. */
    private static Element schemaElement(Document wsdl, String name) {
        // Only direct children of each schema are scanned, so nested local elements are never
        // returned; the first match in document order wins.
        NodeList schemas = wsdl.getElementsByTagNameNS(XSD_NS, "schema");
        for (int i = 0; i < schemas.getLength(); i++) {
            for (org.w3c.dom.Node n = schemas.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element e && "element".equals(e.getLocalName()) && name.equals(e.getAttribute("name"))) {
                    return e;
                }
            }
        }
        return null;
    }

    private static Element firstChildElement(Element parent, String localName) {
        // Returns the first descendant at any depth in the schema namespace with that local name,
        // or null when there is none.
        NodeList nodes = parent.getElementsByTagNameNS(XSD_NS, localName);
        return (Element) nodes.item(0);
    }

    /** The .jca's properties, plus "#factory" and "#operation". */
    private static Map<String, String> jca(String text) throws Exception {
        Document doc = parse(text);
        Map<String, String> jca = new TreeMap<>();
        // getElementsByTagName matches the qualified name, so these lookups assume the .jca uses
        // unprefixed tags.
        jca.put("#factory", ((Element) doc.getElementsByTagName("connection-factory").item(0)).getAttribute("class"));
        jca.put("#operation",
                ((Element) doc.getElementsByTagName("endpoint-interaction").item(0)).getAttribute("operation"));
        // A property name that occurs twice keeps the value of its last occurrence.
        NodeList properties = doc.getElementsByTagName("property");
        for (int i = 0; i < properties.getLength(); i++) {
            Element p = (Element) properties.item(i);
            jca.put(p.getAttribute("name"), p.getAttribute("value"));
        }
        return jca;
    }
}
