/*
 * Holds the name of one open interface column; CloudEBusinessUtils.getOpenInterfaceColumns creates
 * one per Column element that has a Name.
 */
package oracle.cloud.adapter.ebs.designtime.model;

/**
 * Represents a column of an Open Interface
 *  
 */
public class CloudEBusinessOpenInterfaceColumn {
    private String name;

    public CloudEBusinessOpenInterfaceColumn() {
        super();
    }
    public CloudEBusinessOpenInterfaceColumn(String name) {
        super();
        this.name = name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

}
