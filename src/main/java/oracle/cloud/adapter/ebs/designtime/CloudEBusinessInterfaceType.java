/*
 * Pairs each interface type code with its display label. Labels repeat (INTERFACE_TABLE and
 * INTERFACE_VIEW both show Open Interface, and JAVA and SERVICE_BEAN both show Java), so a label
 * alone cannot identify a constant.
 */
package oracle.cloud.adapter.ebs.designtime;

public enum CloudEBusinessInterfaceType {
    PLSQL("PLSQL", "PL/SQL"),
    CONCURRENT_PROGRAM("CONCURRENTPROGRAM", "Concurrent Program"),
    INTERFACE_TABLE("INTERFACETABLE", "Open Interface"),
    INTERFACE_VIEW("INTERFACEVIEW", "Open Interface"),
    
    JAVA("JAVA", "Java"),
    SERVICE_BEAN("SERVICEBEAN", "Java"),
    ;
    
    private String type;
    private String formattedType;
    
    private CloudEBusinessInterfaceType(String type, String formattedType) {
        this.type = type;
        this.formattedType = formattedType;
    }
    
    public String getType() {
        return type;
    }
    
    public String getFormattedType() {
        return formattedType;
    }
}
