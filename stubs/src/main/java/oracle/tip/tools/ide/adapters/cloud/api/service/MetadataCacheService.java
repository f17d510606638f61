/* Stand-in of the integration platform's adapter SDK: cache of downloaded application models. */
package oracle.tip.tools.ide.adapters.cloud.api.service;

import oracle.tip.tools.ide.adapters.cloud.api.model.CloudApplicationModel;

public interface MetadataCacheService {

    /** The model cached under the key, or null; the flag is the expiry check. */
    CloudApplicationModel getCachedModel(String key, boolean flag);
}
