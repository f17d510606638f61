/* Stand-in of the integration platform's adapter SDK: outcome of an event (un)registration (platform spelling). */
package oracle.cloud.connectivity.services;

public enum EventRegUnregStatusType {
    REGTRATION_SUCCESS, REGTRATION_FAILURE, UNREGTRATION_SUCCESS, UNREGTRATION_FAILURE
}
