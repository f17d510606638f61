/* Stand-in of the integration platform's adapter SDK: run-time logging service handed to the adapter. */
package oracle.cloud.connector.api;

public interface CloudAdapterLoggingService {

    enum Level { DEBUG, INFO, WARNING, ERROR }

    boolean isLevel(Level level);

    void logDebug(String message);

    void logInfo(String message);

    void logWarning(String message);

    void logError(String message);
}
