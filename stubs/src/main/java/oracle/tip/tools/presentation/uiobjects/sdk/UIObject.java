/* Stand-in of the integration platform's adapter SDK: common type of every UI object a wizard field shows. */
package oracle.tip.tools.presentation.uiobjects.sdk;

/** A UI object held by an {@link EditField}. */
public interface UIObject {
}
