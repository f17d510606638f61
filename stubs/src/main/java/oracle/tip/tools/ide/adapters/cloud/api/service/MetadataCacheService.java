/* Stand-in of the integration platform's adapter SDK: cache of downloaded application models. */
package oracle.tip.tools.ide.adapters.cloud.api.service;

import oracle.tip.tools.ide.adapters.cloud.api.model.CloudApplicationModel;

public interface MetadataCacheService {

    /** The model cached under the key, or null; the stand-in's entries never expire, so the flag changes nothing. */
    CloudApplicationModel getCachedModel(String key, boolean flag);

    /** Host side: caches a model under the key (null removes it). */
    void cacheModel(String key, CloudApplicationModel model);
}
