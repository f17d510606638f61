/* Stand-in of the integration platform's adapter SDK: a read-only table of text cells. */
package oracle.tip.tools.presentation.uiobjects.sdk;

import java.util.Arrays;
import java.util.List;

/** A read-only table; created by {@link UIFactory#createSimpleTableObject}. */
public class SimpleTableObject implements UIObject {

    private final String[] headers;
    private final List<SimpleRowObject> rows;

    SimpleTableObject(String[] headers, List<SimpleRowObject> rows) {
        this.headers = headers;
        this.rows = rows;
    }

    @Override
    public String toString() {
        return Arrays.toString(headers) + " " + rows;
    }
}
