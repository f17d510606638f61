/* Stand-in of the integration platform's adapter SDK: Oracle's WSDL Message, here wsdl4j's. */
package oracle.j2ee.ws.wsdl;

public class MessageImpl extends com.ibm.wsdl.MessageImpl {

    private static final long serialVersionUID = 1L;

    public MessageImpl() {
    }
}
