/* Stand-in of the integration platform's adapter SDK: a link the user clicks; the click reaches the page as a field event. */
package oracle.tip.tools.presentation.uiobjects.sdk;

/** A link field. */
public interface ILinkObject extends UIObject {

    /** Where the link sits in its row. */
    enum LinkPosition {
        RIGHT
    }

    /** Creates link objects. */
    final class Factory {

        private Factory() {
        }

        public static ILinkObject createLinkObject(String label, String target, LinkPosition position) {
            return new Link(label);
        }

        private record Link(String label) implements ILinkObject {

            @Override
            public String toString() {
                return "link " + label;
            }
        }
    }
}
