/* Stand-in of the integration platform's adapter SDK: base of an adapter's message class (the subclass owns its bundle). */
package oracle.tip.tools.adapters.cloud.l10n;

/** Base of localized-message classes; it holds nothing itself. */
public abstract class Text {

    protected Text() {
    }
}
