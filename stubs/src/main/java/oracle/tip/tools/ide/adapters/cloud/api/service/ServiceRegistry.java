/* Stand-in of the integration platform's adapter SDK: the services of one plugin context (logging, XML helper, metadata cache). */
package oracle.tip.tools.ide.adapters.cloud.api.service;

import java.util.HashMap;
import java.util.Map;

import oracle.tip.tools.ide.adapters.cloud.api.model.CloudApplicationModel;
import oracle.tip.tools.ide.adapters.cloud.impl.service.DefaultXMLHelperService;

/** One registry per AdapterPluginContext. */
public class ServiceRegistry {

    private final Map<Class<?>, Object> services = new HashMap<>();

    public ServiceRegistry() {
        services.put(LoggerService.class, new PrintingLoggerService());
        services.put(XMLHelperService.class, new DefaultXMLHelperService());
        services.put(MetadataCacheService.class, new EmptyMetadataCacheService());
    }

    /** The service of that type, or null when the stand-in has none. */
    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    /** Prints to System.err as "[LEVEL] message" when the level is at or above system property ebs.log.level. */
    private static final class PrintingLoggerService implements LoggerService {

        private static final String[] LEVELS = {"SEVERE", "WARNING", "INFO", "FINE", "FINEST"};

        private static int rank(String level) {
            String name = level.trim().toUpperCase();
            if (name.equals("DEBUG")) {
                name = "FINE";
            } else if (name.equals("ERROR")) {
                name = "SEVERE";
            }
            for (int i = 0; i < LEVELS.length; i++) {
                if (LEVELS[i].equals(name)) {
                    return i;
                }
            }
            return -1;
        }

        private static boolean enabled(String level) {
            int threshold = rank(System.getProperty("ebs.log.level", "WARNING"));
            if (threshold < 0) {
                threshold = rank("WARNING");
            }
            return rank(level) <= threshold;
        }

        private static void log(String level, String message) {
            if (enabled(level)) {
                System.err.println("[" + level + "] " + message);
            }
        }

        @Override
        public boolean isLevel(Level level) {
            return enabled(level.name());
        }

        @Override
        public void logDebug(String message) {
            log("DEBUG", message);
        }

        @Override
        public void logInfo(String message) {
            log("INFO", message);
        }

        @Override
        public void logFine(String message) {
            log("FINE", message);
        }

        @Override
        public void logFinest(String message) {
            log("FINEST", message);
        }

        @Override
        public void logWarning(String message) {
            log("WARNING", message);
        }

        @Override
        public void logSevere(String message) {
            log("SEVERE", message);
        }
    }

    /** Caches nothing: the stand-in host keeps no models. */
    private static final class EmptyMetadataCacheService implements MetadataCacheService {

        @Override
        public CloudApplicationModel getCachedModel(String key, boolean flag) {
            return null;
        }
    }
}
