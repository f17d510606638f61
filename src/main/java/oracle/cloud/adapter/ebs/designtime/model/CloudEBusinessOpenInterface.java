/*
 * Describes one open-interface table: its direction and description, a service-level deployed
 * flag, and four per-operation flags named get, post, put and delete. getStatus turns these flags
 * into the display strings Ready to Use or Not Deployed. It treats "y", in any case, as set and
 * any other value, null included, as unset.
 */
package oracle.cloud.adapter.ebs.designtime.model;

import oracle.cloud.adapter.ebs.designtime.CloudEBusinessOICRUDOperation;

public class CloudEBusinessOpenInterface {
    private String tableName;
    private String direction;
    private String description;
    /**
     * Gates every status: while this flag is unset, getStatus returns Not Deployed whatever the
     * per-operation flags hold.
     */
    private String serviceDeployed;
    private String getDeployed;
    private String postDeployed;
    private String putDeployed;
    private String deleteDeployed;

    public CloudEBusinessOpenInterface() {
        super();
    }
    public CloudEBusinessOpenInterface(String tableName, String direction, String description,
                                        String serviceDeployed, String getDeployed,
                                        String postDeployed, String putDeployed, String deleteDeployed) {
        super();
        this.tableName = tableName;
        this.direction = direction;
        this.description = description;
        this.serviceDeployed = serviceDeployed;
        this.getDeployed = getDeployed;
        this.postDeployed = postDeployed;
        this.putDeployed = putDeployed;
        this.deleteDeployed = deleteDeployed;
    }
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    public String getTableName() {
        return tableName;
    }
    public void setDirection(String direction) {
        this.direction = direction;
    }
    public String getDirection() {
        return direction;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }
    public void setServiceDeployed(String serviceDeployed) {
        this.serviceDeployed = serviceDeployed;
    }
    public String getServiceDeployed() {
        return serviceDeployed;
    }

    /**
     * 
     * @param crudOperation
     * @return Ready to use , if the deployed flag for that deployed operation is y, otherwise
     * "Not Deployed"
     */
    public String getStatus(String crudOperation) {
        String status = "Not Deployed";
        // A null operation asks about the service as a whole, so only serviceDeployed is checked.
        if (crudOperation == null) {
            if ("y".equalsIgnoreCase(getServiceDeployed())) {
                status = "Ready to Use";
            }
        } else if ("y".equalsIgnoreCase(serviceDeployed)) {
            // Each operation string is matched exactly against one enum operation and paired with
            // one flag: CREATE with post, READ with get, UPDATE with put, DELETE with delete; a
            // string that matches none stays Not Deployed. Example: serviceDeployed "Y",
            // putDeployed "y" and UPDATE give Ready to Use; with serviceDeployed "N", every
            // operation gives Not Deployed.
            if (crudOperation.equals(CloudEBusinessOICRUDOperation.CREATE.getOperation()) &&
                "y".equalsIgnoreCase(getPostDeployed())) {
                status = "Ready to Use";
            } else if (crudOperation.equals(CloudEBusinessOICRUDOperation.READ.getOperation()) &&
                       "y".equalsIgnoreCase(getGetDeployed())) {
                status = "Ready to Use";
            } else if (crudOperation.equals(CloudEBusinessOICRUDOperation.UPDATE.getOperation()) &&
                       "y".equalsIgnoreCase(getPutDeployed())) {
                status = "Ready to Use";
            } else if (crudOperation.equals(CloudEBusinessOICRUDOperation.DELETE.getOperation()) &&
                       "y".equalsIgnoreCase(getDeleteDeployed())) {
                status = "Ready to Use";
            }
        }
        return status;
    }
    
    public String getGetDeployed() {
        return getDeployed;
    }
    public void setGetDeployed(String getDeployed) {
        this.getDeployed = getDeployed;
    }
    public String getPostDeployed() {
        return postDeployed;
    }
    public void setPostDeployed(String postDeployed) {
        this.postDeployed = postDeployed;
    }
    public String getPutDeployed() {
        return putDeployed;
    }
    public void setPutDeployed(String putDeployed) {
        this.putDeployed = putDeployed;
    }
    public String getDeleteDeployed() {
        return deleteDeployed;
    }
    public void setDeleteDeployed(String deleteDeployed) {
        this.deleteDeployed = deleteDeployed;
    }

}
