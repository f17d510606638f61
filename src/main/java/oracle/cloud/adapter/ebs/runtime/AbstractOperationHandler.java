package oracle.cloud.adapter.ebs.runtime;

import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;

import org.w3c.dom.Document;

/**
 * Generic handler which will be used to
 * handle different CloudEBS Operations differently. Subclasses override
 * the no-op hooks to insert custom logic.
 */
public class AbstractOperationHandler  implements OperationHandler {
    /**
     * Does nothing; every hook in this base class is a no-op, so a subclass overrides only the
     * phases it needs.
     */
    public AbstractOperationHandler() {
        super();
    }

    /**
     * By default the request document is passed through unchanged.
     */
    @Override
    public void handleOperationRequest(CloudInvocationContext context, Document requestDocument,
                                       String version) throws CloudInvocationException {
    }

    @Override
    public void handleOperationResponse(CloudInvocationContext context,
                                        Document responseDocument, String version) throws CloudInvocationException {
    }

    /**
     * By default an error document is left untouched, and nothing is thrown.
     */
    @Override
    public void handleOperationError(CloudInvocationContext context,
                                     Document errorDocument, String version) throws CloudInvocationException {
    }
}
