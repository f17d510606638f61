/* Stand-in of the integration platform's adapter SDK: gives the credentials of the connection being invoked. */
package oracle.cloud.connector.api;

import java.util.Map;

public interface AuthenticationManager {

    /** The connection's credentials, keys "username" and "password". */
    Map<String, String> getAuthenticationProperties() throws CloudInvocationException;
}
