/*
 * Extends the shared API-node model with a product family code and per-product lookup maps.
 * getProductCode turns a product name into a code through the name-to-code map, and the API, event
 * and XMLG getters each take a product code as their key. Each lookup method returns null when its
 * map has no entry for the key.
 */
package oracle.cloud.adapter.ebs.designtime.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.CloudAPINodeImpl;

/**
 * Represents the product families in Cloud e-business
 *  
 */
public class CloudEBusinessNode extends CloudAPINodeImpl {
    private String productFamilyCode;

    public CloudEBusinessNode() {
        super();
    }

    /**
     * @param name the name of the product family
     * @param shortname the code for product family
     *
     */
    public CloudEBusinessNode(String name, String shortname) {
        super(name, shortname, null);
    }

    /**
     * The product names go only to the superclass; productNameCode here is not filled from them
     * and starts empty.
     */
    public CloudEBusinessNode(String name, Set<String> productNames) {
        super(name, null, null, productNames);
    }

    /**
     * These maps are set up as soon as the superclass constructor returns, so every lookup works
     * on an empty map rather than a null field.
     */
    private Map<String, String> productNameCode = new HashMap<String, String>();
    private Map<String, List<CloudEBusinesAPINode>> productAPIsMap =
        new HashMap<String, List<CloudEBusinesAPINode>>();
    private Map<String, List<CloudEBusinessMethod>> apiMethodsMap =
        new HashMap<String, List<CloudEBusinessMethod>>();
    private Map<String, List<CloudEBusinesEventNode>> productEventsMap =
        new HashMap<String, List<CloudEBusinesEventNode>>();
    private Map<String, List<CloudEBusinessXmlgNode>> productXmlgMap =
        new HashMap<String, List<CloudEBusinessXmlgNode>>();

    public String getProductFamilyCode() {
        return productFamilyCode;
    }

    public void setProductFamilyCode(String productFamilyCode) {
        this.productFamilyCode = productFamilyCode;
    }

    public void setProductNameCode(Map<String, String> productNameCode) {
        this.productNameCode = productNameCode;
    }

    public Map<String, String> getProductNameCode() {
        return productNameCode;
    }

    /**
     * Replaces the whole map, so later getAPIs calls read the caller's map directly.
     */
    public void setProductAPIsMap(Map<String, List<CloudEBusinesAPINode>> productAPIsMap) {
        this.productAPIsMap = productAPIsMap;
    }

    public Map<String, List<CloudEBusinesAPINode>> getProductAPIsMap() {
        return productAPIsMap;
    }

    public List<CloudEBusinesAPINode> getAPIs(String productCode) {
        return productAPIsMap.get(productCode);
    }

    public List<CloudEBusinessMethod> getMethods(String api) {
        return apiMethodsMap.get(api);
    }

    public String getProductCode(String productName) {
        return getProductNameCode().get(productName);
    }

    /**
     * Despite its name, this puts a single entry, replacing any earlier list stored under the same
     * product key; the list is stored by reference.
     */
    public void setProductEventsMap(String product, List<CloudEBusinesEventNode> evtList) {
        productEventsMap.put(product, evtList);
    }

    public Map<String, List<CloudEBusinesEventNode>> getProductEventsMap() {
        return productEventsMap;
    }

    public List<CloudEBusinesEventNode> getEvents(String productCode) {
        return productEventsMap.get(productCode);
    }

    /**
     * Puts one list of XMLG map nodes per product, in the same way as setProductEventsMap.
     */
    public void setProductXmlgMap(String product, List<CloudEBusinessXmlgNode> mList) {
        productXmlgMap.put(product, mList);
    }

    public List<CloudEBusinessXmlgNode> getXmlgMaps(String productCode) {
        return productXmlgMap.get(productCode);
    }

}
