/* Stand-in of the integration platform's adapter SDK: a select list holding its options and the selected value. */
package oracle.tip.tools.presentation.uiobjects.sdk;

/** A select list. */
public class SelectObject implements UIObject {

    private final Option[] options;
    private String value;

    public SelectObject(Option[] options, String selectedValue, int visibleRows, boolean enabled,
                        boolean filterRequired, String filterLabel, String filterPlaceholder, boolean multiSelect,
                        String styleClass, String widthStyle) {
        this.options = options;
        this.value = selectedValue;
    }

    public Option[] getOptions() {
        return options;
    }

    /** Host side: the selected value. */
    public String getValue() {
        return value;
    }

    /** Host side: the user selects the option with this value. */
    public void setValue(String value) {
        for (Option option : options) {
            if (value.equals(option.getValue())) {
                this.value = value;
                return;
            }
        }
        throw new IllegalArgumentException("No option " + value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
