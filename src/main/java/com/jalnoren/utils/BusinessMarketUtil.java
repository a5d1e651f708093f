package com.jalnoren.utils;

import android.content.pm.PackageManager;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;

/**
 * Rules of the app markets.
 */
public class BusinessMarketUtil {

    /** Whether the download market (the default market of the recommendations) is installed. */
    public static boolean checkDownloadMarket() {
        try {
            App.get().getPackageManager().getPackageInfo(RecommendsBean.DEFAULT_MARKET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
