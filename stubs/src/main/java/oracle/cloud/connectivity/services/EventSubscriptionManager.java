/* Stand-in of the integration platform's adapter SDK: adapter hook to (un)subscribe a flow to events. */
package oracle.cloud.connectivity.services;

import java.util.Properties;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

public interface EventSubscriptionManager {

    EventRegUnregStatusType registerSubscription(Properties connectionProperties, Properties flowProperties)
        throws CloudApplicationAdapterException;

    EventRegUnregStatusType unregisterSubscription(Properties connectionProperties, Properties flowProperties)
        throws CloudApplicationAdapterException;
}
