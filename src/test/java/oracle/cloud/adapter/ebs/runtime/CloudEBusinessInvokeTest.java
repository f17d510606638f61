/*
 * Runs outbound calls the way the platform does at runtime: a connection factory class loaded by
 * name, a connection, the operation for an invocation context, and execute on a message carrying
 * the request XML. REST calls use maps shaped like saved operation properties, while SOAP calls
 * use only a target operation and an endpoint address. Each response payload is read as a DOM and
 * checked by element local name. The open interface rows live on the shared server, so create,
 * read, update and delete run in order within one test, and the default-namespace test deletes its
 * row in a finally block. A Context subclass records every log message for the error test.
 */
package oracle.cloud.adapter.ebs.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ebsstandin.EBusinessSuiteStandIn;

import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.api.CloudApplicationConnectionFactory;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.impl.CloudInvocationContextImpl;
import oracle.cloud.connector.impl.RESTCloudMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** Outbound REST and SOAP calls through the connection factory a generated .jca names, as the platform runs them. */
class CloudEBusinessInvokeTest {

    /**
     * The factory class names a generated .jca carries, loaded by reflection in invoke.
     */
    private static final String REST_FACTORY = "oracle.cloud.adapter.ebs.runtime.rest.CloudEBusinessConnectionFactory";
    private static final String SOAP_FACTORY = "oracle.cloud.adapter.ebs.runtime.CloudEBusinessConnectionFactory";
    /**
     * Namespace declaration spliced into open interface start tags; the default-namespace test
     * rewrites it to an unprefixed declaration.
     */
    private static final String OI_NS = "xmlns:ns=\"http://xmlns.oracle.com/apps/ar/rest/autoinvoice/ra_interface_lines_all/\"";
    /**
     * SEP1 ends each part of a condition (column, operator, value, joiner) and SEP2 separates
     * conditions, so "AMOUNT `~` =lt= `~` 100 `~` " is one condition with an empty joiner.
     */
    private static final String SEP1 = " `~` ";
    private static final String SEP2 = " ~`~ ";

    /**
     * One server for all tests; rows inserted into the open interface stay there between tests.
     */
    private static EBusinessSuiteStandIn ebs;
    private static String url;

    @BeforeAll
    static void start() {
        ebs = EBusinessSuiteStandIn.start(0);
        url = "http://127.0.0.1:" + ebs.getPort();
    }

    @AfterAll
    static void stop() {
        ebs.stop();
    }

    /** Invocation context with a logger that records what the handlers log. */
    private static final class Context extends CloudInvocationContextImpl {
        /**
         * Filled by every log level, so a test can search all handler output after a call.
         */
        final List<String> log = new ArrayList<>();

        Context(Map<String, String> conn, Map<String, String> op, Map<String, String> creds, String operation) {
            super(conn, op, creds, operation);
        }

        @Override
        public CloudAdapterLoggingService getLoggingService() {
            return new CloudAdapterLoggingService() {
                // Returning true for every level keeps handlers from skipping any message.
                public boolean isLevel(Level level) {
                    return true;
                }

                public void logDebug(String message) {
                    log.add(message);
                }

                public void logInfo(String message) {
                    log.add(message);
                }

                public void logWarning(String message) {
                    log.add(message);
                }

                public void logError(String message) {
                    log.add(message);
                }
            };
        }
    }

    /** Operation properties as SvcPage.validatePage writes them for a REST endpoint. */
    private static Map<String, String> restOperation(String type, String alias, String resource, String verb) {
        // targetOperation is the resource name, which context also uses as the operation name;
        // both media types are XML.
        Map<String, String> op = new LinkedHashMap<>();
        op.put("EBSAPIInterfaceType", type);
        op.put("RestAlias", alias);
        op.put("ResourceURI", resource);
        op.put("HttpVerb", verb);
        op.put("RequestMediaType", "application/xml");
        op.put("ResponseMediaType", "application/xml");
        op.put("targetOperation", resource);
        return op;
    }

    private static Map<String, String> openInterface(String verb, String filter) {
        // The filter key is left out entirely when filter is null, rather than stored as an empty
        // value.
        Map<String, String> op = restOperation("INTERFACETABLE", "autoinvoice", "RA_INTERFACE_LINES_ALL", verb);
        op.put("EBSOpenInterface", "true");
        if (filter != null) {
            op.put("EBSOIFilter", filter);
        }
        return op;
    }

    private static Context context(Map<String, String> op, String user, String password) {
        Map<String, String> conn = new LinkedHashMap<>();
        conn.put("connectionUrl", url);
        conn.put("username", user);
        conn.put("password", password);
        // The same user and password go into the connection properties and the credentials map.
        return new Context(conn, op, Map.of("username", user, "password", password), op.get("targetOperation"));
    }

    /** The platform's call: the factory named in the .jca, its connection, the operation, execute. */
    private static Document invoke(String factoryClass, Context context, String request) throws Exception {
        // The factory is created through its no-argument constructor from the class name alone, as
        // when the platform reads it from a .jca.
        CloudApplicationConnectionFactory factory =
            (CloudApplicationConnectionFactory) Class.forName(factoryClass).getDeclaredConstructor().newInstance();
        RESTCloudMessage message = new RESTCloudMessage();
        message.setMessagePayload(request);
        return factory.getConnection().getCloudOperation(context).execute(message).getMessagePayloadAsDocument();
    }

    private static Document invoke(String factoryClass, Map<String, String> op, String request) throws Exception {
        // Every call without explicit credentials uses the accepted user and password.
        return invoke(factoryClass, context(op, "operations", "welcome"), request);
    }

    private static List<String> texts(Document doc, String localName) {
        List<String> values = new ArrayList<>();
        // The "*" wildcard matches any namespace, so response prefixes and namespaces do not
        // affect the checks; values come in document order.
        NodeList nodes = doc.getElementsByTagNameNS("*", localName);
        for (int i = 0; i < nodes.getLength(); i++) {
            values.add(nodes.item(i).getTextContent());
        }
        return values;
    }

    @Test
    void plsqlCall() throws Exception {
        // The request namespace is arbitrary; the checks only look at local names of the response.
        Document out = invoke(REST_FACTORY, restOperation("Plsql", "custaccount", "CREATE_CUST_ACCOUNT", "POST"),
            "<ns:CREATE_CUST_ACCOUNT_Input xmlns:ns=\"urn:x\"><ns:InputParameters>"
            + "<ns:P_ACCOUNT_NAME>Vision Retail</ns:P_ACCOUNT_NAME></ns:InputParameters></ns:CREATE_CUST_ACCOUNT_Input>");
        assertEquals(List.of("S"), texts(out, "X_RETURN_STATUS"));
        assertEquals(List.of("Vision Retail"), texts(out, "X_ACCOUNT_NAME"));
    }

    @Test
    void openInterfaceCreateReadUpdateDelete() throws Exception {
        // Row template: interface line id, batch source and amount.
        String row = "<ns:Row><ns:INTERFACE_LINE_ID>%d</ns:INTERFACE_LINE_ID><ns:BATCH_SOURCE_NAME>%s</ns:BATCH_SOURCE_NAME>"
                     + "<ns:AMOUNT>%d</ns:AMOUNT></ns:Row>";
        // Inserts rows 1 MANUAL 250, 2 MANUAL 40 and 3 IMPORT 900 under org 204 from the
        // RESTHeader.
        Document created = invoke(REST_FACTORY, openInterface("POST", null),
            "<ns:RA_INTERFACE_LINES_ALL_Input " + OI_NS + "><ns:RESTHeader><ns:ctx_orgid>204</ns:ctx_orgid></ns:RESTHeader>"
            + "<ns:InputParameters>" + String.format(row, 1, "MANUAL", 250) + String.format(row, 2, "MANUAL", 40)
            + String.format(row, 3, "IMPORT", 900) + "</ns:InputParameters></ns:RA_INTERFACE_LINES_ALL_Input>");
        assertEquals(List.of("3"), texts(created, "RowsInserted"));

        // Read: BATCH_SOURCE_NAME == :source AND AMOUNT > 100, the bind value from FilterParameters
        String readFilter = "BATCH_SOURCE_NAME" + SEP1 + "==" + SEP1 + ":source" + SEP1 + ";" + SEP2
                            + "AMOUNT" + SEP1 + "=gt=" + SEP1 + "100" + SEP1;
        String read = "<ns:RA_INTERFACE_LINES_ALL_Input " + OI_NS + "><ns:RESTHeader><ns:ctx_orgid>204</ns:ctx_orgid>"
                      + "</ns:RESTHeader><ns:FilterParameters><ns:source>MANUAL</ns:source></ns:FilterParameters>"
                      + "</ns:RA_INTERFACE_LINES_ALL_Input>";
        // Only row 1 is MANUAL with amount above 100: row 2 has 40 and row 3 is IMPORT; its ORG_ID
        // is the 204 sent when creating.
        Document found = invoke(REST_FACTORY, openInterface("GET", readFilter), read);
        assertEquals(List.of("1"), texts(found, "INTERFACE_LINE_ID"));
        assertEquals(List.of("204"), texts(found, "ORG_ID"));

        // Update with a filter: the handler puts the Filter into the body
        Document updated = invoke(REST_FACTORY, openInterface("PUT", "INTERFACE_LINE_ID" + SEP1 + "=in=" + SEP1 + "(1,3)" + SEP1),
            "<ns:RA_INTERFACE_LINES_ALL_Input " + OI_NS + "><ns:InputParameters><ns:Update>"
            + "<ns:Row><ns:CURRENCY_CODE>EUR</ns:CURRENCY_CODE></ns:Row></ns:Update></ns:InputParameters>"
            + "</ns:RA_INTERFACE_LINES_ALL_Input>");
        assertEquals(List.of("2"), texts(updated, "RowsUpdated"));

        // Only row 2, with amount 40, is below 100, so one row goes.
        Document deleted = invoke(REST_FACTORY, openInterface("DELETE", "AMOUNT" + SEP1 + "=lt=" + SEP1 + "100" + SEP1),
            "<ns:RA_INTERFACE_LINES_ALL_Input " + OI_NS + "/>");
        assertEquals(List.of("1"), texts(deleted, "RowsDeleted"));

        // A read with no filter returns every remaining row, so this holds only while no other
        // test has left rows behind.
        Document rest = invoke(REST_FACTORY, openInterface("GET", null), "<ns:RA_INTERFACE_LINES_ALL_Input " + OI_NS + "/>");
        assertEquals(List.of("1", "3"), texts(rest, "INTERFACE_LINE_ID"));
        assertEquals(List.of("EUR", "EUR"), texts(rest, "CURRENCY_CODE"));
    }

    @Test
    void updateRequestInTheDefaultNamespace() throws Exception {
        // Replacing the prefixed declaration with a default one puts all the unprefixed child
        // elements in the same namespace.
        String input = "<RA_INTERFACE_LINES_ALL_Input " + OI_NS.replace("xmlns:ns", "xmlns") + "><InputParameters>";
        // Inserts row 7 with batch source WEB for the update below.
        invoke(REST_FACTORY, openInterface("POST", null), input + "<Row><INTERFACE_LINE_ID>7</INTERFACE_LINE_ID>"
            + "<BATCH_SOURCE_NAME>WEB</BATCH_SOURCE_NAME></Row></InputParameters></RA_INTERFACE_LINES_ALL_Input>");
        try {
            // Here the bind value sits in FilterParameters inside Update, whereas the read request
            // puts FilterParameters directly under the input element.
            Document updated = invoke(REST_FACTORY, openInterface("PUT", "BATCH_SOURCE_NAME" + SEP1 + "==" + SEP1 + ":source" + SEP1),
                input + "<Update><FilterParameters><source>WEB</source></FilterParameters><Row><CURRENCY_CODE>GBP"
                + "</CURRENCY_CODE></Row></Update></InputParameters></RA_INTERFACE_LINES_ALL_Input>");
            assertEquals(List.of("1"), texts(updated, "RowsUpdated"));
        } finally {
            // Removing row 7 even when the update fails keeps the unfiltered read in the CRUD test
            // at rows 1 and 3.
            invoke(REST_FACTORY, openInterface("DELETE", "INTERFACE_LINE_ID" + SEP1 + "==" + SEP1 + "7" + SEP1),
                "<RA_INTERFACE_LINES_ALL_Input " + OI_NS + "/>");
        }
    }

    @Test
    void javaReadWithPathParameter() throws Exception {
        // The id travels as a path parameter and fields as a query parameter; the server echoes
        // both in Return.
        Document out = invoke(REST_FACTORY, restOperation("JAVA", "trxinquiry", "getTransactionStatus", "GET"),
            "<ns:getTransactionStatus_Input xmlns:ns=\"urn:x\"><ns:PathParameter><ns:id>INV-10045</ns:id>"
            + "</ns:PathParameter><ns:FilterParameters><ns:fields>status</ns:fields></ns:FilterParameters>"
            + "</ns:getTransactionStatus_Input>");
        assertEquals(List.of("getTransactionStatus(id=INV-10045, fields=status)"), texts(out, "Return"));
    }

    @Test
    void soapCall() throws Exception {
        Map<String, String> op = new LinkedHashMap<>();
        op.put("targetOperation", "CREATE_SINGLE_INVOICE");
        // Only the endpoint address and operation are needed for SOAP, with no REST properties and
        // no ?wsdl suffix.
        op.put("endpointAddress", url + "/webservices/SOAProvider/plsql/ar_invoice_api_pub/");
        Document out = invoke(SOAP_FACTORY, op,
            "<ns:CREATE_SINGLE_INVOICE_Input xmlns:ns=\"http://xmlns.oracle.com/apps/ar/soaprovider/plsql/ar_invoice_api_pub/"
            + "types/\"><ns:CREATE_SINGLE_INVOICE_InputParameters><ns:P_TRX_NUMBER>INV-20001</ns:P_TRX_NUMBER>"
            + "</ns:CREATE_SINGLE_INVOICE_InputParameters></ns:CREATE_SINGLE_INVOICE_Input>");
        assertEquals(List.of("S"), texts(out, "X_RETURN_STATUS"));
        assertEquals(List.of("INV-20001"), texts(out, "X_TRX_NUMBER"));
    }

    @Test
    void wrongCredentialsReachTheErrorHandler() {
        // Same REST call as plsqlCall but with a wrong password.
        Context rest = context(restOperation("Plsql", "custaccount", "CREATE_CUST_ACCOUNT", "POST"), "operations", "wrong");
        CloudInvocationException e = assertThrows(CloudInvocationException.class, () ->
            invoke(REST_FACTORY, rest, "<ns:X_Input xmlns:ns=\"urn:x\"><ns:InputParameters/></ns:X_Input>"));
        // The HTTP status of the refused call is carried on the exception.
        assertEquals(401, e.getStatusCode());
        assertTrue(rest.log.stream().anyMatch(m -> m.contains("Received error message")));

        Map<String, String> op = new LinkedHashMap<>();
        op.put("targetOperation", "CREATE_SINGLE_INVOICE");
        op.put("endpointAddress", url + "/webservices/SOAProvider/plsql/ar_invoice_api_pub/");
        Context soap = context(op, "operations", "wrong");
        // The SOAP path also throws; its log must hold one message with both the error payload
        // marker and the server's authentication text.
        assertThrows(CloudInvocationException.class, () -> invoke(SOAP_FACTORY, soap, "<InputParameters/>"));
        assertTrue(soap.log.stream().anyMatch(m -> m.contains("Error payload ->") && m.contains("Authentication failed")));
    }
}
