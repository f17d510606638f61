/* Stand-in of the integration platform's adapter SDK: base of an adapter's REST message handler. */
package oracle.cloud.connector.impl;

import javax.xml.namespace.QName;

import oracle.cloud.connector.api.CloudMessageHandler;

public abstract class RESTMessageHandler implements CloudMessageHandler {

    protected RESTMessageHandler() {
    }

    protected abstract QName getRequestElementQName();

    protected abstract QName getResponseElementQName();
}
