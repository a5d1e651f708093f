package com.ralbetec.jalnoren.ad.core.bean;

/**
 * The ad-config server's reply.
 */
public class AdPlacementResponse {
    private AdAllPlacement data;

    public AdAllPlacement getData() {
        return data;
    }
}
