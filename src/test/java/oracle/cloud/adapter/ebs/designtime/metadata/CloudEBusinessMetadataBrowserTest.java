/*
 * Checks the metadata browser the adapter returns for a connection against a local server:
 * families and their products, a product's interface types, method status, open interface tables
 * and columns, business events, and XML Gateway maps with their schema. Every test builds a fresh
 * browser through browser, which fills the connection properties and loads metadata before
 * returning, so wrong credentials fail there. One server is started for the class and shared by
 * all tests.
 */
package oracle.cloud.adapter.ebs.designtime.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import ebsstandin.EBusinessSuiteStandIn;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessAdapter;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinesAPINode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinesEventNode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessNode;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOpenInterfaceColumn;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudAPINode;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The catalogue and a product's interfaces, through the browser the adapter hands the platform. */
class CloudEBusinessMetadataBrowserTest {

    private static EBusinessSuiteStandIn ebs;

    @BeforeAll
    static void startEbs() {
        // Shared by all tests; browser reads its port for the connection URL.
        ebs = EBusinessSuiteStandIn.start(0);
    }

    @AfterAll
    static void stopEbs() {
        ebs.stop();
    }

    /**
     * The password is a parameter so tests can pass a refused one, and a non-null agent routes
     * reads through that agent.
     */
    static CloudEBusinessMetadataBrowser browser(String password, String agent) throws Exception {
        AdapterPluginContext context = new AdapterPluginContext("EBS");
        CloudEBusinessAdapter adapter = new CloudEBusinessAdapter(context);
        CloudConnection connection = adapter.getConnection();
        connection.getConnectionProperties().setProperty("connectionUrl", "http://127.0.0.1:" + ebs.getPort());
        connection.getConnectionProperties().setProperty("username", "operations");
        connection.getConnectionProperties().setProperty("password", password);
        if (agent != null) {
            connection.getConnectionProperties().setProperty("agent", agent);
        }
        CloudEBusinessMetadataBrowser browser = (CloudEBusinessMetadataBrowser) adapter.getMetadataBrowser(connection);
        // Metadata loads before the browser is returned, so a refused login throws from this
        // helper, which refusedCredentialsAndUnknownProducts relies on.
        browser.loadMetadata(false);
        return browser;
    }

    /**
     * Keeps the order of nodes, so an index found in the names is valid in the node list.
     */
    static List<String> names(List<CloudAPINode> nodes) {
        List<String> names = new ArrayList<String>();
        for (CloudAPINode node : nodes) {
            names.add(node.getName());
        }
        return names;
    }

    @Test
    void catalogueHoldsFamiliesAndTheirProducts() throws Exception {
        List<CloudAPINode> families = browser("welcome", null).getAPIs();
        assertTrue(names(families).contains("Financials"), names(families).toString());
        // The family node is found by name rather than position, so the catalogue order does not
        // matter.
        CloudEBusinessNode financials = (CloudEBusinessNode) families.get(names(families).indexOf("Financials"));
        // The display name Receivables maps to the product code ar.
        assertEquals("ar", financials.getProductCode("Receivables"));
        assertTrue(financials.getOperationNames().contains("General Ledger"));
    }

    @Test
    void productShowsInterfacesMethodsOpenInterfacesEventsAndMaps() throws Exception {
        CloudEBusinessMetadataBrowser browser = browser("welcome", null);
        List<String> types = new ArrayList<String>();
        for (CloudEBusinesAPINode api : browser.getProductAPIs("Financials", "Receivables")) {
            types.add(api.getInterfaceType());
        }
        // containsAll requires at least these six types; other types may also be present.
        assertTrue(types.containsAll(List.of("PLSQL", "CONCURRENTPROGRAM", "INTERFACETABLE", "INTERFACEVIEW", "JAVA", "SERVICEBEAN")), types.toString());

        // The interface type goes into the browser's context ahead of getMethods, as the wizard
        // would after an API is picked.
        browser.getContext().setContextObject("UIEBusinessInterfaceType", "Plsql");
        // Methods come back keyed by name, each with a status; this one is expected to be not
        // deployed.
        assertEquals("Not Deployed",
                     browser.getMethods("Financials", "Receivables", "HZ_CUST_ACCOUNT_V2PUB").get("GET_CUST_ACCOUNT_REC").getStatus());

        assertTrue(browser.getOpenInterfaces("Financials", "Receivables", "AR_AUTOINVOICE").containsKey("Process"));
        // The columns come back keyed by table name, so the list for the requested table is taken
        // from the map.
        List<CloudEBusinessOpenInterfaceColumn> columns =
            browser.getOpenInterfaceColumns("Financials", "Receivables", "AR_AUTOINVOICE", "RA_INTERFACE_LINES_ALL").get("RA_INTERFACE_LINES_ALL");
        assertTrue(columns.stream().anyMatch(c -> c.getName().equals("TRX_DATE")));

        List<CloudEBusinesEventNode> events = browser.getProductEvents("Financials", "Receivables");
        // Status is compared case-insensitively; at least one event must be disabled.
        assertTrue(events.stream().anyMatch(e -> "DISABLED".equalsIgnoreCase(e.getStatus())));
        // The first map's internal name is the key used to fetch its schema text.
        String map = browser.getProductMaps("Financials", "Receivables").get(0).getInternalName();
        assertTrue(browser.getXmlgSchema(map).contains("<xs:schema"));
    }

    @Test
    void metadataIsReadThroughTheAgent() throws Exception {
        CloudEBusinessMetadataBrowser browser = browser("welcome", "onPremAgent");
        // Through the agent the list holds exactly seven APIs, which the direct test does not
        // check.
        assertEquals(7, browser.getProductAPIs("Financials", "Receivables").size());
    }

    @Test
    void refusedCredentialsAndUnknownProducts() throws Exception {
        // A wrong password fails inside browser, while an unknown product gives an empty list
        // rather than an exception.
        assertThrows(CloudAdapterException.class, () -> browser("wrong", null));
        assertTrue(browser("welcome", null).getProductAPIs("Financials", "No Such Product").isEmpty());
    }
}
