/* Stand-in of the integration platform's adapter SDK: the context of one endpoint, its context objects and services. */
package oracle.tip.tools.ide.adapters.cloud.api.plugin;

import java.util.HashMap;
import java.util.Map;

import oracle.tip.tools.ide.adapters.cloud.api.service.ServiceRegistry;

/** Context objects and services of one endpoint (one reference binding). */
public class AdapterPluginContext {

    private final String referenceBindingName;
    private final Map<String, Object> contextObjects = new HashMap<>();
    private final ServiceRegistry serviceRegistry = new ServiceRegistry();

    public AdapterPluginContext(String referenceBindingName) {
        this.referenceBindingName = referenceBindingName;
    }

    public Object getContextObject(String key) {
        return contextObjects.get(key);
    }

    /** Stores a context object; a null value removes the key. */
    public void setContextObject(String key, Object value) {
        if (value == null) {
            contextObjects.remove(key);
        } else {
            contextObjects.put(key, value);
        }
    }

    public ServiceRegistry getServiceRegistry() {
        return serviceRegistry;
    }

    public String getReferenceBindingName() {
        return referenceBindingName;
    }

    public String getPluginID() {
        return "ebusiness";
    }

    /** The stand-in has no metadata repository. */
    public Object getRepository() {
        return null;
    }
}
