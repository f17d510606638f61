/* Stand-in of the integration platform's adapter SDK: a read-only text with an optional icon. */
package oracle.tip.tools.presentation.uiobjects.sdk;

/** A label; created by {@link UIFactory#createLabelObject}. */
public interface ILabelObject extends UIObject {

    /** Alignment of the label text. */
    enum Alignment {
        LEFT
    }
}
