/* Stand-in of the integration platform's adapter SDK: reads a connection's credentials from the credential store. */
package oracle.cloud.connectivity.services;

import java.util.Properties;

import oracle.cloud.connectivity.SecurityPolicy;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

public interface CredentialStoreService {

    /** Keys "username" and "password". */
    Properties getCredentials(String csfMap, String csfKey, SecurityPolicy policy)
        throws CloudApplicationAdapterException;
}
