/* Stand-in of the integration platform's adapter SDK: kind of a message payload. */
package oracle.cloud.connector.api;

public enum MessageType {
    XML, JSON, TEXT, FORM
}
