/* Stand-in of the integration platform's adapter SDK: Oracle's WSDL PortType, here wsdl4j's. */
package oracle.j2ee.ws.wsdl;

public class PortTypeImpl extends com.ibm.wsdl.PortTypeImpl {

    private static final long serialVersionUID = 1L;

    public PortTypeImpl() {
    }
}
