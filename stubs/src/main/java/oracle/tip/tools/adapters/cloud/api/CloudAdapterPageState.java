/* Stand-in of the integration platform's adapter SDK: what a page hands back to the wizard after an event or Next. */
package oracle.tip.tools.adapters.cloud.api;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import oracle.tip.tools.presentation.uiobjects.sdk.EditField;

/** The wizard pages and the current page's fields, plus an optional move to a child page. */
public class CloudAdapterPageState {

    private final boolean editPagesChanged;
    private final LinkedHashMap<String, ICloudAdapterPage> editPages;
    private final LinkedList<EditField> pageEditFields;
    private String childPageId;
    private boolean navigateToChildPage;

    public CloudAdapterPageState(boolean editPagesChanged, LinkedHashMap<String, ICloudAdapterPage> editPages,
                                 LinkedList<EditField> pageEditFields) {
        this.editPagesChanged = editPagesChanged;
        this.editPages = editPages;
        this.pageEditFields = pageEditFields;
    }

    public void setChildPageId(String childPageId) {
        this.childPageId = childPageId;
    }

    public void setNavigateToChildPage(boolean navigateToChildPage) {
        this.navigateToChildPage = navigateToChildPage;
    }

    /** Host side: whether the page said the set of wizard pages changed. */
    public boolean isEditPagesChanged() {
        return editPagesChanged;
    }

    /** Host side: the wizard pages. */
    public LinkedHashMap<String, ICloudAdapterPage> getEditPages() {
        return editPages;
    }

    /** Host side: the current page's fields as the page left them. */
    public LinkedList<EditField> getPageEditFields() {
        return pageEditFields;
    }

    /** Host side: the child page to show (a key of the current page's children), or null. */
    public String getChildPageId() {
        return childPageId;
    }

    /** Host side: whether the wizard moves to the child page. */
    public boolean isNavigateToChildPage() {
        return navigateToChildPage;
    }
}
