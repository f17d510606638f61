/* Stand-in of the integration platform's adapter SDK: Oracle's WSDL Output, here wsdl4j's. */
package oracle.j2ee.ws.wsdl;

public class OutputImpl extends com.ibm.wsdl.OutputImpl {

    private static final long serialVersionUID = 1L;

    public OutputImpl() {
    }
}
