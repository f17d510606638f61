/* Stand-in of the integration platform's adapter SDK: builds an HTTP header for a message. */
package oracle.cloud.connector.impl;

import java.util.ArrayList;
import java.util.List;

import oracle.cloud.connector.api.MessageHeader;

public class HTTPHeaderBuilder {

    private String name;
    private final List<String> values = new ArrayList<>();

    public HTTPHeaderBuilder() {
    }

    public HTTPHeaderBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public HTTPHeaderBuilder addValue(String value) {
        values.add(value);
        return this;
    }

    public MessageHeader build() {
        return new MessageHeader(name, values);
    }
}
