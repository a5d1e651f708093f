/*
 * Bridges routed requests to platform services. handleRequest picks one action per method name.
 * Each action reads its parameters through the inherited getters, calls a platform, ad, update,
 * config, account, storage or shop helper, and replies through an inherited send method. Required
 * parameters are checked first: a missing one answers missing-param or invalid-param, and the
 * helper is then not called. Many actions reply success right after handing off to a helper,
 * without reporting its outcome. Two events, go-back and subscription, are posted on the shared
 * RxBus for other components to handle.
 */
package com.jalnoren.bbmodule.system.route.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bean.CommonActionRxBean;
import com.jalnoren.config.ConfigManager;
import com.jalnoren.managers.AppRunTimeManager;
import com.jalnoren.managers.WebAgreementManager;
import com.jalnoren.plugins.ad.AdManager;
import com.jalnoren.plugins.interfaces.IShop;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.JalnorenUpdatePao;
import com.jalnoren.plugins.pao.BoxPao;
import com.jalnoren.plugins.pao.GoogleDownloadSoundPao;
import com.jalnoren.plugins.pao.RestPao;
import com.jalnoren.plugins.pao.ShopPao;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.account.base.AccountManager;
import com.ralbetec.jalnoren.utils.RxBus;

import java.util.List;

import org.json.JSONObject;

import vip.pay.purchase.route.impl.BuyvippaoImpl;

public class PlatformRouteHandler extends BaseRouteHandler {
    public PlatformRouteHandler(String key) {
        super(key);
    }

    @Override
    public void handleRequest(RouteRequest request) {
        // The base handling runs before the switch, so it has run by the time any action reads a
        // parameter.
        super.handleRequest(request);
        switch (request.method) {
            case "isOpenLocalBox":
                isOpenLocalBox();
                break;
            case "openLocalBox":
                openLocalBox();
                break;
            case "openWebNavigator":
                openWebNavigator();
                break;
            case "showRest":
                showRest();
                break;
            case "showVerify":
                showVerify();
                break;
            case "showParentCenter":
                showParentCenter();
                break;
            case "openFeedback":
                openFeedback();
                break;
            case "getAge4Umeng":
                getAge4Umeng();
                break;
            case "getAppAge":
                getAppAge();
                break;
            case "getLangGroup":
                getLangGroup();
                break;
            case "requestAdList":
                requestAdList();
                break;
            case "getADData":
                getADData();
                break;
            case "handleLocalData":
                handleLocalData();
                break;
            case "getDefaultData":
                getDefaultData();
                break;
            case "getSoundPath":
                getSoundPath();
                break;
            case "isInspireOpen":
                isInspireOpen();
                break;
            case "openActivePage":
                openActivePage();
                break;
            // Method names are matched exactly and case-sensitively, so only the all-lowercase
            // "exitgameanalytics" reaches exitGameAnalytics.
            case "exitgameanalytics":
                exitGameAnalytics();
                break;
            case "incentiveVideoPreload":
                incentiveVideoPreload();
                break;
            // The route "isPlayInspireVideo" answers whether the rewarded video is loaded, not
            // whether it is playing.
            case "isPlayInspireVideo":
                isInspireVideoLoaded();
                break;
            case "allowInspireVideo":
                allowInspireVideo();
                break;
            case "rejectedInspireVideo":
                rejectedInspireVideo();
                break;
            case "showInspireVideo":
                showInspireVideo();
                break;
            case "stopIncentiveVideoSound":
                stopIncentiveVideoSound();
                break;
            case "webViewGoBack":
                webViewGoBack();
                break;
            case "getAppUpdateStatus":
                getAppUpdateStatus();
                break;
            case "getAppUpdateDownloadStatus":
                getAppUpdateDownloadStatus();
                break;
            case "handleAppUpdate":
                handleAppUpdate();
                break;
            case "showWebPrivacyAgreement":
                showWebPrivacyAgreement();
                break;
            case "showWebUserAgreement":
                showWebUserAgreement();
                break;
            // The route "subsClick" is the one that reaches subscribePlan.
            case "subsClick":
                subscribePlan();
                break;
            case "getTrafficProtectionState":
                getTrafficProtectionState();
                break;
            case "getTrafficMegabit":
                getTrafficMegabit();
                break;
            case "setLittleFriendAppear":
                setLittleFriendAppear();
                break;
            case "buyVip":
                buyVip();
                break;
            case "updateBlackListWithLittleTrain":
                updateBlackListWithLittleTrain();
                break;
            case "isDomesticChannelInternationalApp":
                isDomesticChannelInternationalApp();
                break;
            case "startToRecordAppRunTime":
                startToRecordAppRunTime();
                break;
            case "stopToRecordAppRunTime":
                stopToRecordAppRunTime();
                break;
            case "getSingleRunTime":
                getSingleRunTime();
                break;
            case "getSingleDayRunTime":
                getSingleDayRunTime();
                break;
            case "getConfig":
                getConfig();
                break;
            case "getConfigList":
                getConfigList();
                break;
            case "getConfigEndTime":
                getConfigEndTime();
                break;
            case "isConfigEffectiveTime":
                isConfigEffectiveTime();
                break;
            case "showRecommendAd":
                showRecommendAd();
                break;
            case "inAppDetail":
                inAppDetail();
                break;
            // Unmatched method names send no reply.
            default:
        }
    }

    private void isOpenLocalBox() {
        sendBoolean(PlatformSystem.isOpenLocalBox());
    }

    private void openLocalBox() {
        PlatformSystem.openLocalBox();
        sendResult(RouteCode.success());
    }

    private void openWebNavigator() {
        // No request parameter is read; the helper always gets an empty string and 0.
        PlatformSystem.openWebNavigator("", 0);
        sendResult(RouteCode.success());
    }

    private void showRest() {
        RestPao.showRest();
        sendResult(RouteCode.success());
    }

    private void showVerify() {
        // -1 marks an absent kind, so a caller that explicitly sends kind -1 is also answered
        // missing-param. A non-empty place is required as well.
        int kind = getIntOrDefault("kind", -1);
        String place = getString("place");
        if (kind == -1 || TextUtils.isEmpty(place)) {
            sendResult(RouteCode.missingParam());
        } else {
            PlatformSystem.showVerify(kind, place);
            sendResult(RouteCode.success());
        }
    }

    private void showParentCenter() {
        PlatformSystem.showParentCenter();
        sendResult(RouteCode.success());
    }

    private void openFeedback() {
        //此路由不做处理，直接返回成功
        sendResult(RouteCode.success());
    }

    private void getAge4Umeng() {
        String ageRange = PlatformSystem.getAge4Umeng();
        sendString(ageRange);
    }

    private void getAppAge() {
        String age = PlatformSystem.getAppAge();
        sendString(age);
    }

    private void getLangGroup() {
        String langGroup = PlatformSystem.getLangGroup();
        sendString(langGroup);
    }

    /**
     * 广告模块请求广告列表开放接口
     */
    private void requestAdList() {
        // The request key is "type", although the local variable is named kind.
        String kind = getString("type");
        if (TextUtils.isEmpty(kind)) {
            sendResult(RouteCode.missingParam());
        } else {
            PlatformSystem.requestAdList(kind);
            sendResult(RouteCode.success());
        }
    }

    private void getADData() {
        String kind = getString("kind");
        if (TextUtils.isEmpty(kind)) {
            sendResult(RouteCode.missingParam());
        } else {
            // The ad strategy string from the helper is sent back as is.
            String adStrategy = PlatformSystem.getADData(kind);
            sendString(adStrategy);
        }
    }

    private void handleLocalData() {
        String type = getString("type");
        if (TextUtils.isEmpty(type)) {
            sendResult(RouteCode.missingParam());
        } else {
            PlatformSystem.handleLocalData(type);
            sendResult(RouteCode.success());
        }
    }

    private void getDefaultData() {
        String kind = getString("kind");
        if (TextUtils.isEmpty(kind)) {
            sendResult(RouteCode.missingParam());
        } else {
            String data = PlatformSystem.getDefaultData(kind);
            // This reply goes through sendData instead of sendString, unlike the neighbouring
            // getters.
            sendData(data);
        }
    }

    private void getSoundPath() {
        String path = GoogleDownloadSoundPao.gameGetSoundPath();
        sendString(path);
    }

    private void isInspireOpen() {
        boolean isInspireOpen = AdManager.rewordVideo.isOpen();
        boolean isDomesticChannelInternationalApp = ApkUtil.isDomesticChannelInternationalApp();
        // True only when the rewarded video is open and the build is not a domestic-channel
        // international app. For example, open true with international true gives false.
        boolean isOpen = isInspireOpen && !isDomesticChannelInternationalApp;
        BBLogUtil.d("isInspireOpen isInspireOpen:" + isInspireOpen + " isDomesticChannelInternationalApp:" +
                isDomesticChannelInternationalApp + " isOpen:" + isOpen);
        sendBoolean(isOpen);
    }

    private void openActivePage() {
        String type = getString("type");
        if (TextUtils.isEmpty(type)) {
            sendResult(RouteCode.invalidParam());
        } else {
            // Type "3" needs no param and always passes false for isLandscape.
            if ("3".equals(type)) {
                BusinessAdUtil.openActivePage(type, "", false);
                sendResult(RouteCode.success());
            } else {
                String params = getString("param");
                // For type "1" the isLandscape flag is forwarded. For type "2" it is read but
                // false is forwarded, so type "2" with param "x" and isLandscape true still opens
                // with false. Any other type, or a missing param, answers invalid-param.
                boolean isLandscape = getBoolean("isLandscape");
                if ("1".equals(type) && !TextUtils.isEmpty(params)) {
                    BusinessAdUtil.openActivePage(type, params, isLandscape);
                    sendResult(RouteCode.success());
                } else if ("2".equals(type) && !TextUtils.isEmpty(params)) {
                    BusinessAdUtil.openActivePage(type, params, false);
                    sendResult(RouteCode.success());
                } else {
                    sendResult(RouteCode.invalidParam());
                }
            }
        }
    }

    private void exitGameAnalytics() {
        int type = getIntOrDefault("type", -1);
        String var1 = getString("var1");
        String var2 = getString("var2");
        String var3 = getString("var3");
        // type uses -1 as its absent marker and var1 is required. var2 and var3 may be empty or
        // null and are forwarded as read.
        if (type == -1 || TextUtils.isEmpty(var1)) {
            sendResult(RouteCode.missingParam());
        } else {
            ShutdownPao.setExitGameAnalysis(type, var1, var2, var3);
            sendResult(RouteCode.success());
        }
    }

    private void incentiveVideoPreload() {
        // Loading is only started; success does not mean the video is ready.
        AdManager.rewordVideo.load();
        sendResult(RouteCode.success());
    }

    private void isInspireVideoLoaded() {
        sendBoolean(AdManager.rewordVideo.isLoaded());
    }

    /**
     * Sends no reply, so callers of this route get no answer.
     */
    private void allowInspireVideo() {
        //安卓端暂无实现
    }

    /**
     * Sends no reply, so callers of this route get no answer.
     */
    private void rejectedInspireVideo() {
        //安卓端暂无实现
    }

    private void showInspireVideo() {
        // Both validation flags default to true when the request omits them.
        boolean isOpenNetworkValidation = getBooleanOrDefault("isOpenNetworkValidation", true);
        boolean isOpenTrafficValidation = getBooleanOrDefault("isOpenTrafficValidation", true);
        AdManager.rewordVideo.show(isOpenNetworkValidation, isOpenTrafficValidation);
        sendResult(RouteCode.success());
    }

    private void stopIncentiveVideoSound() {
        AdManager.rewordVideo.stopSound();
        sendResult(RouteCode.success());
    }

    private void webViewGoBack() {
        // The go-back is posted as a string event on the shared bus; success is sent without
        // waiting for any subscriber to act on it.
        RxBus.get().post("GOBACK_ACTION");
        sendResult(RouteCode.success());
    }

    private void getAppUpdateStatus() {
        boolean isAppUpdate = JalnorenUpdatePao.INSTANCE.isUpdate();
        boolean isForceUpdate = JalnorenUpdatePao.INSTANCE.isForceUpdate();
        // 0：无更新，1：普通更新，2：强制更新
        int status;
        // The force flag only matters when an update exists, so force true with update false still
        // gives 0.
        if (!isAppUpdate) {
            status = 0;
        } else if (!isForceUpdate) {
            status = 1;
        } else {
            status = 2;
        }
        // The status is sent as a decimal string, for example "2", not as an int.
        sendString(status + "");
    }

    private void getAppUpdateDownloadStatus() {
        int status = JalnorenUpdatePao.INSTANCE.getUpdateDownloadStatus();
        // The helper's integer status is converted to a decimal string before sending.
        sendString(status + "");
    }

    private void handleAppUpdate() {
        JalnorenUpdatePao.INSTANCE.handleAppUpdate();
        sendResult(RouteCode.success());
    }

    private void showWebPrivacyAgreement() {
        boolean isVertical = getBooleanOrDefault("isVertical", false);
        Activity curActivity = App.get().getCurAct();
        // isVertical defaults to false, so the horizontal page opens when the parameter is absent;
        // the current activity is passed as returned.
        if (isVertical) {
            WebAgreementManager.toPrivacyAgreementV(curActivity);
        } else {
            WebAgreementManager.toPrivacyAgreementH(curActivity);
        }
        sendResult(RouteCode.success());
    }

    private void showWebUserAgreement() {
        boolean isVertical = getBooleanOrDefault("isVertical", false);
        Activity curActivity = App.get().getCurAct();
        if (isVertical) {
            WebAgreementManager.toUserAgreementV(curActivity);
        } else {
            WebAgreementManager.toUserAgreementH(curActivity);
        }
        sendResult(RouteCode.success());
    }

    public void subscribePlan() {
        // The plan name falls back to "unknown" and the id to null. The bean is posted under
        // CommonActionRxBean.TAG, and subscribers tell it apart by action 3841.
        String payPlansName = getStringOrDefault("payPlansName", "unknown");
        String payPlansId = getStringOrDefault("payPlansId", null);
        CommonActionRxBean bean = new CommonActionRxBean();
        bean.setAction(3841);
        bean.setStringValue("plansName", payPlansName);
        bean.setStringValue("plansID", payPlansId);
        RxBus.get().post(CommonActionRxBean.TAG, bean);
        sendResult(RouteCode.success());
    }

    /**
     * Android 平台暂无流量耗损模块的实现，只是简单返回0和2水平耗费
     */
    public void getTrafficMegabit() {
        sendLong(0L);
    }

    public void getTrafficProtectionState() {
        // Always answers the fixed int 2, independent of the request.
        sendInt(2);
    }

    private void setLittleFriendAppear() {
        int time = getIntOrDefault("time", -1);
        // -1 marks an absent time. Any other value, including 0 or other negatives, is stored
        // under "QQ_WAIT_SHOW_TIME".
        if (time == -1) {
            sendResult(RouteCode.missingParam());
        } else {
            SpUtil.putInt("QQ_WAIT_SHOW_TIME", time);
            sendResult(RouteCode.success());
        }
    }

    private void buyVip() {
        String packageId = getString("packageId");
        String callbackName = getString("callbackName");
        // parentCheck is optional and forwarded as read, possibly null; callbackName is not
        // validated.
        JSONObject parentCheck = getJsonObject("parentCheck");
        if (TextUtils.isEmpty(packageId)) {
            sendResult(RouteCode.invalidParam());
        } else {
            // The login check runs only after packageId passes, so a missing packageId answers
            // invalid-param even for a logged-out user.
            boolean isLogin = AccountManager.getUserData().isLogin();
            if (!isLogin) {
                sendResult(RouteCode.notLogin());
            } else {
                // Success is sent once the purchase flow is handed off, not when payment
                // completes.
                new BuyvippaoImpl().buyVip(packageId, callbackName, parentCheck);
                sendResult(RouteCode.success());
            }
        }
    }

    private void updateBlackListWithLittleTrain() {
        String data = getString("data");
        if (TextUtils.isEmpty(data)) {
            sendResult(RouteCode.invalidParam());
        } else {
            // The raw data string is forwarded without parsing here.
            BoxPao.updateBlackListWithLittleTrain(data);
            sendResult(RouteCode.success());
        }
    }

    private void isDomesticChannelInternationalApp() {
        boolean isInternational = ApkUtil.isDomesticChannelInternationalApp();
        sendBoolean(isInternational);
    }

    private void startToRecordAppRunTime() {
        String sign = getString("sign");
        // A non-empty sign is required to start recording, while stopping below takes no sign.
        if (TextUtils.isEmpty(sign)) {
            sendResult(RouteCode.invalidParam());
        } else {
            AppRunTimeManager.get().startToRecordAppRunTime(sign);
            sendResult(RouteCode.success());
        }
    }

    private void stopToRecordAppRunTime() {
        AppRunTimeManager.get().stopToRecordAppRunTime();
        sendResult(RouteCode.success());
    }

    private void getSingleRunTime() {
        long time = AppRunTimeManager.get().getSingleRunTime();
        // The run-time value from the manager is sent as a long without conversion.
        sendLong(time);
    }

    private void getSingleDayRunTime() {
        long time = AppRunTimeManager.get().getSingleDayRunTime();
        sendLong(time);
    }

    private void getConfig() {
        String key = getString("key");
        String param = getString("param");
        String defaultValue = getString("defaultValue");
        if (TextUtils.isEmpty(key)) {
            sendResult(RouteCode.missingParam());
        } else {
            // Only key is required. param and defaultValue are forwarded even when empty or null,
            // and the config value is returned as a string.
            String data = ConfigManager.getInstance().getConfig(key, param, defaultValue);
            sendString(data);
        }
    }

    private void getConfigList() {
        String key = getString("key");
        if (TextUtils.isEmpty(key)) {
            sendResult(RouteCode.missingParam());
        } else {
            List<String> data = ConfigManager.getInstance().getAllJsonConfig(key, null);
            // A null or empty list answers an empty string rather than an empty list, so callers
            // must accept either a string or a list.
            if (data == null || data.isEmpty()) {
                sendString("");
            } else {
                sendList(data);
            }
        }
    }

    private void getConfigEndTime() {
        String key = getString("key");
        if (TextUtils.isEmpty(key)) {
            sendResult(RouteCode.missingParam());
        } else {
            long endTime = ConfigManager.getInstance().getEndTime(key);
            sendLong(endTime);
        }
    }

    private void isConfigEffectiveTime() {
        String key = getString("key");
        if (TextUtils.isEmpty(key)) {
            sendResult(RouteCode.missingParam());
        } else {
            // The check passes 0L as the second argument and sends the helper's boolean back.
            boolean isEffectiveTime = ConfigManager.getInstance().isEffectiveTime(key, 0L);
            sendBoolean(isEffectiveTime);
        }
    }

    private void showRecommendAd() {
        String type = getString("type");
        if (TextUtils.isEmpty(type)) {
            sendResult(RouteCode.missingParam());
        } else {
            // The reply is the helper's boolean, not a success code, so false may come back for a
            // valid type.
            sendBoolean(BBAdSystemPao.showRecommendAd(type));
        }
    }

    private void inAppDetail() {
        // The parameter name is the capitalized "GoodsID"; a lowercase key is not read.
        String goodsId = getString("GoodsID");
        if (TextUtils.isEmpty(goodsId)) {
            sendResult(RouteCode.missingParam());
        } else {
            IShop.ShopInfoBean shopInfo = new IShop.ShopInfoBean();
            shopInfo.setGoodsID(goodsId);
            // The shop detail opens on the current activity and success is sent without waiting
            // for the page.
            ShopPao.Companion.openShopDetail(App.get().getCurAct(), shopInfo);
            sendResult(RouteCode.success());
        }
    }
}
