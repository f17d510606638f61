/* Stand-in of the integration platform's adapter SDK: constants shared by adapters. */
package oracle.tip.tools.ide.adapters.cloud.api.plugin;

import java.io.File;

public final class AdapterConstants {

    /** Path prefix of the temporary folders that hold localized WSDL packs (a time stamp is appended). */
    public static final String TMP_WSDL_LOCALIZER_DIR_PREFIX =
        System.getProperty("java.io.tmpdir") + File.separator + "wsdlLocalizer-";

    private AdapterConstants() {
    }
}
