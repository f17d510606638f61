/*
 * Supplies the adapter framework with a UI binding built from the caller's filter and locale, and
 * with a localized adapter type label. Any failure while building the binding is printed and
 * rethrown as a CloudAdapterException.
 */
package oracle.cloud.adapter.ebs.ui;

import java.util.Locale;

import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterFilter;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterProvider;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterUIBinding;

public class CloudUIEBusinessAdapterProvider extends CloudAdapterProvider{

    public CloudUIEBusinessAdapterProvider() {
        super();
    }

    public ICloudAdapterUIBinding getCloudAdapterUIBinding(CloudAdapterFilter cloudAdapterFilter, Locale locale) throws CloudAdapterException {
        CloudUIEBusinessUIBinding cloudUIEBusinessUIBinding = null;
        try{
            cloudUIEBusinessUIBinding = new CloudUIEBusinessUIBinding(cloudAdapterFilter, locale);
        }
        catch(Exception ex){
            ex.printStackTrace();
            throw new CloudAdapterException(ex.getMessage());
        }
        return cloudUIEBusinessUIBinding;
    }

    public String getLocalizedAdapterType(Locale locale) {
        // With EBS set to "ebusiness", the looked-up key is "ebusiness.adapter.type".
        return CloudUIEBusinessText.getString(locale, CloudUIEBusinessConstants.EBS + ".adapter.type");
    }
}
