/* Stand-in of the integration platform's adapter SDK: Oracle's WSDL Part, here wsdl4j's. */
package oracle.j2ee.ws.wsdl;

public class PartImpl extends com.ibm.wsdl.PartImpl {

    private static final long serialVersionUID = 1L;

    public PartImpl() {
    }
}
