/* Stand-in of the integration platform's adapter SDK: empty space of a given size between fields. */
package oracle.tip.tools.presentation.uiobjects.sdk;

/** Blank space. */
public class SpacerObject implements UIObject {

    private final String width;
    private final String height;

    public SpacerObject(String width, String height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "spacer " + width + "x" + height;
    }
}
