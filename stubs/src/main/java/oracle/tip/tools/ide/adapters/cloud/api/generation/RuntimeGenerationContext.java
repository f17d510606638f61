/* Stand-in of the integration platform's adapter SDK: the context objects seen while generating run-time artifacts. */
package oracle.tip.tools.ide.adapters.cloud.api.generation;

public interface RuntimeGenerationContext {

    Object getContextObject(String key);

    void setContextObject(String key, Object value);

    String getReferenceBindingName();
}
