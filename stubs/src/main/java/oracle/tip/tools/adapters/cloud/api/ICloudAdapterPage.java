/* Stand-in of the integration platform's adapter SDK: a page of the adapter's endpoint wizard. */
package oracle.tip.tools.adapters.cloud.api;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;

/** A wizard page: its fields, its events, its validation and what it saves on Next. */
public interface ICloudAdapterPage {

    String getPageId();

    String getPageName();

    String getPageTitle();

    String getHelpId();

    String getWelcomeText();

    LinkedList<EditField> getPageEditFields();

    LinkedHashMap<String, ICloudAdapterPage> getChildrenEditPages();

    CloudAdapterPageState updateBackEndModel(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                             LinkedList<EditField> pageEditFields);

    CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                              LinkedList<EditField> pageEditFields, String fieldName);

    LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                  LinkedList<EditField> pageEditFields);
}
