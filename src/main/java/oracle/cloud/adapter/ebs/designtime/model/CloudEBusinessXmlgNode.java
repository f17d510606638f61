/*
 * Describes one XMLG map: its map code, irep name, display name, description, root element and
 * standard. Several accessors use different names from the fields they touch: getInternalName and
 * setInternalName work on mapCode, and getMapName and setMapName work on displayName. Identity
 * rests on irepName alone, which both equals and hashCode read.
 */
package oracle.cloud.adapter.ebs.designtime.model;

/**
     * Represents an XMLG map in Cloud e-business
     *  
     */
    public class CloudEBusinessXmlgNode {
        private String mapCode;
        private String irepName;
        private String displayName;
        private String description;
        private String rootElement;
        private String standard;

        public CloudEBusinessXmlgNode() {
            super();
        }

        /**
         * Stores each argument unchanged in the field of the same position; mapCode is what
         * getInternalName later returns.
         */
        public CloudEBusinessXmlgNode(String mapCode, String irepName, String displayName,
                                      String description, String rootElement, String standard) {
            super();
            this.mapCode = mapCode;
            this.irepName = irepName;
            this.displayName = displayName;
            this.description = description;
            this.rootElement = rootElement;
            this.standard = standard;
        }

        public void setInternalName(String mapCode) {
            this.mapCode = mapCode;
        }

        public String getInternalName() {
            return mapCode;
        }

        public void setIrepName(String irepName) {
            this.irepName = irepName;
        }

        public String getIrepName() {
            return irepName;
        }

        public void setMapName(String displayName) {
            this.displayName = displayName;
        }

        public String getMapName() {
            return displayName;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public void setRootElement(String rootElement) {
            this.rootElement = rootElement;
        }

        public String getRootElement() {
            return rootElement;
        }

        public void setStandard(String standard) {
            this.standard = standard;
        }

        public String getStandard() {
            return standard;
        }

        @Override
        public String toString() {
            // String concatenation prints "null" for an unset display name or description rather
            // than failing.
            return displayName + " : " + description;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj != null && this.getClass() == obj.getClass()) {
                // Two nodes with the same irepName are equal even when their map codes or display
                // names differ; a null irepName on this node throws NullPointerException.
                return this.getIrepName().equals(((CloudEBusinessXmlgNode)obj).getIrepName());
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Hashes the same field that equals compares, so irepName must be set before the node
            // goes into a hash-based collection.
            return irepName.hashCode();
        }

    }
