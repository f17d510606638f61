/* Stand-in of the integration platform's adapter SDK: one file generated for an endpoint (WSDL, XSD, .jca ...). */
package oracle.tip.tools.adapters.cloud.api;

/** A generated file: its name and bytes. */
public class CloudAdapterArtifact {

    private final String internalRefName;
    private final byte[] bytes;

    public CloudAdapterArtifact(String internalRefName, byte[] bytes) {
        this.internalRefName = internalRefName;
        this.bytes = bytes;
    }

    /** The file name. */
    public String getInternalRefName() {
        return internalRefName;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
