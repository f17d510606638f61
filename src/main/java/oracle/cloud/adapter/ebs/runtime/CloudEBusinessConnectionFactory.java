/*
 * Factory that hands out connections; each call returns a new CloudEBusinessConnection of type
 * "SOAP", so it uses SOAP endpoints and CloudEBusinessMessageHandler. The property map is stored
 * as given and returned as the same reference.
 */
package oracle.cloud.adapter.ebs.runtime;

import java.util.Map;

import oracle.cloud.connector.api.CloudApplicationConnection;
import oracle.cloud.connector.api.CloudApplicationConnectionFactory;

public class CloudEBusinessConnectionFactory implements CloudApplicationConnectionFactory{
    
    private Map<String, String> m_connectionFactoryProperties;
      
    public CloudEBusinessConnectionFactory(){
        super();
    }
    
    public void setConnectionFactoryProperties(Map<String, String> connectionFactoryProperties) {

        this.m_connectionFactoryProperties = connectionFactoryProperties;
    }
    
    public CloudApplicationConnection getConnection(){
        return new CloudEBusinessConnection(this,"SOAP");
    }
    
    
    public String getCloudConnectorClassName(){
        // Reports this factory class's own fully qualified name.
        return CloudEBusinessConnectionFactory.class.getName();
    }
    
    
    public Map<String, String> getConnectionFactoryProperties() {
        return m_connectionFactoryProperties;
    }
}
