/*
 * Holds one filter condition: a column name, a comparison operator, a value, and a logical
 * operator that joins it to the next condition. The constructor takes both operators as strings
 * and turns each into its enum constant, while the setters take enum constants directly.
 */
package oracle.cloud.adapter.ebs.designtime.model;

import oracle.cloud.adapter.ebs.designtime.CloudEBusinessOIFilterCompOpr;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessOIFilterLogOpr;

public class CloudEBusinessOIFilterCondition {
    private String columnName;
    private CloudEBusinessOIFilterCompOpr comparisonOperator;
    private String value;
    private CloudEBusinessOIFilterLogOpr logicalOperator;

    public CloudEBusinessOIFilterCondition(String columnName, String comparisonOperator, String value,
                                            String logicalOperator) {
        this.columnName = columnName;
        // Finds the first enum constant whose operator string equals the argument exactly, case
        // included; a string that matches none leaves the field null.
        for (CloudEBusinessOIFilterCompOpr compOpr : CloudEBusinessOIFilterCompOpr.values()) {
            if (compOpr.getOperator().equals(comparisonOperator)) {
                this.comparisonOperator = compOpr;
                break;
            }
        }
        // A null value becomes the empty string only here; setValue stores null as given.
        this.value = (value == null) ? "" : value;
        for (CloudEBusinessOIFilterLogOpr logOpr : CloudEBusinessOIFilterLogOpr.values()) {
            if (logOpr.getOperator().equals(logicalOperator)) {
                this.logicalOperator = logOpr;
                break;
            }
        }
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setLogicalOperator(CloudEBusinessOIFilterLogOpr logicalOperator) {
        this.logicalOperator = logicalOperator;
    }

    public CloudEBusinessOIFilterLogOpr getLogicalOperator() {
        return logicalOperator;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setComparisonOperator(CloudEBusinessOIFilterCompOpr comparisonOperator) {
        this.comparisonOperator = comparisonOperator;
    }


    public CloudEBusinessOIFilterCompOpr getComparisonOperator() {
        return comparisonOperator;
    }
}
