package com.jalnoren.managers.paymethod;

/**
 * The data of one payment; its sku is the Google Play product id.
 */
public class PayMethodData {
    private String name;
    private String id;
    private String price;
    private String successTip;
    private String sku;
    private int priceType;

    /** Plain purchasing data: the module id is the product id. */
    public static PayMethodData createPurchasingData(String moduleId) {
        PayMethodData data = new PayMethodData();
        data.id = moduleId;
        data.sku = moduleId;
        return data;
    }

    /** The pay plan that a route names. */
    public static PayMethodData createRouteTableData(String name, String id, String price, String successTip,
                                                     String sku, int priceType) {
        PayMethodData data = new PayMethodData();
        data.name = name;
        data.id = id;
        data.price = price;
        data.successTip = successTip;
        data.sku = sku;
        data.priceType = priceType;
        return data;
    }

    public String getSku() {
        return sku;
    }
}
