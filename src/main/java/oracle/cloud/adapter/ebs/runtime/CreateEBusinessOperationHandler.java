package oracle.cloud.adapter.ebs.runtime;

/**
 * Operation handlers handle the operation specific logic.
 */
public class CreateEBusinessOperationHandler
        extends AbstractOperationHandler {
    /**
     * This class adds no logic; all three hooks stay the inherited no-ops.
     */
    public CreateEBusinessOperationHandler() {
        super();
    }

}
