/* Stand-in of the integration platform's adapter SDK: an editable table whose rows the user adds, edits and removes. */
package oracle.tip.tools.presentation.uiobjects.sdk;

import java.util.ArrayList;
import java.util.List;

/** An editable table; each row holds one value per column. */
public class DynamicTableObject implements UIObject {

    private final String[] headers;
    private final UIObject[] columnEditors;
    private final List<String[]> rows;

    DynamicTableObject(String[] headers, UIObject[] columnEditors, List<String[]> rows) {
        this.headers = headers;
        this.columnEditors = columnEditors;
        this.rows = rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    /** The rows as the user left them; the list is live (the host adds rows to it). */
    public List<String[]> getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "table of " + headers.length + " columns (" + columnEditors.length + " editors), " + rows.size()
            + " rows";
    }
}
