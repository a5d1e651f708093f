package com.jalnoren.utils.downloadutils;

import com.ralbetec.jalnoren.baseservice.net.BBDomain;

/**
 * The app's server addresses.
 */
public class ApiManager {
    /** The refund server: its page lists the offline orders. */
    private static final BBDomain REFUND_DOMAIN = new BBDomain.Builder()
            .setTitle("refund")
            .setDevDomain("https://refund.development.platform.example")
            .setDebugDomain("https://refund.development.platform.example")
            .setPreDomain("https://refund.development.platform.example")
            .setReleaseDomain("https://refund.example").build();

    public static String getRefundDomain() {
        return REFUND_DOMAIN.getUrl();
    }
}
