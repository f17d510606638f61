/* Stand-in of the integration platform's adapter SDK: copies a WSDL and all it imports into one folder. */
package oracle.j2ee.ws.common.wsdl;

import java.io.File;
import java.net.URL;
import java.util.Properties;

import oracle.cloud.adapter.wsdl.localizer.LocalizerImpl;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

// As LocalizerImpl, without connection credentials: Basic credentials come from the URL's user info, if any.
public class WSDLImportLocalizer {

    public WSDLImportLocalizer() {
    }

    /** Stores the WSDL as targetDir/fileName and its imports beside it; returns the stored WSDL file. */
    public File localize(URL wsdl, File targetDir, String fileName) throws CloudApplicationAdapterException {
        String src = wsdl.toExternalForm();
        return LocalizerImpl.newInstance(targetDir, new Properties(), true).localize(src, src, fileName);
    }
}
