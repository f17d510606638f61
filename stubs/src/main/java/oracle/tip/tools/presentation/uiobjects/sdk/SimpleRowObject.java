/* Stand-in of the integration platform's adapter SDK: one row of a read-only simple table. */
package oracle.tip.tools.presentation.uiobjects.sdk;

import java.util.Arrays;

/** A table row. */
public class SimpleRowObject {

    private final SimpleCell[] cells;

    public SimpleRowObject(SimpleCell[] cells) {
        this.cells = cells;
    }

    @Override
    public String toString() {
        return Arrays.toString(cells);
    }
}
