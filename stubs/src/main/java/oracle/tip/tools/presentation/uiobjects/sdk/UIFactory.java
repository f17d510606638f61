/* Stand-in of the integration platform's adapter SDK: creates the UI objects and fields of wizard pages and reads field values. */
package oracle.tip.tools.presentation.uiobjects.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Static factories of UI objects and edit fields. */
public final class UIFactory {

    private UIFactory() {
    }

    public static EditField createEditField(String name, String label, String description, UIObject uiObject) {
        return new EditField(name, label, uiObject);
    }

    public static EditField createEditField(String name, String label, String description, boolean required,
                                            UIObject uiObject) {
        return new EditField(name, label, uiObject);
    }

    public static EditField createEditField(String name, String label, String description, boolean required,
                                            boolean disabled, UIObject uiObject) {
        return new EditField(name, label, uiObject);
    }

    public static EditField createEditField(String name, String label, String description, boolean required,
                                            boolean disabled, UIObject uiObject,
                                            EditField.LabelFieldLayout layout) {
        return new EditField(name, label, uiObject);
    }

    public static EditField createEditField(String name, String label, String description, boolean required,
                                            boolean disabled, UIObject uiObject,
                                            EditField.LabelFieldAlignment alignment,
                                            EditField.LabelFieldLayout layout) {
        return new EditField(name, label, uiObject);
    }

    public static EditField createEditField(String name, String label, String description, boolean required,
                                            boolean disabled, UIObject uiObject, EditField.LabelFieldLayout layout,
                                            String helpText, int row, EditField.LabelFieldAlignment alignment) {
        return new EditField(name, label, uiObject);
    }

    public static SelectObject createSelectObject(String[] values, String[] labels, String selectedValue,
                                                  int visibleRows, boolean enabled) {
        return new SelectObject(toOptions(values, labels), selectedValue, visibleRows, enabled, false, null, null,
                                false, null, null);
    }

    public static SelectObject createSelectObject(String[] values, String[] labels, String selectedValue,
                                                  int visibleRows, boolean enabled, String widthStyle) {
        return new SelectObject(toOptions(values, labels), selectedValue, visibleRows, enabled, false, null, null,
                                false, null, widthStyle);
    }

    public static SelectObject createSelectObject(String[] values, String[] labels, String selectedValue,
                                                  int visibleRows, boolean enabled, boolean filterRequired,
                                                  String placeholder) {
        return new SelectObject(toOptions(values, labels), selectedValue, visibleRows, enabled, filterRequired, null,
                                placeholder, false, null, null);
    }

    public static TextBoxObject createTextBox(String value) {
        return new TextBoxObject(value);
    }

    public static TextBoxObject createTextBox(String value, boolean readOnly) {
        return new TextBoxObject(value);
    }

    public static TextBoxObject createTextBox(String value, int size, String placeholder) {
        return new TextBoxObject(value);
    }

    public static TextBoxObject createTextBox(String value, int size, boolean readOnly) {
        return new TextBoxObject(value);
    }

    public static TextAreaObject createTextArea(String value, int columns, int rows, boolean readOnly) {
        return new TextAreaObject(value);
    }

    public static TextAreaObject createTextArea(String value, int columns, int rows, boolean readOnly,
                                                String placeholder) {
        return new TextAreaObject(value);
    }

    public static ILabelObject createLabelObject(String iconUrl, String text, ILabelObject.Alignment alignment) {
        return new Label(text);
    }

    public static ISeparatorObject createSeparatorObject() {
        return new Separator();
    }

    public static SimpleTableObject createSimpleTableObject(String[] headers, List<SimpleRowObject> rows) {
        return new SimpleTableObject(headers, rows);
    }

    public static DynamicTableObject createDynamicTable(String[] headers, UIObject[] columnEditors) {
        return new DynamicTableObject(headers, columnEditors, new ArrayList<>());
    }

    public static DynamicTableObject createDynamicTable(String[] headers, UIObject[] columnEditors,
                                                        List<String[]> rows) {
        return new DynamicTableObject(headers, columnEditors, rows);
    }

    /** The text of the named field: a text box's or area's text, a select's value, a label's text; else null. */
    public static String getStringValue(Map<String, UIObject> objects, String fieldName) {
        UIObject object = objects.get(fieldName);
        if (object instanceof TextObject text) {
            return text.getValue();
        }
        if (object instanceof SelectObject select) {
            return select.getValue();
        }
        if (object instanceof Label label) {
            return label.text();
        }
        return null;
    }

    private static Option[] toOptions(String[] values, String[] labels) {
        if (values == null) {
            return new Option[0];
        }
        Option[] options = new Option[values.length];
        for (int i = 0; i < values.length; i++) {
            String label = labels != null && i < labels.length && labels[i] != null ? labels[i] : values[i];
            options[i] = new Option(values[i], label);
        }
        return options;
    }

    private record Label(String text) implements ILabelObject {

        @Override
        public String toString() {
            return String.valueOf(text);
        }
    }

    private record Separator() implements ISeparatorObject {
    }
}
