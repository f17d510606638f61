package oracle.cloud.adapter.ebs.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import oracle.tip.tools.adapters.cloud.api.CloudAdapterArtifact;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterFilter;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterUIBinding;
import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.TransformationModelBuilder;
import oracle.tip.tools.presentation.uiobjects.sdk.DynamicTableObject;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.SelectObject;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;

/**
 * Test helper playing the platform's side of the endpoint wizard: the current page, each opened page's fields as the
 * last page state left them, field events, Next (validatePage + getNextPage), the FilterPage child page and Finish.
 */
public final class WizardDriver {

    private final ICloudAdapterUIBinding binding;
    private final AdapterPluginContext context;
    private final LinkedHashMap<String, ICloudAdapterPage> pages;
    /**
     * Keyed by page id in the order the pages were first reached; each value is the last field
     * list the binding returned for that page; finish hands the whole map to
     * generateMetadataArtifacts.
     */
    private final LinkedHashMap<String, LinkedList<EditField>> fields = new LinkedHashMap<>();
    /** The current page; null after Next on the last one. */
    String pageId = "welcome";

    /** Opens the wizard of endpoint {@code name} on the EBS at {@code url} as user operations. */
    public WizardDriver(String name, String url, boolean inbound) {
        this(new CloudAdapterFilter(name, connection(url), inbound));
    }

    /** Opens the wizard for the filter's endpoint (edit mode when it names a saved one). */
    public WizardDriver(CloudAdapterFilter filter) {
        binding = new CloudUIEBusinessAdapterProvider().getCloudAdapterUIBinding(filter, Locale.ENGLISH);
        context = (AdapterPluginContext) binding.getAdapterConfiguration();
        pages = binding.getEditPages(context);
        // Only the first page's fields are loaded here; each later page's fields are loaded by
        // next when it becomes current.
        fields.put(pageId, pages.get(pageId).getPageEditFields());
    }

    /**
     * Only the URL varies; the account is the same for every test.
     */
    public static Properties connection(String url) {
        Properties props = new Properties();
        props.setProperty("connectionUrl", url);
        props.setProperty("username", "operations");
        props.setProperty("password", "welcome");
        return props;
    }

    /**
     * The family is set and its field event fired before the product is set.
     */
    public WizardDriver receivables() {
        return set("UIEBusinessProdFamily", "Financials").set("UIEBusinessProduct", "Receivables");
    }

    /** The user sets a field: its value, then the field event. */
    public WizardDriver set(String name, String value) {
        ((SelectObject) EditField.getObjectMap(fields.get(pageId).toArray(new EditField[0])).get(name)).setValue(value);
        // The page's fields are replaced by the ones the event returns, so later calls see the
        // refreshed values and options.
        fields.put(pageId, binding.getUpdatedEditPages(pages, pageId, fields.get(pageId), name).getPageEditFields());
        return this;
    }

    LinkedHashMap<String, UIError[]> validate() {
        return binding.validatePage(pages, pageId, fields.get(pageId));
    }

    /** Next: validatePage, which must pass, getNextPage, then the next page's fields. */
    public WizardDriver next() {
        LinkedHashMap<String, UIError[]> errors = validate();
        assertTrue(errors == null || errors.isEmpty(), () -> pageId + ": " + errors);
        // The return value is ignored; the next page is the key that follows pageId in the order
        // of pages.
        binding.getNextPage(pages, pageId, fields.get(pageId));
        Iterator<String> ids = pages.keySet().iterator();
        // pageId must be a key of pages, or this runs past the end and throws
        // NoSuchElementException.
        while (!ids.next().equals(pageId)) {
            continue;
        }
        pageId = ids.hasNext() ? ids.next() : null;
        if (pageId != null) {
            fields.put(pageId, pages.get(pageId).getPageEditFields());
        }
        return this;
    }

    /** Clicks the filter link, fills the child page's rows, and goes back; returns its errors, or null. */
    public LinkedHashMap<String, UIError[]> filter(String[]... rows) {
        // Clicking the link is a field event on the parent page, so the parent's fields are
        // refreshed too.
        CloudAdapterPageState state = binding.getUpdatedEditPages(pages, pageId, fields.get(pageId), "UIEBusinessFilter");
        assertTrue(state.isNavigateToChildPage());
        fields.put(pageId, state.getPageEditFields());
        String childId = state.getChildPageId();
        // The child page is added to pages only while it is handled, so that the binding can find
        // it by id; the finally block takes it out again so that next walks only the top-level
        // pages.
        pages.put(childId, pages.get(pageId).getChildrenEditPages().get(childId));
        try {
            LinkedList<EditField> childFields = pages.get(childId).getPageEditFields();
            ((DynamicTableObject) EditField.getObjectMap(childFields.toArray(new EditField[0]))
                .get("UIEBusinessOIFilterTable")).getRows().addAll(List.of(rows));
            // The child's fields stay in fields even after the child leaves pages or fails
            // validation, so finish passes them on as well.
            fields.put(childId, childFields);
            LinkedHashMap<String, UIError[]> errors = binding.validatePage(pages, childId, childFields);
            if (errors != null && !errors.isEmpty()) {
                return errors;
            }
            binding.getNextPage(pages, childId, childFields);
            return null;
        } finally {
            pages.remove(childId);
        }
    }

    /** Next up to and on the last page, then the generated files by name. */
    public Map<String, String> finish() {
        // Each next asserts that its page passes validation, so Finish is never reached past an
        // invalid page.
        while (pageId != null) {
            next();
        }
        // Sorted by internal reference name; an artifact with a name already taken replaces the
        // earlier one.
        Map<String, String> files = new TreeMap<>();
        for (List<CloudAdapterArtifact> kind : binding.generateMetadataArtifacts(fields).getGeneratedArtifacts().values()) {
            for (CloudAdapterArtifact artifact : kind) {
                files.put(artifact.getInternalRefName(), new String(artifact.getBytes(), StandardCharsets.UTF_8));
            }
        }
        return files;
    }

    /** The properties of the named operation mapping; with null, those of the only mapping, or null if none. */
    Properties operationProperties(String operationName) {
        List<OperationMapping> mappings =
            ((TransformationModelBuilder) context.getContextObject("_ui_ModelBuilder")).build().getOperationMappings();
        if (operationName == null) {
            return mappings.isEmpty() ? null : mappings.get(0).getOperationProperties();
        }
        // With a name given, there must be exactly one mapping, and it must carry that name.
        assertEquals(1, mappings.size());
        assertEquals(operationName, mappings.get(0).getNewOperationName());
        return mappings.get(0).getOperationProperties();
    }

    /**
     * Null when the connection has no such property.
     */
    String connectionProperty(String name) {
        return ((CloudConnection) context.getContextObject("adapterConnection")).getConnectionProperties()
            .getProperty(name);
    }
}
