/* Stand-in of the integration platform's adapter SDK: the invocation context the host builds for one endpoint. */
package oracle.cloud.connector.impl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.wsdl.Definition;

import oracle.cloud.connector.api.AuthenticationManager;
import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.api.CloudInvocationContext;

// Connection and operation properties, credentials (AuthenticationManager), integration WSDL, context objects and a
// logger printing "[LEVEL] message" to System.err at or above system property ebs.log.level (default WARNING).
public class CloudInvocationContextImpl implements CloudInvocationContext {

    private final Map<String, String> connectionProperties;
    private final Map<String, String> operationProperties;
    private final Map<String, String> credentials;
    private final String targetOperationName;
    private final Map<String, Object> contextObjects = new HashMap<>();
    private final CloudAdapterLoggingService logger = new PrintingLogger();
    private Definition integrationWSDL;

    public CloudInvocationContextImpl(Map<String, String> connectionProperties, Map<String, String> operationProperties,
                                      Map<String, String> credentials, String targetOperationName) {
        this.connectionProperties = copy(connectionProperties);
        this.operationProperties = copy(operationProperties);
        this.credentials = copy(credentials);
        this.targetOperationName = targetOperationName;
    }

    private static Map<String, String> copy(Map<String, String> map) {
        return map == null ? new LinkedHashMap<>() : new LinkedHashMap<>(map);
    }

    @Override
    public CloudAdapterLoggingService getLoggingService() {
        return logger;
    }

    @Override
    public Definition getIntegrationWSDL() {
        return integrationWSDL;
    }

    public void setIntegrationWSDL(Definition integrationWSDL) {
        this.integrationWSDL = integrationWSDL;
    }

    @Override
    public Map<String, String> getCloudOperationProperties() {
        return operationProperties;
    }

    @Override
    public Map<String, String> getCloudConnectionProperties() {
        return connectionProperties;
    }

    @Override
    public AuthenticationManager getAuthenticationManager() {
        return () -> credentials;
    }

    @Override
    public Object getContextObject(String key) {
        return contextObjects.get(key);
    }

    @Override
    public void setContextObject(String key, Object value) {
        contextObjects.put(key, value);
    }

    @Override
    public String getTargetOperationName() {
        return targetOperationName;
    }

    /** Prints "[LEVEL] message" to System.err at or above the level in system property ebs.log.level. */
    private static final class PrintingLogger implements CloudAdapterLoggingService {

        private static java.util.logging.Level threshold() {
            String name = System.getProperty("ebs.log.level", "WARNING").trim().toUpperCase();
            try {
                String jul = "DEBUG".equals(name) ? "FINE" : "ERROR".equals(name) ? "SEVERE" : name;
                return java.util.logging.Level.parse(jul);
            } catch (IllegalArgumentException e) {
                return java.util.logging.Level.WARNING;
            }
        }

        private static java.util.logging.Level toJul(CloudAdapterLoggingService.Level level) {
            switch (level) {
                case DEBUG:
                    return java.util.logging.Level.FINE;
                case INFO:
                    return java.util.logging.Level.INFO;
                case WARNING:
                    return java.util.logging.Level.WARNING;
                default:
                    return java.util.logging.Level.SEVERE;
            }
        }

        @Override
        public boolean isLevel(CloudAdapterLoggingService.Level level) {
            return toJul(level).intValue() >= threshold().intValue();
        }

        private void log(CloudAdapterLoggingService.Level level, String message) {
            if (isLevel(level)) {
                System.err.println("[" + level + "] " + message);
            }
        }

        @Override
        public void logDebug(String message) {
            log(CloudAdapterLoggingService.Level.DEBUG, message);
        }

        @Override
        public void logInfo(String message) {
            log(CloudAdapterLoggingService.Level.INFO, message);
        }

        @Override
        public void logWarning(String message) {
            log(CloudAdapterLoggingService.Level.WARNING, message);
        }

        @Override
        public void logError(String message) {
            log(CloudAdapterLoggingService.Level.ERROR, message);
        }
    }
}
