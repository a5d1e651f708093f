/*
 * Dispatches Ad module route calls: interstitial show and load queries go to PlatformSystem's
 * native-ad calls, and banner show and removal go to AdManager.banner.
 */
package com.jalnoren.bbmodule.system.route.analytics;

import android.app.Activity;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.plugins.ad.AdManager;

/**
 * 描述：路由表 Handler - Ad 模块
 */
public class AdRouteHandler extends BaseRouteHandler {

    public AdRouteHandler(String key) {
        super(key);
    }

    @Override
    public void handleCall(RouteRequest request) {
        super.handleCall(request);
        // There is no default branch, so an unlisted action gets no reply here.
        switch (request.action) {
            // 显示插屏
            case "showInterstitial":
                showNative();
                break;
            // 插屏是否加载完成
            case "isInterstitialLoad":
                isNativeLoaded();
                break;
            // 显示横幅
            case "showBanner":
                showBanner();
                break;
            // 移除横幅
            case "removeBanner":
                removeBanner();
                break;
        }
    }

    /**
     * 显示插屏
     */
    private void showNative() {
        boolean isLoading = getBoolean("isLoading", false);
        String from = getString("from", null);
        // The source tag is recorded with marketNativeTime before the ad is shown; from falls back
        // to null and isLoading to false.
        PlatformSystem.marketNativeTime(from);
        PlatformSystem.showNative(isLoading);
        sendCode(RouteCode.success());
    }

    /**
     * 插屏是否加载完成
     */
    private void isNativeLoaded() {
        String from = getString("from");
        sendBoolean(PlatformSystem.isNativeLoaded(from));
    }

    /**
     * 显示广告
     */
    private void showBanner() {
        Activity curAct = App.get().getCurAct();
        // Banners need a live activity: a null, finishing or destroyed one gives unsupported
        // instead of a banner.
        if (curAct == null || curAct.isFinishing() || curAct.isDestroyed()) {
            sendCode(RouteCode.unsupported());
        } else {
            // The activity's toString() text is the identifier handed to showBanner.
            AdManager.banner.showBanner(curAct.toString());
            sendCode(RouteCode.success());
        }
    }

    /**
     * 移除广告
     */
    private void removeBanner() {
        // Removes every banner, not only the one for the current activity.
        AdManager.banner.removeAllBanner();
        sendCode(RouteCode.success());
    }
}
