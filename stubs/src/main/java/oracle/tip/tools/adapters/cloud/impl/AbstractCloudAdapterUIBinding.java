/* Stand-in of the integration platform's adapter SDK: base of an adapter's wizard binding; builds the endpoint's context and generates its artifacts on Finish. */
package oracle.tip.tools.adapters.cloud.impl;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import oracle.tip.tools.adapters.cloud.api.CloudAdapterArtifact;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterArtifacts;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterFilter;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterUIBinding;
import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.generation.DefaultRuntimeGenerationContext;
import oracle.tip.tools.ide.adapters.cloud.api.generation.ResourceCreationStrategy;
import oracle.tip.tools.ide.adapters.cloud.api.generation.RuntimeMetadataGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.CloudMetadataBrowser;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.ObjectGrouping;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.model.MetadataDownloadHandler;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapter;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.CloudOperationNodeImpl;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.TransformationModelBuilder;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;

/** Subclasses supply the pages and their navigation; this base holds the endpoint's context. */
public abstract class AbstractCloudAdapterUIBinding implements ICloudAdapterUIBinding {

    /** The endpoint's context; set before any subclass field initializer runs. */
    protected AdapterPluginContext context;

    private final ArtifactCollector wsdlOutput = new ArtifactCollector();
    private final ArtifactCollector miscOutput = new ArtifactCollector();

    /** The last argument is accepted as adapters pass it; the stand-in does not use it. */
    public AbstractCloudAdapterUIBinding(CloudAdapterFilter filter, Locale locale, String adapterName,
                                         boolean flag) throws CloudAdapterException {
        String bindingName = filter.getReferenceBindingName();
        context = new AdapterPluginContext(bindingName);
        context.setContextObject("bindingName", bindingName);
        context.setContextObject("integrationWSDLName", bindingName);
        context.setContextObject("connectionProperties", filter.getConnectionProperties());
        context.setContextObject("UIIsInbound", Boolean.valueOf(filter.isInbound()));
        context.setContextObject("UIReEntrantMode", Boolean.valueOf(filter.getSavedOperationName() != null));
        context.setContextObject("UIIsViewMode", Boolean.FALSE);
        context.setContextObject("UICloudAdapterFilter", filter);
        context.setContextObject("UILocale", locale);
        context.setContextObject("_ui_ModelBuilder", newModelBuilder(filter));
        context.setContextObject("wsdlOutputStrategy", wsdlOutput);
        context.setContextObject("miscOutputStrategy", miscOutput);
    }

    private TransformationModelBuilder newModelBuilder(CloudAdapterFilter filter) {
        TransformationModelBuilder builder = new TransformationModelBuilder(context);
        String operationName = filter.getSavedOperationName();
        if (operationName != null) {
            CloudOperationNodeImpl target = new CloudOperationNodeImpl();
            target.setName(operationName);
            OperationMapping mapping = new OperationMapping(target, ObjectGrouping.ORDERED, operationName);
            Properties properties = new Properties();
            if (filter.getSavedOperationProperties() != null) {
                properties.putAll(filter.getSavedOperationProperties());
            }
            mapping.setOperationProperties(properties);
            builder.addOperationMapping(mapping);
        }
        return builder;
    }

    /** Opens the adapter's connection and metadata browser for the wizard, and loads the catalogue. */
    protected void useApplicationAdapterToInitialise(CloudApplicationAdapter adapter) throws CloudAdapterException {
        CloudConnection connection = adapter.getConnection();
        Properties filterProperties = (Properties) context.getContextObject("connectionProperties");
        if (filterProperties != null) {
            connection.getConnectionProperties().putAll(filterProperties);
        }
        context.setContextObject("adapterConnection", connection);
        CloudMetadataBrowser browser = adapter.getMetadataBrowser(connection);
        context.setContextObject("UIMetadataBrowser", browser);
        context.setContextObject("UIRunTimeMetadataGenerator", adapter.getRuntimeMetadataGenerator());
        if (browser instanceof MetadataDownloadHandler handler) {
            try {
                handler.loadMetadata(false);
            } catch (CloudApplicationAdapterException e) {
                throw new CloudAdapterException(e);
            }
        }
    }

    /** The endpoint's context. */
    @Override
    public AdapterPluginContext getAdapterConfiguration() {
        return context;
    }

    /** Runs the runtime generator over the wizard's model; returns the files it wrote ("WSDL" and "MISC"). */
    @Override
    public CloudAdapterArtifacts generateMetadataArtifacts(LinkedHashMap<String, LinkedList<EditField>> wizardEditFields)
        throws CloudAdapterException {
        RuntimeMetadataGenerator generator =
            (RuntimeMetadataGenerator) context.getContextObject("UIRunTimeMetadataGenerator");
        if (generator == null) {
            throw new CloudAdapterException("No runtime metadata generator: the adapter was not initialised");
        }
        TransformationModelBuilder builder = (TransformationModelBuilder) context.getContextObject("_ui_ModelBuilder");
        wsdlOutput.clear();
        miscOutput.clear();
        try {
            generator.generate(new DefaultRuntimeGenerationContext(context, builder.build()));
        } catch (CloudApplicationAdapterException e) {
            throw new CloudAdapterException(e);
        }
        Map<String, List<CloudAdapterArtifact>> artifacts = new LinkedHashMap<>();
        artifacts.put("WSDL", wsdlOutput.artifacts());
        artifacts.put("MISC", miscOutput.artifacts());
        return new CloudAdapterArtifacts(artifacts);
    }

    /** Keeps the files a generator writes in memory; a file written again replaces the earlier one. */
    private static final class ArtifactCollector implements ResourceCreationStrategy {

        private final Map<String, CloudAdapterArtifact> artifacts = new LinkedHashMap<>();

        @Override
        public URI createResource(String name, byte[] bytes) throws IOException {
            artifacts.put(name, new CloudAdapterArtifact(name, bytes));
            try {
                return new URI(null, null, name, null);
            } catch (URISyntaxException e) {
                throw new IOException("Not a resource name: " + name, e);
            }
        }

        List<CloudAdapterArtifact> artifacts() {
            return new ArrayList<>(artifacts.values());
        }

        void clear() {
            artifacts.clear();
        }
    }
}
