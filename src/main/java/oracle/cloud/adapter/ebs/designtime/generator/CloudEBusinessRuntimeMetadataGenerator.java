/*
 * Picks the artifact generators that produce runtime metadata for the E-Business adapter.
 * initializeContext writes the WSDL definition back into the context under the same key, stores
 * the service type in a field and sets "defaultTypeMappings" to "true". addArtifactGenerators then
 * adds a SOAP or a REST WSDL generator, followed by the CAC file generator. adapterType is set
 * only in initializeContext, so if addArtifactGenerators runs first the REST generator is chosen.
 */
package oracle.cloud.adapter.ebs.designtime.generator;

import java.util.List;

import javax.wsdl.Definition;

import oracle.cloud.adapter.ebs.designtime.generator.rest.CloudEBusinessRestWSDLGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.generation.ArtifactGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.generation.RuntimeGenerationContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.impl.generation.AbstractRuntimeMetadataGenerator;
import oracle.tip.tools.ide.adapters.cloud.impl.generation.jca.CACFileGenerator;

/**
 * <b> Generator for cloud e-business adapter</b>.
 * 
 */
public class CloudEBusinessRuntimeMetadataGenerator extends AbstractRuntimeMetadataGenerator {
    /**
     * Service type read from the context; null or any value other than "soap" (any letter case)
     * selects the REST generator.
     */
    private String adapterType = null;

    public CloudEBusinessRuntimeMetadataGenerator(AdapterPluginContext config)
    {
        super(config);
    }

    @Override
    protected void initializeContext(RuntimeGenerationContext context) {

        // The cast throws ClassCastException if the stored object is not a Definition.
        context.setContextObject("wsdlDefinition", 
            (Definition)context.getContextObject("wsdlDefinition"));
        adapterType = (String) context.getContextObject("UIEBusinessServiceType");
        context.setContextObject("defaultTypeMappings", "true");
    }
    
    @Override
    protected void addArtifactGenerators(List<ArtifactGenerator> generators) {
        // The null check comes first, so a missing type falls through to REST; for example "SOAP"
        // gives the SOAP generator, while "rest" or null gives the REST one.
        if(adapterType != null && adapterType.equalsIgnoreCase("soap")){
            CloudEBusinessWSDLGenerator wsdlGenerator = new CloudEBusinessWSDLGenerator();
            generators.add(wsdlGenerator);
        }else{
            CloudEBusinessRestWSDLGenerator wsdlGenerator = new CloudEBusinessRestWSDLGenerator();
            generators.add(wsdlGenerator);
        }
        // Added in both branches after the WSDL generator, so the list always holds a WSDL
        // generator and then the CAC generator.
        CACFileGenerator cacGenerator = new CACFileGenerator();
        generators.add(cacGenerator);
    }
    
}
