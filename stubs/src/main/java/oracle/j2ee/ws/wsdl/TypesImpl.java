/* Stand-in of the integration platform's adapter SDK: Oracle's WSDL Types, here wsdl4j's. */
package oracle.j2ee.ws.wsdl;

public class TypesImpl extends com.ibm.wsdl.TypesImpl {

    private static final long serialVersionUID = 1L;

    public TypesImpl() {
    }
}
