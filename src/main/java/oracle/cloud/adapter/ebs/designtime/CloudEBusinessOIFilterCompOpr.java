/*
 * Pairs each filter comparison symbol with its display label; for example, LESS_THAN joins =lt=
 * with Less Than. Equality uses == and !=, while the other symbols wrap a keyword in equals signs.
 * getOperator returns the symbol and getFormattedOperator the label.
 */
package oracle.cloud.adapter.ebs.designtime;

public enum CloudEBusinessOIFilterCompOpr {
    EQUAL_TO("==", "Equals"),
    NOT_EQUAL_TO("!=", "Not Equals"),
    LESS_THAN("=lt=", "Less Than"),
    LESS_THAN_OR_EQUAL_TO("=le=", "Less or Equal To"),
    GREATER_THAN("=gt=", "Greater Than"),
    GREATER_THAN_OR_EQUAL_TO("=ge=", "Greater or Equal To"),
    IN("=in=", "In"),
    NOT_IN("=out=", "Not In"),
    ;
    
    private String operator;
    private String formattedOperator;
    
    private CloudEBusinessOIFilterCompOpr(String operator, String formattedOperator) {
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
