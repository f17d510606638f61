/* Stand-in of the integration platform's adapter SDK: a parser of one kind of metadata document. */
package oracle.tip.tools.ide.adapters.cloud.api.metadata;

public interface MetadataParser {
}
