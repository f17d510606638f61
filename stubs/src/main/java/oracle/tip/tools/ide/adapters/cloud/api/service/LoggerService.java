/* Stand-in of the integration platform's adapter SDK: the design-time logging service. */
package oracle.tip.tools.ide.adapters.cloud.api.service;

public interface LoggerService {

    /** Levels an adapter can test with isLevel. */
    enum Level {
        DEBUG,
        SEVERE
    }

    /** Whether a message of this level would be written. */
    boolean isLevel(Level level);

    void logDebug(String message);

    void logInfo(String message);

    void logFine(String message);

    void logFinest(String message);

    void logWarning(String message);

    void logSevere(String message);
}
