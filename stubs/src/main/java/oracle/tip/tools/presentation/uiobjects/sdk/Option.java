/* Stand-in of the integration platform's adapter SDK: one entry of a select list (value and the text shown). */
package oracle.tip.tools.presentation.uiobjects.sdk;

/** A select option. */
public class Option {

    private final String value;
    private final String formattedValue;

    public Option(String value, String formattedValue) {
        this.value = value;
        this.formattedValue = formattedValue;
    }

    public String getValue() {
        return value;
    }

    public String getFormattedValue() {
        return formattedValue;
    }
}
