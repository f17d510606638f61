/*
 * Contract for per-operation hooks that receive the invocation context and a DOM document for the
 * request, response or error, each able to throw CloudInvocationException;
 * AbstractOperationHandler implements all three as no-ops.
 */
package oracle.cloud.adapter.ebs.runtime;

import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;

import org.w3c.dom.Document;

public interface OperationHandler {
    public void handleOperationRequest(CloudInvocationContext context, Document requestDocument,String actionName) throws CloudInvocationException;
    public void handleOperationResponse(CloudInvocationContext context, Document responseDocument,String actionName) throws CloudInvocationException;
    public void handleOperationError(CloudInvocationContext context, Document errorDocument,String actionName) throws CloudInvocationException;
}
