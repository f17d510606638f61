/* Stand-in of the integration platform's adapter SDK: an activated inbound listener the platform feeds messages to. */
package oracle.cloud.connector.api;

public interface CloudMessageReceiver {

    void activation() throws Exception;

    CloudMessage onMessage(CloudMessage message) throws Exception;

    void release();
}
