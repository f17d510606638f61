/* Stand-in of the integration platform's adapter SDK: what the platform calls to run an adapter's endpoint wizard. */
package oracle.tip.tools.adapters.cloud.api;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;

/** The wizard of one endpoint. */
public interface ICloudAdapterUIBinding {

    /** The configuration passed back to {@link #getEditPages}. */
    Object getAdapterConfiguration();

    LinkedHashMap<String, ICloudAdapterPage> getEditPages(Object adapterConfiguration);

    CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                              String currentPageId, LinkedList<EditField> currentPageFields,
                                              String fieldName);

    LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                  String currentPageId, LinkedList<EditField> currentPageFields);

    CloudAdapterPageState getNextPage(LinkedHashMap<String, ICloudAdapterPage> wizardPages, String currentPageId,
                                      LinkedList<EditField> currentPageFields);

    CloudAdapterPageState getPreviousPage(LinkedHashMap<String, ICloudAdapterPage> wizardPages, String currentPageId,
                                          LinkedList<EditField> currentPageFields);

    CloudAdapterArtifacts generateMetadataArtifacts(LinkedHashMap<String, LinkedList<EditField>> wizardEditFields)
        throws CloudAdapterException;

    String getWizardTitle();

    boolean showSummaryPageFirstInEditMode();
}
