/* Stand-in of the integration platform's adapter SDK: an API node with a name and a set of operation names. */
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.model;

import java.util.LinkedHashSet;
import java.util.Set;

import oracle.tip.tools.ide.adapters.cloud.api.model.CloudAPINode;

public class CloudAPINodeImpl implements CloudAPINode {

    private final String name;
    private final String shortName;
    private final String description;
    private final Set<String> operationNames;

    public CloudAPINodeImpl() {
        this(null, null, null, null);
    }

    public CloudAPINodeImpl(String name, String shortName, String description) {
        this(name, shortName, description, null);
    }

    /** The operation names are copied (in their order); null means none. */
    public CloudAPINodeImpl(String name, String shortName, String description, Set<String> operationNames) {
        this.name = name;
        this.shortName = shortName;
        this.description = description;
        this.operationNames = operationNames == null ? new LinkedHashSet<>() : new LinkedHashSet<>(operationNames);
    }

    @Override
    public String getName() {
        return name;
    }

    /** The operation names (mutable). */
    @Override
    public Set<String> getOperationNames() {
        return operationNames;
    }

    @Override
    public String toString() {
        return "CloudAPINode[" + name + (shortName == null ? "" : " (" + shortName + ")")
            + (description == null ? "" : ": " + description) + ", operations " + operationNames + "]";
    }
}
