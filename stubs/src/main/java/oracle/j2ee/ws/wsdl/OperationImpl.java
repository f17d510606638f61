/* Stand-in of the integration platform's adapter SDK: Oracle's WSDL Operation, here wsdl4j's. */
package oracle.j2ee.ws.wsdl;

public class OperationImpl extends com.ibm.wsdl.OperationImpl {

    private static final long serialVersionUID = 1L;

    public OperationImpl() {
    }
}
