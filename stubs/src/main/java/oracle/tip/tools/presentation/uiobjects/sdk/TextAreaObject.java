/* Stand-in of the integration platform's adapter SDK: a multi-line text field holding the text the user typed. */
package oracle.tip.tools.presentation.uiobjects.sdk;

/** A text area; created by {@link UIFactory#createTextArea}. */
public class TextAreaObject extends TextObject {

    TextAreaObject(String value) {
        super(value);
    }
}
