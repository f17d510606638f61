/* Stand-in of the integration platform's adapter SDK: a one-line text field holding the text the user typed. */
package oracle.tip.tools.presentation.uiobjects.sdk;

/** A text box; created by {@link UIFactory#createTextBox}. */
public class TextBoxObject implements UIObject {

    private String value;
    private final boolean readOnly;

    TextBoxObject(String value, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
    }

    /** Host side: the current text. */
    public String getValue() {
        return value;
    }

    /** Host side: the user types a new text (refused for a read-only box). */
    public void setValue(String value) {
        if (readOnly) {
            throw new IllegalStateException("The text box is read-only");
        }
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
