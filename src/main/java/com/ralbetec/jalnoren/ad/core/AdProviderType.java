package com.ralbetec.jalnoren.ad.core;

/**
 * The provider of an ad unit, keyed by the advertiser id that the placement config gives.
 */
public enum AdProviderType {
    OWN(1),
    WEMEDIA(2),
    ADMOB(3);

    public final int advertiserId;

    AdProviderType(int advertiserId) {
        this.advertiserId = advertiserId;
    }
}
