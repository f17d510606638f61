/*
 * Maps each CRUD operation label to its HTTP verb: Create to POST, Read to GET, Update to PUT and
 * Delete to DELETE. The fields are set once in the constructor and only read afterwards.
 */
package oracle.cloud.adapter.ebs.designtime;

public enum CloudEBusinessOICRUDOperation {
    CREATE("Create", "POST"),
    READ("Read", "GET"),
    UPDATE("Update", "PUT"),
    DELETE("Delete", "DELETE"),
    ;
    
    private String operation;
    private String verb;
    
    
    private CloudEBusinessOICRUDOperation(String operation, String verb) {
        this.operation = operation;
        this.verb = verb;
    }
    
    public String getOperation() {
        return operation;
    }
    
    public String getVerb() {
        return verb;
    }
}
