/* Stand-in of the integration platform's adapter SDK: a REST message (payload, headers, query parameters, status). */
package oracle.cloud.connector.impl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.MessageHeader;
import oracle.cloud.connector.api.MessageType;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class RESTCloudMessage implements CloudMessage {

    private Object payload;
    private MessageType payloadType = MessageType.XML;
    private final List<MessageHeader> headers = new ArrayList<>();
    private Map<String, List<String>> queryParams = new LinkedHashMap<>();
    private int statusCode;

    public RESTCloudMessage() {
    }

    @Override
    public Object getMessagePayload() {
        return payload;
    }

    /** Takes a DOM node, XML text, bytes or a form map; the payload type follows from it. */
    @Override
    public void setMessagePayload(Object payload) {
        this.payload = payload;
        if (payload instanceof Map) {
            payloadType = MessageType.FORM;
        } else if (payload instanceof String) {
            payloadType = CloudAdapterUtil.looksLikeXml((String) payload) ? MessageType.XML : MessageType.TEXT;
        } else if (payload instanceof Node) {
            payloadType = MessageType.XML;
        }
    }

    @Override
    public Document getMessagePayloadAsDocument() throws CloudInvocationException {
        if (payload instanceof Document) {
            return (Document) payload;
        }
        if (payload instanceof Node) {
            Node node = (Node) payload;
            Document owner = node.getOwnerDocument();
            if (owner != null && owner.getDocumentElement() == node) {
                return owner;
            }
            Document doc = CloudAdapterUtil.newDocument();
            doc.appendChild(doc.importNode(node, true));
            return doc;
        }
        byte[] bytes = null;
        if (payload instanceof String && CloudAdapterUtil.looksLikeXml((String) payload)) {
            bytes = ((String) payload).getBytes(StandardCharsets.UTF_8);
        } else if (payload instanceof byte[]) {
            bytes = (byte[]) payload;
        }
        if (bytes == null) {
            return null;
        }
        Document doc = CloudAdapterUtil.parse(bytes);
        payload = doc;
        payloadType = MessageType.XML;
        return doc;
    }

    @Override
    public MessageType getPayloadMessageType() {
        return payloadType;
    }

    public void setPayloadMessageType(MessageType type) {
        this.payloadType = type;
    }

    @Override
    public void addMessageHeader(MessageHeader header) {
        headers.add(header);
    }

    @Override
    public List<MessageHeader> getMessageHeaders() {
        return headers;
    }

    public void setQueryParams(Map<String, List<String>> queryParams) {
        this.queryParams = queryParams;
    }

    public Map<String, List<String>> getQueryParams() {
        return queryParams;
    }

    /** HTTP status of a response message (0 for a request). */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
