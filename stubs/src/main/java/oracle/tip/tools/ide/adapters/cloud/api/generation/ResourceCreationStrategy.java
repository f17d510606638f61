/* Stand-in of the integration platform's adapter SDK: where generated artifacts are written. */
package oracle.tip.tools.ide.adapters.cloud.api.generation;

import java.io.IOException;
import java.net.URI;

public interface ResourceCreationStrategy {

    /** Stores the artifact under the name and returns where it is. */
    URI createResource(String name, byte[] bytes) throws IOException;
}
