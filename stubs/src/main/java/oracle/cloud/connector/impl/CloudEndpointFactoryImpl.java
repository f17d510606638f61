/* Stand-in of the integration platform's adapter SDK: the host's inbound side, handing raised messages to the flow. */
package oracle.cloud.connector.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import oracle.cloud.connector.api.CloudEndpoint;
import oracle.cloud.connector.api.CloudEndpointFactory;
import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudMessage;

// Every message a receiver raises is recorded (getRaisedMessages) and given to the flow (a Consumer).
public class CloudEndpointFactoryImpl implements CloudEndpointFactory {

    private final CloudInvocationContext context;
    private final Consumer<CloudMessage> flow;
    private final List<CloudMessage> raised = Collections.synchronizedList(new ArrayList<>());

    public CloudEndpointFactoryImpl(CloudInvocationContext context, Consumer<CloudMessage> flow) {
        this.context = context;
        this.flow = flow;
    }

    /** The flow is one-way: raiseEvent returns null. */
    @Override
    public CloudEndpoint createEndpoint() {
        return message -> {
            raised.add(message);
            if (flow != null) {
                flow.accept(message);
            }
            return null;
        };
    }

    @Override
    public CloudInvocationContext getCloudInvocationContext() {
        return context;
    }

    /** Messages raised so far, oldest first. */
    public List<CloudMessage> getRaisedMessages() {
        synchronized (raised) {
            return new ArrayList<>(raised);
        }
    }
}
