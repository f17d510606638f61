/*
 * Maps an endpoint type name to a new framework endpoint: null or "SOAP" gives a SOAPEndpoint and
 * "REST" gives a RESTEndpoint, both matched case-sensitively.
 */
package oracle.cloud.adapter.ebs.runtime;

import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.Endpoint;
import oracle.cloud.connector.api.EndpointFactory;
import oracle.cloud.connector.impl.RESTEndpoint;
import oracle.cloud.connector.impl.SOAPEndpoint;

public class CloudEBusinessEndpointFactoryImpl
implements EndpointFactory {

    @Override
    public Endpoint createEndpoint(String endpointImplementation) throws CloudInvocationException {
        if (endpointImplementation == null || endpointImplementation.equals("SOAP"))
            return new SOAPEndpoint();

        if (endpointImplementation.equals("REST"))
            return new RESTEndpoint();

        // Any other name, such as "rest", yields null rather than an exception.
        return null;
    }

    public CloudEBusinessEndpointFactoryImpl() {
        super();
    }
}
