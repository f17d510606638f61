package oracle.cloud.adapter.ebs.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessAdapter;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessInterfaceType;
import oracle.cloud.adapter.ebs.designtime.util.CloudEBusinessUtils;
import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterArtifact;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterArtifacts;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterFilter;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterPageState;
import oracle.tip.tools.adapters.cloud.api.ICloudAdapterPage;
import oracle.tip.tools.adapters.cloud.impl.AbstractCloudAdapterUIBinding;
import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractOnPremisesConnection;
import oracle.tip.tools.ide.adapters.cloud.api.generation.RuntimeMetadataGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.TransformationModelBuilder;
import oracle.tip.tools.ide.adapters.cloud.impl.plugin.AbstractCloudApplicationAdapter;
import oracle.tip.tools.presentation.uiobjects.sdk.EditField;
import oracle.tip.tools.presentation.uiobjects.sdk.UIError;

/**
* <p>UI binding of the E-Business Suite adapter. It contributes the wizard pages
* and restores the saved endpoint configuration when the wizard is re-entered.</p>
*/

public class CloudUIEBusinessUIBinding extends AbstractCloudAdapterUIBinding {
    private Locale locale;

    /**
     * Instance initializers run only after super(...) returns, so this lookup depends on the
     * superclass constructor having already assigned context.
     */
    private LoggerService logger = context.getServiceRegistry().getService (LoggerService.class);
    private String logPrefix;

    /**
     * Returns the log prefix.
     * 
     * @param context
     * @return logPrefix
     */
    //The prefix is in the form "[EBusiness <endpoint name>] "
    private String getLogPrefix(AdapterPluginContext context) {
        
       
        StringBuilder prefix = new StringBuilder("[");
        prefix.append("EBusiness");
        prefix.append(' ');
        
        Object isEditMode = CloudEBusinessUtils.isEditMode(context);
       
        // isEditMode returns an Object. Null counts as "not edit", and a non-Boolean value fails
        // the cast. A saved endpoint named Orders gives "[EBusiness Orders] ".
        if (isEditMode != null && (Boolean) isEditMode) {
            Object endpointName = context.getContextObject("bindingName");
            if (endpointName != null) {
                prefix.append((String) endpointName);

            } else {
                prefix.append("(Endpoint Name Unavailable)");
            }
        } else {
            prefix.append("(New Endpoint)");

        }
        
        prefix.append("] ");
        return prefix.toString();
    }

    /**
     * Set up artifact for processing
     * @param cloudAdapterArtifacts
     * @throws CloudAdapterException
     */
    @SuppressWarnings("unchecked")
    private void setupArtifactsForProcessing(CloudAdapterArtifacts cloudAdapterArtifacts) throws CloudAdapterException {
        String logPrefix = (String)context.getContextObject("eBusinessLogPrefix");
        File tmpFileDir = null;
        try {
            Map<String, List<CloudAdapterArtifact>> generatedArtifactsMap =
                cloudAdapterArtifacts.getGeneratedArtifacts();
            List<CloudAdapterArtifact> wsdlArtifactList = generatedArtifactsMap.get("WSDL");
            List<CloudAdapterArtifact> miscArtifactList = generatedArtifactsMap.get("MISC");
            // The millisecond suffix gives each call its own temporary directory name.
            tmpFileDir =
                    CommonUtils.getICSTmpDir("ebusiness_wsdlArtifacts_" + Calendar.getInstance().getTimeInMillis());
            logger.logFinest(logPrefix + "Temporary WSDL directory is " + tmpFileDir);
            
            writeCloudArtifactsIntoLocalDir(wsdlArtifactList, miscArtifactList, tmpFileDir);
            logger.logFine(logPrefix + "Saved artifacts into the temporary WSDL directory (" +
                           tmpFileDir + ")");
            
        } catch (Exception e) {
            logger.logSevere(logPrefix +
                             "An error occurred while setting up artifacts for processing. " +
                             e.getMessage());
            // Any failure, including an IOException from writing, is wrapped. The finally block
            // still removes the directory.
            throw new CloudAdapterException(e);
        } finally {
            // The directory is removed on success and on failure, so the written files exist only
            // for the duration of this call.
            if (tmpFileDir != null && tmpFileDir.exists()) {
                CloudEBusinessUtils.deleteDir(tmpFileDir);
                logger.logFinest(logPrefix + "Deleted temporary WSDL directory");
            }
        }
    }

    /**
     * Write artifact.
     * 
     * @param wsdlArtifactList
     * @param miscArtifactList
     * @param tmpFileDir
     * @throws IOException
     */
    private void writeCloudArtifactsIntoLocalDir(List<CloudAdapterArtifact> wsdlArtifactList,
                                                 List<CloudAdapterArtifact> miscArtifactList, File tmpFileDir) throws IOException {
        // A list is null when the map has no entry for its key. That kind is then skipped rather
        // than treated as an error.
        if (wsdlArtifactList != null)
            for (CloudAdapterArtifact wsdlArtifact : wsdlArtifactList) {
                writeArtifact(wsdlArtifact.getBytes(), tmpFileDir, wsdlArtifact.getInternalRefName());
            }
        if (miscArtifactList != null)

            for (CloudAdapterArtifact miscArtifact : miscArtifactList) {
                writeArtifact(miscArtifact.getBytes(), tmpFileDir, miscArtifact.getInternalRefName());
            }
    }

    /**
     * Write Artifact.
     * 
     * @param wsdlBytes
     * @param tmpFileDir
     * @param artifactFileName
     * @throws IOException
     */
    private void writeArtifact(byte[] wsdlBytes, File tmpFileDir, String artifactFileName) throws IOException {
        String logPrefix = (String)context.getContextObject("eBusinessLogPrefix");
        File artifactFile = null;
        OutputStream outputStream = null;
        try {
            // Each artifact is written under its internal reference name. A second artifact with
            // the same name truncates and replaces the first.
            artifactFile = new File(tmpFileDir, artifactFileName);
            logger.logFine(logPrefix + "Artifact path is " + artifactFile);
            outputStream = new FileOutputStream(artifactFile);
            outputStream.write(wsdlBytes);
            logger.logFine(logPrefix + "Saved artifact " + artifactFile);
        } catch (IOException e) {
            logger.logSevere(logPrefix + "An error occurred while saving artifact " +
                             artifactFileName + ". " + e.getMessage());
            // The exception is rethrown after logging so the caller's cleanup and wrapping still
            // happen.
            throw e;
        } finally {
            if (outputStream != null)
                outputStream.close();
        }
    }


    /**
     * Constructor
     * 
     * @param cloudAdapterFilter
     * @param locale
     * @throws oracle.tip.tools.adapters.cloud.api.CloudAdapterException
     */
    @SuppressWarnings("unchecked")
    public CloudUIEBusinessUIBinding(CloudAdapterFilter cloudAdapterFilter, Locale locale) throws CloudAdapterException {
        super(cloudAdapterFilter, locale, "ebusiness", true);
        // store the locale for later referencing
        this.locale = locale;
        try {
            // An adapter is created and stored in the context only when no application instance id
            // is given. It is stored before the base class is initialised with it.
            if (cloudAdapterFilter.getApplicationInstanceId() == null) {

                AbstractCloudApplicationAdapter cloudApplicationAdapter =
                    new CloudEBusinessAdapter(this.context);
                this.context.setContextObject("applicationAdapter",
                                              cloudApplicationAdapter);


                super.useApplicationAdapterToInitialise(cloudApplicationAdapter);
            }
            // The prefix is computed after the adapter is registered and the base class
            // initialised, so the edit-mode flag and binding name are read from the initialised
            // context.
            this.logPrefix = getLogPrefix(context);
            this.context.setContextObject("eBusinessLogPrefix", this.logPrefix);
            Object reEntrantMode = this.context.getContextObject("UIReEntrantMode");//UIReEntrantMode
            // Saved values are restored only when the wizard is re-entered. Generated artifacts
            // are laid out only when it is also in edit mode and the filter has them.
            if (reEntrantMode != null && (Boolean) reEntrantMode) {
                Object isEditMode = CloudEBusinessUtils.isEditMode(context);
                if (isEditMode != null && (Boolean) isEditMode) {
                    CloudAdapterArtifacts cloudAdapterArtifacts = cloudAdapterFilter.getCloudAdapterArtifacts();
                    if (cloudAdapterArtifacts.getGeneratedArtifacts() != null)
                        setupArtifactsForProcessing(cloudAdapterArtifacts);

                }
                //Prepare model builder from the existing saved config
                TransformationModelBuilder transModelBuilder =
                    (TransformationModelBuilder)this.context.getContextObject("_ui_ModelBuilder");
                // Only the first operation mapping is restored. A missing "_ui_ModelBuilder" or an
                // empty mapping list throws here, and the catch below rethrows it as
                // CloudAdapterException.
                OperationMapping opMapping = transModelBuilder.build().getOperationMappings().get(0);
                Properties properties = opMapping.getOperationProperties();

                // Context keys differ from the stored property keys, e.g. EBSProductFamily is
                // restored as UIEBusinessProdFamily. Absent properties become null context values.
                this.context.setContextObject("UIEBusinessProdFamily", properties.get("EBSProductFamily"));
                this.context.setContextObject("UIEBusinessProdFamilyCode",
                                              properties.get("UIEBusinessProdFamilyCode"));
                this.context.setContextObject("UIEBusinessProduct", properties.get("EBSProduct"));
                this.context.setContextObject("UIEBusinessProductCode", properties.get("UIEBusinessProductCode"));
                this.context.setContextObject("UIEBusinessServiceType", properties.get("EndpointType"));

                //Check for Inbound flow
                Object inbound = this.context.getContextObject("UIIsInbound");

                if (inbound != null && (Boolean) inbound) {
                    // EndpointType is copied for inbound use, then matched case-sensitively
                    // against "XMLGIN" to choose between XML Gateway and business event
                    // restoration.
                    this.context.setContextObject("UIEBusinessInboundServiceType",
                                                  properties.get("EndpointType"));
                    //Sets the name of the Business Object
                    if ("XMLGIN".equals(this.context.getContextObject("UIEBusinessInboundServiceType"))) {
                        this.context.setContextObject("UIEBusinessSelectInboundObject",
                                                      properties.get("UIEBusinessXmlgIrepName"));
                        this.context.setContextObject("UIEBusinessInboundObjInternalName",
                                                      properties.get("XmlGatewayMap"));
                    } else {
                        this.context.setContextObject("UIEBusinessSelectInboundObject",
                                                      properties.get("BusinessEvent"));
                    }
                } else {
                    this.context.setContextObject("EndpointType", properties.get("EndpointType"));
                    this.context.setContextObject("UIEBusinessAPIWADL", properties.get("endpointURL"));
                    
                    //Strip the "_Service" suffix from the target service name
                    String apiInternalName = (String)properties.get("targetService");
                    //Extract "OracleTableApi" from "OracleTableApi_Service"
                    apiInternalName = apiInternalName.substring(0, apiInternalName.indexOf("_Service"));
                    // The cut above keeps the text before the first "_Service", so
                    // "A_Service_Service" gives "A". A null targetService, or one without
                    // "_Service", makes the cut throw, and the constructor then fails with
                    // CloudAdapterException.
                    this.context.setContextObject("UIEBusinessAPIInternalName", apiInternalName);
                    this.context.setContextObject("UIEBusinessSelectAPI", properties.get("EBSAPI"));
                    this.context.setContextObject("UIEBusinessMethod", properties.get("targetOperation"));
                    this.context.setContextObject("UIEBusinessSelectedInterfaceType",
                                                  properties.get("SelectedInterfaceType"));
                    String interfaceType = (String)properties.get("EBSAPIInterfaceType");
                    this.context.setContextObject("UIEBusinessInterfaceType", interfaceType);
                    // equalsIgnoreCase returns false for a null argument, so a missing
                    // EBSAPIInterfaceType restores neither the open-interface fields nor the Java
                    // operation.
                    if (CloudEBusinessInterfaceType.INTERFACE_TABLE.getType().equalsIgnoreCase(interfaceType) ||
                        CloudEBusinessInterfaceType.INTERFACE_VIEW.getType().equalsIgnoreCase(interfaceType)) {
                        this.context.setContextObject("UIEBusinessOIDirection", properties.get("EBSOIDirection"));
                        this.context.setContextObject("UIEBusinessCRUDOperation",
                                                      properties.get("EBSCRUDOperation"));
                        // The filter is optional and is parsed only when it was saved.
                        Object ebsOIFilter = properties.get("EBSOIFilter");
                        if (ebsOIFilter != null)
                            this.context.setContextObject("EBusinessOIFilterConditions",
                                                          CloudEBusinessUtils.getOpenInterfaceFilterConditions((String)ebsOIFilter));
                        
                    } else if (CloudEBusinessInterfaceType.JAVA.getType().equalsIgnoreCase(interfaceType) || CloudEBusinessInterfaceType.SERVICE_BEAN.getType().equalsIgnoreCase(interfaceType)) {
                        // Java and service bean interfaces keep their operation in the
                        // EBSCRUDOperation property too.
                        this.context.setContextObject("UIEBusinessJavaOperation",
                                                      properties.get("EBSCRUDOperation"));
                    }
                    
                }
            }
            //Stamp the context with the created and modified versions
            CloudEBusinessUtils.stampCreatedModifiedVersions(context);
        }
        catch (Exception e) {
            // Every failure, including casts of context values and missing properties, reaches
            // callers only as CloudAdapterException.
            throw new CloudAdapterException(e);
        }
    }
/*****************************************************************************************************************************************************************/
/*                                                                                                                                                               */
/*                                                                 INTERFACE METHODS                                                                             */
/*                                                                                                                                                               */
/*****************************************************************************************************************************************************************/
    /**
     * <p> Returns the set of wizard pages for the adapter. </p>
     * 
     * @param adapterConfiguration
     *            It holds configuration specific information
     * @return LinkedHashMap<String, ICloudAdapterPage> - Linked HashMap - Collection of edit pages.
     */
    @Override
    public LinkedHashMap<String, ICloudAdapterPage> getEditPages(Object adapterConfiguration) {
        //List of pages to be contributed by this adapter must be updated
        LinkedHashMap<String, ICloudAdapterPage> editPages = new LinkedHashMap<String, ICloudAdapterPage>();
        this.context.getReferenceBindingName();

        //Inbound endpoints get Welcome, Operations and Summary pages; outbound endpoints also get a Service page
        Object inbound = this.context.getContextObject("UIIsInbound");
        // A missing inbound flag is treated as outbound. "welcome", "operations" and "summary"
        // keys exist in both directions, and "ServicePage" only for outbound. Insertion order
        // gives the page order.
        if (inbound != null && (Boolean) inbound) {
            editPages.put("welcome",
                          new CloudUIEBusinessInbWelcomePage(context));
        } else {
            editPages.put("welcome", new CloudUIEBusinessWelcomePage(context));
        }
        if (inbound != null && (Boolean) inbound) {
            editPages.put("operations",
                          new CloudUIEBusinessInbOperationsPage(context));
            editPages.put("summary", new CloudUIEBusinessInbSummaryPage(context));
        } else {
            editPages.put("operations",
                          new CloudUIEBusinessOperationsPage(context));
            editPages.put("ServicePage",
                          new CloudUIEBusinessServicePage(context));
            editPages.put("summary",
                          new CloudUIEBusinessSummaryPage(context));
        }
        //The edit pages are kept in insertion order
        return editPages;
    }

    /*****************************************************************************************************************************************************************/
    /*                                                                                                                                                               */
    /*                                                                 Configuration                                                                             */
    /*                                                                                                                                                               */
    /*****************************************************************************************************************************************************************/

    /**
     * <p> Returns the adapter configuration model. </p>
     * 
     * @return AdapterPluginContext - Adapter Plugin Context
     */
    public AdapterPluginContext getAdapterConfiguration() {
        // return the information required
        return this.context;
    }

    /**
     * <p> Returns the updated set of wizard pages that have been made relevant -
     * taking into account user edits. </p>
     * 
     * @param wizardPages
     *            - Linked HashMap - Holds a collection of wizard pages(which hold the configuration)
     * @param currentPageId
     *            - String - Current wizard page
     * @param currentPageFields
     *            - LinkedList - Holds the page state - all relevant data is changed during the execution of this method.
     * @param fieldName
     *            - Name
     * @return CloudAdapterPageState - Holds state of the wizard page. 
     */
    @Override
    public CloudAdapterPageState getUpdatedEditPages(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                     String currentPageId,
                                                     LinkedList<EditField> currentPageFields,
                                                     String fieldName) {
        //Delegate to the current page
        ICloudAdapterPage page = wizardPages.get(currentPageId);
        // currentPageId must be a key of wizardPages; an unknown id yields a null page and a
        // NullPointerException here.
        return page.getUpdatedEditPages(wizardPages, currentPageFields, fieldName);
    }

    /**
     * <p> Method performs page level validation for this wizard. </p>
     * 
     * @param wizardPages
     *            - Linked HashMap - Holds the current collection of wizard pages
     * @param currentPageId
     *            - String - This variable is used to indentify the current page
     * @param currentPageFields
     *            - LinkedList - Holds the collection of page fields to be updated
     * @return LinkedHashMap<String, UIError[]> - Linked Hash Map - Holds the collection of UIErrors
     */
    @Override
    public LinkedHashMap<String, UIError[]> validatePage(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                         String currentPageId,
                                                         LinkedList<EditField> currentPageFields) {
        //Get the current wizard page
        ICloudAdapterPage page = wizardPages.get(currentPageId);
        //Perform validation on current page
        return page.validatePage(wizardPages, currentPageFields);
    }

    /**
     * <p> Returns the next logical page to display, or null if no page should be updated or displayed. </p>
     * 
     * @param wizardPages
     *            - Linked HashMap - Holds the current collection of wizard pages
     * @param currentPageId
     *            - String - This variable is used to indentify the current page
     * @param currentPageFields
     *            - LinkedList - Holds the collection of page fields
     * @return CloudAdapterPageState - The pageState of the next page
     */
    @Override
    public CloudAdapterPageState getNextPage(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                             String currentPageId,
                                             LinkedList<EditField> currentPageFields) {
        //Get the wizard page using the current page id
        ICloudAdapterPage page = wizardPages.get(currentPageId);
        //Call update back-end model to save information between pages
        CloudAdapterPageState pageState =
            page.updateBackEndModel(wizardPages, currentPageFields);
        //return the page state of the next page
        return pageState;
    }

    /**
     * <p> Method to trap back navigation of wizard pages. </p>
     * 
     * @param wizardPages
     *            - Linked HashMap - Holds the current collection of wizard pages
     * @param currentPageId
     *            - String - This variable is used to indentify the current page
     * @param currentPageFields
     *            - LinkedList - Holds the collection of page fields
     * @return CloudAdapterPageState - always null
     */
    @Override
    public CloudAdapterPageState getPreviousPage(LinkedHashMap<String, ICloudAdapterPage> wizardPages,
                                                 String currentPageId,
                                                 LinkedList<EditField> currentPageFields) {
        //Back navigation is not handled
        return null;
    }


    /**
     * This method generates the runtime artifacts that will be used by the adapter server when the binding is deployed.
     * For inbound endpoints the runtime metadata generator options are set before delegating to the base class.
     * 
     * @param wizardUpdatedEditFields
     *            Linked HashMap - Hash Map with collection of linked lists
     * @return  the CloudAdapterArtifacts
     * @throws CloudAdapterException
     */
    @Override
    public CloudAdapterArtifacts generateMetadataArtifacts(LinkedHashMap<String, LinkedList<EditField>> wizardUpdatedEditFields)
        throws CloudAdapterException {

        Object inbound = context.getContextObject("UIIsInbound");
        
        if (inbound != null && (Boolean) inbound) {
            // For inbound endpoints the generator must already be in the context, and its options
            // must be set before the base class generates artifacts.
            RuntimeMetadataGenerator metadataGen =
                (RuntimeMetadataGenerator)context.getContextObject("UIRunTimeMetadataGenerator");
            metadataGen.setGeneratorOption("generateInboundCredentials", "true");

            AbstractOnPremisesConnection conn =
                (AbstractOnPremisesConnection)context.getContextObject("adapterConnection");

            // skip agent managed attributes if agent is configured for on premise connection
            if (conn != null && conn.isOnPremise()) {

                // Agent-managed attributes are skipped only when a connection exists and reports
                // itself as on-premise.
                metadataGen.setGeneratorOption("skipAgentAttributes", "true");
            }
        }
        // Both directions end in the base class generation, so the options set above are its only
        // inbound difference.
        return super.generateMetadataArtifacts(wizardUpdatedEditFields);
    }
    //*****************************************************************************************************************************************************************
    //                                                                                                                                                               *
    //                                                                 ICloudAdapterUIBinding interface                                                          *
    //                                                                                                                                                               *
    //*****************************************************************************************************************************************************************
    @Override
    public String getWizardTitle() {
        return CloudUIEBusinessText.getString(locale, "ebusiness.adapter.title");
    }

    @Override
    public boolean showSummaryPageFirstInEditMode() {
        // Edit mode opens on the summary page rather than the welcome page.
        return true;//we will always show the summary page first in edit mode

    }

}
