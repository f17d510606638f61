/* Stand-in of the integration platform's adapter SDK: what a text box and a text area share (the text the user typed). */
package oracle.tip.tools.presentation.uiobjects.sdk;

/** A text field's current text. */
abstract class TextObject implements UIObject {

    private String value;

    TextObject(String value) {
        this.value = value;
    }

    /** Host side: the current text. */
    public String getValue() {
        return value;
    }

    /** Host side: the user types a new text. */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
