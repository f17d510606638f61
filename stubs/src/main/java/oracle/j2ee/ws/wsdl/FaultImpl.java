/* Stand-in of the integration platform's adapter SDK: Oracle's WSDL Fault, here wsdl4j's. */
package oracle.j2ee.ws.wsdl;

public class FaultImpl extends com.ibm.wsdl.FaultImpl {

    private static final long serialVersionUID = 1L;

    public FaultImpl() {
    }
}
