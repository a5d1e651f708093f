package com.ralbetec.jalnoren.ad.core.internal.util;

import com.ralbetec.jalnoren.ad.core.AdProviderType;

public class ConvertUtil {

    /**
     * Null for an advertiser id that no provider has.
     */
    public static AdProviderType convertAdVertiserIdToAdProviderType(int adVertiserId) {
        for (AdProviderType type : AdProviderType.values()) {
            if (type.advertiserId == adVertiserId) {
                return type;
            }
        }
        return null;
    }

    /**
     * A unit's own style decides how it is shown; without one it takes its placement's format.
     */
    public static int convertStyleIdToHybridType(AdProviderType providerType, int format, int styleId) {
        return styleId > 0 ? styleId : format;
    }
}
