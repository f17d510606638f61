/*
 * Drives the EBS endpoint wizard page by page through a WizardDriver, against an
 * EBusinessSuiteStandIn server shared by all tests. Each test checks the operation properties the
 * summary page produces for one kind of endpoint: a PL/SQL method, an open interface table with
 * filters, a Java method, a business event or an XML Gateway map. Each chain starts with
 * wizard(inbound), moves on with next(), calls receivables() after the first page and sets fields
 * by their UI names. Reaching pageId "summary" shows the chain passed every page. Error cases stop
 * before the failing step, call validate() or filter() directly and compare the results with
 * English resource text.
 */
package oracle.cloud.adapter.ebs.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import ebsstandin.EBusinessSuiteStandIn;
import oracle.cloud.adapter.ebs.designtime.model.CloudEBusinessOIFilterCondition;
import oracle.cloud.adapter.ebs.designtime.util.CloudEBusinessUtils;
import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterFilter;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The endpoint wizard driven as the platform drives it, against the EBS stand-in. */
class CloudUIEBusinessWizardTest {

    /**
     * Every test builds its wizard URL from this server's port.
     */
    private static EBusinessSuiteStandIn ebs;

    @BeforeAll
    static void startEBusinessSuite() {
        ebs = EBusinessSuiteStandIn.start(0);
    }

    @AfterAll
    static void stopEBusinessSuite() {
        ebs.stop();
    }

    @Test
    void plsqlMethod() {
        // An API then a method is enough for a PL/SQL endpoint. The summary gives it POST, the
        // method name as ResourceURI and the alias "custaccount".
        WizardDriver wizard = wizard(false).next().receivables()
            .set("UIEBusinessSelectAPI", "HZ_CUST_ACCOUNT_V2PUB").next()
            .set("UIEBusinessMethod", "CREATE_CUST_ACCOUNT").next();
        assertEquals("summary", wizard.pageId);
        Properties props = wizard.operationProperties("CREATE_CUST_ACCOUNT");
        assertEquals("Plsql", props.getProperty("EBSAPIInterfaceType"));
        assertEquals("POST", props.getProperty("HttpVerb"));
        assertEquals("CREATE_CUST_ACCOUNT", props.getProperty("ResourceURI"));
        assertEquals("custaccount", props.getProperty("RestAlias"));
        assertEquals("FIN_PF", props.getProperty("UIEBusinessProdFamilyCode"));
        assertEquals("ar", props.getProperty("UIEBusinessProductCode"));
        assertEquals("EBS_HZ_CUST_ACCOUNT_V2PUB_PortType", props.getProperty("targetPort"));
        assertEquals("Create Customer Account", props.getProperty("EBSAPIMethodDisplayName"));
        assertEquals("REST", props.getProperty("EndpointType"));
    }

    @Test
    void openInterfaceReadWithTwoFilterConditions() {
        WizardDriver wizard = wizard(false).next().receivables()
            .set("UIEBusinessInterfaceType", "INTERFACETABLE")
            .set("UIEBusinessSelectAPI", "AR_AUTOINVOICE").next()
            .set("UIEBusinessMethod", "RA_INTERFACE_LINES_ALL")
            .set("UIEBusinessCRUDOperation", "Read");
        // Each row holds column, operator, value and the logical connector to the next row, with a
        // null connector on the last row. filter returns null when no page reports an error.
        assertNull(wizard.filter(new String[] { "BATCH_SOURCE_NAME", "==", ":batchSource", ";" },
                                 new String[] { "AMOUNT", "=gt=", "100", null }));
        wizard.next();
        assertEquals("summary", wizard.pageId);
        Properties props = wizard.operationProperties("RA_INTERFACE_LINES_ALL");
        assertEquals("INTERFACETABLE", props.getProperty("EBSAPIInterfaceType"));
        assertEquals("true", props.getProperty("EBSOpenInterface"));
        assertEquals("Inbound", props.getProperty("EBSOIDirection"));
        assertEquals("Read", props.getProperty("EBSCRUDOperation"));
        assertEquals("GET", props.getProperty("HttpVerb"));
        assertEquals("RA_INTERFACE_LINES_ALL", props.getProperty("ResourceURI"));
        assertEquals("autoinvoice", props.getProperty("RestAlias"));
        // EBSOIFilter is parsed back into conditions in row order. Rebuilding the string from them
        // must give the stored text exactly, so the format survives a round trip.
        List<CloudEBusinessOIFilterCondition> conditions =
            CloudEBusinessUtils.getOpenInterfaceFilterConditions(props.getProperty("EBSOIFilter"));
        assertEquals(2, conditions.size());
        assertEquals("BATCH_SOURCE_NAME", conditions.get(0).getColumnName());
        assertEquals("==", conditions.get(0).getComparisonOperator().getOperator());
        assertEquals(":batchSource", conditions.get(0).getValue());
        assertEquals(";", conditions.get(0).getLogicalOperator().getOperator());
        assertEquals("AMOUNT", conditions.get(1).getColumnName());
        assertEquals("=gt=", conditions.get(1).getComparisonOperator().getOperator());
        assertEquals("100", conditions.get(1).getValue());
        assertNull(conditions.get(1).getLogicalOperator());
        assertEquals(props.getProperty("EBSOIFilter"),
                     CloudEBusinessUtils.getOpenInterfaceFilterString(new ArrayList<>(conditions)));
    }

    @Test
    void javaRead() {
        // With JAVA chosen, targetService becomes the selected class name with "_Service" added,
        // and Read maps to GET.
        WizardDriver wizard = wizard(false).next().receivables()
            .set("UIEBusinessInterfaceType", "JAVA")
            .set("UIEBusinessSelectAPI", "oracle.apps.ar.transaction.TransactionInquiry").next()
            .set("UIEBusinessMethod", "getTransactionStatus")
            .set("UIEBusinessJavaOperation", "Read").next();
        assertEquals("summary", wizard.pageId);
        Properties props = wizard.operationProperties("getTransactionStatus");
        assertEquals("JAVA", props.getProperty("EBSAPIInterfaceType"));
        assertEquals("Read", props.getProperty("EBSCRUDOperation"));
        assertEquals("GET", props.getProperty("HttpVerb"));
        assertEquals("getTransactionStatus", props.getProperty("ResourceURI"));
        assertEquals("oracle.apps.ar.transaction.TransactionInquiry_Service", props.getProperty("targetService"));
    }

    @Test
    void businessEvent() {
        // On the inbound wizard, the operation name is the event name in upper case with
        // underscores. ResourceURI is the lower-case form with a leading slash, and
        // configureOption "events" goes into the connection properties.
        WizardDriver wizard = wizard(true).next().receivables()
            .set("UIEBusinessSelectInboundObject", "oracle.apps.ar.hz.CustAccount.create").next();
        assertEquals("summary", wizard.pageId);
        Properties props = wizard.operationProperties("ORACLE_APPS_AR_HZ_CUSTACCOUNT_CREATE");
        assertEquals("oracle.apps.ar.hz.CustAccount.create", props.getProperty("BusinessEvent"));
        assertEquals("Customer Account Created", props.getProperty("BusinessEventDisplayName"));
        assertEquals("EVENT", props.getProperty("EndpointType"));
        assertEquals("/oracle_apps_ar_hz_custaccount_create", props.getProperty("ResourceURI"));
        assertEquals("ORACLE_APPS_AR_HZ_CUSTACCOUNT_CREATE_Service", props.getProperty("targetService"));
        assertEquals("events", wizard.connectionProperty("configureOption"));
    }

    @Test
    void editBusinessEventChoosingItsFamilyAgain() {
        // The endpoint is saved from a complete wizard run. The wizard is then reopened from it,
        // and after the family is chosen again it is expected to go straight to the summary using
        // the saved selections.
        CloudAdapterFilter saved =
            new CloudAdapterFilter("EBS", WizardDriver.connection("http://127.0.0.1:" + ebs.getPort()), true);
        saved.setSavedEndpoint("ORACLE_APPS_AR_HZ_CUSTACCOUNT_CREATE", wizard(true).next().receivables()
            .set("UIEBusinessSelectInboundObject", "oracle.apps.ar.hz.CustAccount.create").next()
            .operationProperties("ORACLE_APPS_AR_HZ_CUSTACCOUNT_CREATE"));
        WizardDriver wizard = new WizardDriver(saved).next().set("UIEBusinessProdFamily", "Financials").next();
        assertEquals("summary", wizard.pageId);
    }

    @Test
    void xmlGatewayMap() {
        // Choosing "XML Gateway Map" on the first page switches the wizard to gateway maps. The
        // value "AR:AR_3C3_OAG721_OUT" is kept whole as UIEBusinessXmlgIrepName, and the part
        // after the colon becomes XmlGatewayMap and the resource name.
        WizardDriver wizard = wizard(true).set("UIEBusinessInboundObject", "XML Gateway Map").next().receivables()
            .set("UIEBusinessSelectInboundObject", "AR:AR_3C3_OAG721_OUT").next();
        assertEquals("summary", wizard.pageId);
        Properties props = wizard.operationProperties("AR_3C3_OAG721_OUT");
        assertEquals("AR_3C3_OAG721_OUT", props.getProperty("XmlGatewayMap"));
        assertEquals("AR:AR_3C3_OAG721_OUT", props.getProperty("UIEBusinessXmlgIrepName"));
        assertEquals("SHOW_INVOICE_005", props.getProperty("XmlgRootElement"));
        assertEquals("XMLGIN", props.getProperty("EndpointType"));
        assertEquals("application/x-www-form-urlencoded", props.getProperty("RequestMediaType"));
        assertEquals("/ar_3c3_oag721_out", props.getProperty("ResourceURI"));
    }

    @Test
    void pageErrors() {
        // Moving on without choosing a product family leaves the wizard on its first page with an
        // error on UIEBusinessProdFamily.
        WizardDriver noFamily = wizard(false).next();
        assertError(noFamily.validate(), "UIEBusinessProdFamily", "ebusiness.operations.page.pf.invalid");

        WizardDriver notDeployed = wizard(false).next().receivables()
            .set("UIEBusinessSelectAPI", "HZ_CUST_ACCOUNT_V2PUB").next()
            .set("UIEBusinessMethod", "GET_CUST_ACCOUNT_REC");
        // A method that is not deployed fails validation, and then operationProperties returns
        // null.
        assertError(notDeployed.validate(), "UIEBusinessMethod", "ebusiness.service.page.methodNotDeployed");
        assertNull(notDeployed.operationProperties(null));

        WizardDriver noOperator = wizard(false).next().receivables()
            .set("UIEBusinessInterfaceType", "INTERFACETABLE")
            .set("UIEBusinessSelectAPI", "AR_AUTOINVOICE").next()
            .set("UIEBusinessMethod", "RA_INTERFACE_LINES_ALL")
            .set("UIEBusinessCRUDOperation", "Read");
        UIError[] errors = noOperator.filter(new String[] { "BATCH_SOURCE_NAME", "==", "BS1", ";" },
                                             new String[] { "AMOUNT", null, "100", null }).get("FilterPage");
        assertEquals(1, errors.length);
        assertTrue(errors[0].getMessage().contains(" 2 " + text("ebusiness.filter.page.error.selectOperator")),
                   errors[0].getMessage());

        WizardDriver disabled = wizard(true).next().receivables()
            .set("UIEBusinessSelectInboundObject", "oracle.apps.ar.transaction.Invoice.complete");
        // A disabled business event is rejected on the selection page and yields no operation
        // properties.
        assertError(disabled.validate(), "UIEBusinessSelectInboundObject",
                    "ebusiness.event.operations.page.status.disabled");
        assertNull(disabled.operationProperties(null));
    }

    /**
     * Looks only at the first error of the first page in insertion order, and any further errors
     * are ignored.
     */
    private static void assertError(LinkedHashMap<String, UIError[]> errors, String field, String key) {
        assertNotNull(errors);
        UIError error = errors.values().iterator().next()[0];
        assertEquals(field, error.getFieldName());
        assertEquals(text(key), error.getMessage());
    }

    private static WizardDriver wizard(boolean inbound) {
        // Each wizard uses the "EBS" adapter and the loopback address with the shared server's
        // port. inbound chooses between the event wizard and the service wizard.
        return new WizardDriver("EBS", "http://127.0.0.1:" + ebs.getPort(), inbound);
    }

    private static String text(String key) {
        // Expected messages are resolved in Locale.ENGLISH, whatever the default locale is.
        return CloudUIEBusinessText.getString(Locale.ENGLISH, key);
    }
}
