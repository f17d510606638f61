/*
 * Intercepts each SOAP exchange of the E-Business Suite adapter at runtime. Before a request goes
 * out, it reads the username and password from the invocation's AuthenticationManager, builds a
 * WS-Security UsernameToken element and stores it under the context object "soapHeaders", then
 * logs the request payload. The response and error handlers only log their payloads. All three
 * handlers label their log lines with getLogPrefix, which adds the integration and operation names
 * when the "endpointProperties" context object is present.
 */
package oracle.cloud.adapter.ebs.runtime;

import java.util.Map;
import java.util.Properties;

import oracle.cloud.adapter.ebs.designtime.util.CloudEBusinessUtils;
import oracle.cloud.connector.api.AuthenticationManager;
import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.CloudMessageHandler;
import oracle.cloud.connector.impl.CloudAdapterUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents the SOAP message handler of an E-Business Suite SOAP
 * service: it adds the WS-Security UsernameToken of the connection's
 * credentials to the request, and logs the request, response and error.
 */
public class CloudEBusinessMessageHandler implements CloudMessageHandler {
    /**
     * Namespace of every wsse element built below; the prefix "wsse" is fixed inside the qualified
     * names passed to createElementNS.
     */
    private static final String WSSE_NS =
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    /**
     * Type URI that marks the password as sent in clear text rather than as a digest.
     */
    private static final String PASSWORD_TEXT =
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText";
    private static final String SOAP_ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Constructor.
     */
    public CloudEBusinessMessageHandler() {
    }

    @Override
    public boolean handleRequestMessage(CloudInvocationContext context,
                                        CloudMessage message) throws CloudInvocationException {
        CloudAdapterLoggingService logger = context.getLoggingService();
        String logPrefix = getLogPrefix(context);

        logger.logDebug(logPrefix + "Received request message");

        try {
            AuthenticationManager authManager = context.getAuthenticationManager();
            // A missing manager or property map gives a null user, which falls into the
            // empty-username branch below instead of throwing.
            Map<String, String> authProperties =
                authManager == null ? null : authManager.getAuthenticationProperties();
            String user = authProperties == null ? null : authProperties.get("username");
            String pass = authProperties == null ? null : authProperties.get("password");
            // Without a username no header is set, but the request still goes ahead; a null
            // password alone becomes an empty Password element.
            if (user == null || user.equals("")) {
                logger.logError(logPrefix + "Username is null or empty, no security header is added");
            } else {
                // SOAPEndpoint puts the elements of context object "soapHeaders" into the SOAP Header
                context.setContextObject("soapHeaders", buildSecurityHeader(user, pass == null ? "" : pass));
                logger.logDebug(logPrefix + "Added WS-Security UsernameToken for user " + user);
            }

            // The payload is serialized only when DEBUG is enabled, so the whole document is not
            // turned into text for nothing.
            Document reqDoc = message.getMessagePayloadAsDocument();
            if (reqDoc == null)
                logger.logError(logPrefix + "Request payload is null");
            else if (logger.isLevel(CloudAdapterLoggingService.Level.DEBUG))
                logger.logDebug(logPrefix + "Request payload ->\n" + CloudAdapterUtil.getDomAsString(reqDoc, "UTF-8", true));
        }
        catch (CloudInvocationException e) {
            // Rethrown as is, so the generic catch below does not wrap it a second time.
            throw e;
        }
        catch (Exception e) {
            logger.logError(logPrefix + "An exception occurred while handling request message. " + e.getMessage());
            // Any other failure, such as one from building the header DOM, is wrapped so callers
            // see only CloudInvocationException.
            throw new CloudInvocationException(e);
        }

        logger.logDebug(logPrefix + "Sent request message");

        return true;
    }

    @Override
    public boolean handleResponseMessage(CloudInvocationContext context,
                                         CloudMessage response) throws CloudInvocationException {
        CloudAdapterLoggingService logger = context.getLoggingService();
        String logPrefix = getLogPrefix(context);

        Document resDoc = response.getMessagePayloadAsDocument();
        if (resDoc == null)
            logger.logError(logPrefix + "Response payload is null");
        else if (logger.isLevel(CloudAdapterLoggingService.Level.DEBUG))
            logger.logDebug(logPrefix + "Response payload ->\n" + CloudAdapterUtil.getDomAsString(resDoc, "UTF-8", true));

        return false;
    }

    @Override
    public boolean handleErrorMessage(CloudInvocationContext context,
                                      CloudMessage error) throws CloudInvocationException {
        CloudAdapterLoggingService logger = context.getLoggingService();
        String logPrefix = getLogPrefix(context);

        Document errDoc = error.getMessagePayloadAsDocument();
        if (errDoc == null)
            logger.logError(logPrefix + "Error payload is null");
        else
            logger.logError(logPrefix + "Error payload ->\n" + CloudAdapterUtil.getDomAsString(errDoc, "UTF-8", true));

        return false;
    }

    /*
     * <wsse:Security soapenv:mustUnderstand="1"><wsse:UsernameToken>
     * <wsse:Username/><wsse:Password Type="...#PasswordText"/></wsse:UsernameToken></wsse:Security>
     */
    private Element buildSecurityHeader(String user, String pass) throws Exception {
        // The header gets its own new document; the Security element becomes that document's root
        // and is returned to the caller.
        Document doc = CloudEBusinessUtils.getDocumentBuilder().newDocument();

        Element security = doc.createElementNS(WSSE_NS, "wsse:Security");
        // mustUnderstand sits in the SOAP 1.1 envelope namespace, so a receiver that cannot
        // process wsse:Security must fault rather than ignore it.
        security.setAttributeNS(SOAP_ENV_NS, "soapenv:mustUnderstand", "1");
        Element token = doc.createElementNS(WSSE_NS, "wsse:UsernameToken");
        Element username = doc.createElementNS(WSSE_NS, "wsse:Username");
        username.setTextContent(user);
        Element password = doc.createElementNS(WSSE_NS, "wsse:Password");
        password.setAttribute("Type", PASSWORD_TEXT);
        password.setTextContent(pass);

        token.appendChild(username);
        token.appendChild(password);
        security.appendChild(token);
        doc.appendChild(security);
        return security;
    }

    private String getLogPrefix(CloudInvocationContext context) {
        // For example, flow.name "OrderSync" and flow.operation "create" give "[EBusiness
        // OrderSync create] ", and without endpointProperties the result is "[EBusiness] ".
        StringBuilder prefix = new StringBuilder("[");

        prefix.append("EBusiness");

        Object endpointProperties = context.getContextObject("endpointProperties");
        if (endpointProperties != null) {
            prefix.append(' ');
            // The context object is read as Properties; each missing key falls back to its
            // placeholder text.
            prefix.append(((Properties)endpointProperties).
                          getProperty("flow.name", "(Integration Name Unavailable)"));
            prefix.append(' ');
            prefix.append(((Properties)endpointProperties).
                          getProperty("flow.operation", "(Operation Name Unavailable)"));
        }

        prefix.append("] ");
        return prefix.toString();
    }
}
