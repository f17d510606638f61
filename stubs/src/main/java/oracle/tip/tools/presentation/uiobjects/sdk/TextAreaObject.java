/* Stand-in of the integration platform's adapter SDK: a multi-line text field holding the text the user typed. */
package oracle.tip.tools.presentation.uiobjects.sdk;

/** A text area; created by {@link UIFactory#createTextArea}. */
public class TextAreaObject implements UIObject {

    private String value;
    private final boolean readOnly;

    TextAreaObject(String value, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
    }

    /** Host side: the current text. */
    public String getValue() {
        return value;
    }

    /** Host side: the user types a new text (refused for a read-only area). */
    public void setValue(String value) {
        if (readOnly) {
            throw new IllegalStateException("The text area is read-only");
        }
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
