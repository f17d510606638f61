/* Stand-in of the integration platform's adapter SDK: Oracle's xsd:schema extensibility element, here wsdl4j's. */
package oracle.j2ee.ws.wsdl.extensions.schema;

public class SchemaImpl extends com.ibm.wsdl.extensions.schema.SchemaImpl {

    private static final long serialVersionUID = 1L;

    public SchemaImpl() {
    }
}
