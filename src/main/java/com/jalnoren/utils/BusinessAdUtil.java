package com.jalnoren.utils;

/**
 * Rules of the business (own) ads.
 */
public class BusinessAdUtil {

    /**
     * Whether now lies in the window [startTime, endTime], both in Unix seconds as text; 0 (or
     * text that is not a number) leaves that side open.
     */
    public static boolean inTime(String startTime, String endTime) {
        return inTime(parse(startTime), parse(endTime), System.currentTimeMillis() / 1000);
    }

    /** Whether nowSeconds lies in the window [startTime, endTime]; 0 leaves that side open. */
    public static boolean inTime(long startTime, long endTime, long nowSeconds) {
        return (startTime <= 0 || nowSeconds >= startTime) && (endTime <= 0 || nowSeconds <= endTime);
    }

    private static long parse(String seconds) {
        try {
            return Long.parseLong(seconds);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
