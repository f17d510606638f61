/* Stand-in of the integration platform's adapter SDK: one read-only cell of a simple table. */
package oracle.tip.tools.presentation.uiobjects.sdk;

/** A table cell. */
public class SimpleCell {

    private final String text;
    private final boolean bold;

    public SimpleCell(String text, boolean bold, String width) {
        this.text = text;
        this.bold = bold;
    }

    @Override
    public String toString() {
        return bold ? "*" + text + "*" : text;
    }
}
