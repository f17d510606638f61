/* Stand-in of the integration platform's adapter SDK: runs the handlers around the endpoint for one outbound call. */
package oracle.cloud.connector.impl;

import java.util.ArrayList;
import java.util.List;

import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessage;
import oracle.cloud.connector.api.CloudMessageHandler;
import oracle.cloud.connector.api.CloudOperation;
import oracle.cloud.connector.api.Endpoint;

public class CloudOperationImpl implements CloudOperation {

    private final CloudInvocationContext context;
    private final Endpoint endpoint;
    private List<CloudMessageHandler> handlers = new ArrayList<>();

    public CloudOperationImpl(CloudInvocationContext context, Endpoint endpoint) {
        this.context = context;
        this.endpoint = endpoint;
    }

    public void setMessageHandlers(List<CloudMessageHandler> handlers) {
        this.handlers = handlers;
    }

    /** Request handlers, the endpoint's call, response handlers; on HTTP >= 400 the error handlers, then a throw. */
    @Override
    public CloudMessage execute(CloudMessage request) throws CloudInvocationException {
        for (CloudMessageHandler handler : handlers) {
            handler.handleRequestMessage(context, request);
        }
        CloudMessage response = endpoint.send(request);
        int status = response instanceof RESTCloudMessage ? ((RESTCloudMessage) response).getStatusCode() : 200;
        if (status >= 400) {
            for (CloudMessageHandler handler : handlers) {
                handler.handleErrorMessage(context, response);
            }
            throw new CloudInvocationException("HTTP " + status + ": " + bodyText(response), status);
        }
        for (CloudMessageHandler handler : handlers) {
            handler.handleResponseMessage(context, response);
        }
        return response;
    }

    private static String bodyText(CloudMessage message) throws CloudInvocationException {
        Object payload = message.getMessagePayload();
        if (payload instanceof org.w3c.dom.Node) {
            return CloudAdapterUtil.getDomAsString((org.w3c.dom.Node) payload, "UTF-8", false);
        }
        return payload == null ? "" : String.valueOf(payload);
    }
}
