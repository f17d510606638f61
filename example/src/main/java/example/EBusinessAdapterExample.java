/* The host's part: plays the integration platform for each job of the E-Business Suite adapter, from the command line. */
package example;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessAdapter;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessAdapterFactory;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessOIFilterLogOpr;
import oracle.cloud.adapter.ebs.designtime.metadata.CloudEBusinessMetadataBrowser;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinesAPINode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinesEventNode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessMethod;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessNode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOpenInterface;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOpenInterfaceColumn;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessXmlgNode;
import oracle.cloud.adapter.ebs.designtime.util.CloudEBusinessUtils;
import oracle.cloud.adapter.ebs.ui.CloudUIEBusinessAdapterProvider;
import oracle.cloud.connectivity.services.CredentialStoreServiceImpl;
import oracle.cloud.connectivity.services.EventRegUnregStatusType;
import oracle.cloud.connector.api.CloudApplicationConnectionFactory;
import oracle.cloud.connector.api.CloudConnector;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.CloudMessageReceiver;
import oracle.cloud.connector.impl.CloudAdapterUtil;
import oracle.cloud.connector.impl.CloudEndpointFactoryImpl;
import oracle.cloud.connector.impl.CloudInvocationContextImpl;
import oracle.cloud.connector.impl.RESTCloudMessage;
import oracle.cloud.connector.impl.rest.BaseRESTMessageReceiver;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterArtifact;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterFilter;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterUIBinding;
import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractOnPremisesConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.PingStatus;
import oracle.tip.tools.ide.adapters.cloud.api.generation.DefaultRuntimeGenerationContext;
import oracle.tip.tools.ide.adapters.cloud.api.generation.ResourceCreationStrategy;
import oracle.tip.tools.ide.adapters.cloud.api.generation.RuntimeMetadataGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.ObjectGrouping;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudAPINode;
import oracle.tip.tools.ide.adapters.cloud.api.model.TransformationModel;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.CloudOperationNodeImpl;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.TransformationModelBuilder;
import oracle.tip.tools.ide.adapters.cloud.impl.plugin.AbstractCloudApplicationAdapter;
import oracle.tip.tools.presentation.uiobjects.sdk.DynamicTableObject;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.ISeparatorObject;
import oracle.tip.tools.presentation.uiobjects.sdk.SelectObject;
import oracle.tip.tools.presentation.uiobjects.sdk.SpacerObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextAreaObject;
import oracle.tip.tools.presentation.uiobjects.sdk.TextBoxObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;
import oracle.tip.tools.presentation.uiobjects.sdk.UIObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


/**
 * Runs one job of the adapter the way the platform does:
 * <pre>
 *   ping   &lt;url&gt; &lt;user&gt; &lt;password&gt; [agent]
 *   browse &lt;url&gt; &lt;user&gt; &lt;password&gt; [family [product [api [openInterface]] | [map]]]
 *   wizard &lt;url&gt; &lt;user&gt; &lt;password&gt; &lt;outDir&gt; [inbound] field=value ...
 *   edit   &lt;url&gt; &lt;user&gt; &lt;password&gt; &lt;outDir&gt; [field=value ...]
 *   soap-wsdl &lt;url&gt; &lt;user&gt; &lt;password&gt; &lt;wsdlUrl&gt; &lt;service&gt; &lt;port&gt; &lt;operation&gt; &lt;outDir&gt;
 *   invoke &lt;url&gt; &lt;user&gt; &lt;password&gt; &lt;outDir&gt; &lt;request.xml&gt;
 *   event  &lt;url&gt; &lt;user&gt; &lt;password&gt; &lt;outDir&gt; &lt;event.xml&gt;
 *   xmlg   &lt;url&gt; &lt;user&gt; &lt;password&gt; &lt;outDir&gt; &lt;payload.xml&gt; [FIELD=value ...]
 *   activate &lt;url&gt; &lt;user&gt; &lt;password&gt; &lt;event&gt; [resourceURI] [NAME=value ...]
 *   deactivate &lt;url&gt; &lt;user&gt; &lt;password&gt; &lt;event&gt; [resourceURI] [NAME=value ...]
 * </pre>
 */
public class EBusinessAdapterExample {

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            fail("usage: EBusinessAdapterExample <command> <url> <user> <password> [arguments]");
        }
        // Everything after the password, so each command reads its own arguments from index 0.
        String[] rest = Arrays.copyOfRange(args, 4, args.length);
        Properties connection = connectionProperties(args[1], args[2], args[3]);
        switch (args[0]) {
            case "ping":
                ping(connection, rest);
                break;
            case "browse":
                browse(connection, rest);
                break;
            case "wizard":
                wizard(connection, rest);
                break;
            case "edit":
                edit(connection, rest);
                break;
            case "soap-wsdl":
                soapWsdl(connection, rest);
                break;
            case "invoke":
                invoke(connection, rest);
                break;
            case "event":
                event(connection, rest);
                break;
            case "xmlg":
                xmlg(connection, rest);
                break;
            case "activate":
                subscription(connection, rest, true);
                break;
            case "deactivate":
                subscription(connection, rest, false);
                break;
            default:
                fail("unknown command " + args[0]);
        }
    }

    /** An argument error: the message on standard error, exit code 2. */
    static void fail(String message) {
        System.err.println(message);
        // Exit code 2 is for argument errors; failed invocations, activations and subscriptions
        // exit with 1.
        System.exit(2);
    }

    /** Fails with the command's usage when fewer than {@code count} arguments follow the password. */
    static void requireArgs(String[] args, int count, String usage) {
        if (args.length < count) {
            fail("usage: EBusinessAdapterExample " + usage);
        }
    }

    /** The connection properties the platform keeps for an E-Business Suite connection. */
    static Properties connectionProperties(String url, String user, String password) {
        Properties props = new Properties();
        props.setProperty("connectionUrl", url);
        props.setProperty("username", user);
        props.setProperty("password", password);
        // -Debs.agent=NAME: the connection reaches EBS through that connectivity agent, for every command
        if (System.getProperty("ebs.agent") != null) {
            props.setProperty("agent", System.getProperty("ebs.agent"));
        }
        return props;
    }

    /** The platform's connection: created by the adapter factory, then filled with the connection properties. */
    static CloudConnection connect(AdapterPluginContext context, Properties connection) {
        CloudConnection conn = adapter(context).getConnection();
        // The adapter's new connection gets the command-line properties, and the context keeps it
        // under adapterConnection.
        conn.getConnectionProperties().putAll(connection);
        context.setContextObject("adapterConnection", conn);
        return conn;
    }

    /**
     * Each call makes a new adapter from the factory; callers that call it twice get two adapters
     * sharing one context.
     */
    static AbstractCloudApplicationAdapter adapter(AdapterPluginContext context) {
        return (AbstractCloudApplicationAdapter) new CloudEBusinessAdapterFactory().createAdapter(context);
    }

    /** Test connection, through the connectivity agent when one is named. */
    static void ping(Properties connection, String[] args) {
        if (args.length > 0) {
            // A named agent replaces any -Debs.agent value for this test.
            connection.setProperty("agent", args[0]);
        }
        PingStatus status = connect(new AdapterPluginContext("EBS"), connection).ping();
        if (status.isSuccess()) {
            System.out.println("Connection test succeeded");
        } else {
            // A failed test is only printed; the exit code stays 0.
            System.out.println("Connection test failed: " + status.getMessage() + " (" + status.getErrorCode() + ")");
        }
    }

    /** Catalogue and product browsing, as deep as the arguments go. */
    static void browse(Properties connection, String[] args) throws Exception {
        AdapterPluginContext context = new AdapterPluginContext("EBS");
        CloudConnection conn = connect(context, connection);
        CloudEBusinessMetadataBrowser browser =
            (CloudEBusinessMetadataBrowser) adapter(context).getMetadataBrowser(conn);
        // The metadata is loaded before the catalogue is read.
        browser.loadMetadata(false);
        List<CloudAPINode> families = browser.getAPIs();
        if (args.length == 0) {
            for (CloudAPINode family : families) {
                System.out.println(family.getName() + " (" + ((CloudEBusinessNode) family).getProductFamilyCode() + ")");
            }
            return;
        }
        String family = args[0];
        if (args.length == 1) {
            for (CloudAPINode node : families) {
                if (node.getName().equals(family)) {
                    for (Map.Entry<String, String> product : ((CloudEBusinessNode) node).getProductNameCode().entrySet()) {
                        System.out.println(product.getKey() + " (" + product.getValue() + ")");
                    }
                }
            }
            return;
        }
        String product = args[1];
        if (args.length == 2) {
            System.out.println("APIs:");
            for (CloudEBusinesAPINode api : browser.getProductAPIs(family, product)) {
                System.out.println("  " + api.getApiName() + " | " + api.getInternalName() + " | " + api.getInterfaceType());
            }
            System.out.println("Business events:");
            for (CloudEBusinesEventNode event : browser.getProductEvents(family, product)) {
                System.out.println("  " + event.getEventName() + " | " + event.getInternalName() + " | " + event.getStatus());
            }
            System.out.println("XML Gateway maps:");
            for (CloudEBusinessXmlgNode map : browser.getProductMaps(family, product)) {
                System.out.println("  " + map.getMapName() + " | " + map.getInternalName() + " | " + map.getRootElement());
            }
            return;
        }
        String api = args[2];
        CloudEBusinesAPINode apiNode = null;
        // There is no break, so when two APIs share an internal name the last one is used.
        for (CloudEBusinesAPINode node : browser.getProductAPIs(family, product)) {
            if (node.getInternalName().equals(api)) {
                apiNode = node;
            }
        }
        // An internal name that is not an API may be an XML Gateway map; its schema is printed,
        // and any open interface argument is ignored.
        if (apiNode == null) {
            for (CloudEBusinessXmlgNode map : browser.getProductMaps(family, product)) {
                if (map.getInternalName().equals(api)) {
                    System.out.println(browser.getXmlgSchema(api));
                    return;
                }
            }
            System.out.println("No API or XML Gateway map " + api + " in " + product);
            return;
        }
        // Open interfaces are told apart only by an interface type starting with INTERFACE.
        boolean openInterface = apiNode.getInterfaceType().startsWith("INTERFACE");
        if (args.length == 3 && !openInterface) {
            // the operations page names PL/SQL and concurrent programs this way for getMethods
            String type = apiNode.getInterfaceType();
            // Only PLSQL and CONCURRENTPROGRAM are renamed; any other type is passed through as it
            // is.
            context.setContextObject("UIEBusinessInterfaceType",
                "PLSQL".equals(type) ? "Plsql" : "CONCURRENTPROGRAM".equals(type) ? "ConcurrentProgram" : type);
            for (Map.Entry<String, CloudEBusinessMethod> method : browser.getMethods(family, product, api).entrySet()) {
                System.out.println(method.getKey() + " | " + method.getValue().getMethodName() + " | " + method.getValue().getStatus());
            }
        } else if (args.length == 3) {
            for (Map.Entry<String, CloudEBusinessOpenInterface> oi : browser.getOpenInterfaces(family, product, api).entrySet()) {
                System.out.println(oi.getKey() + " | " + oi.getValue().getDirection() + " | " + oi.getValue().getDescription());
            }
        } else {
            browser.getOpenInterfaces(family, product, api);
            List<CloudEBusinessOpenInterfaceColumn> columns =
                browser.getOpenInterfaceColumns(family, product, api, args[3]).get(args[3]);
            // An unknown open interface name prints no columns instead of failing.
            for (CloudEBusinessOpenInterfaceColumn column : columns == null ? new ArrayList<CloudEBusinessOpenInterfaceColumn>() : columns) {
                System.out.println(column.getName());
            }
        }
    }

    /**
     * The endpoint wizard: {@code <outDir> [inbound] field=value ...}. The pairs are taken in order, each on the
     * page that shows the field at that moment; {@code filter=COLUMN,OPERATOR,VALUE,AND|OR;...} clicks the filter link
     * of the service page and fills the rows of its child page; then {@link #runPages}.
     */
    static void wizard(Properties connection, String[] args) throws Exception {
        requireArgs(args, 1, "wizard <url> <user> <password> <outDir> [inbound] field=value ...");
        File outDir = new File(args[0]);
        // inbound is recognised only as the first word after outDir; anywhere else it has no '='
        // and pairs() rejects it.
        boolean inbound = args.length > 1 && "inbound".equals(args[1]);
        // A LinkedList, because fillPage consumes the pairs from the front as the pages take them.
        LinkedList<String[]> pairs = new LinkedList<>(pairs(Arrays.copyOfRange(args, inbound ? 2 : 1, args.length)));
        String bindingName = "EBusinessEndpoint";
        // referenceName also names the binding; the last such pair wins, and it stays in the list
        // to be set on its page as well.
        for (String[] pair : pairs) {
            if ("referenceName".equals(pair[0])) {
                bindingName = pair[1];
            }
        }
        ICloudAdapterUIBinding binding = new CloudUIEBusinessAdapterProvider().getCloudAdapterUIBinding(
            new CloudAdapterFilter(bindingName, connection, inbound), Locale.ENGLISH);
        runPages(binding, binding.getEditPages(binding.getAdapterConfiguration()), pairs, outDir);
    }

    /**
     * From the first page to the summary: the pairs set on the pages that show them ({@link #fillPage}), each page
     * validated (errors printed, the run stopped), then Next; prints the summary page's fields and the operation
     * properties the pages wrote, then calls {@link #finish}.
     */
    static void runPages(ICloudAdapterUIBinding binding, LinkedHashMap<String, ICloudAdapterPage> pages,
                         LinkedList<String[]> pairs, File outDir) throws Exception {
        // The first page is the first key in the map's insertion order.
        String pageId = pages.keySet().iterator().next();
        while (!"summary".equals(pageId)) {
            LinkedList<EditField> fields = fillPage(binding, pages, pageId, pages.get(pageId).getPageEditFields(), pairs);
            if (fields == null || !validate(binding, pages, pageId, fields)) {
                return;
            }
            CloudAdapterPageState state = binding.getNextPage(pages, pageId, fields);
            // Next may replace the page set; the new map is used before the following page id is
            // looked up.
            if (state != null && state.isEditPagesChanged() && state.getEditPages() != null) {
                pages = state.getEditPages();
            }
            // The page after the current one in map order; pairs for this page have already been
            // consumed.
            pageId = nextPageId(pages, pageId);
        }
        // A leftover pair names a field that no page showed by the time it was reached, for
        // example a pair for the first page given after one for the second.
        if (!pairs.isEmpty()) {
            System.out.println("No field " + pairs.getFirst()[0] + " at this point of the wizard (pairs go in page order)");
            return;
        }
        System.out.println("Summary:");
        LinkedList<EditField> summary = pages.get(pageId).getPageEditFields();
        for (Map.Entry<String, UIObject> field : objects(summary).entrySet()) {
            if (!(field.getValue() instanceof SpacerObject) && !(field.getValue() instanceof ISeparatorObject)) {
                System.out.println("  " + field.getKey() + " = " + field.getValue());
            }
        }
        AdapterPluginContext context = (AdapterPluginContext) binding.getAdapterConfiguration();
        // The pages leave their model builder in the context under this key; the operation
        // properties printed come from it.
        TransformationModelBuilder builder = (TransformationModelBuilder) context.getContextObject("_ui_ModelBuilder");
        for (OperationMapping mapping : builder.build().getOperationMappings()) {
            System.out.println("Operation " + mapping.getNewOperationName() + ":");
            Properties props = mapping.getOperationProperties();
            // Sorted for a stable listing; a mapping without properties prints just its heading.
            for (String key : new TreeSet<>(props == null ? Set.<String>of() : props.stringPropertyNames())) {
                System.out.println("  " + key + " = " + props.getProperty(key));
            }
        }
        finish(binding, pages, outDir);
    }

    /**
     * Sets the leading pairs whose fields the page shows, one event each (the filter pair through the child page);
     * returns the page's fields as the last page state left them, or null when the child page had errors.
     */
    private static LinkedList<EditField> fillPage(ICloudAdapterUIBinding binding,
                                                  LinkedHashMap<String, ICloudAdapterPage> pages, String pageId,
                                                  LinkedList<EditField> fields, LinkedList<String[]> pairs) {
        while (!pairs.isEmpty()) {
            String name = pairs.getFirst()[0];
            String value = pairs.getFirst()[1];
            // Rebuilt on every pass, because each field event may replace the page's fields.
            Map<String, UIObject> objects = objects(fields);
            // The filter pair is set on the field named UIEBusinessFilter; its value also becomes
            // the child page's rows.
            String fieldName = "filter".equals(name) ? "UIEBusinessFilter" : name;
            // Stops at the first pair this page lacks and leaves it for a later page, so pairs
            // must be given in page order.
            if (!objects.containsKey(fieldName)) {
                return fields;
            }
            // The pair is consumed before its event, so it is gone even when the child page then
            // fails.
            pairs.removeFirst();
            UIObject object = objects.get(fieldName);
            // Fields of any other kind get no value but still fire the update event.
            if (object instanceof SelectObject select) {
                select.setValue(value);
            } else if (object instanceof TextBoxObject text) {
                text.setValue(value);
            } else if (object instanceof TextAreaObject text) {
                text.setValue(value);
            }
            // Every value set fires its own update, as a user changing the field would.
            CloudAdapterPageState state = binding.getUpdatedEditPages(pages, pageId, fields, fieldName);
            if (state != null && state.getPageEditFields() != null) {
                fields = state.getPageEditFields();
            }
            // Only when the page state asks for it; the pair's value is passed on as the filter
            // rows.
            if (state != null && state.isNavigateToChildPage() && !childPage(binding, pages, pageId,
                                                                             state.getChildPageId(), value)) {
                return null;
            }
        }
        return fields;
    }

    /**
     * Shows the child page in the pages map while it is filled: its table holds the rows of
     * {@code COLUMN,OPERATOR,VALUE,AND|OR;...} (an empty cell stays unset), then validatePage and getNextPage.
     */
    private static boolean childPage(ICloudAdapterUIBinding binding, LinkedHashMap<String, ICloudAdapterPage> pages,
                                     String parentId, String childId, String rows) {
        ICloudAdapterPage child = pages.get(parentId).getChildrenEditPages().get(childId);
        // The child page is in the map only while it is filled; the finally block removes it, so
        // the page walk never sees it.
        pages.put(childId, child);
        try {
            LinkedList<EditField> fields = child.getPageEditFields();
            for (UIObject object : objects(fields).values()) {
                if (object instanceof DynamicTableObject table) {
                    // the pair's rows replace those of a saved filter (edit)
                    table.getRows().clear();
                    // Rows are split on ';' and cells on ',', so a value cannot itself contain
                    // ';', nor ',' in its first three cells.
                    for (String row : rows.split(";")) {
                        // The limit of 4 keeps further commas in the last cell, and copyOf pads
                        // short rows with null: "AMOUNT,>,100" gives AMOUNT, >, 100 and null.
                        String[] cells = Arrays.copyOf(row.split(",", 4), 4);
                        for (int i = 0; i < 4; i++) {
                            // An empty cell counts as unset, the same as a missing one.
                            cells[i] = cells[i] == null || cells[i].isEmpty() ? null : cells[i];
                        }
                        // The logical operator is given by enum constant name in any case ("or"
                        // gives the OR constant); an unknown name throws IllegalArgumentException.
                        cells[3] = cells[3] == null ? null
                            : CloudEBusinessOIFilterLogOpr.valueOf(cells[3].toUpperCase(Locale.ROOT)).getOperator();
                        table.getRows().add(cells);
                    }
                }
            }
            // On errors the child page is still removed by the finally block.
            if (!validate(binding, pages, childId, fields)) {
                return false;
            }
            // The child page's next-page state is not used; the parent page carries on.
            binding.getNextPage(pages, childId, fields);
            return true;
        } finally {
            pages.remove(childId);
        }
    }

    /** validatePage: prints each error; true when there is none. */
    private static boolean validate(ICloudAdapterUIBinding binding, LinkedHashMap<String, ICloudAdapterPage> pages,
                                    String pageId, LinkedList<EditField> fields) {
        LinkedHashMap<String, UIError[]> errors = binding.validatePage(pages, pageId, fields);
        // A null error map counts as no errors.
        if (errors == null || errors.isEmpty()) {
            return true;
        }
        for (Map.Entry<String, UIError[]> entry : errors.entrySet()) {
            for (UIError error : entry.getValue()) {
                System.out.println("Error on page " + pageId + ": " + error);
            }
        }
        return false;
    }

    /** The page's fields by name. */
    private static Map<String, UIObject> objects(List<EditField> fields) {
        return EditField.getObjectMap(fields.toArray(new EditField[0]));
    }

    private static String nextPageId(LinkedHashMap<String, ICloudAdapterPage> pages, String pageId) {
        Iterator<String> ids = pages.keySet().iterator();
        while (ids.hasNext()) {
            // The id after pageId in map order.
            if (ids.next().equals(pageId)) {
                return ids.next();
            }
        }
        throw new IllegalStateException("No page after " + pageId);
    }


    /** Finish: generateMetadataArtifacts, then the WSDL, XSDs and .jca written into outDir. */
    static void finish(ICloudAdapterUIBinding binding, LinkedHashMap<String, ICloudAdapterPage> pages, File outDir) throws Exception {
        // Each page id is handed over with an empty field list.
        LinkedHashMap<String, LinkedList<EditField>> fields = new LinkedHashMap<String, LinkedList<EditField>>();
        for (String pageId : pages.keySet()) {
            fields.put(pageId, new LinkedList<EditField>());
        }
        FileOutput output = new FileOutput(outDir);
        for (List<CloudAdapterArtifact> kind : binding.generateMetadataArtifacts(fields).getGeneratedArtifacts().values()) {
            for (CloudAdapterArtifact artifact : kind) {
                // The artifact's internal reference name becomes the file name in outDir.
                output.createResource(artifact.getInternalRefName(), artifact.getBytes());
            }
        }
    }

    /**
     * Edit mode: reopens the endpoint saved in outDir (its .jca) and prints the summary, then the other pages;
     * with field=value pairs, changes them as the wizard does and presses Finish, writing the artifacts into outDir.
     */
    static void edit(Properties connection, String[] args) throws Exception {
        requireArgs(args, 1, "edit <url> <user> <password> <outDir> [field=value ...]");
        Jca jca = jca(new File(args[0]), null);
        Properties operationProperties = new Properties();
        operationProperties.putAll(jca.properties());
        String endpointType = jca.properties().get("EndpointType");
        // Only EVENT and XMLGIN endpoints are reopened as inbound.
        boolean inbound = "EVENT".equals(endpointType) || "XMLGIN".equals(endpointType);
        CloudAdapterFilter filter = new CloudAdapterFilter(jca.name(), connection, inbound);
        // The saved operation and a copy of the .jca's properties, so the edit pages start from
        // the saved endpoint.
        filter.setSavedEndpoint(jca.operation(), operationProperties);
        ICloudAdapterUIBinding binding =
            new CloudUIEBusinessAdapterProvider().getCloudAdapterUIBinding(filter, Locale.getDefault());
        LinkedHashMap<String, ICloudAdapterPage> pages = binding.getEditPages(null);
        System.out.println("Editing " + jca.name() + " (" + jca.file().getName() + ")");
        if (args.length > 1) {
            // With pairs, the pages run from the first page as the wizard does, and Finish writes
            // back into the same outDir, replacing files of the same names.
            runPages(binding, pages, new LinkedList<>(pairs(Arrays.copyOfRange(args, 1, args.length))), new File(args[0]));
            return;
        }
        // The summary is printed first, then the other pages in map order.
        printPage("summary", pages.get("summary"));
        for (Map.Entry<String, ICloudAdapterPage> page : pages.entrySet()) {
            if (!page.getKey().equals("summary")) {
                printPage(page.getKey(), page.getValue());
            }
        }
    }

    /** The WSDL of one operation of an E-Business Suite SOAP service, generated as the platform runs it. */
    static void soapWsdl(Properties connection, String[] args) throws Exception {
        // Five arguments follow the password: wsdlUrl, service, port, operation and outDir.
        requireArgs(args, 5, "soap-wsdl <url> <user> <password> <wsdlUrl> <service> <port> <operation> <outDir>");
        String operation = args[3];
        AdapterPluginContext context = new AdapterPluginContext(operation);
        CloudConnection conn = connect(context, connection);
        String wsdl = args[0];
        if (connection.getProperty("agent") != null) {
            // the service page's part through the agent: the WSDL and its imports localized there, sent as a zip
            Map<String, String> params = Map.of("cmd", "getLocalizedZip", "wsdlUrl", wsdl, "bindingName", operation + ".wsdl");
            // The agent answers either with the zip's bytes or with an exception, which is
            // rethrown as it is.
            Object zip = ((AbstractOnPremisesConnection) conn).sendCommandToAgent(context.getPluginID(), "browseMetadata", params);
            if (zip instanceof Exception) {
                throw (Exception) zip;
            }
            File dir = Files.createTempDirectory("ebsWsdlPack-").toFile();
            Path pack = new File(dir, "pack.zip").toPath();
            Files.write(pack, (byte[]) zip);
            CloudEBusinessUtils.unzipFiles(dir, pack.toString());
            context.setContextObject("localizerDir", dir);
            // The WSDL is read from the unpacked copy, while UIEBusinessAPIWSDL below keeps the
            // original URL.
            wsdl = new File(dir, operation + ".wsdl").getPath();
        }
        context.setContextObject("bindingName", operation);
        context.setContextObject("integrationWSDLName", operation);
        context.setContextObject("UIEBusinessServiceType", "soap");
        context.setContextObject("UIEBusinessAPIWSDL", args[0]);
        FileOutput output = new FileOutput(new File(args[4]));
        // WSDLs and every other generated file go to the same folder.
        context.setContextObject("wsdlOutputStrategy", output);
        context.setContextObject("miscOutputStrategy", output);

        CloudOperationNodeImpl target = new CloudOperationNodeImpl();
        target.setName(operation);
        OperationMapping mapping = new OperationMapping(target, ObjectGrouping.ORDERED, operation);
        Properties properties = new Properties();
        properties.setProperty("targetService", args[1]);
        properties.setProperty("targetPort", args[2]);
        properties.setProperty("targetOperation", operation);
        properties.setProperty("EndpointType", "SOAP");
        // the platform keeps the service's address for its SOAP endpoint
        Definition service = readWsdl(wsdl);
        // The service name is qualified with the WSDL's target namespace; with several SOAP
        // addresses on the port, the last one is kept.
        for (Object address : service.getService(new QName(service.getTargetNamespace(), args[1]))
                                     .getPort(args[2]).getExtensibilityElements()) {
            if (address instanceof SOAPAddress) {
                properties.setProperty("endpointAddress", ((SOAPAddress) address).getLocationURI());
            }
        }
        TransformationModel model = model(context, mapping, properties);

        RuntimeMetadataGenerator generator = adapter(context).getRuntimeMetadataGenerator();
        generator.generate(new DefaultRuntimeGenerationContext(context, model));
    }

    /** The platform's model of one operation mapping, the operation properties set on it. */
    static TransformationModel model(AdapterPluginContext context, OperationMapping mapping, Properties operation) {
        // The properties object is stored on the mapping; the model built here sees it.
        mapping.setOperationProperties(operation);
        TransformationModelBuilder builder = new TransformationModelBuilder(context);
        builder.addOperationMapping(mapping);
        return builder.build();
    }

    static Definition readWsdl(String uri) throws WSDLException {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        return reader.readWSDL(uri);
    }

    private static void printPage(String pageId, ICloudAdapterPage page) {
        System.out.println("[" + pageId + "]");
        for (EditField field : page.getPageEditFields()) {
            System.out.println("  " + field);
        }
    }

    /** Writes the generated files into a folder, printing each path. */
    private static final class FileOutput implements ResourceCreationStrategy {
        private final File dir;

        FileOutput(File dir) {
            this.dir = dir;
        }

        @Override
        public URI createResource(String name, byte[] bytes) throws IOException {
            // The folder is created when missing, and an existing file of the same name is
            // overwritten.
            dir.mkdirs();
            File file = new File(dir, name);
            Files.write(file.toPath(), bytes);
            System.out.println("Wrote " + file);
            try {
                // A relative URI made of the name alone; this constructor quotes characters that
                // URIs do not allow, such as spaces.
                return new URI(null, null, name, null);
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
    }

    /**
     * Run time: invoke &lt;outDir&gt; &lt;request.xml&gt;. Reads the .jca in outDir, creates the connection factory
     * it names, and executes its operation with the request, as the platform does; prints the response.
     */
    static void invoke(Properties connection, String[] args) throws Exception {
        requireArgs(args, 2, "invoke <url> <user> <password> <outDir> <request.xml>");
        File outDir = new File(args[0]);
        Jca jca = jca(outDir, null);
        CloudInvocationContextImpl context = invocationContext(jca, stringMap(connection), connection);
        context.setIntegrationWSDL(integrationWsdl(outDir, jca.file()));

        CloudApplicationConnectionFactory factory = (CloudApplicationConnectionFactory) newInstance(jca.factoryClass());
        RESTCloudMessage request = new RESTCloudMessage();
        request.setMessagePayload(readFile(args[1]));
        try {
            // Only CloudInvocationException is reported and ends with exit code 1; other
            // exceptions propagate.
            CloudMessage response = factory.getConnection().getCloudOperation(context).execute(request);
            System.out.println("HTTP " + ((RESTCloudMessage) response).getStatusCode());
            Document payload = response.getMessagePayloadAsDocument();
            // A payload that is not XML is printed as plain text.
            System.out.println(payload == null ? String.valueOf(response.getMessagePayload())
                                               : CloudAdapterUtil.getDomAsString(payload, "UTF-8", true));
        } catch (CloudInvocationException e) {
            System.out.println("Invocation failed: " + e.getMessage());
            System.exit(1);
        }
    }

    /** The integration WSDL (where SOAPEndpoint finds the address): the first WSDL in outDir naming a service, the .jca's own first. */
    private static Definition integrationWsdl(File outDir, File jca) {
        // The .jca's own WSDL name, for example Order.jca gives Order.wsdl.
        String own = jca.getName().replaceFirst("\\.jca$", ".wsdl");
        File[] wsdls = outDir.listFiles((dir, name) -> name.endsWith(".wsdl"));
        // false sorts before true, so the .jca's own WSDL comes first and the rest follow by name.
        Arrays.sort(wsdls, Comparator.comparing((File f) -> !f.getName().equals(own)).thenComparing(File::getName));
        for (File file : wsdls) {
            try {
                Definition wsdl = readWsdl(file.getPath());
                // WSDLs without a service are passed over; unreadable ones are reported and
                // skipped; null when none names a service.
                if (!wsdl.getAllServices().isEmpty()) {
                    return wsdl;
                }
            } catch (WSDLException e) {
                System.err.println("Skipping " + file + ": " + e.getMessage());
            }
        }
        return null;
    }

    /** Where the platform keeps the connection's credentials (csfMap/csfkey of the connection properties). */
    static final String CSF_MAP = "ebusiness.connections";

    /** The flow's endpoint path; the callback URL EBS calls is the integration's base URL plus this. */
    static String flowContextUri(String flowName) {
        // For example, flow ORDER_CREATED gives /integration/flowapi/rest/ORDER_CREATED/v01.
        return "/integration/flowapi/rest/" + flowName + "/v01";
    }

    /** The adapter's log goes to standard error; at INFO it shows the subscription answers. */
    static void inboundLogLevel() {
        // An explicit -Debs.log.level is kept.
        if (System.getProperty("ebs.log.level") == null) {
            System.setProperty("ebs.log.level", "INFO");
        }
    }

    /** Business event at run time: activate the EVENT endpoint of outDir, deliver the event, release. */
    static void event(Properties connection, String[] args) throws Exception {
        Jca jca = inboundEndpoint(args, "EVENT", "event <url> <user> <password> <outDir> <event.xml>");
        // the body EBS posts to the flow's endpoint
        runInbound(connection, jca, readFile(args[1]));
    }

    /**
     * XML Gateway message at run time: the form EBS posts, PAYLOAD plus the ECX header fields (MESSAGE_TYPE,
     * MESSAGE_STANDARD, TRANSACTION_TYPE and TRANSACTION_SUBTYPE from the map code, PROTOCOL_TYPE; NAME=VALUE
     * arguments add or replace fields).
     */
    static void xmlg(Properties connection, String[] args) throws Exception {
        Jca jca = inboundEndpoint(args, "XMLGIN", "xmlg <url> <user> <password> <outDir> <payload.xml> [FIELD=value ...]");
        // The map code is split on '_': ABC_DEF gives type ABC and subtype DEF, ABC alone gives an
        // empty subtype, and parts after the second are ignored.
        String[] mapCode = String.valueOf(jca.properties().get("XmlGatewayMap")).split("_");
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("MESSAGE_TYPE", "XML");
        fields.put("MESSAGE_STANDARD", "OAG");
        fields.put("TRANSACTION_TYPE", mapCode[0]);
        fields.put("TRANSACTION_SUBTYPE", mapCode.length > 1 ? mapCode[1] : "");
        fields.put("PROTOCOL_TYPE", "HTTP");
        // Arguments come after the defaults, so they replace them; a replaced field keeps its
        // place in the form.
        fields.putAll(keyValues(Arrays.copyOfRange(args, 2, args.length)));
        // the platform hands the decoded form over as lists of values, one list per field
        Map<String, LinkedList<String>> form = new LinkedHashMap<>();
        fields.forEach((k, v) -> form.put(k, new LinkedList<>(List.of(v))));
        // PAYLOAD is put last, so it always comes from the file, even when an argument names it.
        form.put("PAYLOAD", new LinkedList<>(List.of(readFile(args[1]))));
        runInbound(connection, jca, form);
    }

    /**
     * What the platform does when a flow with an inbound EBS business event endpoint is activated
     * (handleActivation, then registerSubscription) or deactivated (unregisterSubscription;
     * DELETE_EVENT_SUBSCRIPTION_STATUS=false keeps the subscription); arguments
     * {@code <event> [resourceURI] [NAME=value ...]}, the NAME=value pairs being further flow properties. The
     * endpoint's properties are the ones handleActivation leaves (on deactivation: those it left when activating).
     */
    static void subscription(Properties connection, String[] args, boolean activating) throws Exception {
        requireArgs(args, 1, "activate|deactivate <url> <user> <password> <event> [resourceURI] [NAME=value ...]");
        inboundLogLevel();
        String event = args[0];
        int next = 1;
        // the endpoint's operation properties as the inbound wizard saved them (the mapping named after the event)
        Properties operation = new Properties();
        operation.setProperty("EndpointType", "EVENT");
        operation.setProperty("BusinessEvent", event);
        operation.setProperty("targetOperation", event);
        // An argument is taken as the resource URI only when it starts with '/'; otherwise it is
        // the first NAME=value pair.
        if (args.length > 1 && args[1].startsWith("/")) {
            operation.setProperty("ResourceURI", args[1]);
            next = 2;
        }
        // For example, a.b.Create gives the flow name A_B_CREATE.
        String flowName = event.replace('.', '_').toUpperCase();
        AdapterPluginContext context = new AdapterPluginContext(flowName);
        // A mapping without target node or grouping; only its operation properties are used.
        TransformationModel model = model(context, new OperationMapping(null, null, flowName), operation);

        // the connection as the platform keeps it: credentials in the credential store, csfMap/csfkey pointing there
        String csfKey = "EBS_" + Integer.toHexString(connection.getProperty("connectionUrl").hashCode());
        Properties credentials = new Properties();
        credentials.putAll(stringMap(connection, "username", "password"));
        CredentialStoreServiceImpl.store(CSF_MAP, csfKey, credentials);
        Properties connectionProperties = new Properties();
        // The connection properties carry no user or password, only where the credential store
        // holds them.
        connectionProperties.setProperty("connectionUrl", connection.getProperty("connectionUrl"));
        connectionProperties.setProperty("csfMap", CSF_MAP);
        connectionProperties.setProperty("csfkey", csfKey);

        context.setContextObject("UIIsInbound", Boolean.TRUE);
        context.setContextObject("transformationModel", model);
        // The same object under both keys, so what handleActivation writes, such as
        // configureOption, is what gets printed and passed on to the subscription call.
        context.setContextObject("newConnectionProperties", connectionProperties);
        context.setContextObject("connectionProperties", connectionProperties);
        CloudEBusinessAdapter adapter = (CloudEBusinessAdapter) adapter(context);
        // Runs on deactivation too, so the flow properties match those left at activation.
        adapter.handleActivation(context);
        if (activating) {
            // operation is the model's own properties object, so this shows the ResourceURI
            // handleActivation left.
            System.out.println("handleActivation: ResourceURI=" + operation.getProperty("ResourceURI")
                               + ", configureOption=" + connectionProperties.getProperty("configureOption"));
        }

        // the flow's properties: the endpoint's operation properties, the connection URL and where the flow listens
        Properties flow = new Properties();
        // Copied after handleActivation, so its changes are included; the NAME=value arguments,
        // put last, replace any of them.
        flow.putAll(operation);
        flow.setProperty("connectionUrl", connection.getProperty("connectionUrl"));
        flow.setProperty("flow.context.uri", flowContextUri(flowName));
        flow.putAll(keyValues(Arrays.copyOfRange(args, next, args.length)));
        System.out.println("callback URL: " + CommonUtils.getBaseURLs(true) + flow.getProperty("flow.context.uri")
                           + flow.getProperty("ResourceURI"));
        String call = activating ? "registerSubscription" : "unregisterSubscription";
        try {
            EventRegUnregStatusType status = activating ? adapter.registerSubscription(connectionProperties, flow)
                                                        : adapter.unregisterSubscription(connectionProperties, flow);
            System.out.println(call + ": " + status);
        } catch (CloudApplicationAdapterException e) {
            System.out.println(call + " failed: " + e.getMessage());
            System.exit(1);
        }
    }

    /**
     * The platform's run time for an inbound endpoint: the .jca's connection factory, its connector's
     * eventListenerActivation, activation(), one message through onMessage to the flow, then release.
     */
    static void runInbound(Properties connection, Jca jca, Object body) throws Exception {
        CloudApplicationConnectionFactory factory = (CloudApplicationConnectionFactory) newInstance(jca.factoryClass());
        // The factory gets only the connection URL; user and password reach the run time through
        // the invocation context.
        Map<String, String> connectionProperties = stringMap(connection, "connectionUrl");
        factory.setConnectionFactoryProperties(connectionProperties);
        CloudInvocationContextImpl context = invocationContext(jca, connectionProperties, connection);
        Properties endpointProperties = new Properties();
        endpointProperties.setProperty("flow.context.uri", flowContextUri(jca.name()));
        context.setContextObject("endpointProperties", endpointProperties);

        // The flow's side: it prints what arrives, and its failures come back as unchecked
        // exceptions.
        CloudEndpointFactoryImpl endpoints = new CloudEndpointFactoryImpl(context, message -> {
            try {
                Object payload = message.getMessagePayload();
                System.out.println("Flow " + jca.name() + " received:");
                System.out.println(payload instanceof Node
                    ? CloudAdapterUtil.getDomAsString(withoutBlankText(((Node) payload).cloneNode(true)), "UTF-8", true).strip()
                    : String.valueOf(payload));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        CloudConnector connector = (CloudConnector) newInstance(factory.getCloudConnectorClassName());
        CloudMessageReceiver receiver = connector.eventListenerActivation(factory, endpoints);
        ((BaseRESTMessageReceiver) receiver).setCloudInvocationContext(context);
        try {
            receiver.activation();
        } catch (Exception e) {
            System.out.println("Activation of " + jca.name() + " failed: " + e.getMessage());
            System.exit(1);
        }
        String event = jca.properties().get("BusinessEvent");
        System.out.println("Activated " + jca.name() + (event == null ? "" : " (business event " + event
                           + ", callback URL " + CommonUtils.getBaseURLs(true) + flowContextUri(jca.name()) + "/)"));
        try {
            RESTCloudMessage message = new RESTCloudMessage();
            message.setMessagePayload(body);
            receiver.onMessage(message);
        } finally {
            connector.eventListenerDeactivation(receiver);
            System.out.println("Released " + jca.name());
        }
    }

    /** For printing: the node without whitespace-only text, so that indenting lays it out afresh. */
    static Node withoutBlankText(Node node) {
        for (Node child = node.getFirstChild(); child != null; ) {
            // Taken before a removal, which would detach the child and break the walk to its
            // sibling.
            Node next = child.getNextSibling();
            // Only whitespace-only text nodes go; text with content stays, and other nodes are
            // walked in turn.
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().isBlank()) {
                node.removeChild(child);
            } else {
                withoutBlankText(child);
            }
            child = next;
        }
        return node;
    }

    /** NAME=value arguments, in order. */
    static List<String[]> pairs(String[] args) {
        List<String[]> pairs = new ArrayList<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            // Rejects a missing '=' (index -1) and an empty name (index 0); the value may be empty
            // or hold '=': a=b=c gives a and b=c.
            if (eq < 1) {
                fail("expected NAME=value: " + arg);
            }
            pairs.add(new String[] { arg.substring(0, eq), arg.substring(eq + 1) });
        }
        return pairs;
    }

    /** NAME=value arguments by name. */
    static Map<String, String> keyValues(String[] args) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String[] pair : pairs(args)) {
            // With a repeated name, the last value wins.
            map.put(pair[0], pair[1]);
        }
        return map;
    }

    /** The named properties (all when none is named) as the string map the run time takes. */
    static Map<String, String> stringMap(Properties properties, String... names) {
        Map<String, String> map = new LinkedHashMap<>();
        // With no names, all string properties; a named but missing property maps to null.
        for (String name : names.length == 0 ? properties.stringPropertyNames() : List.of(names)) {
            map.put(name, properties.getProperty(name));
        }
        return map;
    }

    static String readFile(String path) throws IOException {
        return Files.readString(Path.of(path), StandardCharsets.UTF_8);
    }

    static Object newInstance(String className) throws Exception {
        // The class needs an accessible no-argument constructor.
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /** The platform's invocation context of the .jca's operation: connection properties, operation properties, credentials. */
    static CloudInvocationContextImpl invocationContext(Jca jca, Map<String, String> connectionProperties,
                                                        Properties connection) {
        // Only the user and password go in as credentials.
        return new CloudInvocationContextImpl(connectionProperties, jca.properties(),
                                              stringMap(connection, "username", "password"), jca.operation());
    }

    /** An endpoint's .jca file: its name, connection factory class, operation and operation properties. */
    record Jca(File file, String name, String factoryClass, String operation, Map<String, String> properties) {
    }

    /** An inbound command's arguments {@code <outDir> <file> ...}: the one .jca in outDir of the endpoint type. */
    static Jca inboundEndpoint(String[] args, String endpointType, String usage) throws Exception {
        requireArgs(args, 2, usage);
        inboundLogLevel();
        return jca(new File(args[0]), endpointType);
    }

    /** The one .jca in outDir (whose EndpointType is the given one, when one is given). */
    static Jca jca(File outDir, String endpointType) throws Exception {
        File[] files = outDir.listFiles((dir, name) -> name.endsWith(".jca"));
        List<Jca> found = new ArrayList<>();
        // A missing or unreadable outDir counts as holding no .jca files.
        for (File file : files == null ? new File[0] : files) {
            Jca jca = readJca(file);
            if (endpointType == null || endpointType.equals(jca.properties().get("EndpointType"))) {
                found.add(jca);
            }
        }
        // Exactly one match is required; fail exits, so get(0) is reached only with one.
        if (found.size() != 1) {
            fail((found.isEmpty() ? "No" : "More than one") + " .jca"
                 + (endpointType == null ? "" : " with EndpointType " + endpointType) + " in " + outDir);
        }
        return found.get(0);
    }

    static Jca readJca(File file) throws Exception {
        Element root = CloudEBusinessUtils.getDocumentBuilder().parse(file).getDocumentElement();
        // Elements are matched in any namespace, and only the first of each is used.
        Element connectionFactory = (Element) root.getElementsByTagNameNS("*", "connection-factory").item(0);
        Element interaction = (Element) root.getElementsByTagNameNS("*", "endpoint-interaction").item(0);
        Map<String, String> properties = new LinkedHashMap<>();
        // Properties come from the endpoint interaction only; with a repeated name, the last one
        // wins.
        NodeList nodes = interaction.getElementsByTagNameNS("*", "property");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element property = (Element) nodes.item(i);
            properties.put(property.getAttribute("name"), property.getAttribute("value"));
        }
        return new Jca(file, root.getAttribute("name"), connectionFactory.getAttribute("class"),
                       interaction.getAttribute("operation"), properties);
    }
}
