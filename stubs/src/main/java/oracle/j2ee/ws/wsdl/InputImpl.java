/* Stand-in of the integration platform's adapter SDK: Oracle's WSDL Input, here wsdl4j's. */
package oracle.j2ee.ws.wsdl;

public class InputImpl extends com.ibm.wsdl.InputImpl {

    private static final long serialVersionUID = 1L;

    public InputImpl() {
    }
}
