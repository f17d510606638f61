/* Stand-in of the integration platform's adapter SDK: one protocol header (name and values) of a message. */
package oracle.cloud.connector.api;

import java.util.List;

public final class MessageHeader {

    private final String name;
    private final List<String> values;

    public MessageHeader(String name, List<String> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public List<String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return name + ": " + values;
    }
}
