/* Stand-in of the integration platform's adapter SDK: base of an adapter's run-time connection. */
package oracle.cloud.connector.impl;

import oracle.cloud.connector.api.CloudApplicationConnection;

public abstract class AbstractCloudApplicationConnection implements CloudApplicationConnection {

    protected AbstractCloudApplicationConnection() {
    }
}
