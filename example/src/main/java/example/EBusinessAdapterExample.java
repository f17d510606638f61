/* The host's part: plays the integration platform for each job of the E-Business Suite adapter, from the command line. */
package example;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.cloud.adapter.ebs.designtime.CloudEBusinessAdapterFactory;
import oracle.cloud.adapter.ebs.designtime.metadata.CloudEBusinessMetadataBrowser;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinesAPINode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinesEventNode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessMethod;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessNode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOpenInterface;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOpenInterfaceColumn;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessXmlgNode;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterUIBinding;
import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.PingStatus;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudAPINode;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.impl.plugin.AbstractCloudApplicationAdapter;

/**
 * Runs one job of the adapter the way the platform does:
 * <pre>
 *   ping   &lt;url&gt; &lt;user&gt; &lt;password&gt; [agent]
 *   browse &lt;url&gt; &lt;user&gt; &lt;password&gt; [family [product [api [openInterface]] | [map]]]
 * </pre>
 */
public class EBusinessAdapterExample {

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: EBusinessAdapterExample <command> <url> <user> <password> [arguments]");
            System.exit(2);
        }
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
                activate(connection, rest);
                break;
            case "deactivate":
                deactivate(connection, rest);
                break;
            default:
                System.err.println("unknown command " + args[0]);
                System.exit(2);
        }
    }

    /** The connection properties the platform keeps for an E-Business Suite connection. */
    static Properties connectionProperties(String url, String user, String password) {
        Properties props = new Properties();
        props.setProperty("connectionUrl", url);
        props.setProperty("username", user);
        props.setProperty("password", password);
        return props;
    }

    /** The platform's connection: created by the adapter factory, then filled with the connection properties. */
    static CloudConnection connect(AdapterPluginContext context, Properties connection) {
        CloudConnection conn = adapter(context).getConnection();
        conn.getConnectionProperties().putAll(connection);
        context.setContextObject("adapterConnection", conn);
        return conn;
    }

    static AbstractCloudApplicationAdapter adapter(AdapterPluginContext context) {
        return (AbstractCloudApplicationAdapter) new CloudEBusinessAdapterFactory().createAdapter(context);
    }

    /** Test connection (J1), through the connectivity agent when one is named (J13). */
    static void ping(Properties connection, String[] args) {
        if (args.length > 0) {
            connection.setProperty("agent", args[0]);
        }
        PingStatus status = connect(new AdapterPluginContext("EBS"), connection).ping();
        if (status.isSuccess()) {
            System.out.println("Connection test succeeded");
        } else {
            System.out.println("Connection test failed: " + status.getMessage() + " (" + status.getErrorCode() + ")");
        }
    }

    /** Catalogue (J2) and product browsing (J3), as deep as the arguments go. */
    static void browse(Properties connection, String[] args) throws Exception {
        AdapterPluginContext context = new AdapterPluginContext("EBS");
        CloudConnection conn = connect(context, connection);
        CloudEBusinessMetadataBrowser browser =
            (CloudEBusinessMetadataBrowser) adapter(context).getMetadataBrowser(conn);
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
        for (CloudEBusinesAPINode node : browser.getProductAPIs(family, product)) {
            if (node.getInternalName().equals(api)) {
                apiNode = node;
            }
        }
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
        boolean openInterface = apiNode.getInterfaceType().startsWith("INTERFACE");
        if (args.length == 3 && !openInterface) {
            // the operations page names PL/SQL and concurrent programs this way for getMethods
            String type = apiNode.getInterfaceType();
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
            for (CloudEBusinessOpenInterfaceColumn column : columns == null ? new ArrayList<CloudEBusinessOpenInterfaceColumn>() : columns) {
                System.out.println(column.getName());
            }
        }
    }

    // WIZARD-BEGIN
    static void wizard(Properties connection, String[] args) throws Exception {
        throw new UnsupportedOperationException("wizard");
    }
    // WIZARD-END

    // GENERATION-BEGIN
    /** Finish: generateMetadataArtifacts, then the WSDL, XSDs and .jca written into outDir. */
    static void finish(ICloudAdapterUIBinding binding, LinkedHashMap<String, ICloudAdapterPage> pages, File outDir) throws Exception {
        throw new UnsupportedOperationException("finish");
    }

    static void edit(Properties connection, String[] args) throws Exception {
        throw new UnsupportedOperationException("edit");
    }

    static void soapWsdl(Properties connection, String[] args) throws Exception {
        throw new UnsupportedOperationException("soap-wsdl");
    }
    // GENERATION-END

    // INVOKE-BEGIN
    static void invoke(Properties connection, String[] args) throws Exception {
        throw new UnsupportedOperationException("invoke");
    }
    // INVOKE-END

    // INBOUND-BEGIN
    static void event(Properties connection, String[] args) throws Exception {
        throw new UnsupportedOperationException("event");
    }

    static void xmlg(Properties connection, String[] args) throws Exception {
        throw new UnsupportedOperationException("xmlg");
    }

    static void activate(Properties connection, String[] args) throws Exception {
        throw new UnsupportedOperationException("activate");
    }

    static void deactivate(Properties connection, String[] args) throws Exception {
        throw new UnsupportedOperationException("deactivate");
    }
    // INBOUND-END
}
