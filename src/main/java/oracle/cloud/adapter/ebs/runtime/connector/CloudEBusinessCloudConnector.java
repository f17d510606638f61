/*
 * Connects the adapter to the cloud connector API. Activating an event listener builds a message
 * receiver from the supplied connection and endpoint factories, and deactivation releases that
 * receiver. The remaining methods report fixed name, vendor and version strings that describe the
 * connector and its backend.
 */
package oracle.cloud.adapter.ebs.runtime.connector;

import oracle.cloud.connector.api.CloudApplicationConnectionFactory;
import oracle.cloud.connector.api.CloudConnector;
import oracle.cloud.connector.api.CloudEndpointFactory;
import oracle.cloud.connector.api.CloudMessageReceiver;

public class CloudEBusinessCloudConnector implements CloudConnector {


    /**
     * Each activation creates a separate receiver and nothing is cached here, so the caller must
     * keep the returned receiver to pass back to eventListenerDeactivation.
     */
    public CloudMessageReceiver eventListenerActivation(CloudApplicationConnectionFactory connFactory, CloudEndpointFactory endpointFactory) throws Exception {
        return new CloudEBusinessAdapterMessageReceiver(connFactory, endpointFactory);
    }

    /**
     * The receiver is used without a check, so passing null throws a NullPointerException.
     */
    public void eventListenerDeactivation(CloudMessageReceiver cloudMessageReceiver) {
        cloudMessageReceiver.release();
    }

    public String getCloudConnectorBackendName() {
        return "ebusiness.adapter.type";
    }

    public String getCloudConnectorBackendVendor() {
        return "Oracle";
    }

    /**
     * This returns the same literal as getCloudConnectorVersion, so a version change needs both
     * methods updated.
     */
    public String getCloudConnectorBackendVersions() {
        return "12.1.3.0.0";
    }

    public String getCloudConnectorDescription() {
        return "Oracle E-Business Suite Adapter";
    }

    public String getCloudConnectorName() {
        return "Oracle E-Business Suite Adapter";
    }

    public String getCloudConnectorVendor() {
        return "Oracle";
    }

    public String getCloudConnectorVersion() {
        return "12.1.3.0.0";
    }
}
