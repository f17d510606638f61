package oracle.cloud.adapter.ebs.runtime;

import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;

import org.w3c.dom.Document;

public interface OperationHandler {
    public void handleOperationRequest(CloudInvocationContext dispatcher, Document entryElement,String actionName) throws CloudInvocationException;
    public void handleOperationResponse(CloudInvocationContext dispatcher, Document outputElement,String actionName) throws CloudInvocationException;
    public void handleOperationError(CloudInvocationContext dispatcher, Document faultElement,String actionName) throws CloudInvocationException;
}
