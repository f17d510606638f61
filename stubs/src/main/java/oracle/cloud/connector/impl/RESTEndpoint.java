/* Stand-in of the integration platform's adapter SDK: sends an outbound REST call over HTTP. */
package oracle.cloud.connector.impl;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.Endpoint;
import oracle.cloud.connector.api.MessageHeader;
import oracle.cloud.connector.api.MessageType;

import org.w3c.dom.Node;

// URL: context object "operationPath" (+ the message's query parameters, URL-encoded); verb: context object
// "targetOperation" (GET when unset); headers: the message headers; body: the XML payload (none for GET/DELETE).
// The response message holds the HTTP status and the body, as a DOM Document when it is XML.
public class RESTEndpoint implements Endpoint {

    private CloudInvocationContext context;

    public RESTEndpoint() {
    }

    @Override
    public void initialize(CloudInvocationContext context) throws CloudInvocationException {
        this.context = context;
    }

    @Override
    public CloudMessage send(CloudMessage request) throws CloudInvocationException {
        Object path = context.getContextObject("operationPath");
        if (path == null) {
            throw new CloudInvocationException("No operationPath in the invocation context");
        }
        Object verb = context.getContextObject("targetOperation");
        String method = verb == null ? "GET" : verb.toString().toUpperCase();
        StringBuilder url = new StringBuilder(path.toString());
        if (request instanceof RESTCloudMessage) {
            appendQuery(url, ((RESTCloudMessage) request).getQueryParams());
        }
        byte[] body = null;
        if (!"GET".equals(method) && !"DELETE".equals(method)) {
            body = payloadBytes(request.getMessagePayload());
        }
        HttpCall call = HttpCall.send(method, url.toString(), request.getMessageHeaders(), body);

        RESTCloudMessage response = new RESTCloudMessage();
        response.setStatusCode(call.status);
        for (Map.Entry<String, List<String>> h : call.responseHeaders.entrySet()) {
            if (h.getKey() != null) {
                response.addMessageHeader(new MessageHeader(h.getKey(), h.getValue()));
            }
        }
        String text = call.bodyText();
        if (text.isEmpty()) {
            return response;
        }
        if (CloudAdapterUtil.looksLikeXml(text)) {
            try {
                response.setMessagePayload(CloudAdapterUtil.parse(call.body));
                return response;
            } catch (CloudInvocationException notXml) {
                // fall through: keep the text
            }
        }
        response.setMessagePayload(text);
        if (call.contentType != null && call.contentType.toLowerCase().contains("json")) {
            response.setPayloadMessageType(MessageType.JSON);
        } else {
            response.setPayloadMessageType(MessageType.TEXT);
        }
        return response;
    }

    private static void appendQuery(StringBuilder url, Map<String, List<String>> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, List<String>> p : params.entrySet()) {
            String name = URLEncoder.encode(p.getKey(), StandardCharsets.UTF_8);
            if (p.getValue() == null || p.getValue().isEmpty()) {
                pairs.add(name);
                continue;
            }
            for (String v : p.getValue()) {
                pairs.add(name + "=" + URLEncoder.encode(v == null ? "" : v, StandardCharsets.UTF_8));
            }
        }
        url.append(url.indexOf("?") < 0 ? '?' : '&').append(String.join("&", pairs));
    }

    static byte[] payloadBytes(Object payload) throws CloudInvocationException {
        if (payload == null) {
            return null;
        }
        if (payload instanceof Node) {
            return CloudAdapterUtil.getDomAsString((Node) payload, "UTF-8", false).getBytes(StandardCharsets.UTF_8);
        }
        if (payload instanceof byte[]) {
            return (byte[]) payload;
        }
        return payload.toString().getBytes(StandardCharsets.UTF_8);
    }
}
