/*
 * Holds the four text properties of one E-Business Suite business event: internal name, event
 * name, description and status. CloudEBusinessUtils.getEvents fills it through the four-argument
 * constructor. It passes the internal name again as event name when the response has no
 * DisplayName, and an empty description when none is given. The status it passes may be null.
 */
package oracle.cloud.adapter.ebs.designtime.model;

/**
 * Represents a Business Event in Cloud e-business
 *  
 */
public class CloudEBusinesEventNode {
    private String internalName;
    private String eventName;
    private String description;
    private String status;

    public CloudEBusinesEventNode() {
        super();
    }

    public CloudEBusinesEventNode(String internalName, String eventName, String description,
                                  String status) {
        super();
        this.internalName = internalName;
        this.eventName = eventName;
        this.description = description;
        this.status = status;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

}
