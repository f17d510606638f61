/*
 * Tests and serves an on-premises E-Business Suite connection for the adapter framework, reading
 * URL, username and password from the inherited connection properties. ping either forwards a
 * "ping" command to an agent, when the connection is on-premises and in the cloud context, or
 * calls testConnection in this process. remoteCall handles the "ping" and "browseMetadata"
 * commands and returns failures as objects. testConnection sends a GET to an isActive URL derived
 * by getConnectionUrl and maps the HTTP status to a localized PingStatus, reading the error body
 * through checkServiceError for a 403. The mutable logPrefix field is shared by every prefixed log
 * call and is rewritten by ping and remoteCall.
 */
package oracle.cloud.adapter.ebs.designtime.connection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import oracle.cloud.adapter.ebs.designtime.util.CloudEBusinessUtils;
import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.cloud.connectivity.ConnectivityServiceContext;
import oracle.cloud.connectivity.ConnectivityServiceContextHolder;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractOnPremisesConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.AuthenticationScheme;
import oracle.tip.tools.ide.adapters.cloud.api.connection.PingStatus;
import oracle.tip.tools.ide.adapters.cloud.api.connection.UsernamePasswordScheme;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudAdapterErrorCode;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;

/**
 * Represents an on-premises E-Business Suite connection.
 */
public class CloudEBusinessConnection extends AbstractOnPremisesConnection 
{
    public static String CONNECTION_NAME = "UIEBusinessConnName"; // internal connection component name
    public static String CONNECTION_URL = "UIEBusinessConnUrl"; // internal connection URL
    public static String CONNECTION_USERNAME                            = "UIEBusinessUsername"; // internal connection username
    public static String CONNECTION_PSWD                                = "UIEBusinessPswd"; // internal connection password
    /**
     * Plugin context given at construction; it supplies the logger, the binding name, the plugin
     * ID and the shared "eBusinessLogPrefix" context object.
     */
    private AdapterPluginContext    context;
    /**
     * Created lazily by getAuthenticationScheme and then reused for the life of this connection.
     */
    private UsernamePasswordScheme  authenticationScheme;
    private LoggerService           logger;
    /**
     * Prefix for log lines; it starts as "[EBusiness] ", ping replaces it with a form that
     * includes the binding name, and remoteCall resets it to the plain form.
     */
    private String                  logPrefix;
    /*
     * CloudEBusinessConnection constructor.
     */
    public CloudEBusinessConnection(AdapterPluginContext context) 
    {
        super(context.getReferenceBindingName());
        this.context    = context;
        // Logger looked up once here; ping looks it up again into a local variable for its own
        // messages.
        logger          = this.context.getServiceRegistry().getService(LoggerService.class);
        logPrefix       = "[EBusiness] ";
    }
    /*
     * Gets the current locale on Tool Connectivity Service context.
     */
    private Locale getLocale()
    {
        ConnectivityServiceContext connSrvcContext  = ConnectivityServiceContextHolder.getContext();
        // Falls back to the JVM default locale when no connectivity service context is available.
        Locale                     locale           = connSrvcContext != null ? connSrvcContext.getCurrentLocale() : Locale.getDefault();
        
        // A context may exist yet report no locale, so this second check covers that case and logs
        // a warning.
        if (locale == null)
        {
            logger.logWarning(logPrefix + "Current locale in context is null");
            locale = Locale.getDefault();
        }
        
        return locale;
    }
    /*
     * Tests the E-Business Suite connection.
     * @return        PingStatus object.
     */
    public PingStatus testConnection() 
        throws Exception 
    {
        // The derived URL may throw CloudAdapterException before any request is made; that
        // exception, like any from opening the connection, escapes this method because it is
        // raised outside the try block.
        String url          = getConnectionUrl();
        String username     = getUsername();
        String password     = getPswd();
        logger.logFine(logPrefix + "Connection URL is " + url);
        // Missing or empty credentials are only logged; the request is still sent with whatever
        // values were read.
        checkConnectionCredentials(username, password);
        HttpURLConnection   urlConn = CloudEBusinessUtils.getHttpURLConn(url, username, 
                                                                                            password, "GET");
        
        try
        {
            // A null connection from the utility is reported as an unknown error rather than
            // thrown.
            if (urlConn == null)
            {
                logger.logSevere(logPrefix + "Connection response is null");
                return new PingStatus(CloudUIEBusinessText.getString(getLocale(), "ebusiness.connection.page.unknown.err"), 
                                        CloudAdapterErrorCode.ERR_APPLICATION_ERROR.getErrorCode()); // internal error
            }
            else if (urlConn.getResponseCode() == 200)
            {
                // HttpURLConnection keeps the status after the first getResponseCode call, so the
                // repeated calls in this method do not send further requests.
                logger.logFine(logPrefix + "Connection test response code is " + urlConn.getResponseCode());
                logger.logFine(logPrefix + "Connection test response ->\n" + urlConn.getResponseMessage());
                return PingStatus.SUCCESS_STATUS;
            }
            else
            {
                // Each non-200 status picks a localized message key and error code; for example
                // 401 gives the authentication message with ERR_AUTHENTICATION_ERROR, 404 the
                // setup message with ERR_HOST_UNREACHABLE, and a status not listed, such as 503,
                // the unknown-error message.
                logger.logSevere(logPrefix + "Connection test response code is " + urlConn.getResponseCode());
                logger.logSevere(logPrefix + "Connection test response ->\n" + urlConn.getResponseMessage());
                if (urlConn.getResponseCode() == 500) // error in servlet code
                    return new PingStatus(CloudUIEBusinessText.getString(getLocale(), "ebusiness.connection.page.undeployed.service.err"), 
                                            CloudAdapterErrorCode.ERR_APPLICATION_ERROR.getErrorCode()); // internal error
                else
                if (urlConn.getResponseCode() == 404) // servlet not registered at EBS
                    return new PingStatus(CloudUIEBusinessText.getString(getLocale(), "ebusiness.connection.page.setup.err"), 
                                            CloudAdapterErrorCode.ERR_HOST_UNREACHABLE.getErrorCode()); // URL not found
                else
                if (urlConn.getResponseCode() == 401) // username/password incorrect
                    return new PingStatus(CloudUIEBusinessText.getString(getLocale(), "ebusiness.connection.page.authentication.err"), 
                                            CloudAdapterErrorCode.ERR_AUTHENTICATION_ERROR.getErrorCode()); // authentication failed
                else
                if (urlConn.getResponseCode() == 403) { // a service error occurred at EBS
                    // Markers searched for in the 403 response body; finding either means
                    // authorization failed, otherwise the 403 is treated like a 502 gateway error
                    // whose message ends with the raw configured connectionUrl rather than the
                    // derived test URL.
                    String[] authErrMsgs = {"FND_SOA_AUTHORIZATION_FAILURE", "ISG_SERVICE_AUTH_FAILURE"};
                    
                    if (checkServiceError(urlConn, authErrMsgs)) { // authorization failure
                        return new PingStatus(CloudUIEBusinessText.getString(getLocale(), "ebusiness.connection.page.authorization.err"), 
                                              CloudAdapterErrorCode.ERR_APPLICATION_ERROR.getErrorCode());
                    }
                    else { // gateway error?
                        return new PingStatus(CloudUIEBusinessText.getString(getLocale(), "ebusiness.connection.page.gateway.err") + 
                                                getConnectionProperties().getProperty("connectionUrl"), 
                                              CloudAdapterErrorCode.ERR_APPLICATION_ERROR.getErrorCode());
                    }
                }
                else
                if (urlConn.getResponseCode() == 502) // a service error occurred at the server gateway
                    return new PingStatus(CloudUIEBusinessText.getString(getLocale(), "ebusiness.connection.page.gateway.err") + 
                                            getConnectionProperties().getProperty("connectionUrl"), 
                                            CloudAdapterErrorCode.ERR_APPLICATION_ERROR.getErrorCode());
                else // other server failure
                    return new PingStatus(CloudUIEBusinessText.getString(getLocale(), "ebusiness.connection.page.unknown.err"), 
                                            CloudAdapterErrorCode.ERR_APPLICATION_ERROR.getErrorCode()); // internal error
            }
        }
        catch (Exception e)
        {
            // urlConn is non-null here because the null case returns without throwing, so the host
            // for the SSL failure can be read from it.
            if (e instanceof SSLHandshakeException)
            {
                logger.logSevere(logPrefix + "SSLHandshakeException occurred during ping operation. " + e.getMessage());
                return PingStatus.sslFailure(urlConn.getURL().getHost(), e.getCause());
            }
            else
            {
                logger.logSevere(logPrefix + "An exception occurred during ping operation. " + e.getMessage());
                return PingStatus.unknownFailure(e);
            }
        }
        finally
        {
            // Disconnects on every exit from the try block, including each return above.
            if (urlConn != null)
                urlConn.disconnect();
        }
    }
    /**
     * Builds a logging prefix containing the adapter name and the connection name.
     */
    private String getCloudLogPrefix() 
    {
        // For a binding name of "EBS1" this yields "[EBusiness EBS1] "; with no binding name the
        // placeholder text takes its place.
        StringBuilder prefix = new StringBuilder("[");
        
        prefix.append("EBusiness");
        
        prefix.append(" ");
        
        Object connectionName = this.context.getContextObject("bindingName");
        
        if (connectionName != null)
            prefix.append((String)connectionName);
        else
            prefix.append("(Connection Name Unavailable)");
        
        prefix.append("] ");
        
        return prefix.toString();
    }
    /*
     * Pings the E-Business Suite instance.
     */
    public PingStatus ping()  
    {
        LoggerService   logger  = this.context.getServiceRegistry().getService(LoggerService.class);
        // Replaces the shared prefix so later log lines from testConnection carry the binding
        // name, and publishes the same prefix in the plugin context under "eBusinessLogPrefix".
        logPrefix = getCloudLogPrefix();
        this.context.setContextObject("eBusinessLogPrefix", logPrefix);
        logger.logInfo(logPrefix + "Received connection test request");
        PingStatus      status  = null;
        
        // Both inherited flags must hold to forward the test; otherwise the HTTP test runs in this
        // process.
        if (isOnPremise() && isCloudContext()) 
        {
            logger.logInfo(logPrefix + "Delegating ping operation to agent");
            Object returnedStatus   = sendCommandToAgent(this.context.getPluginID(), "ping", null);
            
            // The agent's reply is untyped: null, an Exception, or otherwise taken to be a
            // PingStatus; the first two become a failed PingStatus built from the throwable.
            if (returnedStatus == null) 
            {
                logger.logSevere("An exception occurred during connection test.");
                status = new PingStatus((Throwable) returnedStatus);
            }
            else if (returnedStatus instanceof Exception)
            {
                logger.logSevere("An exception occurred during connection test. " + ((Exception) returnedStatus).getMessage());
                status = new PingStatus((Throwable) returnedStatus);
            }
            else
            {
                status = (PingStatus) returnedStatus;
                logger.logFine("Connection test status is " + status.isSuccess());
            }
        }
        else 
        {
            try 
            {
                // Any exception from testConnection, including an invalid URL, becomes a failed
                // PingStatus, so this branch does not propagate it.
                status = testConnection(); // connect to EBS remotely
                logger.logFine("Connection test status is " + status.isSuccess());
            }
            catch (Exception e) 
            {
                logger.logSevere("An exception occurred during connection test. " + e.getMessage());
                status = new PingStatus(e);
            }
        }
        
        logger.logInfo(logPrefix + "Sent connection test response");
        return status;
    }
    /*
     * To check the connection credentials. 
     */
    private void checkConnectionCredentials(Object username, Object password) 
    {
        // Each credential is checked independently and only logged; nothing is thrown or returned,
        // so callers carry on whatever the result.
        if (username == null) 
        {
            logger.logSevere(logPrefix + "Username is null");
        }
        else if (username.equals("")) 
        {
            logger.logSevere(logPrefix + "Username is empty");
        }
        
        if (password == null) 
        {
            logger.logSevere(logPrefix + "Password is null");
        }
        else if (password.equals("")) 
        {
            logger.logSevere(logPrefix + "Password is empty");
        }
    }
    /*
     * Processes remote requests for connecting to the E-Business Suite instance.
     */
    public Object remoteCall(String command, Object input) 
    {
        // Resets the prefix to the plain form without the binding name, and clears the inherited
        // cloud-context flag before running the command here.
        logPrefix = "[EBusiness] ";
        logger.logWarning(logPrefix + "(Ignore) Received " + command + " request");
        setCloudContext(false);
        Object result = null;
        
        // The ping command is matched case-insensitively while browseMetadata is case-sensitive;
        // any other command returns null.
        if (command.equalsIgnoreCase("ping")) 
        {
            try 
            {
                result = testConnection();
                logger.logFine("Connection test status is " + ((PingStatus) result).isSuccess());
            }
            catch (Exception e) 
            {
                logger.logSevere(logPrefix + "An exception occurred during connection test. " + e.getMessage());
                result = new PingStatus(e);
            }
        }
        else
        if (command.equals("browseMetadata")) 
        {
            // The cast happens before the try block, so a non-Map input throws out of remoteCall
            // instead of being returned as the result.
            String cmd = (String) ((Map) input).get("cmd");
            
            try 
            {
                // Credentials are read with Properties.get here, unlike getUsername and getPswd,
                // and are only logged when missing or empty.
                Properties connectionProperties = getConnectionProperties();
                Object username                 = connectionProperties.get("username");
                Object password                 = connectionProperties.get("password");
                checkConnectionCredentials(username, password);
                
                // A cmd value matching none of the branches leaves result null.
                if (cmd.equals("getDefinition")) 
                {
                    String serviceType = (String) ((Map) input).get("serviceType");
                    // serviceType "rest" in any case calls the REST URI; any other value fetches a
                    // WSDL definition from the whole input map, and a null serviceType throws and
                    // is returned as the exception.
                    if(serviceType.equalsIgnoreCase("rest")) 
                    {
                        String url = (String) ((Map) input).get("restURI");
                        logger.logFine(logPrefix + "Invoking " + url);
                        result = CloudEBusinessUtils.invokeRESTService(url, connectionProperties);
                        logger.logFine(logPrefix + "Response ->\n" + result);
                    }
                    else
                        result = CloudEBusinessUtils.getOnPremWSDLDefinition((Map) input, connectionProperties);
                }
                else
                if (cmd.equals("getLocalizedZip")) 
                {
                    // restURI is read only for logging; the utility receives the whole input map.
                    String url = (String) ((Map) input).get("restURI");
                    logger.logFine(logPrefix + "Localizing " + url);
                    result = CloudEBusinessUtils.handleGetLocalizedZipFileCmd((Map) input, connectionProperties);
                    logger.logFine(logPrefix + "Response -> " + result);
                }
                else
                if(cmd.equals("invokePostService"))
                {
                    String url = (String) ((Map) input).get("restURI");
                    logger.logFine(logPrefix + "Invoking " + url);
                    // The payload is passed on as a String and logged in full at fine level.
                    String payload = (String) ((Map) input).get("payload");
                    logger.logFine(logPrefix + "Request ->\n" + payload);
                    result = CloudEBusinessUtils.invokePostRESTService(url, connectionProperties, payload);
                    logger.logFine(logPrefix + "Response ->\n" + result);
                }
            }
            catch (Exception e) 
            {
                logger.logSevere(logPrefix + "Exception occurred while processing " + command + " request. " + e.getMessage());
                // Exceptions are returned as the result instead of thrown, so the caller receives
                // the Exception object itself.
                result = e;
            }
        }
        
        logger.logWarning(logPrefix + "(Ignore) Sent " + command + " response");
        return result;
    }
    /*
     * Gets the authentication scheme of this connection.
     *@return    UsernamePasswordScheme object.
     */
    public AuthenticationScheme getAuthenticationScheme() 
    {
        // Creates a scheme bound to this context and connection on first use; later calls return
        // the same instance.
        if (authenticationScheme == null) 
           this.authenticationScheme = new UsernamePasswordScheme(this.context, this);
        return authenticationScheme;
    }
    /*
     * Gets the connection string.
     */
    public String getConnectString() 
    {
        // Always empty; the endpoint comes from the connectionUrl property instead.
        return "";
    }
    /*
     * Gets the username of this connection
     */
    public String getUsername()
    {
        // Reads the "username" connection property, which is null when not set.
        return getConnectionProperties().getProperty("username");
    }
    /*
     * Gets the password of this connection
     */
    public String getPswd() 
    {
        return getConnectionProperties().getProperty("password");
    }
    /*
     * Gets the connection test URL built from the configured connection URL.
     */
    public String getConnectionUrl()
    {
        String connUrl = getConnectionProperties().getProperty("connectionUrl");
        String[] subStr = connUrl.split(":");
        
        if (connUrl.startsWith("http") && !connUrl.endsWith("/") && 
            (subStr==null || (subStr != null && subStr.length <= 2) || !subStr[2].contains("/")))
        {
            return connUrl + "/webservices/rest/provider/isActive/";
        }
        else
          throw new CloudAdapterException(CloudUIEBusinessText.getString(getLocale(), "ebusiness.connection.page.url.err"));
    }
    /*
     * Checks if a service error occurred at the E-Business Suite instance.
     */
    private boolean checkServiceError(HttpURLConnection uCon, String[] authErrMsgs) 
    {
        boolean serviceErr = false;
        BufferedReader br = null;
        InputStream is = null;
        
        try 
        {
            is = uCon.getErrorStream();
            
            // With no error body no marker can match, so the caller handles the 403 as a gateway
            // error.
            if (is == null)
                return false;
            
            br = new BufferedReader(new InputStreamReader(is));
            String output;
            StringBuffer sb = new StringBuffer();
            
            // Lines are joined without separators, so a marker split across two lines would not be
            // found.
            while ((output = br.readLine()) != null) 
            {
                sb = sb.append(output);
            }
            
            // Stops at the first marker found and logs its name.
            for (String errMsg : authErrMsgs) 
            {
                if (sb.indexOf(errMsg) != -1) 
                {
                    logger.logSevere(logPrefix + errMsg + " error occurred at E-Business Suite during connection test");
                    serviceErr = true;
                    break;
                }
            }
        }
        catch (IOException e) 
        {
            // A read failure returns false, since serviceErr is only set after the body has been
            // fully read.
            return serviceErr;
        }
        finally 
        {
            try 
            {
                 // The stream and the reader are closed separately, and errors while closing are
                 // ignored.
                 if (is != null)
                    is.close();
                     if (br != null)
                    br.close();
            }
            catch (IOException e) 
            {}
        }
        
        return serviceErr;
    }
    
    /**
     * Extends the superclass's persisted property names with "configureOption" by adding to the
     * set it returns.
     */
    @Override
        public Set<String> getPersistentPropertyNames() {
            // default persistable property set
            Set<String> propertyNames = super.getPersistentPropertyNames();

            // add other persistable properties as required
            propertyNames.add("configureOption");

            return propertyNames;
        }
}
