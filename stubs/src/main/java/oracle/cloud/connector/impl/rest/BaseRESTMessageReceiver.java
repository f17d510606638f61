/* Stand-in of the integration platform's adapter SDK: base of an inbound REST receiver. */
package oracle.cloud.connector.impl.rest;

import java.util.Map;

import javax.wsdl.Definition;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudMessageReceiver;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

// The host hands it the invocation context (setCloudInvocationContext) after eventListenerActivation; its context
// object "endpointProperties" (a Properties) gives "flow.context.uri" (the flow's endpoint path) and optionally
// "ics.base.url" (the integration's base URL, else CommonUtils.getBaseURLs(true)).
public abstract class BaseRESTMessageReceiver implements CloudMessageReceiver {

    private CloudInvocationContext invocationContext;

    protected BaseRESTMessageReceiver() {
    }

    public void setExternalWSDL(Definition externalWSDL) {
    }

    /** Host side: the context whose endpoint properties locate the flow. */
    public void setCloudInvocationContext(CloudInvocationContext invocationContext) {
        this.invocationContext = invocationContext;
    }

    protected String getBaseSSLURL() {
        Object base = endpointProperty("ics.base.url");
        return base != null ? base.toString() : CommonUtils.getBaseURLs(true);
    }

    protected String getContextURI() throws CloudApplicationAdapterException {
        Object uri = endpointProperty("flow.context.uri");
        if (uri == null) {
            throw new CloudApplicationAdapterException(
                "No flow.context.uri in the endpoint properties of the invocation context");
        }
        return uri.toString();
    }

    private Object endpointProperty(String key) {
        Object props = invocationContext.getContextObject("endpointProperties");
        return props instanceof Map ? ((Map<?, ?>) props).get(key) : null;
    }

    @Override
    public void activation() throws Exception {
    }

    @Override
    public void release() {
        deactivation();
    }

    public void deactivation() {
    }
}
