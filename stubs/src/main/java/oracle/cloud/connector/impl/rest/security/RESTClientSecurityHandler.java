/* Stand-in of the integration platform's adapter SDK: the HTTP Basic token of the connection being invoked. */
package oracle.cloud.connector.impl.rest.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;

public final class RESTClientSecurityHandler {

    private RESTClientSecurityHandler() {
    }

    /** "Basic base64(username:password)" from the context's AuthenticationManager; null without a username. */
    public static String getAuthToken(CloudInvocationContext context) throws CloudInvocationException {
        Map<String, String> props = context.getAuthenticationManager().getAuthenticationProperties();
        String user = props.get("username");
        if (user == null || user.isEmpty()) {
            return null;
        }
        String password = props.get("password") == null ? "" : props.get("password");
        String pair = user + ":" + password;
        return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
    }
}
