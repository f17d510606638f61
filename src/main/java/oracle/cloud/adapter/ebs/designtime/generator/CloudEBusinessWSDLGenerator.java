/*
 * Builds a WSDL that holds only the operations chosen in the operation mappings of one E-Business
 * service. generate gets the source WSDL in one of two ways: from the files an on-premise instance
 * sent into "localizerDir", or by localizing the "UIEBusinessAPIWSDL" URL into a new temp
 * directory. It then parses that WSDL with the registered WSDL parser. For each mapping it finds
 * the service, port and operation by name, and createNewDefinition copies that operation's port
 * type, messages, faults, schemas, imports and namespaces into a fresh Definition. The result is
 * serialized and handed to the wsdl output strategy, the other files in the directory go to the
 * misc strategy, and the directory is deleted in the finally block.
 */
package oracle.cloud.adapter.ebs.designtime.generator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;

import oracle.j2ee.ws.common.wsdl.WSDLImportLocalizer;
import oracle.j2ee.ws.wsdl.FaultImpl;
import oracle.j2ee.ws.wsdl.InputImpl;
import oracle.j2ee.ws.wsdl.MessageImpl;
import oracle.j2ee.ws.wsdl.OperationImpl;
import oracle.j2ee.ws.wsdl.OutputImpl;
import oracle.j2ee.ws.wsdl.PartImpl;
import oracle.j2ee.ws.wsdl.PortTypeImpl;
import oracle.j2ee.ws.wsdl.TypesImpl;
import oracle.j2ee.ws.wsdl.extensions.schema.SchemaImpl;
import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractCloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.generation.ArtifactGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.generation.DefaultRuntimeGenerationContext;
import oracle.tip.tools.ide.adapters.cloud.api.generation.ResourceCreationStrategy;
import oracle.tip.tools.ide.adapters.cloud.api.generation.RuntimeGenerationContext;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.MetadataParserException;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.MetadataParserRegistry;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.WSDLMetadataDataSource;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl.WSDLMetadataParser;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <b> WSDL generator for cloud e-business adapter</b>.
 * 
 */
public class CloudEBusinessWSDLGenerator implements ArtifactGenerator {
    /**
     * Factory class name given to WSDLFactory.newInstance both for the new definition and for the
     * writer that serializes it.
     */
    private static final String WSDL4J_FACTORY = "oracle.webservices.wsdl.WSDLFactoryImpl";
    private static final String WSDL = ".wsdl";
    /**
     * Set at the start of generate and used only there; a context with no LoggerService would make
     * the first logDebug call fail.
     */
    private LoggerService logger;

    @Override
    public void generate(DefaultRuntimeGenerationContext context) throws CloudApplicationAdapterException 
    {
        // Stored before any parsing, so the runtime connection factory name is in the context even
        // if generation later throws.
        context.setContextObject("runtimeConnectionFactory",
            "oracle.cloud.adapter.ebs.runtime.CloudEBusinessConnectionFactory");
        logger = context.getServiceRegistry().getService(LoggerService.class);
        logger.logDebug("generate called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        File tmpFileDir = null;
        URL wsdlUrl = null;

        Definition originalDef = null;

        try 
        {
            WSDLFactory factory = WSDLFactory.newInstance(WSDL4J_FACTORY);
            Definition newDef = factory.newDefinition();
            AbstractCloudConnection connection = 
                    (AbstractCloudConnection)context.getContextObject("adapterConnection");
            // The connection properties go to the WSDL parser on both paths, as part of the data
            // source and again to getDefinition.
            Properties connProps = connection.getConnectionProperties();
            if(connection.isOnPremise() )
            {
                tmpFileDir = (File) context.getContextObject("localizerDir");
                if(tmpFileDir != null  && tmpFileDir.exists())
                {
                    // An existing but empty directory means the premise instance sent nothing, so
                    // generation stops here instead of failing later on a missing WSDL.
                    if(tmpFileDir.listFiles().length == 0)
                    {
                        throw new CloudApplicationAdapterException("Zero localized files sent from the premise instance.");                        
                    }
                    // The main WSDL is expected under the artifact name; for example, artifact
                    // "OrderRef" is read from "OrderRef.wsdl" inside localizerDir.
                    wsdlUrl = new File(tmpFileDir, getArtifactName(context) + WSDL).toURI().toURL();
                    originalDef = getLocalizedDefinition(wsdlUrl,context,connProps);
                }else
                    throw new CloudApplicationAdapterException("Unable to find localized files sent from the premise instance");                    
            }else
            {
                String wsdlUrlString = (String)context.getContextObject("UIEBusinessAPIWSDL");
                wsdlUrl = (new URL(wsdlUrlString));
                // The directory name is TMP_DIR followed by the current time in milliseconds,
                // which keeps separate runs apart.
                tmpFileDir = new File(TMP_DIR + Calendar.getInstance().getTimeInMillis());
                WSDLImportLocalizer localizer = new WSDLImportLocalizer();
                // The localizer saves the remote WSDL under the artifact name, which is the same
                // file name that the next line parses.
                localizer.localize(wsdlUrl, tmpFileDir, getArtifactName(context) + WSDL);
                originalDef = getLocalizedDefinition((tmpFileDir.toString() + File.separator + getArtifactName(context) + WSDL),context,connProps);
            }
            // Each mapping supplies targetService, targetPort and targetOperation properties. They
            // are matched exactly and with case against the service QName's local part, the port
            // map key and the operation name. A mapping that matches nothing adds nothing to
            // newDef.
            List<OperationMapping> operationMappings = context.getTransformationModel().getOperationMappings();
            for(Iterator<OperationMapping> it=operationMappings.iterator(); it.hasNext();)
            {
                OperationMapping next = it.next();
                Properties props = next.getOperationProperties();
                String serviceName = 
                    props.getProperty("targetService");
                Map services = originalDef.getServices();  
                Operation operation = null;
                PortType pt = null;
                QName service = null;
                Port      port = null;
                Binding binding = null;
                Object    portStr = null;
                String methodName = null;
                String portName = props.getProperty("targetPort");
                logger.logDebug("Selected serviceName and port - " +serviceName + " : "+ portName);
                for(Iterator itService = services.keySet().iterator(); itService.hasNext();)
                {
                    service = (QName)itService.next();
                    logger.logDebug("Service Name - " + service.getLocalPart());
                     if(service.getLocalPart().equals(serviceName))
                     {
                        // Ports are only searched inside the service whose local name matched, so
                        // a port name that exists in several services is taken from the selected
                        // service only.
                        Map ports = ((Service)services.get(service)).getPorts();
                         for(Iterator itPort = ports.keySet().iterator(); itPort.hasNext();)
                         {
                             portStr = itPort.next();
                             if( portStr.equals(portName))
                             {
                                port = (Port) ports.get(portStr) ;
                                binding = port.getBinding();
                                pt = binding.getPortType();
                                
                                // createNewPortType sets this same key again, so with several
                                // mappings the last matched port type is the one left in the
                                // context.
                                context.setContextObject("generatedPortType", pt.getQName());
                                logger.logDebug("portName - " + pt.getQName()) ;
                                List operations = pt.getOperations();
                                 for(Iterator itOp = operations.iterator(); itOp.hasNext();)
                                 {
                                    Operation oper = (Operation)itOp.next();
                                    methodName = props.getProperty("targetOperation");
                                    logger.logDebug("Operation - " + methodName + "  : " + oper.getName());
                                    // The break keeps only the first operation with the target
                                    // name, so later overloads with the same name are ignored.
                                    if(oper.getName().equals(methodName))
                                    {
                                        operation = oper;
                                        // Each call gives newDef a fresh TypesImpl and adds
                                        // another port type that holds just this operation.
                                        createNewDefinition(context, newDef, originalDef, operation, pt);
                                        break;
                                    }
                                }
                             }
                           }
                    }

                }
        
             }
            // The WSDL is serialized even when no mapping matched, in which case newDef carries
            // none of the source content.
            WSDLWriter writer = WSDLFactory.newInstance(WSDL4J_FACTORY).newWSDLWriter();

            writer.writeWSDL(newDef, bos);
            if (newDef != null) 
            {
                context.setContextObject("generatedDefinition", newDef);
                ResourceCreationStrategy wsdl_rcs =
                    (ResourceCreationStrategy)context.getContextObject("wsdlOutputStrategy");
                ResourceCreationStrategy misc_rcs =
                    (ResourceCreationStrategy)context.getContextObject("miscOutputStrategy");
                // Both strategies are needed before anything is written, so a missing one fails
                // before any resource is created.
                if((wsdl_rcs == null || misc_rcs == null))
                {
                    throw new CloudApplicationAdapterException("Unable to obtain ResourceCreationStrategy to write files");
                }
                try
                {
                    URI generatedWSDLURI = wsdl_rcs.createResource(getArtifactName(context) + WSDL,bos.toByteArray());
                    context.setContextObject("generatedWSDLURI", generatedWSDLURI);
           
                    // Each file in the directory whose name differs from the generated URI string
                    // is copied through the misc strategy; these are the files the localizer or
                    // premise instance placed next to the main WSDL.
                    String[] generatedFiles = tmpFileDir.list();
                    for(String generatedFile:generatedFiles)
                    {
                        if(!generatedWSDLURI.toString().equalsIgnoreCase(generatedFile))
                            misc_rcs.createResource(generatedFile, getBytes(tmpFileDir.getAbsolutePath(),generatedFile));
                    }
                }catch(IOException e)
                {
                    throw new CloudApplicationAdapterException(e);
                }
            }
        }catch(WSDLException e)
        {
            throw new CloudApplicationAdapterException(e);
        }catch (MalformedURLException e) {
            throw new CloudApplicationAdapterException(e);
        } catch (IOException e) {
            throw new CloudApplicationAdapterException(e);
        }finally
        {
            // Runs on success and on failure. On the on-premise path it removes the localizerDir
            // taken from the context, not a directory created here.
            if(tmpFileDir != null)
                deleteDir(tmpFileDir);
        }
    }

    /**
     * Reads the whole file into memory; the caller converts any IOException into a
     * CloudApplicationAdapterException.
     */
    private byte[] getBytes(String dir, String generatedFile) throws IOException {
        Path fileToRead = FileSystems.getDefault().getPath(dir, generatedFile);
        return Files.readAllBytes(fileToRead);
    }

    /**
     * Copies the definition-level parts of originalDef into newDef, then adds a port type for the
     * one operation. The imports map holds a Vector of Import objects for each namespace, and
     * every one of them is added. The port type is built before the types, and its messages are
     * added to newDef as it is built. Namespace prefixes are copied last, and the WSDL namespace
     * is then bound as the default.
     */
    private void createNewDefinition(DefaultRuntimeGenerationContext context, Definition newDef,
                                     Definition originalDef, Operation operation, PortType pt) 
    {
        newDef.setTypes(new TypesImpl());
        newDef.setDocumentationElement(originalDef.getDocumentationElement());
        newDef.setQName(originalDef.getQName());
        newDef.setTargetNamespace(originalDef.getTargetNamespace());
        Map<Object,Object> imports = originalDef.getImports();
        for(Map.Entry<Object, Object> importEntry : imports.entrySet())
        {
            Vector importList = (Vector)importEntry.getValue();
            for(Iterator iterator = importList.iterator(); iterator.hasNext();)
            {
                Import importItem = (Import)iterator.next();
                newDef.addImport(importItem);
            }
        }
        List elements = originalDef.getExtensibilityElements();
        for(Iterator iterator = elements.iterator(); iterator.hasNext();)
        {   
            newDef.addExtensibilityElement((ExtensibilityElement)iterator.next());
        }
        newDef.addPortType(createNewPortType(context, operation, pt, originalDef.getTargetNamespace(), newDef));
        createNewType(newDef, originalDef.getTypes());
        Map namespaces = originalDef.getNamespaces();
        for (Iterator iterator = namespaces.keySet().iterator(); iterator.hasNext();) 
        {
            String prefix = (String)iterator.next();
            newDef.addNamespace(prefix,(String)namespaces.get(prefix));
        } 
        // A null prefix binds the default namespace, replacing any default namespace copied in the
        // loop above.
        newDef.addNamespace(null,WSDL_NS);     
    }

    /**
     * For each fault of the source operation, builds a new fault whose message keeps the original
     * QName and holds copied parts. Both the message and the fault are registered, the message on
     * newDefinition and the fault on newOperation. An operation with no faults leaves both
     * unchanged.
     */
    private void createNewFaults(Operation operation, Operation newOperation, String tns, DefaultRuntimeGenerationContext context, Definition newDefinition) 
    {
        Set<QName> faultElements = new HashSet<QName>();
        Map<Object, Object> faults = operation.getFaults();
        for(Map.Entry<Object, Object> faultEntry :faults.entrySet() )
        {
            Fault fault = (Fault)faultEntry.getValue();
            Fault newFault = new FaultImpl();
            newFault.setName(fault.getName());
            newFault.setDocumentationElement(fault.getDocumentationElement());
            Message message = new MessageImpl();
            // The original message QName is kept, so the copied fault message keeps the name it
            // had in the source WSDL.
            message.setQName(fault.getMessage().getQName());
            message.setUndefined(false);
            Map parts = fault.getMessage().getParts();
             for(Iterator partIterator = parts.keySet().iterator(); partIterator.hasNext();)
             {
                 Object partKey = partIterator.next();
                 Part part = (Part)parts.get(partKey);
                 Part newPart = new PartImpl();
                 newPart.setElementName(part.getElementName());
                 newPart.setName(part.getName());
                 newPart.setTypeName(part.getTypeName());
                 newPart.setDocumentationElement(part.getDocumentationElement());
                 Map extensionAttribs = part.getExtensionAttributes();
                 for(Iterator itAttrib = extensionAttribs.keySet().iterator(); itAttrib.hasNext();)
                 {
                     QName attrib = (QName)itAttrib.next();
                     // Extension attribute values are cast to QName, so any other value type
                     // throws ClassCastException.
                     newPart.setExtensionAttribute(attrib, (QName)extensionAttribs.get(attrib));
                 }
                 message.addPart(newPart);
             }
             newFault.setMessage(message);
             newDefinition.addMessage(message);
             faultElements.add(new QName(tns,(String)faultEntry.getKey()));
             newOperation.addFault(newFault);
        } 
        if(faultElements.size() > 0)
        {
        }
    }

    /**
     * The new port type keeps the source QName and documentation but holds exactly one operation.
     */
    private PortType createNewPortType(DefaultRuntimeGenerationContext context, Operation operation, PortType pt, String tns, Definition newDefinition) 
    {
        PortType newPortType = new PortTypeImpl();
        newPortType.setDocumentationElement(pt.getDocumentationElement());
        newPortType.setQName(pt.getQName());
        newPortType.setUndefined(false); 
        context.setContextObject("generatedPortType", pt.getQName());
        newPortType.addOperation(createNewOperation(operation, tns, newDefinition,context)); 
        return newPortType;
    }

    /**
     * Copies the operation's own settings, then builds its input, output and faults in that order;
     * each step registers its messages on newDefinition.
     */
    private Operation createNewOperation(Operation operation, String tns, Definition newDefinition, DefaultRuntimeGenerationContext context) 
    {
        Operation newOperation = new OperationImpl();
        newOperation.setDocumentationElement(operation.getDocumentationElement());
        newOperation.setName(operation.getName());
        newOperation.setStyle(operation.getStyle());
        newOperation.setUndefined(false);
        newOperation.setParameterOrdering(operation.getParameterOrdering());
        newOperation.setInput(createNewInput(operation, newDefinition)); 
        newOperation.setOutput(createNewOutput(operation, newDefinition));
        createNewFaults(operation,newOperation,tns,context, newDefinition);
        return newOperation;
    }

    /**
     * Returns null when the source operation has no output, so nothing is registered for a one-way
     * operation.
     */
    private Output createNewOutput(Operation operation, Definition newDefinition) 
    {
        Output output = operation.getOutput();
        Output newOutput = null;
        if(output != null)
        {
            newOutput = new OutputImpl();    
            newOutput.setDocumentationElement(output.getDocumentationElement());
            newOutput.setName(output.getName());
            Message newMessage = createNewOutputMessage(operation);
            newOutput.setMessage(newMessage);
            newDefinition.addMessage(newMessage);
        }
        return newOutput;
    }

    /**
     * Returns null when the source operation has no input, and then no input message is added to
     * newDefinition.
     */
    private Input createNewInput(Operation operation, Definition newDefinition) {
        Input input = operation.getInput();
        Input newInput = null;
        if(input != null)
        {
            newInput = new InputImpl();
            newInput.setDocumentationElement(input.getDocumentationElement());
            newInput.setName(input.getName());
            Message newMessage = createNewInputMessage(operation);
            newInput.setMessage(newMessage);
            newDefinition.addMessage(newMessage);
        }
        return newInput;
    }

    /**
     * Builds a new output message with fresh Part objects that copy name, element, type,
     * documentation and extension attributes, and keeps the original QName.
     */
    private Message createNewOutputMessage(Operation operation) 
    {
        Message messageOut = operation.getOutput().getMessage();
        Message newOutputMessage = new MessageImpl();
        Map<Object, Object> parts = operation.getOutput().getMessage().getParts();
        for(Map.Entry<Object, Object> partEntry: parts.entrySet())
        {
            Part part = (Part)partEntry.getValue();
            Part newPart = new PartImpl();
            newPart.setDocumentationElement(part.getDocumentationElement());
            newPart.setName(part.getName());
            newPart.setElementName(part.getElementName());
            newPart.setTypeName(part.getTypeName());
            Map extensionAttribs = part.getExtensionAttributes();
            for(Iterator itAttrib = extensionAttribs.keySet().iterator(); itAttrib.hasNext();)
            {
                QName attrib = (QName)itAttrib.next();
                newPart.setExtensionAttribute(attrib, (QName)extensionAttribs.get(attrib));
            }
            newOutputMessage.addPart(newPart);
        }
        
        newOutputMessage.setDocumentationElement(messageOut.getDocumentationElement());
        newOutputMessage.setQName(messageOut.getQName());
        newOutputMessage.setUndefined(false);
        return newOutputMessage;        
    }

    /**
     * Works like createNewOutputMessage on the input message: parts are copied into new PartImpl
     * objects and the original QName is kept.
     */
    private Message createNewInputMessage(Operation operation) 
    {
        Message messageIn = operation.getInput().getMessage();
        Message newInputMessage = new MessageImpl() ;
        Map<Object, Object> parts = messageIn.getParts();
        for(Map.Entry<Object, Object> partEntry: parts.entrySet())
        {
            Part part = (Part)partEntry.getValue();
            Part newPart = new PartImpl();
            newPart.setDocumentationElement(part.getDocumentationElement());
            newPart.setName(part.getName());
            newPart.setElementName(part.getElementName());
            newPart.setTypeName(part.getTypeName());
            QName typeName = part.getElementName();
            Map extensionAttribs = part.getExtensionAttributes();
            for(Iterator itAttrib = extensionAttribs.keySet().iterator(); itAttrib.hasNext();)
            {
                QName attrib = (QName)itAttrib.next();
                newPart.setExtensionAttribute(attrib, (QName)extensionAttribs.get(attrib));
            }
            newInputMessage.addPart(newPart);
        }
        
        newInputMessage.setDocumentationElement(messageIn.getDocumentationElement());           
        newInputMessage.setQName(messageIn.getQName());
        newInputMessage.setUndefined(false);
        return newInputMessage;
    }

    /**
     * Returns the name to be used for the generated WSDL artifact
     * 
     * @param context the current generation context
     * @return the name to be used for the WSDL artifact
     */
    private String getArtifactName(RuntimeGenerationContext context) {
        // A context value "integrationWSDLName" wins; otherwise the reference binding name is
        // used, so binding "OrderRef" leads to the files "OrderRef.wsdl".
        String artifactName = (String)context.getContextObject("integrationWSDLName");
        if(artifactName == null) {
            artifactName = context.getReferenceBindingName();
        }
        return artifactName;
    }

    /**
     * Treats the argument as a local file path, turns it into a file URL and parses it the same
     * way as the URL overload.
     */
    private Definition getLocalizedDefinition(String wsdlUrlString,
                                       DefaultRuntimeGenerationContext context, 
                                       Properties connProps) throws WSDLException, IOException, MetadataParserException 
    {
        WSDLMetadataParser parser =  
            (WSDLMetadataParser) MetadataParserRegistry.getParser("application/wsdl+xml");
        return parser.getDefinition(new WSDLMetadataDataSource(context.getReferenceBindingName(), new File(wsdlUrlString).toURI().toURL(),
                                       connProps, context.getRepository()),connProps);
    }

    /**
     * Uses the parser registered for "application/wsdl+xml", names the data source after the
     * reference binding and passes the connection properties both to the data source and to
     * getDefinition.
     */
    private Definition getLocalizedDefinition(URL wsdlUrl,
                                       DefaultRuntimeGenerationContext context, 
                                       Properties connProps) throws WSDLException, IOException, MetadataParserException 
    {
        WSDLMetadataParser parser =  
              (WSDLMetadataParser) MetadataParserRegistry.getParser("application/wsdl+xml");
      return parser.getDefinition(new WSDLMetadataDataSource(context.getReferenceBindingName(), wsdlUrl,
                                     connProps, context.getRepository()),connProps);
    }
    /**
     * Deletes depth-first, because File.delete does not remove a directory that still has entries.
     * It returns only the result of the last delete, and generate ignores that result.
     */
    private boolean deleteDir(File dir) 
    {
        if (dir.isDirectory()) 
        {
            String[] children = dir.list();
            for (String child : children) 
            {
                deleteDir(new File(dir, child));
            }
        }
        return dir.delete();
    }

    /**
     * A schema with no includes is added as the same object. A schema with includes is replaced by
     * a new SchemaImpl whose element holds only import entries built from those includes.
     */
    private void createNewType(Definition newDef, Types types) 
    {
        List<SchemaImpl> schemaList =  types.getExtensibilityElements();
        Iterator iterator = schemaList.iterator();
        while(iterator.hasNext())
           {
            SchemaImpl schema = (SchemaImpl)iterator.next();
            List includes = schema.getIncludes();
            if(!includes.isEmpty())
            {
                Element element = schema.getElement();
                Element importElement = createImportElement(schema.getElement());
                SchemaImpl scimpl = new SchemaImpl();
                scimpl.setElement(importElement);
                scimpl.setElementType(schema.getElementType());
                newDef.getTypes().addExtensibilityElement(scimpl);
            }else
                newDef.getTypes().addExtensibilityElement(schema);
        }
    }

    /**
     * Builds a new schema element in the same DOM document and copies elementFormDefault and xmlns
     * onto it. Each include element found under the source schema becomes an import that uses the
     * schema's targetNamespace. For example, a schema with targetNamespace "urn:a" that includes
     * "a1.xsd" yields an import with namespace "urn:a" and schemaLocation "a1.xsd".
     */
    private Element createImportElement(Element element) 
    {
        Element newElement = element.getOwnerDocument().createElement(SCHEMA);
        newElement.setAttribute(ELEMENT_FORM_DEFAULT, element.getAttribute(ELEMENT_FORM_DEFAULT));
        newElement.setAttribute(XMLNS, element.getAttribute(XMLNS));
        String ns = element.getAttribute(TARGET_NS);
        NodeList list  = element.getElementsByTagName(INCLUDE);
        for(int j=0;j<list.getLength();j++)
        {
            Node childNode = list.item(j);
            // Only element nodes are converted; getElementsByTagName searches all descendants, not
            // just direct children.
            if(childNode.getNodeType() == Node.ELEMENT_NODE)
            {
                NamedNodeMap attributes = childNode.getAttributes();
                String location = attributes.getNamedItem(SCHEMA_LOC).getNodeValue();
                Element importChild = newElement.getOwnerDocument().createElement(IMPORT);
                importChild.setAttribute(NS, ns);
                importChild.setAttribute(SCHEMA_LOC, location);
                newElement.appendChild(importChild);
            }
        }
        return newElement;
    }

    /**
     * Attribute and tag names used when reading and building the schema DOM in
     * createImportElement.
     */
    private String SCHEMA_LOC = "schemaLocation";
    private String ELEMENT_FORM_DEFAULT = "elementFormDefault";
    private String NS        = "namespace";
    private String IMPORT    = "import";
    private String INCLUDE   = "include";
    private String XMLNS     = "xmlns";
    private String SCHEMA    = "schema";
    
    /**
     * Prefix for the temp directory used on the remote path; generate appends a millisecond
     * timestamp to it.
     */
    private String TMP_DIR   = "/tmp/wsdlLocalizer-";
    /**
     * Bound as the default namespace of every generated definition at the end of
     * createNewDefinition.
     */
    private String WSDL_NS   = "http://schemas.xmlsoap.org/wsdl/";
    private String TARGET_NS = "targetNamespace";

    
}
