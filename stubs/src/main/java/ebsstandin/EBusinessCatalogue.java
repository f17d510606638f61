/* Stand-in of the Oracle E-Business Suite server: the catalogue (product families, products, interfaces, events, XML Gateway maps) it serves. */
package ebsstandin;

import java.util.List;
import java.util.Map;

/**
 * The data the stand-in serves, in one place. Every answer of the metadata provider is computed from these
 * records; the REST services, their WADLs and XSDs are meant to be derived from the same entries
 * (REST alias, methods, open interfaces and their columns).
 */
public final class EBusinessCatalogue {

    /** Interface type codes as the provider returns them. */
    public static final String PLSQL = "PLSQL";
    public static final String CONCURRENT_PROGRAM = "CONCURRENTPROGRAM";
    public static final String INTERFACE_TABLE = "INTERFACETABLE";
    public static final String INTERFACE_VIEW = "INTERFACEVIEW";
    public static final String JAVA = "JAVA";
    public static final String SERVICE_BEAN = "SERVICEBEAN";

    public record Family(String code, String name, List<Product> products) {
    }

    public record Product(String code, String name, List<Api> apis, List<Event> events, List<XmlgMap> maps) {
    }

    /**
     * An interface. restAlias != null: deployed as a REST service at /webservices/rest/{restAlias}/;
     * soapAlias != null: deployed as a SOAP service at /webservices/SOAProvider/plsql/{soapAlias}/.
     */
    public record Api(String internalName, String displayName, String description, String type, String restAlias,
                      String soapAlias, List<Method> methods, List<OpenInterface> openInterfaces) {

        public boolean isDeployed() {
            return restAlias != null || soapAlias != null;
        }

        public String wadlUrl(String baseUrl) {
            return restAlias == null ? null : baseUrl + "/webservices/rest/" + restAlias + "/?WADL";
        }

        public String wsdlUrl(String baseUrl) {
            return soapAlias == null ? null : baseUrl + "/webservices/SOAProvider/plsql/" + soapAlias + "/?wsdl";
        }
    }

    /**
     * A method. The REST resource of PL/SQL, concurrent program and Java methods is wsdlOperationName; for a
     * service bean wsdlOperationName is "{bean}_{internalName}" and the resource is internalName.
     */
    public record Method(String internalName, String name, String wsdlOperationName, int overloadSeq,
                         String description, boolean deployed, boolean getDeployed, boolean postDeployed) {
    }

    /** An open interface table or view; the entry named "Process" submits the interface's concurrent program. */
    public record OpenInterface(String name, String tableName, String direction, String description,
                                boolean serviceDeployed, boolean getDeployed, boolean postDeployed,
                                boolean putDeployed, boolean deleteDeployed, List<Column> columns) {
    }

    public record Column(String name, String dataType, String description) {
    }

    public record Event(String internalName, String displayName, String description, String status) {
    }

    /** An XML Gateway map; its schema has the top element rootElement with the fields as children. */
    public record XmlgMap(String mapCode, String irepName, String displayName, String description,
                          String rootElement, String standard, List<Column> fields) {
    }

    /** Request parameter names of the REST services, shared by their WADLs and XSDs and by their execution. */
    public static final List<String> CONTEXT_PARAMETERS =
        List.of("ctx_responsibility", "ctx_respapplication", "ctx_securitygroup", "ctx_nlslanguage", "ctx_orgid");
    public static final List<String> CONTROL_PARAMETERS = List.of("limit", "offset", "orderBy");
    public static final String PATH_PARAMETER = "id";
    public static final String FIELDS_PARAMETER = "fields";

    /** The IN parameters of PL/SQL methods by internal name, after P_API_VERSION, P_INIT_MSG_LIST and P_COMMIT. */
    public static final Map<String, List<String>> PARAMETERS = Map.of(
        "CREATE_CUST_ACCOUNT", List.of("P_ACCOUNT_NAME", "P_ACCOUNT_NUMBER", "P_CUSTOMER_TYPE"),
        "UPDATE_CUST_ACCOUNT", List.of("P_CUST_ACCOUNT_ID", "P_ACCOUNT_NAME", "P_STATUS"),
        "CREATE_SINGLE_INVOICE", List.of("P_TRX_NUMBER", "P_BATCH_SOURCE_NAME", "P_CURRENCY_CODE"),
        "CREATE_INVOICE", List.of("P_BATCH_SOURCE_NAME", "P_CURRENCY_CODE"),
        "PROCESS_ORDER", List.of("P_ORDER_NUMBER", "P_OPERATION"),
        "GET_ORDER", List.of("P_ORDER_NUMBER"));

    /**
     * These families, products and interfaces are a fixed list, so every look-up in this class
     * searches only these entries. The E-Business Suite instead reads its catalogue of interfaces
     * from its Integration Repository.
     */
    public static final List<Family> FAMILIES = List.of(
        new Family("FIN_PF", "Financials", List.of(receivables(), generalLedger())),
        new Family("OM_PF", "Order Management Suite", List.of(orderManagement())));

    private EBusinessCatalogue() {
    }

    private static Product receivables() {
        Api custAccount = new Api("HZ_CUST_ACCOUNT_V2PUB", "Customer Account",
            "Creates and updates customer accounts and their profiles.", PLSQL, "custaccount", null,
            List.of(new Method("CREATE_CUST_ACCOUNT", "Create Customer Account", "CREATE_CUST_ACCOUNT", 1,
                               "Creates a customer account together with its party and profile.", true, false, false),
                    new Method("UPDATE_CUST_ACCOUNT", "Update Customer Account", "UPDATE_CUST_ACCOUNT", 1,
                               "Updates an existing customer account.", true, false, false),
                    new Method("GET_CUST_ACCOUNT_REC", "Get Customer Account Record", "GET_CUST_ACCOUNT_REC", 1,
                               "Returns the record of a customer account.", false, false, false)),
            List.of());

        Api invoiceApi = new Api("AR_INVOICE_API_PUB", "Invoice Creation",
            "Creates transactions (invoices, debit memos) in Receivables.", PLSQL, null, "ar_invoice_api_pub",
            List.of(new Method("CREATE_SINGLE_INVOICE", "Create Single Invoice", "CREATE_SINGLE_INVOICE", 1,
                               "Creates one invoice.", true, false, false),
                    new Method("CREATE_INVOICE", "Create Invoice", "CREATE_INVOICE", 1,
                               "Creates a batch of invoices.", true, false, false)),
            List.of());

        Api autoInvoiceMaster = new Api("RAXMTR", "Autoinvoice Master Program",
            "Submits the AutoInvoice Import programs for the given batch source.", CONCURRENT_PROGRAM,
            "autoinvoicemaster", null,
            List.of(new Method("RAXMTR", "Autoinvoice Master Program", "RAXMTR", 1,
                               "Runs the Autoinvoice Master Program.", true, false, false)),
            List.of());

        List<Column> linesColumns = List.of(
            new Column("INTERFACE_LINE_ID", "NUMBER", "Line identifier"),
            new Column("INTERFACE_LINE_CONTEXT", "VARCHAR2", "Line transaction flexfield context"),
            new Column("INTERFACE_LINE_ATTRIBUTE1", "VARCHAR2", "Line transaction flexfield segment 1"),
            new Column("BATCH_SOURCE_NAME", "VARCHAR2", "Transaction batch source"),
            new Column("LINE_TYPE", "VARCHAR2", "LINE, TAX, FREIGHT or CHARGES"),
            new Column("DESCRIPTION", "VARCHAR2", "Line description"),
            new Column("CURRENCY_CODE", "VARCHAR2", "Currency of the transaction"),
            new Column("AMOUNT", "NUMBER", "Revenue amount of the line"),
            new Column("CUST_TRX_TYPE_NAME", "VARCHAR2", "Transaction type"),
            new Column("TERM_NAME", "VARCHAR2", "Payment term"),
            new Column("ORIG_SYSTEM_BILL_CUSTOMER_ID", "NUMBER", "Bill-to customer"),
            new Column("CONVERSION_TYPE", "VARCHAR2", "Currency conversion type"),
            new Column("TRX_DATE", "DATE", "Transaction date"),
            new Column("QUANTITY", "NUMBER", "Quantity"),
            new Column("UNIT_SELLING_PRICE", "NUMBER", "Unit selling price"),
            new Column("ORG_ID", "NUMBER", "Operating unit"));
        List<Column> distributionsColumns = List.of(
            new Column("INTERFACE_DISTRIBUTION_ID", "NUMBER", "Distribution identifier"),
            new Column("INTERFACE_LINE_ID", "NUMBER", "Line of the distribution"),
            new Column("ACCOUNT_CLASS", "VARCHAR2", "REV, REC, TAX, FREIGHT, CHARGES, UNBILL or UNEARN"),
            new Column("AMOUNT", "NUMBER", "Amount of the distribution"),
            new Column("PERCENT", "NUMBER", "Percent of the line amount"),
            new Column("CODE_COMBINATION_ID", "NUMBER", "Accounting flexfield"),
            new Column("ORG_ID", "NUMBER", "Operating unit"));
        List<Column> errorsColumns = List.of(
            new Column("INTERFACE_LINE_ID", "NUMBER", "Line that failed validation"),
            new Column("INTERFACE_DISTRIBUTION_ID", "NUMBER", "Distribution that failed validation"),
            new Column("MESSAGE_TEXT", "VARCHAR2", "Error message"),
            new Column("INVALID_VALUE", "VARCHAR2", "The value that failed validation"),
            new Column("ORG_ID", "NUMBER", "Operating unit"));
        Api autoInvoice = new Api("AR_AUTOINVOICE", "AutoInvoice Interface",
            "Imports invoices, credit memos and debit memos from the AutoInvoice interface tables.",
            INTERFACE_TABLE, "autoinvoice", null, List.of(),
            List.of(new OpenInterface("RA_INTERFACE_LINES_ALL", "RA_INTERFACE_LINES_ALL", "Inbound",
                                      "Transaction lines to import.", true, true, true, true, true, linesColumns),
                    new OpenInterface("RA_INTERFACE_DISTRIBUTIONS_ALL", "RA_INTERFACE_DISTRIBUTIONS_ALL", "Inbound",
                                      "Accounting distributions of the transaction lines.", true, true, true, false,
                                      false, distributionsColumns),
                    new OpenInterface("RA_INTERFACE_ERRORS_ALL", "RA_INTERFACE_ERRORS_ALL", "Outbound",
                                      "Lines and distributions that failed validation.", true, true, false, false,
                                      false, errorsColumns),
                    new OpenInterface("Process", "AR_AUTOINVOICE", "",
                                      "Submits the AutoInvoice Import program.", true, false, false, false, false,
                                      List.of())));

        List<Column> balancesColumns = List.of(
            new Column("CUSTOMER_ID", "NUMBER", "Customer identifier"),
            new Column("CUSTOMER_NAME", "VARCHAR2", "Customer name"),
            new Column("ACCOUNT_NUMBER", "VARCHAR2", "Customer account number"),
            new Column("CURRENCY_CODE", "VARCHAR2", "Currency of the balance"),
            new Column("BALANCE_DUE", "NUMBER", "Open balance"),
            new Column("ORG_ID", "NUMBER", "Operating unit"));
        Api balancesView = new Api("AR_CUSTOMER_BALANCES", "Customer Balances View",
            "Open balances of customer accounts.", INTERFACE_VIEW, "custbalances", null, List.of(),
            List.of(new OpenInterface("AR_CUSTOMER_BALANCES_V", "AR_CUSTOMER_BALANCES_V", "Outbound",
                                      "Open balance per customer account and currency.", true, true, false, false,
                                      false, balancesColumns)));

        Api trxInquiry = new Api("oracle.apps.ar.transaction.TransactionInquiry", "Transaction Inquiry",
            "Java API to query the status of Receivables transactions and add notes.", JAVA, "trxinquiry", null,
            List.of(new Method("getTransactionStatus", "Get Transaction Status", "getTransactionStatus", 1,
                               "Returns the status and balance of a transaction.", true, true, false),
                    new Method("createTransactionNote", "Create Transaction Note", "createTransactionNote", 1,
                               "Adds a note to a transaction.", true, false, true)),
            List.of());

        Api custAccountService = new Api("/oracle/apps/ar/hz/service/CustomerAccountService",
            "Customer Account Service", "Service bean for customer accounts.", SERVICE_BEAN,
            "customeraccountservice", null,
            List.of(new Method("getCustomerAccount", "Get Customer Account",
                               "CustomerAccountService_getCustomerAccount", 1,
                               "Returns a customer account.", true, true, false),
                    new Method("createCustomerAccount", "Create Customer Account",
                               "CustomerAccountService_createCustomerAccount", 1,
                               "Creates a customer account.", true, false, true)),
            List.of());

        List<Event> events = List.of(
            new Event("oracle.apps.ar.hz.CustAccount.create", "Customer Account Created",
                      "Raised when a customer account is created.", "ENABLED"),
            new Event("oracle.apps.ar.hz.CustAccount.update", "Customer Account Updated",
                      "Raised when a customer account is updated.", "ENABLED"),
            new Event("oracle.apps.ar.transaction.Invoice.complete", "Invoice Completed",
                      "Raised when an invoice is completed.", "DISABLED"));

        List<XmlgMap> maps = List.of(
            new XmlgMap("AR_3C3_OAG721_OUT", "AR:AR_3C3_OAG721_OUT", "Invoice Outbound (3C3, OAG 7.2.1)",
                        "Sends a Receivables invoice as an OAG Show Invoice document.", "SHOW_INVOICE_005", "OAG",
                        List.of(new Column("INVOICE_NUMBER", "string", "Transaction number"),
                                new Column("INVOICE_DATE", "date", "Transaction date"),
                                new Column("CUSTOMER_NUMBER", "string", "Bill-to customer account"),
                                new Column("CURRENCY", "string", "Currency code"),
                                new Column("AMOUNT", "decimal", "Invoice amount"))));

        return new Product("ar", "Receivables",
            List.of(custAccount, invoiceApi, autoInvoiceMaster, autoInvoice, balancesView, trxInquiry,
                    custAccountService),
            events, maps);
    }

    private static Product generalLedger() {
        return new Product("gl", "General Ledger", List.of(), List.of(), List.of());
    }

    private static Product orderManagement() {
        Api orderPub = new Api("OE_ORDER_PUB", "Sales Order Services",
            "Creates, updates and queries sales orders.", PLSQL, "orderpub", null,
            List.of(new Method("PROCESS_ORDER", "Process Order", "PROCESS_ORDER", 1,
                               "Creates, updates or deletes a sales order.", true, false, false),
                    new Method("GET_ORDER", "Get Order", "GET_ORDER", 1,
                               "Returns a sales order.", true, false, false)),
            List.of());
        List<Event> events = List.of(
            new Event("oracle.apps.ont.oip.statuschange.update", "Order Status Changed",
                      "Raised when the status of a sales order changes.", "ENABLED"));
        List<XmlgMap> maps = List.of(
            new XmlgMap("ONT_3A6_OAG721_OUT", "ONT:ONT_3A6_OAG721_OUT", "Sales Order Status Outbound (3A6, OAG 7.2.1)",
                        "Sends the status of a sales order as an OAG Show Salesorder document.",
                        "SHOW_SALESORDER_006", "OAG",
                        List.of(new Column("ORDER_NUMBER", "string", "Sales order number"),
                                new Column("ORDER_STATUS", "string", "Status of the order"),
                                new Column("CUSTOMER_NUMBER", "string", "Sold-to customer account"))));
        return new Product("ont", "Order Management", List.of(orderPub), events, maps);
    }

    // ------------------------------------------------------------------ look-ups (ignoring case)

    public static Product findProduct(String code) {
        for (Family family : FAMILIES) {
            for (Product product : family.products()) {
                if (product.code().equalsIgnoreCase(code)) {
                    return product;
                }
            }
        }
        return null;
    }

    /** Finds an interface by internal name; a service bean also answers to its name with '/' replaced by '.'. */
    public static Api findApi(String internalName) {
        for (Family family : FAMILIES) {
            for (Product product : family.products()) {
                for (Api api : product.apis()) {
                    if (api.internalName().equalsIgnoreCase(internalName) ||
                        api.internalName().replace('/', '.').equalsIgnoreCase(internalName)) {
                        return api;
                    }
                }
            }
        }
        return null;
    }

    /** Finds an open interface table or view (not the "Process" entry) by name. */
    public static OpenInterface findOpenInterface(String name) {
        for (Family family : FAMILIES) {
            for (Product product : family.products()) {
                for (Api api : product.apis()) {
                    for (OpenInterface oi : api.openInterfaces()) {
                        if (!oi.name().equals("Process") && oi.name().equalsIgnoreCase(name)) {
                            return oi;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static Event findEvent(String internalName) {
        for (Family family : FAMILIES) {
            for (Product product : family.products()) {
                for (Event event : product.events()) {
                    if (event.internalName().equals(internalName)) {
                        return event;
                    }
                }
            }
        }
        return null;
    }

    public static XmlgMap findMap(String mapCode) {
        for (Family family : FAMILIES) {
            for (Product product : family.products()) {
                for (XmlgMap map : product.maps()) {
                    if (map.mapCode().equalsIgnoreCase(mapCode)) {
                        return map;
                    }
                }
            }
        }
        return null;
    }
}
