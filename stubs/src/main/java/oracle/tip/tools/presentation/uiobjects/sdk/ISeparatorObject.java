/* Stand-in of the integration platform's adapter SDK: a horizontal separator between fields. */
package oracle.tip.tools.presentation.uiobjects.sdk;

/** A separator line. */
public interface ISeparatorObject extends UIObject {
}
