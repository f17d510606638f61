/* Stand-in of the integration platform's adapter SDK: failure to parse a metadata document. */
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

public class MetadataParserException extends CloudApplicationAdapterException {

    private static final long serialVersionUID = 1L;

    public MetadataParserException(String message) {
        super(message);
    }
}
