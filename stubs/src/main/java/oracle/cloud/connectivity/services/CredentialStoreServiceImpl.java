/* Stand-in of the integration platform's adapter SDK: in-memory credential store the host fills with store(). */
package oracle.cloud.connectivity.services;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import oracle.cloud.connectivity.SecurityPolicy;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

public class CredentialStoreServiceImpl implements CredentialStoreService {

    private static final Map<String, Properties> STORE = new ConcurrentHashMap<>();

    public CredentialStoreServiceImpl() {
    }

    /** Host side: keeps the credentials under csfMap/csfKey. */
    public static void store(String csfMap, String csfKey, Properties credentials) {
        STORE.put(csfMap + "/" + csfKey, credentials);
    }

    @Override
    public Properties getCredentials(String csfMap, String csfKey, SecurityPolicy policy)
        throws CloudApplicationAdapterException {
        Properties stored = STORE.get(csfMap + "/" + csfKey);
        if (stored == null) {
            throw new CloudApplicationAdapterException("No credentials stored for csfMap=" + csfMap
                                                       + ", csfKey=" + csfKey);
        }
        return stored;
    }
}
