/* Stand-in of the integration platform's adapter SDK: writes the endpoint's .jca file (connection factory, operation properties). */
package oracle.tip.tools.ide.adapters.cloud.impl.generation.jca;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.namespace.QName;

import oracle.tip.tools.ide.adapters.cloud.api.generation.ArtifactGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.generation.DefaultRuntimeGenerationContext;
import oracle.tip.tools.ide.adapters.cloud.api.generation.ResourceCreationStrategy;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

/** Writes NAME.jca (integrationWSDLName, else the binding name) to miscOutputStrategy: factory, operation, properties. */
public class CACFileGenerator implements ArtifactGenerator {

    public CACFileGenerator() {
    }

    @Override
    public void generate(DefaultRuntimeGenerationContext context) throws CloudApplicationAdapterException {
        ResourceCreationStrategy output = (ResourceCreationStrategy) context.getContextObject("miscOutputStrategy");
        if (output == null) {
            throw new CloudApplicationAdapterException("No miscOutputStrategy to write the .jca file");
        }
        Object factory = context.getContextObject("runtimeConnectionFactory");
        if (factory == null) {
            throw new CloudApplicationAdapterException("No runtimeConnectionFactory to write in the .jca file");
        }
        List<OperationMapping> mappings = context.getTransformationModel().getOperationMappings();
        if (mappings.isEmpty()) {
            throw new CloudApplicationAdapterException("No operation mapping to write in the .jca file");
        }
        OperationMapping mapping = mappings.get(0);

        Map<String, String> properties = new TreeMap<>();
        Properties operationProperties = mapping.getOperationProperties();
        if (operationProperties != null) {
            for (String key : operationProperties.stringPropertyNames()) {
                properties.put(key, operationProperties.getProperty(key));
            }
        }
        Map<String, String> elements = new LinkedHashMap<>();
        addElement(elements, "Request", context.getContextObject("requestElement"));
        addElement(elements, "Response", context.getContextObject("responseElement"));
        properties.keySet().removeAll(elements.keySet());

        String name = (String) context.getContextObject("integrationWSDLName");
        if (name == null) {
            name = context.getReferenceBindingName();
        }
        StringBuilder jca = new StringBuilder();
        jca.append("<adapter-config name=\"").append(escape(name))
           .append("\" adapter=\"").append(escape(context.getPluginID())).append("\">\n");
        jca.append("  <connection-factory class=\"").append(escape(factory.toString())).append("\"/>\n");
        jca.append("  <endpoint-interaction operation=\"").append(escape(mapping.getNewOperationName())).append("\">\n");
        appendProperties(jca, properties);
        appendProperties(jca, elements);
        jca.append("  </endpoint-interaction>\n");
        jca.append("</adapter-config>\n");
        try {
            output.createResource(name + ".jca", jca.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new CloudApplicationAdapterException(e);
        }
    }

    private static void addElement(Map<String, String> elements, String kind, Object element) {
        if (element instanceof QName) {
            QName qname = (QName) element;
            elements.put(kind + "ElementName", qname.getLocalPart());
            elements.put(kind + "ElementNS", qname.getNamespaceURI());
        }
    }

    private static void appendProperties(StringBuilder jca, Map<String, String> properties) {
        for (Map.Entry<String, String> property : properties.entrySet()) {
            jca.append("    <property name=\"").append(escape(property.getKey()))
               .append("\" value=\"").append(escape(property.getValue())).append("\"/>\n");
        }
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder escaped = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\n': escaped.append("&#10;"); break;
                case '\r': escaped.append("&#13;"); break;
                case '\t': escaped.append("&#9;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
