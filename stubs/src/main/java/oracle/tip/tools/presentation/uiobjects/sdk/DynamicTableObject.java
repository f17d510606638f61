/* Stand-in of the integration platform's adapter SDK: an editable table whose rows the user adds, edits and removes. */
package oracle.tip.tools.presentation.uiobjects.sdk;

import java.util.List;

/** An editable table; each row holds one value per column. */
public class DynamicTableObject implements UIObject {

    private final List<String[]> rows;

    DynamicTableObject(String[] headers, UIObject[] columnEditors, List<String[]> rows) {
        this.rows = rows;
    }

    /** The rows as the user left them; the list is live (the host adds rows to it). */
    public List<String[]> getRows() {
        return rows;
    }
}
