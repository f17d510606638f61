/* Stand-in of the integration platform's adapter SDK: finds the metadata parser for a media type. */
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

import oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl.WSDLMetadataParser;

public final class MetadataParserRegistry {

    private MetadataParserRegistry() {
    }

    /** A parser for the media type ("application/wsdl+xml"), or null when there is none. */
    public static MetadataParser getParser(String mediaType) {
        if ("application/wsdl+xml".equals(mediaType)) {
            return new WSDLMetadataParser();
        }
        return null;
    }
}
