/* Stand-in of the integration platform's adapter SDK: a validation error for a field (or for the page when the field is null). */
package oracle.tip.tools.presentation.uiobjects.sdk;

/** A validation error. */
public class UIError {

    private final String fieldName;
    private final String message;

    public UIError(String fieldName, String message) {
        this.fieldName = fieldName;
        this.message = message;
    }

    /** Host side: the field in error, or null for the whole page. */
    public String getFieldName() {
        return fieldName;
    }

    /** Host side: the message shown. */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return fieldName == null ? message : fieldName + ": " + message;
    }
}
