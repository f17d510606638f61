/*
 * Checks the EBS adapter's event subscription lifecycle and its inbound message path against a
 * local EBusinessSuiteStandIn server that is started once for the whole class. The design-time
 * test builds an adapter from a plugin context that holds a transformation model and connection
 * properties. It activates the adapter, then registers and unregisters subscriptions, and checks
 * the server's subscription set after each call. The run-time tests build an Endpoint from a
 * connection factory, a connector loaded by class name and its receiver, then push messages
 * through onMessage and read back what the endpoint factory raised. All tests share the server, so
 * every test that registers a subscription also removes it, because later assertions expect an
 * exact or empty subscription set.
 */
package oracle.cloud.adapter.ebs.runtime.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import ebsstandin.EBusinessSuiteStandIn;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessAdapter;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessAdapterFactory;
import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.cloud.connectivity.services.CredentialStoreServiceImpl;
import oracle.cloud.connectivity.services.EventRegUnregStatusType;
import oracle.cloud.connector.api.CloudApplicationConnectionFactory;
import oracle.cloud.connector.api.CloudConnector;
import oracle.cloud.connector.api.CloudEndpoint;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.CloudMessageReceiver;
import oracle.cloud.connector.impl.CloudEndpointFactoryImpl;
import oracle.cloud.connector.impl.CloudInvocationContextImpl;
import oracle.cloud.connector.impl.RESTCloudMessage;
import oracle.cloud.connector.impl.rest.BaseRESTMessageReceiver;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.TransformationModelBuilder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** Event activation at design time and the inbound run time, against the EBS stand-in. */
class CloudEBusinessInboundTest {

    /**
     * Activation derives the resource URI from this name by lower-casing it, putting underscores
     * in place of dots and adding a leading slash, so it becomes
     * "/oracle_apps_ar_hz_custaccount_create".
     */
    private static final String EVENT = "oracle.apps.ar.hz.CustAccount.create";
    /**
     * The subscription target the server records is the base URL, then this flow context URI, then
     * the resource URI.
     */
    private static final String FLOW_URI = "/integration/flowapi/rest/EBS_EVENT/v01";
    private static final String NS_BE = "http://xmlns.oracle.com/apps/wf/businessevents";
    private static final String NS_XMLG = "http://xmlns.oracle.com/cloud/adapter/REST/xmlg";

    private static EBusinessSuiteStandIn standIn;
    private static String url;

    @BeforeAll
    static void start() {
        // Port 0 is passed instead of a fixed port, and the bound port is read back with getPort
        // when url is built.
        standIn = EBusinessSuiteStandIn.start(0);
        url = "http://127.0.0.1:" + standIn.getPort();
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /**
     * Failures are compared by their text, so the expected message comes from the same resource
     * key in the default locale.
     */
    private static String activationError() {
        return CloudUIEBusinessText.getString(Locale.getDefault(), "ebusiness.event.activation.err");
    }

    /** The connection properties the platform keeps, its credentials in the credential store under csfMap/csfkey. */
    private static Properties connection(String user, String password) {
        // The password goes only into the credential store, under map "ebusiness.test" and a key
        // equal to the user name. The returned properties hold just the URL and those two lookup
        // keys, so the adapter has to fetch the credentials itself.
        Properties credentials = new Properties();
        credentials.setProperty("username", user);
        credentials.setProperty("password", password);
        CredentialStoreServiceImpl.store("ebusiness.test", user, credentials);
        Properties props = new Properties();
        props.setProperty("connectionUrl", url);
        props.setProperty("csfMap", "ebusiness.test");
        props.setProperty("csfkey", user);
        return props;
    }

    /**
     * Copies the operation properties and then overlays the URL and flow context URI. It then
     * reads more as name/value pairs, so a later pair replaces an earlier key. An odd-length more
     * throws ArrayIndexOutOfBoundsException at more[i + 1].
     */
    private static Properties flow(Properties operation, String... more) {
        Properties flow = new Properties();
        flow.putAll(operation);
        flow.setProperty("connectionUrl", url);
        flow.setProperty("flow.context.uri", FLOW_URI);
        for (int i = 0; i < more.length; i += 2) {
            flow.setProperty(more[i], more[i + 1]);
        }
        return flow;
    }

    @Test
    void j11ActivationRegistersAndUnregistersTheSubscription() throws Exception {
        // Builds the design-time context the adapter reads during activation: one EVENT operation
        // mapping inside a built transformation model.
        AdapterPluginContext context = new AdapterPluginContext("EBS_EVENT");
        CloudEBusinessAdapter adapter = (CloudEBusinessAdapter) new CloudEBusinessAdapterFactory().createAdapter(context);
        Properties operation = new Properties();
        operation.setProperty("EndpointType", "EVENT");
        operation.setProperty("BusinessEvent", EVENT);
        operation.setProperty("targetOperation", EVENT);
        OperationMapping mapping = new OperationMapping(null, null, "EBS_EVENT");
        mapping.setOperationProperties(operation);
        TransformationModelBuilder model = new TransformationModelBuilder(context);
        model.addOperationMapping(mapping);
        Properties connection = connection("operations", "welcome");
        // Both connection keys point to one Properties object, so values the adapter writes during
        // activation, such as configureOption, can be read back through connection.
        context.setContextObject("UIIsInbound", Boolean.TRUE);
        context.setContextObject("transformationModel", model.build());
        context.setContextObject("newConnectionProperties", connection);
        context.setContextObject("connectionProperties", connection);

        // The test expects handleActivation to write ResourceURI into the same operation object
        // and configureOption "events" into the connection.
        adapter.handleActivation(context);
        assertEquals("/oracle_apps_ar_hz_custaccount_create", operation.getProperty("ResourceURI"));
        assertEquals("events", connection.getProperty("configureOption"));

        Properties flow = flow(operation);
        // The expected entry has the form "event -> base URL + flow URI + resource URI", and the
        // adapter must build its callback URL the same way.
        String subscription = EVENT + " -> " + CommonUtils.getBaseURLs(true) + FLOW_URI + "/oracle_apps_ar_hz_custaccount_create";
        assertEquals(EventRegUnregStatusType.REGTRATION_SUCCESS, adapter.registerSubscription(connection, flow));
        assertEquals(Set.of(subscription), standIn.getSubscriptions());
        // a second registration: the stand-in answers "Subscription already exists", still a success
        assertEquals(EventRegUnregStatusType.REGTRATION_SUCCESS, adapter.registerSubscription(connection, flow));
        assertEquals(Set.of(subscription), standIn.getSubscriptions());

        // the checkbox unticked keeps the subscription
        assertEquals(EventRegUnregStatusType.UNREGTRATION_FAILURE,
                     adapter.unregisterSubscription(connection, flow(operation, "DELETE_EVENT_SUBSCRIPTION_STATUS", "false")));
        // A failed unregistration leaves the server's set unchanged.
        assertEquals(Set.of(subscription), standIn.getSubscriptions());
        // Without DELETE_EVENT_SUBSCRIPTION_STATUS in the flow properties, unregistration deletes
        // the subscription.
        assertEquals(EventRegUnregStatusType.UNREGTRATION_SUCCESS, adapter.unregisterSubscription(connection, flow));
        assertTrue(standIn.getSubscriptions().isEmpty());

        // deleting a subscription EBS does not hold, and a registration EBS refuses (user without the grant)
        CloudApplicationAdapterException gone =
            assertThrows(CloudApplicationAdapterException.class, () -> adapter.unregisterSubscription(connection, flow));
        assertEquals(activationError(), gone.getMessage());
        // A new connection under the user "sysadmin" stores separate credentials under its own
        // csfkey.
        CloudApplicationAdapterException refused = assertThrows(CloudApplicationAdapterException.class,
            () -> adapter.registerSubscription(connection("sysadmin", "sysadmin"), flow));
        assertEquals(activationError(), refused.getMessage());
        assertTrue(standIn.getSubscriptions().isEmpty());

        // XML Gateway endpoints need no subscription
        Properties xmlg = flow(new Properties(), "EndpointType", "XMLGIN");
        // These properties carry no BusinessEvent, yet both calls report success.
        assertEquals(EventRegUnregStatusType.REGTRATION_SUCCESS, adapter.registerSubscription(connection, xmlg));
        assertEquals(EventRegUnregStatusType.UNREGTRATION_SUCCESS, adapter.unregisterSubscription(connection, xmlg));
    }

    /** An activated endpoint as the platform runs it: the .jca's factory, its connector, the receiver. */
    private static final class Endpoint {
        /**
         * The endpoint factory keeps the messages the receiver raises, and deliver reads them from
         * it.
         */
        final CloudEndpointFactoryImpl flow;
        final CloudConnector connector;
        final CloudMessageReceiver receiver;

        /**
         * Unlike the design-time test, the credentials here go directly into the invocation
         * context. endpointProperties supplies flow.context.uri, which becomes part of the
         * subscription target registered at activation.
         */
        Endpoint(String user, String password, Map<String, String> operation) throws Exception {
            CloudApplicationConnectionFactory factory = new CloudEBusinessConnectorConnectionFactory();
            Map<String, String> connection = Map.of("connectionUrl", url);
            factory.setConnectionFactoryProperties(connection);
            CloudInvocationContextImpl context = new CloudInvocationContextImpl(connection, operation,
                Map.of("username", user, "password", password), "EBS_INBOUND");
            Properties endpointProperties = new Properties();
            endpointProperties.setProperty("flow.context.uri", FLOW_URI);
            context.setContextObject("endpointProperties", endpointProperties);
            flow = new CloudEndpointFactoryImpl(context, null);
            // The connector is created by reflection from the class name the factory reports. That
            // class must have a no-argument constructor.
            connector = (CloudConnector) Class.forName(factory.getCloudConnectorClassName())
                .getDeclaredConstructor().newInstance();
            // The receiver is then cast to BaseRESTMessageReceiver to give it the invocation
            // context, so the cast fails if the connector returns any other receiver type.
            receiver = connector.eventListenerActivation(factory, flow);
            ((BaseRESTMessageReceiver) receiver).setCloudInvocationContext(context);
        }

        /**
         * Returns the payload of the most recently raised message, cast to a DOM Element because
         * the receiver is expected to turn the raw payload into XML. If nothing was raised,
         * get(-1) throws IndexOutOfBoundsException.
         */
        Element deliver(Object payload) throws Exception {
            RESTCloudMessage message = new RESTCloudMessage();
            message.setMessagePayload(payload);
            receiver.onMessage(message);
            List<?> raised = flow.getRaisedMessages();
            return (Element) ((RESTCloudMessage) raised.get(raised.size() - 1)).getMessagePayload();
        }
    }

    /**
     * LinkedHashMap keeps insertion order, with EndpointType first and then the name/value pairs.
     * Like flow, it expects an even number of extra arguments.
     */
    private static Map<String, String> operation(String type, String... more) {
        Map<String, String> props = new LinkedHashMap<>();
        props.put("EndpointType", type);
        for (int i = 0; i < more.length; i += 2) {
            props.put(more[i], more[i + 1]);
        }
        return props;
    }

    /**
     * Form fields are given as a list holding one value, the shape deliver passes for a form post.
     */
    private static LinkedList<String> field(String value) {
        return new LinkedList<>(List.of(value));
    }

    @Test
    void j12InboundEventAndXmlGatewayMessagesReachTheFlow() throws Exception {
        Endpoint event = new Endpoint("operations", "welcome", operation("EVENT", "BusinessEvent", EVENT,
            "RequestElementName", "BusinessEvent_Input", "RequestElementNS", NS_BE));
        // The operation map has no ResourceURI, so the registered target ends in FLOW_URI followed
        // by a bare "/".
        event.receiver.activation();
        assertEquals(Set.of(EVENT + " -> " + CommonUtils.getBaseURLs(true) + FLOW_URI + "/"), standIn.getSubscriptions());

        // The raw event is wrapped as BusinessEvent_Input, then InputParameters, then
        // ns:WF_EVENT_T, with every element in NS_BE. The event's own children get the prefix
        // "ns".
        Element input = event.deliver("<WF_EVENT_T><EVENT_NAME>" + EVENT + "</EVENT_NAME>"
                                      + "<EVENT_KEY>1287</EVENT_KEY></WF_EVENT_T>");
        assertEquals(NS_BE, input.getNamespaceURI());
        assertEquals("BusinessEvent_Input", input.getLocalName());
        Element params = (Element) input.getFirstChild();
        assertEquals("InputParameters", params.getLocalName());
        Element wfEvent = (Element) params.getFirstChild();
        assertEquals("ns:WF_EVENT_T", wfEvent.getTagName());
        assertEquals(NS_BE, wfEvent.getNamespaceURI());
        Element key = (Element) wfEvent.getElementsByTagNameNS(NS_BE, "EVENT_KEY").item(0);
        assertEquals("ns", key.getPrefix());
        assertEquals("1287", key.getTextContent());

        // Deactivation must delete the subscription that activation registered, which leaves the
        // shared set empty for the other tests.
        event.connector.eventListenerDeactivation(event.receiver);
        assertTrue(standIn.getSubscriptions().isEmpty());

        Endpoint xmlg = new Endpoint("operations", "welcome", operation("XMLGIN", "XmlGatewayMap", "AR_3C3_OAG721_OUT",
            "XmlgRootElement", "SHOW_INVOICE_005", "RequestElementName", "XmlGateway_Input", "RequestElementNS", NS_XMLG));
        xmlg.receiver.activation();
        // Insertion order matters: the ECX_HEADER children follow it, so MESSAGE_TYPE comes first
        // and TRANSACTION_TYPE ("AR") comes last.
        Map<String, LinkedList<String>> form = new LinkedHashMap<>();
        form.put("MESSAGE_TYPE", field("XML"));
        form.put("TRANSACTION_TYPE", field("AR"));
        form.put("PAYLOAD", field("<?xml version=\"1.0\"?>\n<!-- Oracle XML Gateway Server -->\n"
                                  + "<SHOW_INVOICE_005><INVOICE_NUMBER>10045</INVOICE_NUMBER></SHOW_INVOICE_005>"));
        // The output has three prefixes: ns0 for the XmlGateway_Input wrapper, ns1 for the header
        // and ns2 for the payload root. The payload root sits after the header in the xmlgateway
        // namespace. The XML declaration and comment in PAYLOAD leave no trace in the text
        // content, which is just "10045".
        Element gateway = xmlg.deliver(form);
        assertEquals("ns0:XmlGateway_Input", gateway.getTagName());
        assertEquals(NS_XMLG, gateway.getNamespaceURI());
        Element header = (Element) gateway.getFirstChild();
        assertEquals("ns1:ECX_HEADER", header.getTagName());
        assertEquals("ns1:MESSAGE_TYPE", ((Element) header.getFirstChild()).getTagName());
        assertEquals("AR", header.getLastChild().getTextContent());
        Element payload = (Element) header.getNextSibling();
        assertEquals("ns2:SHOW_INVOICE_005", payload.getTagName());
        assertEquals("http://xmlns.oracle.com/ecx/xmlgateway", payload.getNamespaceURI());
        assertEquals("10045", payload.getTextContent());

        // an XML Gateway post without PAYLOAD
        form.remove("PAYLOAD");
        CloudInvocationException noPayload = assertThrows(CloudInvocationException.class, () -> xmlg.deliver(form));
        assertEquals("Payload is NULL", noPayload.getMessage());
        // This endpoint registered no subscription, so deactivation here only releases the
        // receiver.
        xmlg.connector.eventListenerDeactivation(xmlg.receiver);
    }

    @Test
    void flowReplyGoesBackToTheCaller() throws Exception {
        // There are no credentials and activation() is never called, so no subscription is
        // registered here.
        CloudInvocationContextImpl context = new CloudInvocationContextImpl(Map.of("connectionUrl", url),
            operation("EVENT", "BusinessEvent", EVENT), Map.of(), "EBS_INBOUND");
        RESTCloudMessage reply = new RESTCloudMessage();
        reply.setMessagePayload("<Ack>1287</Ack>");
        // This anonymous factory replaces the flow with a lambda that always returns reply, so
        // onMessage's result can only be that message.
        CloudEndpointFactoryImpl replyingFlow = new CloudEndpointFactoryImpl(context, null) {
            @Override
            public CloudEndpoint createEndpoint() {
                return message -> reply;
            }
        };
        RESTCloudMessage event = new RESTCloudMessage();
        event.setMessagePayload("<WF_EVENT_T><EVENT_KEY>1287</EVENT_KEY></WF_EVENT_T>");
        CloudMessage answer = new CloudEBusinessCloudConnector()
            .eventListenerActivation(new CloudEBusinessConnectorConnectionFactory(), replyingFlow).onMessage(event);
        // The receiver hands the flow's reply message back to the caller as the same object. Its
        // string payload "<Ack>1287</Ack>" arrives as a parsed Element.
        assertSame(reply, answer);
        assertEquals("Ack", ((Element) answer.getMessagePayload()).getTagName());
    }

    @Test
    void refusedSubscriptionFailsTheActivation() throws Exception {
        // The server refuses this user, so activation() must fail with the activation message and
        // register nothing.
        Endpoint event = new Endpoint("sysadmin", "sysadmin", operation("EVENT", "BusinessEvent", EVENT));
        CloudInvocationException e = assertThrows(CloudInvocationException.class, () -> event.receiver.activation());
        assertEquals(activationError(), e.getMessage());
        assertTrue(standIn.getSubscriptions().isEmpty());
    }
}
