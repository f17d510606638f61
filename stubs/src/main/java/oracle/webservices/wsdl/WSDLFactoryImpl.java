/* Stand-in of the integration platform's adapter SDK: Oracle's WSDL factory, here wsdl4j's with Oracle schemas. */
package oracle.webservices.wsdl;

import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import oracle.j2ee.ws.wsdl.extensions.schema.SchemaImpl;

// Schemas (xsd:schema of all three XSD namespaces) become oracle.j2ee.ws.wsdl.extensions.schema.SchemaImpl, also in
// definitions read with this factory's readers.
public class WSDLFactoryImpl extends com.ibm.wsdl.factory.WSDLFactoryImpl {

    private static final String[] XSD_NAMESPACES = {"http://www.w3.org/2001/XMLSchema",
                                                    "http://www.w3.org/2000/10/XMLSchema",
                                                    "http://www.w3.org/1999/XMLSchema"};

    public WSDLFactoryImpl() {
    }

    @Override
    public ExtensionRegistry newPopulatedExtensionRegistry() {
        ExtensionRegistry registry = super.newPopulatedExtensionRegistry();
        for (String ns : XSD_NAMESPACES) {
            registry.mapExtensionTypes(Types.class, new QName(ns, "schema"), SchemaImpl.class);
        }
        return registry;
    }

    /** A reader whose definitions come from this factory (so their registry is the one above). */
    @Override
    public WSDLReader newWSDLReader() {
        WSDLReader reader = super.newWSDLReader();
        reader.setFactoryImplName(getClass().getName());
        reader.setExtensionRegistry(newPopulatedExtensionRegistry());
        return reader;
    }
}
