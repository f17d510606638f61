/*
 * Describes one API method: its internal name and display name, WSDL operation name and overload
 * sequence, service type, an overall deployed flag, and four per-operation flags named get, post,
 * put and delete. Status strings come from these flags. getStatus() reads only the overall flag,
 * while getStatus(String) needs the overall flag first and then the flag that matches the
 * requested operation. Every flag is a plain string in which "y", in any case, means deployed.
 */
package oracle.cloud.adapter.ebs.designtime.model;

import oracle.cloud.adapter.ebs.designtime.CloudEBusinessOICRUDOperation;

/**
     * Represents the Methods
     *  
     */
    public class CloudEBusinessMethod {
        /**
         * The first seven fields have package access, so other classes in this package can read or
         * write them without going through the accessors.
         */
        String methodInternalName; // Interface Internal Name
        String methodName; // Method Name (Interface field: operation_name)
        String wsdlOperationName; // wsdl operation name
        String description; // Methods description
        String serviceType;
        /**
         * Read and written only through setWsdlOperationOvrldSeq and getWsdlOperationOvrldSeq;
         * stays 0 until set.
         */
        int overload_seq;
        String deployed;
        private String getDeployed;
        private String postDeployed;
        private String putDeployed;
        private String deleteDeployed;

        public CloudEBusinessMethod() {
            super();
        }

        /**
         * Leaves methodName, wsdlOperationName, the overall deployed flag and the overload
         * sequence at their defaults, so both getStatus overloads report Not Deployed until
         * setDeployed("y") is called.
         */
        public CloudEBusinessMethod(String methodInternalName, String desc, String serviceType,
                                    String getDeployed, String postDeployed, String putDeployed,
                                    String deleteDeployed) {
            super();
            this.methodInternalName = methodInternalName;
            this.description = desc;
            this.serviceType = serviceType;
            this.getDeployed = getDeployed;
            this.postDeployed = postDeployed;
            this.putDeployed = putDeployed;
            this.deleteDeployed = deleteDeployed;
        }

        public void setMethodInternalName(String methodInternalName) {
            this.methodInternalName = methodInternalName;
        }

        public String getMethodInternalName() {
            return methodInternalName;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getServiceType() {
            return serviceType;
        }

        public String getStatus() {
            if (isDeployed()) {
                return READY_TO_USE;
            }
            return NOT_DEPLOYED;
        }

        /**
         * @param crudOperation
         * @return Ready to use , if the deployed flag for that deployed operation is y, otherwise
         * "Not Deployed"
         */
        public String getStatus(String crudOperation) {
            String status = NOT_DEPLOYED;
            if (crudOperation == null) {
                // getDeployed() is the accessor for the overall deployed field, not for the field
                // named getDeployed; that field is read through getGetDeployed().
                if ("y".equalsIgnoreCase(getDeployed())) {
                    status = READY_TO_USE;
                }
            } else if ("y".equalsIgnoreCase(getDeployed())) {
                // Only CREATE, checked against the post flag, and READ, checked against the get
                // flag, can give Ready to Use; any other operation string, or a matching one whose
                // flag is not "y", stays Not Deployed. Example: deployed "Y", postDeployed "y" and
                // operation CREATE give Ready to Use; with postDeployed "n" the result is Not
                // Deployed.
                if (crudOperation.equals(CloudEBusinessOICRUDOperation.CREATE.getOperation()) &&
                    "y".equalsIgnoreCase(getPostDeployed())) {
                    status = READY_TO_USE;
                } else if (crudOperation.equals(CloudEBusinessOICRUDOperation.READ.getOperation()) &&
                           "y".equalsIgnoreCase(getGetDeployed())) {
                    status = READY_TO_USE;
                }
            }
            return status;
        }


        public void setDeployed(String deployed) {
            this.deployed = deployed;
        }

        public String getDeployed() {
            return deployed;
        }

        public boolean isDeployed() {

            if ("y".equalsIgnoreCase(deployed)) {
                return true;
            }
            return false;
        }

        /**
         * These are final instance fields, set by their initialisers during construction, so both
         * getStatus overloads see these exact strings.
         */
        private final String READY_TO_USE = "Ready to Use";
        private final String NOT_DEPLOYED = "Not Deployed";

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public String getMethodName() {
            return methodName;
        }

        public void setWsdlOperationName(String wsdlOperationName) {
            this.wsdlOperationName = wsdlOperationName;
        }

        public String getWsdlOperationName() {
            return wsdlOperationName;
        }

        public void setWsdlOperationOvrldSeq(int overload) {
            this.overload_seq = overload;
        }

        public int getWsdlOperationOvrldSeq() {
            return overload_seq;
        }

        public String getGetDeployed() {
            return getDeployed;
        }

        public void setGetDeployed(String getDeployed) {
            this.getDeployed = getDeployed;
        }

        public String getPostDeployed() {
            return postDeployed;
        }

        public void setPostDeployed(String postDeployed) {
            this.postDeployed = postDeployed;
        }

        public String getPutDeployed() {
            return putDeployed;
        }

        public void setPutDeployed(String putDeployed) {
            this.putDeployed = putDeployed;
        }

        public String getDeleteDeployed() {
            return deleteDeployed;
        }

        public void setDeleteDeployed(String deleteDeployed) {
            this.deleteDeployed = deleteDeployed;
        }
    }
