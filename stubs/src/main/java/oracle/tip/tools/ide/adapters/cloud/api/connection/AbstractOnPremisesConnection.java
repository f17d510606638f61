/* Stand-in of the integration platform's adapter SDK: a connection that may reach the application through a connectivity agent. */
package oracle.tip.tools.ide.adapters.cloud.api.connection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;

/** Plays the connectivity agent in-process: a clone of the connection (own properties, cloud context true) runs remoteCall. */
public abstract class AbstractOnPremisesConnection extends AbstractCloudConnection implements CloudConnection, Cloneable {

    private boolean cloudContext = true;

    protected AbstractOnPremisesConnection(String name) {
        super(name);
    }

    /** True while running in the cloud (not inside the agent). */
    public boolean isCloudContext() {
        return cloudContext;
    }

    public void setCloudContext(boolean cloudContext) {
        this.cloudContext = cloudContext;
    }

    /** Sends a command to the agent and returns its answer; an exception thrown by remoteCall is the answer. */
    public Object sendCommandToAgent(String pluginId, String command, Map<?, ?> params) {
        AbstractOnPremisesConnection agentSide = copyForAgent();
        Method remoteCall;
        try {
            remoteCall = agentSide.getClass().getMethod("remoteCall", String.class, Object.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(getClass().getName() + " of plugin " + pluginId
                                            + " has no public remoteCall(String, Object)", e);
        }
        try {
            return remoteCall.invoke(agentSide, command, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                return cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot call remoteCall of " + getClass().getName(), e);
        }
    }

    private AbstractOnPremisesConnection copyForAgent() {
        try {
            AbstractOnPremisesConnection copy = (AbstractOnPremisesConnection) super.clone();
            Properties properties = new Properties();
            properties.putAll(connectionProperties);
            copy.connectionProperties = properties;
            copy.cloudContext = true;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
