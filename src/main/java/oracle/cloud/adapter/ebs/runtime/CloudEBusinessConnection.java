/*
 * Connection that builds one CloudOperation per invocation: getCloudOperation creates an endpoint
 * through a lazily created CloudEBusinessEndpointFactoryImpl, initializes it with the invocation
 * context, and attaches the message handlers. The connection type string given to the constructor
 * drives both choices, giving REST endpoints and REST message handlers for "rest" (any case) or
 * "INBOUND", and SOAP endpoints with CloudEBusinessMessageHandler otherwise. The handler list and
 * endpoint factory are built once and reused by every operation from this connection.
 */
package oracle.cloud.adapter.ebs.runtime;

import java.util.ArrayList;
import java.util.List;

import oracle.cloud.adapter.ebs.runtime.rest.CloudEBusinessRESTMessageHandler;
import oracle.cloud.connector.api.CloudApplicationConnectionFactory;
import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.CloudMessageHandler;
import oracle.cloud.connector.api.CloudOperation;
import oracle.cloud.connector.api.Endpoint;
import oracle.cloud.connector.api.EndpointFactory;
import oracle.cloud.connector.api.SessionManager;
import oracle.cloud.connector.impl.AbstractCloudApplicationConnection;
import oracle.cloud.connector.impl.CloudOperationImpl;

public class CloudEBusinessConnection
  extends AbstractCloudApplicationConnection
{
  private boolean m_closed;
  private CloudApplicationConnectionFactory m_connectionFactory;
  private List<CloudMessageHandler> messageHandlers;
  private EndpointFactory endpointFactory = null;
  /**
   * The only constructor replaces this default with connDef, so connDef is the value the type
   * checks compare.
   */
  private String connectionType = "REST";
    
  
  public CloudEBusinessConnection(CloudApplicationConnectionFactory connectionFactory, String connDef)
  {
    connectionType = connDef;
    m_connectionFactory = connectionFactory;
  }
  
  /**
   * Must setup/obtain the message handlers for protocol specific marshall/un-marshall etc.
   */
  protected List<CloudMessageHandler> getMessageHandlers() {
      if(messageHandlers == null) {
          messageHandlers = new ArrayList<CloudMessageHandler>();
          // The rest check ignores case but INBOUND must match exactly: "Rest" gets the REST
          // handler, while "inbound" falls through to CloudEBusinessMessageHandler.
          if(connectionType.equalsIgnoreCase("rest"))
            messageHandlers.add(new CloudEBusinessRESTMessageHandler());
          else if ("INBOUND".equals(connectionType))
            messageHandlers.add(new CloudEBusinessRESTMessageHandler ());
          else
            messageHandlers.add(new CloudEBusinessMessageHandler());
      }  
      return messageHandlers;
  }
  
  
  
  /**
   * Get the EndPoint type of operation
   */
  public String getEndpointType(String OperationName) {
      // The operation name is not consulted, so every operation on one connection gets the same
      // endpoint kind.
      if(connectionType.equalsIgnoreCase("rest") || "INBOUND".equals(connectionType))
          return "REST";
      else
          return "SOAP";    
      
  }
  
  public void close()
  {
    // Sets the flag that isValid reports; nothing else is released here.
    this.m_closed = true;
  }
  
  public boolean isValid()
  {
    return !this.m_closed;
  }
  
  public SessionManager getSessionManager()
  {
    return null;
  }
  

  public CloudOperation getCloudOperation(CloudInvocationContext context)
    throws CloudInvocationException
  {
    try
    {
      Endpoint endPoint = createNewEndpoint(context);
      CloudOperationImpl operation = new CloudOperationImpl(context,endPoint);     
      operation.setMessageHandlers(getMessageHandlers());
      
      return operation;
    }
    catch (Exception e)
    {
      // Every failure, including a CloudInvocationException from endpoint creation or
      // initialization, becomes the cause of a new CloudInvocationException.
      throw new CloudInvocationException(e);
    }
  }
  
  
  
  private Endpoint createNewEndpoint(CloudInvocationContext ctx)
    throws CloudInvocationException
  {
    if (this.endpointFactory == null) {
        this.endpointFactory = new CloudEBusinessEndpointFactoryImpl();
    }
    String endpointType = getEndpointType(ctx.getTargetOperationName());
    Endpoint endpoint = this.endpointFactory.createEndpoint(endpointType);
    // The endpoint gets the invocation context before the operation is built around it.
    endpoint.initialize(ctx);
    return endpoint;
  }
  
  
}
