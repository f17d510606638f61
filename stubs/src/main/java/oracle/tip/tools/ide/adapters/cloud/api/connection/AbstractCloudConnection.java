/* Stand-in of the integration platform's adapter SDK: base of design-time connections, holding the connection properties. */
package oracle.tip.tools.ide.adapters.cloud.api.connection;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public abstract class AbstractCloudConnection implements CloudConnection {

    private final String name;
    /** Not final: AbstractOnPremisesConnection gives each clone its own copy. */
    Properties connectionProperties = new Properties();

    protected AbstractCloudConnection(String name) {
        this.name = name;
    }

    /** The mutable connection properties; the platform fills them from the connection page. */
    @Override
    public Properties getConnectionProperties() {
        return connectionProperties;
    }

    /** True when the connection goes through a connectivity agent (property agent set and not empty). */
    public boolean isOnPremise() {
        String agent = connectionProperties.getProperty("agent");
        return agent != null && !agent.isEmpty();
    }

    /** Names of the properties to persist with the connection: the ones it holds now, in a new mutable set. */
    public Set<String> getPersistentPropertyNames() {
        return new HashSet<>(connectionProperties.stringPropertyNames());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + name + "]";
    }
}
