/* Stand-in of the integration platform's adapter SDK: a one-line text field holding the text the user typed. */
package oracle.tip.tools.presentation.uiobjects.sdk;

/** A text box; created by {@link UIFactory#createTextBox}. */
public class TextBoxObject extends TextObject {

    TextBoxObject(String value) {
        super(value);
    }
}
