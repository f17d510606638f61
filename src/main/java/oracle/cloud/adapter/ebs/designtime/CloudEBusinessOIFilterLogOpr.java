/*
 * Pairs the two logical filter joins with their labels: a comma stands for OR and a semicolon for
 * AND. getOperator returns the symbol and getFormattedOperator the label.
 */
package oracle.cloud.adapter.ebs.designtime;

public enum CloudEBusinessOIFilterLogOpr {
    OR(",", "OR"),
    AND(";", "AND"),
    ;
    
    private String operator;
    private String formattedOperator;
    
    private CloudEBusinessOIFilterLogOpr(String operator, String formattedOperator) {
        this.operator = operator;
        this.formattedOperator = formattedOperator;
    }
    
    public String getOperator() {
        return operator;
    }
    
    public String getFormattedOperator() {
        return formattedOperator;
    }
}
