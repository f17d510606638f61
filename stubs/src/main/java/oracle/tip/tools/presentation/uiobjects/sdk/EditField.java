/* Stand-in of the integration platform's adapter SDK: one named field of a wizard page and the UI object it shows. */
package oracle.tip.tools.presentation.uiobjects.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** A page field; created by {@link UIFactory#createEditField}. */
public class EditField {

    /** Whether the label sits beside the field or above it. */
    public enum LabelFieldLayout {
        ONE_ROW_LAYOUT,
        TWO_ROW_LAYOUT
    }

    /** Alignment of the label and of the field. */
    public enum LabelFieldAlignment {
        RIGHT_LEFT,
        LEFT_LEFT
    }

    private final String name;
    private final String label;
    private final UIObject uiObject;

    EditField(String name, String label, UIObject uiObject) {
        this.name = name;
        this.label = label;
        this.uiObject = uiObject;
    }

    public String getName() {
        return name;
    }

    /** The fields by name, in page order. */
    public static Map<String, EditField> getFieldMap(EditField[] fields) {
        Map<String, EditField> map = new LinkedHashMap<>();
        for (EditField field : fields) {
            map.put(field.name, field);
        }
        return map;
    }

    /** The fields' UI objects by field name, in page order. */
    public static Map<String, UIObject> getObjectMap(EditField[] fields) {
        Map<String, UIObject> map = new LinkedHashMap<>();
        for (EditField field : fields) {
            map.put(field.name, field.uiObject);
        }
        return map;
    }

    @Override
    public String toString() {
        return name + (label == null || label.isEmpty() ? "" : " [" + label + "]") + " = " + uiObject;
    }
}
