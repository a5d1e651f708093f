package com.jalnoren.utils;

import com.jalnoren.activity.CommonWebViewActivity;
import com.jalnoren.app.App;
import com.jalnoren.plugins.pao.WebViewPao;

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

    /**
     * Opens an active page: type "1" the url param in the app's web page (landscape or portrait),
     * "2" the url in the browser, "3" the web navigator (no param).
     */
    public static void openActivePage(String type, String param, boolean isLandscape) {
        switch (type) {
            case "1":
                CommonWebViewActivity.start(App.get().getCurAct(), param, null, !isLandscape);
                break;
            case "2":
                ApkUtil.openBrowser(param, 0);
                break;
            case "3":
                WebViewPao.openWebNavigator(0);
                break;
            default:
        }
    }

    private static long parse(String seconds) {
        try {
            return Long.parseLong(seconds);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
