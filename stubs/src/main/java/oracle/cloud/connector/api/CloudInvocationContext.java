/* Stand-in of the integration platform's adapter SDK: what the platform knows about one invocation of an endpoint. */
package oracle.cloud.connector.api;

import java.util.Map;

import javax.wsdl.Definition;

public interface CloudInvocationContext {

    CloudAdapterLoggingService getLoggingService();

    Definition getIntegrationWSDL();

    Map<String, String> getCloudOperationProperties();

    Map<String, String> getCloudConnectionProperties();

    AuthenticationManager getAuthenticationManager();

    Object getContextObject(String key);

    void setContextObject(String key, Object value);

    String getTargetOperationName();
}
