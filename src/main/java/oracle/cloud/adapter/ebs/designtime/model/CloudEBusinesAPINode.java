/*
 * Holds one API entry: its name, description, internal name, deployed flag, WSDL and WADL strings
 * and interface type, plus maps of methods, open interfaces and open-interface columns. Each map
 * starts empty and its getter returns it by reference, so callers fill it in place; the setters
 * replace a map outright. Identity rests on apiName alone, because equals and hashCode both read
 * only that field, so two nodes with the same name but different contents compare equal and
 * collapse to one entry in a hash set.
 */
package oracle.cloud.adapter.ebs.designtime.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the APIs
 *  
 */
public class CloudEBusinesAPINode {
    private String apiName;          // Api name
    private String internalName;
    private String description;
    private String deployed;
    private String wsdl;
    private String wadl;
    private String interfaceType;

    /**
     * Returned by reference from getMethodsMap, so methods added through that getter show up in
     * getMethodsList.
     */
    private Map<String, CloudEBusinessMethod> methodsMap =
        new HashMap<String, CloudEBusinessMethod>();
    
    private Map<String, CloudEBusinessOpenInterface> openInterfacesMap =
        new HashMap<String, CloudEBusinessOpenInterface>();
    /**
     * Holds a list of columns per key; it is changed in place through its getter and replaced
     * outright by its setter.
     */
    private Map<String, ArrayList<CloudEBusinessOpenInterfaceColumn>> openInterfaceColumnsMap =
        new HashMap<String, ArrayList<CloudEBusinessOpenInterfaceColumn>>();


    public CloudEBusinesAPINode() {
        super();
    }

    public CloudEBusinesAPINode(String apiName, String desc) {
        super();
        this.apiName = apiName;
        this.description = desc;
    }

    /**
     * Sets description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets apiName
     */
    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    /**
     * Gets apiName
     */
    public String getApiName() {
        return apiName;
    }

    @Override
    public String toString() {
        return apiName + " : " + description;
    }

    public List<CloudEBusinessMethod> getMethodsList() {
        // Copies the map's values into a new list, so changing the list does not touch the map;
        // the order follows HashMap iteration, not insertion.
        return new ArrayList<CloudEBusinessMethod>(getMethodsMap().values());
    }

    public Map<String, CloudEBusinessMethod> getMethodsMap() {
        return methodsMap;
    }

    public void setMethodsMap(Map<String, CloudEBusinessMethod> methodsMap) {
        this.methodsMap = methodsMap;
    }

    public void setWsdl(String wsdl) {
        this.wsdl = wsdl;
    }

    public String getWsdl() {
        return wsdl;
    }

    public void setDeployed(String deployed) {
        this.deployed = deployed;
    }

    public boolean isDeployed() {
        // Calling equalsIgnoreCase on the literal means a null flag gives false rather than a
        // NullPointerException; "Y" and "y" both count as deployed.
        return ("y".equalsIgnoreCase(deployed));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj != null && this.getClass() == obj.getClass()) {
            // Only apiName is compared; a null apiName on this node throws NullPointerException
            // here, so set a name before comparing nodes or putting them in sets.
            return this.getApiName().equals(((CloudEBusinesAPINode)obj).getApiName());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Reads the same single field as equals so the two stay consistent; throws
        // NullPointerException while apiName is null.
        return apiName.hashCode();
    }

    public void setInternalName(String packageName) {
        this.internalName = packageName;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setWadl(String wadlUrl) {
        this.wadl = wadlUrl;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public String getWadl() {
        return wadl;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public Map<String, CloudEBusinessOpenInterface> getOpenInterfacesMap() {
        return openInterfacesMap;
    }

    public void setOpenInterfacesMap(Map<String, CloudEBusinessOpenInterface> openInterfacesMap) {
        this.openInterfacesMap = openInterfacesMap;
    }

    public Map<String, ArrayList<CloudEBusinessOpenInterfaceColumn>> getOpenInterfaceColumnsMap() {
        return openInterfaceColumnsMap;
    }

    public void setOpenInterfaceColumnsMap(Map<String,
                                                ArrayList<CloudEBusinessOpenInterfaceColumn>> openInterfaceColumnsMap) {
        this.openInterfaceColumnsMap = openInterfaceColumnsMap;
    }
}
