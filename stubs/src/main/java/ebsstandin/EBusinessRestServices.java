/* Stand-in of the Oracle E-Business Suite server: the WADL and XSDs of each REST service and the WSDL and XSD of each SOAP service, computed from the catalogue. */
package ebsstandin;

/*
 * Description documents (GET only; B = base URL, NS(api, r) = http://xmlns.oracle.com/apps/<product>/rest/<alias>/<r lower>/):
 *
 *   B/webservices/rest/<alias>/?WADL          the service's WADL: <grammars> holds one unprefixed
 *                                             <include href="B/webservices/rest/<alias>/?XSD=NAME.xsd"/> per operation,
 *                                             <resources> one <resource path="/<ResourceURI>/"> per resource.
 *   B/webservices/rest/<alias>/?XSD=NAME.xsd  one operation's schema (default namespace XMLSchema, xsd: also bound,
 *                                             xmlns:isgf bound); it imports ?XSD=ISGServiceFault.xsd.
 *
 * Operations by interface type (R = ResourceURI the adapter calls, ↑/↓ = upper/lower case):
 *   PLSQL, CONCURRENTPROGRAM  per method, R = WsdlOperationName (+ "__" + (seq-1) when overloaded):
 *                             POST, method id R↑, XSD R↑_SYNCH_TYPEDEF.xsd with RESTHeader, InputParameters,
 *                             OutputParameters, R↑_Input, R↑_Output. PL/SQL parameters: P_API_VERSION, P_INIT_MSG_LIST,
 *                             P_COMMIT and the catalogue's PARAMETERS in; X_RETURN_STATUS, X_MSG_COUNT, X_MSG_DATA and
 *                             X_<name without P_> of each catalogue parameter out. Concurrent program: ARGUMENT1..3
 *                             in, REQUEST_ID out.
 *   INTERFACETABLE/VIEW       per table T and deployed verb V: method id T_V on resource /T/, XSD T↑_V.xsd.
 *                             POST: RESTHeader, InputParameters (Row*), T_Input, OutputParameters (Status,
 *                             RowsInserted), T_Output.
 *                             GET: OutputParameters (Row*), T_Output; request params ctx_*, filter, select, limit,
 *                             offset, orderBy.
 *                             PUT: RESTHeader, InputParameters > Update (Filter, Row), T_Input, OutputParameters
 *                             (Status, RowsUpdated), T_Output.
 *                             DELETE: Result (Status, RowsDeleted), OutputParameters, T_Output; params ctx_*, filter.
 *                             "Process" of a table: like a concurrent program, R = api↓, id and XSD name api↑.
 *   JAVA, SERVICEBEAN         per method, R = WsdlOperationName (JAVA) or MethodInternalName (SERVICEBEAN):
 *                             GET (GetDeployed) on /R/{id}, method id = R (JAVA: first letter lower case),
 *                             XSD R↓_get.xsd with OutputParameters (Return) and M_Output (M = the method id);
 *                             request params ctx_* and fields.
 *                             POST (PostDeployed) on /R/, method id R_post, XSD R↓_post.xsd with RESTHeader,
 *                             InputParameters (Id, Value), M_Input, OutputParameters (Return), M_Output.
 *
 *   B/webservices/SOAProvider/plsql/<soapAlias>/?wsdl          WSDL (document/literal) of a SOAP service: service
 *                             <API>_Service, port <API>_Port, one operation per method; its types import
 *   B/webservices/SOAProvider/plsql/<soapAlias>/?XSD=<API>.xsd the elements <METHOD>_Input > <METHOD>_InputParameters
 *                             and <METHOD>_Output > <METHOD>_OutputParameters (parameters as PL/SQL above).
 */

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ebsstandin.EBusinessCatalogue.Api;
import ebsstandin.EBusinessCatalogue.Column;
import ebsstandin.EBusinessCatalogue.Family;
import ebsstandin.EBusinessCatalogue.Method;
import ebsstandin.EBusinessCatalogue.OpenInterface;
import ebsstandin.EBusinessCatalogue.Product;

final class EBusinessRestServices {

    static final String REST_PATH = "/webservices/rest/";
    static final String SOAP_PATH = "/webservices/SOAProvider/plsql/";
    static final String NS_ISGF = "http://xmlns.oracle.com/apps/fnd/rest/ISGServiceFault";
    static final String FAULT_XSD = "ISGServiceFault.xsd";
    static final List<String> CONTEXT_PARAMETERS = EBusinessCatalogue.CONTEXT_PARAMETERS;

    /** One REST operation: resource URI, HTTP verb, WADL method id, XSD name and the elements of its XSD. */
    record Operation(Api api, String resource, String verb, String methodId, String xsdName, String kind,
                     OpenInterface openInterface) {
    }

    private EBusinessRestServices() {
    }

    /**
     * The description document a GET of path?query asks for, or null when the request is not one
     * (service calls are answered elsewhere).
     */
    static String document(String path, String query, String base) {
        if (query == null) {
            return null;
        }
        String service = path.startsWith(REST_PATH) ? path.substring(REST_PATH.length())
                         : path.startsWith(SOAP_PATH) ? path.substring(SOAP_PATH.length()) : null;
        if (service == null) {
            return null;
        }
        while (service.endsWith("/")) {
            service = service.substring(0, service.length() - 1);
        }
        if (service.contains("/")) {
            return null;
        }
        String xsd = query.startsWith("XSD=") ? query.substring(4) : null;
        if (path.startsWith(REST_PATH)) {
            Api api = findRestApi(service);
            if (api == null) {
                return null;
            }
            if (query.equalsIgnoreCase("WADL")) {
                return wadl(api, base);
            }
            return xsd == null ? null : restXsd(api, xsd, base);
        }
        Api api = findSoapApi(service);
        if (api == null) {
            return null;
        }
        if (query.equalsIgnoreCase("wsdl")) {
            return soapWsdl(api, base);
        }
        return xsd != null && xsd.equalsIgnoreCase(api.internalName() + ".xsd") ? soapXsd(api) : null;
    }

    /** Whether a GET of path?query asks for a service description (WADL, WSDL or XSD). */
    static boolean isDescription(String path, String query) {
        if (query == null || !(path.startsWith(REST_PATH) || path.startsWith(SOAP_PATH))) {
            return false;
        }
        return query.equalsIgnoreCase("WADL") || query.equalsIgnoreCase("wsdl") || query.startsWith("XSD=");
    }

    /** The web server's error page for a service or schema that is not deployed. */
    static String notFoundPage(String path) {
        return "<!DOCTYPE HTML PUBLIC \"-//IETF//DTD HTML 2.0//EN\">\n<HTML><HEAD>\n<TITLE>404 Not Found</TITLE>\n"
               + "</HEAD><BODY>\n<H1>Not Found</H1>\nThe requested URL " + EBusinessSuiteStandIn.escape(path)
               + " was not found on this server.<P>\n</BODY></HTML>\n";
    }

    static Api findRestApi(String alias) {
        for (Api api : allApis()) {
            if (alias.equalsIgnoreCase(api.restAlias())) {
                return api;
            }
        }
        return null;
    }

    static Api findSoapApi(String alias) {
        for (Api api : allApis()) {
            if (alias.equalsIgnoreCase(api.soapAlias())) {
                return api;
            }
        }
        return null;
    }

    private static List<Api> allApis() {
        List<Api> apis = new ArrayList<>();
        for (Family family : EBusinessCatalogue.FAMILIES) {
            for (Product product : family.products()) {
                apis.addAll(product.apis());
            }
        }
        return apis;
    }

    static String productCode(Api api) {
        for (Family family : EBusinessCatalogue.FAMILIES) {
            for (Product product : family.products()) {
                if (product.apis().contains(api)) {
                    return product.code();
                }
            }
        }
        return "fnd";
    }

    /** The namespace of the schema of one resource of a REST service. */
    static String namespace(Api api, String resource) {
        return "http://xmlns.oracle.com/apps/" + productCode(api) + "/rest/" + api.restAlias() + "/"
               + resource.toLowerCase(Locale.ROOT) + "/";
    }

    /** The REST operations of a service (see the comment at the top). */
    static List<Operation> operations(Api api) {
        List<Operation> operations = new ArrayList<>();
        String type = api.type();
        if (type.equals(EBusinessCatalogue.INTERFACE_TABLE) || type.equals(EBusinessCatalogue.INTERFACE_VIEW)) {
            for (OpenInterface oi : api.openInterfaces()) {
                if (oi.name().equals("Process")) {
                    if (oi.serviceDeployed()) {
                        String name = api.internalName().toUpperCase(Locale.ROOT);
                        operations.add(new Operation(api, api.internalName().toLowerCase(Locale.ROOT), "POST", name,
                                                     name + "_SYNCH_TYPEDEF.xsd", "PROCESS", null));
                    }
                    continue;
                }
                String[] verbs = { "POST", "GET", "PUT", "DELETE" };
                boolean[] deployed = { oi.postDeployed(), oi.getDeployed(), oi.putDeployed(), oi.deleteDeployed() };
                for (int i = 0; i < verbs.length; i++) {
                    if (deployed[i]) {
                        operations.add(new Operation(api, oi.tableName(), verbs[i], oi.name() + "_" + verbs[i],
                                                     oi.tableName().toUpperCase(Locale.ROOT) + "_" + verbs[i] + ".xsd",
                                                     "OI_" + verbs[i], oi));
                    }
                }
            }
        } else if (type.equals(EBusinessCatalogue.JAVA) || type.equals(EBusinessCatalogue.SERVICE_BEAN)) {
            boolean bean = type.equals(EBusinessCatalogue.SERVICE_BEAN);
            for (Method method : api.methods()) {
                String resource = bean ? method.internalName() : resourceOf(method);
                String id = bean ? resource : Character.toLowerCase(resource.charAt(0)) + resource.substring(1);
                String lower = resource.toLowerCase(Locale.ROOT);
                if (method.deployed() && method.getDeployed()) {
                    operations.add(new Operation(api, resource, "GET", id, lower + "_get.xsd", "JAVA_GET", null));
                }
                if (method.deployed() && method.postDeployed()) {
                    operations.add(new Operation(api, resource, "POST", id + "_post", lower + "_post.xsd",
                                                 "JAVA_POST", null));
                }
            }
        } else {
            String kind = type.equals(EBusinessCatalogue.CONCURRENT_PROGRAM) ? "PROCESS" : "PLSQL";
            for (Method method : api.methods()) {
                if (method.deployed()) {
                    String resource = resourceOf(method);
                    String name = resource.toUpperCase(Locale.ROOT);
                    operations.add(new Operation(api, resource, "POST", name, name + "_SYNCH_TYPEDEF.xsd", kind, null));
                }
            }
        }
        return operations;
    }

    private static String resourceOf(Method method) {
        return method.overloadSeq() > 1 ? method.wsdlOperationName() + "__" + (method.overloadSeq() - 1)
                                        : method.wsdlOperationName();
    }

    // ------------------------------------------------------------------ WADL

    static String wadl(Api api, String base) {
        String service = base + REST_PATH + api.restAlias() + "/";
        List<Operation> operations = operations(api);
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<application xmlns=\"http://wadl.dev.java.net/2009/02\"\n")
          .append("             xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
        for (int i = 0; i < operations.size(); i++) {
            sb.append("\n             xmlns:tns").append(i).append("=\"")
              .append(namespace(api, operations.get(i).resource())).append('"');
        }
        sb.append(" name=\"").append(EBusinessSuiteStandIn.escape(api.internalName())).append("\">\n");
        sb.append("  <grammars>\n");
        for (Operation op : operations) {
            sb.append("    <include xmlns=\"http://www.w3.org/2001/XMLSchema\" href=\"").append(service)
              .append("?XSD=").append(op.xsdName()).append("\"/>\n");
        }
        sb.append("  </grammars>\n");
        sb.append("  <resources base=\"").append(service).append("\">\n");
        List<String> done = new ArrayList<>();
        for (Operation first : operations) {
            if (done.contains(first.resource())) {
                continue;
            }
            done.add(first.resource());
            sb.append("    <resource path=\"/").append(first.resource()).append("/\">\n");
            for (int i = 0; i < operations.size(); i++) {
                Operation op = operations.get(i);
                if (!op.resource().equals(first.resource())) {
                    continue;
                }
                if (op.kind().equals("JAVA_GET")) {
                    sb.append("      <resource path=\"/{").append(EBusinessCatalogue.PATH_PARAMETER).append("}\">\n");
                    sb.append("        <param name=\"").append(EBusinessCatalogue.PATH_PARAMETER)
                      .append("\" style=\"template\" type=\"xsd:string\"/>\n");
                    method(sb, op, i, "        ");
                    sb.append("      </resource>\n");
                } else {
                    method(sb, op, i, "      ");
                }
            }
            sb.append("    </resource>\n");
        }
        sb.append("  </resources>\n</application>\n");
        return sb.toString();
    }

    private static void method(StringBuilder sb, Operation op, int index, String indent) {
        String prefix = "tns" + index + ":";
        String element = op.kind().startsWith("OI_") ? op.openInterface().name()
                         : op.kind().equals("JAVA_POST") ? op.methodId().replace("_post", "") : op.methodId();
        sb.append(indent).append("<method id=\"").append(op.methodId()).append("\" name=\"").append(op.verb())
          .append("\">\n");
        sb.append(indent).append("  <request>\n");
        if (op.verb().equals("GET") || op.verb().equals("DELETE")) {
            for (String parameter : requestParameters(op)) {
                sb.append(indent).append("    <param name=\"").append(parameter).append("\" style=\"query\" type=\"")
                  .append(parameter.equals("limit") || parameter.equals("offset") ? "xsd:integer" : "xsd:string")
                  .append("\"/>\n");
            }
        } else {
            sb.append(indent).append("    <representation mediaType=\"application/xml\" element=\"").append(prefix)
              .append(element).append("_Input\"/>\n");
        }
        sb.append(indent).append("  </request>\n");
        sb.append(indent).append("  <response>\n");
        sb.append(indent).append("    <representation mediaType=\"application/xml\" element=\"").append(prefix)
          .append(element).append("_Output\"/>\n");
        sb.append(indent).append("  </response>\n");
        sb.append(indent).append("</method>\n");
    }

    /** The query parameters of a GET or DELETE operation. */
    static List<String> requestParameters(Operation op) {
        List<String> parameters = new ArrayList<>(CONTEXT_PARAMETERS);
        switch (op.kind()) {
        case "OI_GET":
            parameters.addAll(List.of("filter", "select"));
            parameters.addAll(EBusinessCatalogue.CONTROL_PARAMETERS);
            break;
        case "OI_DELETE":
            parameters.add("filter");
            break;
        case "JAVA_GET":
            parameters.add(EBusinessCatalogue.FIELDS_PARAMETER);
            break;
        default:
            break;
        }
        return parameters;
    }

    // ------------------------------------------------------------------ REST XSDs

    static String restXsd(Api api, String name, String base) {
        if (name.equals(FAULT_XSD)) {
            return faultXsd();
        }
        for (Operation op : operations(api)) {
            if (op.xsdName().equals(name)) {
                return operationXsd(op, base);
            }
        }
        return null;
    }

    private static String faultXsd() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
               + "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"" + NS_ISGF + "\"\n"
               + "        elementFormDefault=\"qualified\">\n"
               + "  <element name=\"ISGServiceFault\">\n"
               + "    <complexType>\n      <sequence>\n"
               + "        <element name=\"Code\" type=\"string\"/>\n"
               + "        <element name=\"Message\" type=\"string\"/>\n"
               + "        <element name=\"Resolution\" type=\"string\" minOccurs=\"0\"/>\n"
               + "        <element name=\"ServiceDetails\" minOccurs=\"0\">\n"
               + "          <complexType><sequence><element name=\"ServiceName\" type=\"string\"/></sequence>"
               + "</complexType>\n"
               + "        </element>\n"
               + "      </sequence>\n    </complexType>\n  </element>\n</schema>\n";
    }

    private static String operationXsd(Operation op, String base) {
        String ns = namespace(op.api(), op.resource());
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\n")
          .append("        xmlns:tns=\"").append(ns).append("\" xmlns:isgf=\"").append(NS_ISGF).append("\"\n")
          .append("        targetNamespace=\"").append(ns).append("\" elementFormDefault=\"qualified\">\n");
        sb.append("  <import namespace=\"").append(NS_ISGF).append("\" schemaLocation=\"").append(base)
          .append(REST_PATH).append(op.api().restAlias()).append("/?XSD=").append(FAULT_XSD).append("\"/>\n");
        OpenInterface oi = op.openInterface();
        switch (op.kind()) {
        case "PLSQL":
            Method plsql = op.api().methods().stream().filter(m -> resourceOf(m).equals(op.resource()))
                .findFirst().get();
            restHeader(sb);
            parameters(sb, "InputParameters", plsqlParameters(plsql, false));
            parameters(sb, "OutputParameters", plsqlParameters(plsql, true));
            wrapper(sb, op.methodId() + "_Input", "tns:RESTHeader", "tns:InputParameters");
            wrapper(sb, op.methodId() + "_Output", "tns:OutputParameters", "isgf:ISGServiceFault");
            break;
        case "PROCESS":
            restHeader(sb);
            // Every concurrent program and Process entry gets the same three VARCHAR2 arguments
            // and a REQUEST_ID output, whatever the program is. On the E-Business Suite, a
            // concurrent program's service takes the parameters defined for that program.
            parameters(sb, "InputParameters", List.of(column("ARGUMENT1", "VARCHAR2"), column("ARGUMENT2", "VARCHAR2"),
                column("ARGUMENT3", "VARCHAR2")));
            parameters(sb, "OutputParameters", List.of(column("REQUEST_ID", "NUMBER")));
            wrapper(sb, op.methodId() + "_Input", "tns:RESTHeader", "tns:InputParameters");
            wrapper(sb, op.methodId() + "_Output", "tns:OutputParameters", "isgf:ISGServiceFault");
            break;
        case "OI_POST":
            restHeader(sb);
            row(sb, oi);
            rows(sb, "InputParameters", oi);
            parameters(sb, "OutputParameters", List.of(column("Status", "VARCHAR2"), column("RowsInserted", "NUMBER")));
            wrapper(sb, oi.name() + "_Input", "tns:RESTHeader", "tns:InputParameters");
            wrapper(sb, oi.name() + "_Output", "tns:OutputParameters");
            break;
        case "OI_GET":
            row(sb, oi);
            rows(sb, "OutputParameters", oi);
            wrapper(sb, oi.name() + "_Output", "tns:OutputParameters");
            break;
        case "OI_PUT":
            restHeader(sb);
            row(sb, oi);
            sb.append("  <element name=\"Update\">\n    <complexType>\n      <sequence>\n")
              .append("        <element name=\"Filter\" type=\"string\" nillable=\"true\" minOccurs=\"0\"/>\n")
              .append("        <element name=\"Row\" type=\"tns:").append(oi.name()).append("_Row\"/>\n")
              .append("      </sequence>\n    </complexType>\n  </element>\n");
            wrapper(sb, "InputParameters", "tns:Update");
            parameters(sb, "OutputParameters", List.of(column("Status", "VARCHAR2"), column("RowsUpdated", "NUMBER")));
            wrapper(sb, oi.name() + "_Input", "tns:RESTHeader", "tns:InputParameters");
            wrapper(sb, oi.name() + "_Output", "tns:OutputParameters");
            break;
        case "OI_DELETE":
            parameters(sb, "Result", List.of(column("Status", "VARCHAR2"), column("RowsDeleted", "NUMBER")));
            wrapper(sb, "OutputParameters", "tns:Result");
            wrapper(sb, oi.name() + "_Output", "tns:OutputParameters");
            break;
        case "JAVA_GET":
            parameters(sb, "OutputParameters", List.of(column("Return", "VARCHAR2")));
            wrapper(sb, op.methodId() + "_Output", "tns:OutputParameters", "isgf:ISGServiceFault");
            break;
        default: // JAVA_POST
            String method = op.methodId().substring(0, op.methodId().length() - "_post".length());
            restHeader(sb);
            parameters(sb, "InputParameters", List.of(column("Id", "VARCHAR2"), column("Value", "VARCHAR2")));
            parameters(sb, "OutputParameters", List.of(column("Return", "VARCHAR2")));
            wrapper(sb, method + "_Input", "tns:RESTHeader", "tns:InputParameters");
            wrapper(sb, method + "_Output", "tns:OutputParameters", "isgf:ISGServiceFault");
            break;
        }
        sb.append("</schema>\n");
        return sb.toString();
    }

    private static Column column(String name, String dataType) {
        return new Column(name, dataType, null);
    }

    /** A PL/SQL method's IN parameters, or (out) its OUT parameters: the standard ones, then the catalogue's. */
    private static List<Column> plsqlParameters(Method method, boolean out) {
        List<Column> columns = new ArrayList<>(out ? List.of(column("X_RETURN_STATUS", "VARCHAR2"),
            column("X_MSG_COUNT", "NUMBER"), column("X_MSG_DATA", "VARCHAR2")) : List.of(column("P_API_VERSION", "NUMBER"),
            column("P_INIT_MSG_LIST", "VARCHAR2"), column("P_COMMIT", "VARCHAR2")));
        for (String name : EBusinessCatalogue.PARAMETERS.getOrDefault(method.internalName(), List.of())) {
            // Each catalogue parameter is typed VARCHAR2 here, so in the schema it always becomes
            // string. The E-Business Suite instead builds these schemas from the PL/SQL signature,
            // giving each parameter its own type.
            columns.add(column(out ? "X_" + name.substring(2) : name, "VARCHAR2"));
        }
        return columns;
    }

    private static String xsdType(String dataType) {
        switch (dataType) {
        case "NUMBER":
            return "decimal";
        case "DATE":
            return "dateTime";
        default:
            return "string";
        }
    }

    private static void restHeader(StringBuilder sb) {
        List<Column> columns = new ArrayList<>();
        for (String parameter : CONTEXT_PARAMETERS) {
            columns.add(column(parameter, "VARCHAR2"));
        }
        parameters(sb, "RESTHeader", columns);
    }

    /** A top-level element with one optional child per column. */
    private static void parameters(StringBuilder sb, String name, List<Column> columns) {
        sb.append("  <element name=\"").append(name).append("\">\n    <complexType>\n      <sequence>\n");
        for (Column c : columns) {
            sb.append("        <element name=\"").append(c.name()).append("\" type=\"").append(xsdType(c.dataType()))
              .append("\" minOccurs=\"0\" nillable=\"true\"/>\n");
        }
        sb.append("      </sequence>\n    </complexType>\n  </element>\n");
    }

    private static void row(StringBuilder sb, OpenInterface oi) {
        sb.append("  <complexType name=\"").append(oi.name()).append("_Row\">\n    <sequence>\n");
        for (Column c : oi.columns()) {
            sb.append("      <element name=\"").append(c.name()).append("\" type=\"").append(xsdType(c.dataType()))
              .append("\" minOccurs=\"0\" nillable=\"true\"/>\n");
        }
        sb.append("    </sequence>\n  </complexType>\n");
    }

    private static void rows(StringBuilder sb, String name, OpenInterface oi) {
        sb.append("  <element name=\"").append(name).append("\">\n    <complexType>\n      <sequence>\n")
          .append("        <element name=\"Row\" type=\"tns:").append(oi.name())
          .append("_Row\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>\n")
          .append("      </sequence>\n    </complexType>\n  </element>\n");
    }

    /** A top-level element holding references to the given elements; a fault reference is optional. */
    private static void wrapper(StringBuilder sb, String name, String... refs) {
        sb.append("  <element name=\"").append(name).append("\">\n    <complexType>\n      <sequence>\n");
        for (String ref : refs) {
            sb.append("        <element ref=\"").append(ref).append('"')
              .append(ref.startsWith("isgf:") ? " minOccurs=\"0\"" : "").append("/>\n");
        }
        sb.append("      </sequence>\n    </complexType>\n  </element>\n");
    }

    // ------------------------------------------------------------------ SOAP

    static String soapNamespace(Api api) {
        return "http://xmlns.oracle.com/apps/" + productCode(api) + "/soaprovider/plsql/" + api.soapAlias() + "/";
    }

    static String soapXsdNamespace(Api api) {
        return soapNamespace(api) + "types/";
    }

    static String soapWsdl(Api api, String base) {
        String ns = soapNamespace(api);
        String name = api.internalName().toUpperCase(Locale.ROOT);
        String address = base + SOAP_PATH + api.soapAlias() + "/";
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"\n")
          .append("             xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"").append(ns).append("\"\n")
          .append("             xmlns:types=\"").append(soapXsdNamespace(api)).append("\"\n")
          .append("             name=\"").append(name).append("\" targetNamespace=\"").append(ns).append("\">\n");
        sb.append("  <types>\n    <xsd:schema elementFormDefault=\"qualified\">\n")
          .append("      <xsd:import namespace=\"").append(soapXsdNamespace(api)).append("\" schemaLocation=\"")
          .append(address).append("?XSD=").append(api.internalName()).append(".xsd\"/>\n")
          .append("    </xsd:schema>\n  </types>\n");
        for (Method m : api.methods()) {
            String op = m.wsdlOperationName();
            sb.append("  <message name=\"").append(op).append("_Input_Msg\">\n    <part name=\"body\" element=\"types:")
              .append(op).append("_Input\"/>\n  </message>\n");
            sb.append("  <message name=\"").append(op).append("_Output_Msg\">\n    <part name=\"body\" element=\"types:")
              .append(op).append("_Output\"/>\n  </message>\n");
        }
        sb.append("  <portType name=\"").append(name).append("_PortType\">\n");
        for (Method m : api.methods()) {
            String op = m.wsdlOperationName();
            sb.append("    <operation name=\"").append(op).append("\">\n")
              .append("      <input message=\"tns:").append(op).append("_Input_Msg\"/>\n")
              .append("      <output message=\"tns:").append(op).append("_Output_Msg\"/>\n")
              .append("    </operation>\n");
        }
        sb.append("  </portType>\n");
        sb.append("  <binding name=\"").append(name).append("_Binding\" type=\"tns:").append(name).append("_PortType\">\n")
          .append("    <soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>\n");
        for (Method m : api.methods()) {
            String op = m.wsdlOperationName();
            sb.append("    <operation name=\"").append(op).append("\">\n")
              .append("      <soap:operation soapAction=\"").append(address).append(op).append("\"/>\n")
              .append("      <input><soap:body use=\"literal\"/></input>\n")
              .append("      <output><soap:body use=\"literal\"/></output>\n")
              .append("    </operation>\n");
        }
        sb.append("  </binding>\n");
        sb.append("  <service name=\"").append(name).append("_Service\">\n")
          .append("    <port name=\"").append(name).append("_Port\" binding=\"tns:").append(name).append("_Binding\">\n")
          .append("      <soap:address location=\"").append(address).append("\"/>\n")
          .append("    </port>\n  </service>\n</definitions>\n");
        return sb.toString();
    }

    static String soapXsd(Api api) {
        String ns = soapXsdNamespace(api);
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"").append(ns)
          .append("\" targetNamespace=\"").append(ns).append("\" elementFormDefault=\"qualified\">\n");
        for (Method m : api.methods()) {
            String op = m.wsdlOperationName();
            parameters(sb, op + "_InputParameters", plsqlParameters(m, false));
            parameters(sb, op + "_OutputParameters", plsqlParameters(m, true));
            wrapper(sb, op + "_Input", "tns:" + op + "_InputParameters");
            wrapper(sb, op + "_Output", "tns:" + op + "_OutputParameters");
        }
        sb.append("</schema>\n");
        return sb.toString();
    }
}
