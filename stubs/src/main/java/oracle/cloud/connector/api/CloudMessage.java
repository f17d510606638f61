/* Stand-in of the integration platform's adapter SDK: a message passed between platform, handlers and endpoints. */
package oracle.cloud.connector.api;

import java.util.List;

import org.w3c.dom.Document;

public interface CloudMessage {

    Object getMessagePayload();

    void setMessagePayload(Object payload);

    /** The payload as a DOM document (parsed when it is XML text); null when it is not XML. */
    Document getMessagePayloadAsDocument() throws CloudInvocationException;

    MessageType getPayloadMessageType();

    void addMessageHeader(MessageHeader header);

    List<MessageHeader> getMessageHeaders();
}
