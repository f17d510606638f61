/* Stand-in of the integration platform's adapter SDK: the files of an endpoint, grouped by kind ("WSDL", "MISC"). */
package oracle.tip.tools.adapters.cloud.api;

import java.util.List;
import java.util.Map;

/** Generated (or saved) artifacts of an endpoint. */
public class CloudAdapterArtifacts {

    private final Map<String, List<CloudAdapterArtifact>> generatedArtifacts;

    /** The map may be null: an endpoint with no artifacts yet. */
    public CloudAdapterArtifacts(Map<String, List<CloudAdapterArtifact>> generatedArtifacts) {
        this.generatedArtifacts = generatedArtifacts;
    }

    public Map<String, List<CloudAdapterArtifact>> getGeneratedArtifacts() {
        return generatedArtifacts;
    }
}
