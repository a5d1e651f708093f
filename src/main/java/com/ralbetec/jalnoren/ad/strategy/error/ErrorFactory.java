/*
 * Builds an AdError with a fixed message for code "400" and one that embeds any other code.
 */
package com.ralbetec.jalnoren.ad.strategy.error;

import com.ralbetec.jalnoren.ad.core.AdError;

public class ErrorFactory {

    public static AdError create(String code) {
        return new AdError(code, "400".equals(code) ? "no placement config" : "ad error " + code);
    }
}
