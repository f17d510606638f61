/* Stand-in of the integration platform's adapter SDK: copies a remote document and all it imports into a folder. */
package oracle.cloud.adapter.wsdl.localizer;

import java.io.File;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

public interface Localizer {

    /** Downloads src (relative locations resolved against base), stores it as name; returns the stored file. */
    File localize(String src, String base, String name) throws CloudApplicationAdapterException;
}
