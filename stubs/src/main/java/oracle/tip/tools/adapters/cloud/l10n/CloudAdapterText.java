/* Stand-in of the integration platform's adapter SDK: the platform's own texts (wizard pages it shares with every adapter). */
package oracle.tip.tools.adapters.cloud.l10n;

import java.util.Locale;
import java.util.Map;

/** English texts of the platform; an unknown key is returned as it is. */
public final class CloudAdapterText {

    private static final Map<String, String> TEXTS = Map.of(
        "welcome.page.name", "Basic Info",
        "welcome.page.reference.name", "What do you want to call your endpoint?",
        "welcome.page.reference.description", "The name of the endpoint in the integration.",
        "welcome.page.description.label", "What does this endpoint do?",
        "welcome.page.description.short.desc", "A short description of the endpoint.",
        "welcome.page.description.placeholder", "Enter a description",
        "summary.page.name", "Summary");

    private CloudAdapterText() {
    }

    /** The text of the key; the stand-in has English texts only, whatever the locale. */
    public static String getString(Locale locale, String key) {
        return TEXTS.getOrDefault(key, key);
    }
}
