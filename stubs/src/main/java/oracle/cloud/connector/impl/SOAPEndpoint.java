/* Stand-in of the integration platform's adapter SDK: sends an outbound SOAP 1.1 call over HTTP. */
package oracle.cloud.connector.impl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap12.SOAP12Address;

import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.Endpoint;
import oracle.cloud.connector.api.MessageHeader;
import oracle.cloud.connector.api.MessageType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// Address, first found of: context object "endpointAddress", operation property "endpointAddress", the soap:address
// of the integration WSDL's first port. SOAPAction: context object or operation property "soapAction" (empty when
// unset). SOAP header entries: context object "soapHeaders" (a DOM Element or a List of them). The request payload
// goes into the Body; the message headers are sent as HTTP headers. The response payload is the Body's first child
// element (a Document); a SOAP Fault gives status >= 400.
public class SOAPEndpoint implements Endpoint {

    public static final String SOAP_ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private CloudInvocationContext context;

    public SOAPEndpoint() {
    }

    @Override
    public void initialize(CloudInvocationContext context) throws CloudInvocationException {
        this.context = context;
    }

    @Override
    public CloudMessage send(CloudMessage request) throws CloudInvocationException {
        String address = setting("endpointAddress");
        if (address == null) {
            address = wsdlAddress(context.getIntegrationWSDL());
        }
        if (address == null) {
            throw new CloudInvocationException("No SOAP endpoint address (context object or operation property "
                                               + "\"endpointAddress\", or a soap:address in the integration WSDL)");
        }
        String action = setting("soapAction");

        Document env = CloudAdapterUtil.newDocument();
        Element envelope = env.createElementNS(SOAP_ENV_NS, "soapenv:Envelope");
        env.appendChild(envelope);
        List<Element> headerEntries = soapHeaders();
        if (!headerEntries.isEmpty()) {
            Element header = env.createElementNS(SOAP_ENV_NS, "soapenv:Header");
            for (Element entry : headerEntries) {
                header.appendChild(env.importNode(entry, true));
            }
            envelope.appendChild(header);
        }
        Element body = env.createElementNS(SOAP_ENV_NS, "soapenv:Body");
        envelope.appendChild(body);
        Document payload = request.getMessagePayloadAsDocument();
        if (payload != null && payload.getDocumentElement() != null) {
            body.appendChild(env.importNode(payload.getDocumentElement(), true));
        }

        List<MessageHeader> headers = new ArrayList<>();
        headers.add(new MessageHeader("Content-Type", List.of("text/xml; charset=UTF-8")));
        headers.add(new MessageHeader("SOAPAction", List.of("\"" + (action == null ? "" : action) + "\"")));
        for (MessageHeader h : request.getMessageHeaders()) {
            if (!"Content-Type".equalsIgnoreCase(h.getName())) {
                headers.add(h);
            }
        }
        byte[] bytes = CloudAdapterUtil.getDomAsString(env, "UTF-8", false).getBytes(StandardCharsets.UTF_8);
        HttpCall call = HttpCall.send("POST", address, headers, bytes);

        RESTCloudMessage response = new RESTCloudMessage();
        response.setStatusCode(call.status);
        String text = call.bodyText();
        if (!CloudAdapterUtil.looksLikeXml(text)) {
            if (!text.isEmpty()) {
                response.setMessagePayload(text);
                response.setPayloadMessageType(MessageType.TEXT);
            }
            return response;
        }
        Document reply = CloudAdapterUtil.parse(call.body);
        Element first = firstChildElement(firstChildNamed(reply.getDocumentElement(), "Body"));
        if (first == null) {
            response.setMessagePayload(reply);
            return response;
        }
        Document result = CloudAdapterUtil.newDocument();
        result.appendChild(result.importNode(first, true));
        response.setMessagePayload(result);
        if (SOAP_ENV_NS.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())
            && call.status < 400) {
            response.setStatusCode(500);
        }
        return response;
    }

    private String setting(String name) {
        Object value = context.getContextObject(name);
        if (value == null && context.getCloudOperationProperties() != null) {
            value = context.getCloudOperationProperties().get(name);
        }
        return value == null || value.toString().isEmpty() ? null : value.toString();
    }

    private List<Element> soapHeaders() {
        List<Element> list = new ArrayList<>();
        Object value = context.getContextObject("soapHeaders");
        if (value instanceof Element) {
            list.add((Element) value);
        } else if (value instanceof Collection) {
            for (Object o : (Collection<?>) value) {
                if (o instanceof Element) {
                    list.add((Element) o);
                }
            }
        }
        return list;
    }

    private static String wsdlAddress(Definition wsdl) {
        if (wsdl == null) {
            return null;
        }
        for (Object service : wsdl.getAllServices().values()) {
            for (Object port : ((Map<?, ?>) ((Service) service).getPorts()).values()) {
                for (Object ext : ((Port) port).getExtensibilityElements()) {
                    if (ext instanceof SOAPAddress) {
                        return ((SOAPAddress) ext).getLocationURI();
                    }
                    if (ext instanceof SOAP12Address) {
                        return ((SOAP12Address) ext).getLocationURI();
                    }
                }
            }
        }
        return null;
    }

    private static Element firstChildNamed(Element parent, String localName) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element firstChildElement(Element parent) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }
}
