/* Stand-in of the integration platform's adapter SDK: the XSD parser an adapter lists (the EBS adapter never runs it). */
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl;

import oracle.tip.tools.ide.adapters.cloud.api.metadata.MetadataParser;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;

public class XSDMetadataParser implements MetadataParser {

    /** The context is accepted as adapters pass it. */
    public XSDMetadataParser(AdapterPluginContext context) {
    }
}
