/*
 * Dispatches a route request, by its action string, to one private method that reads named
 * parameters through inherited getters. That method checks the required ones, forwards them to an
 * analytics backend and answers through reportCode, reportValue or reportBoolean. The backends are
 * the Aiolos classes, the Umeng classes, AnalysisManager for every platform at once, SentryPao for
 * script errors and SharjahPao for structured events. The handler keeps no state of its own: the
 * request goes to the base class first, and each action method takes no arguments. An action with
 * no matching case falls through the switch and reports nothing.
 */
package com.jalnoren.bbmodule.system.route.analytics;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bean.SharjahDataBean;
import com.jalnoren.plugins.pao.SentryPao;
import com.jalnoren.plugins.pao.SharjahPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.BBLogUtil;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;
import com.ralbetec.jalnoren.analysis.proxy.UmengAnalysisManager;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;

import java.util.List;
import java.util.Map;

public class AnalyticsRouteHandler extends BaseRouteHandler {

    private static final int CALLBACK_CODE_1 = 1;
    private static final int CALLBACK_CODE_6 = 6;
    private static final int CALLBACK_CODE_7 = 7;
    private static final int CALLBACK_CODE_4 = 4;
    private static final int CALLBACK_CODE_5 = 5;

    public AnalyticsRouteHandler(String key) {
        super(key);
    }

    @Override
    public void handle(RouteRequest request) {
        // The action methods take no arguments and read every parameter through inherited getters,
        // so this call runs before the switch.
        super.handle(request);

        // A String switch compares with equals, so matching is exact and case-sensitive, and a
        // null action throws NullPointerException before any case is tried.
        switch (request.action) {
            case "aiolosRecordEvent":
                recordAiolosEvent();
                break;
            case "aiolosCalculateEvent":
                calculateAiolosEvent();
                break;
            case "aiolosStartEvent":
                startAiolosEvent();
                break;
            case "aiolosEndEvent":
                endAiolosEvent();
                break;
            case "umengSendEvent":
                sendUmengEvent();
                break;
            case "umengSendEventWithMap":
                sendUmengEventWithMap();
                break;
            case "umengBeginPage":
                beginUmengPage();
                break;
            case "umengEndPage":
                endUmengPage();
                break;
            case "umengOnEventBegin":
                onUmengEventBegin();
                break;
            case "umengOnEventEnd":
                onUmengEventEnd();
                break;
            case "umengEventValue":
                sendUmengEventValue();
                break;
            case "umengEventValueWithMap":
                sendUmengEventValueWithMap();
                break;
            case "umengEventValueWithAge":
                sendUmengEventValueWithAge();
                break;
            case "umengEventValueWithJson":
                // This action name ends in WithJson but is routed to sendUmengEventObject, which
                // takes the id and json parameters.
                sendUmengEventObject();
                break;
            case "viewActivating":
                trackViewActivating();
                break;
            case "caughtLuaError":
                reportLuaError();
                break;
            case "requestAbTest":
                requestAbTest();
                break;
            case "requestAbTestNew":
                requestAbTestNew();
                break;
            case "isAbTestNeedReportNew":
                checkAbTestNeedReport();
                break;
            case "getAbTestType":
                getAbTestType();
                break;
            case "getAbTestTypeNew":
                getAbTestTypeNew();
                break;
            case "caughtu3dError":
                reportU3dError();
                break;
            case "cppCrashPath":
                reportCppCrashPath();
                break;
            case "aiolosSetTag":
                setAiolosTag();
                break;
            case "uGameUse":
                reportUGameUse();
                break;
            case "uGameBuy":
                reportUGameBuy();
                break;
            case "uGameBonus":
                reportUGameBonus();
                break;
            case "uGameLevel":
                reportUGameLevel();
                break;
            case "uGamePay":
                reportUGamePay();
                break;
            case "aiolosStartTrackMap":
                startAiolosTrackMap();
                break;
            case "getAiolosImei":
                getAiolosImei();
                break;
            case "getAiolosMac":
                getAiolosMac();
                break;
            case "getAiolosOaid":
                getAiolosOaid();
                break;
            case "loginAction":
                loginAction();
                break;
            case "ugStartLevel":
                startUmengLevel();
                break;
            case "ugFinishLevel":
                finishUgLevel();
                break;
            case "sendEventUMengWithAge":
                // This action and umengEventValueWithAge look alike but are routed to different
                // methods. This one reads eventName and eventDescription. The other reads id,
                // value and du.
                sendUmengEventWithAge();
                break;
            case "allPlatformRecordEvent":
                recordAllPlatformEvent();
                break;
            case "sharjahRecordEvent":
                recordSharjahEvent();
                break;
            default:
                break;
        }

    }

    /**
     * 统计
     */
    private void recordAiolosEvent() {
        // Absent parameters default to "", so the checks below use the longest run of non-empty
        // values starting at var1. For example, var1="a", var2="" and var3="c" fail the first two
        // tests, and recordEvent("a") drops var3 without any failure.
        String var1 = getStringParam("var1", "");
        String var2 = getStringParam("var2", "");
        String var3 = getStringParam("var3", "");

        if (!TextUtils.isEmpty(var1) && !TextUtils.isEmpty(var2) && !TextUtils.isEmpty(var3)) {
            AiolosAnalysisManager.getInstance().recordEvent(var1, var2, var3);
            reportCode(RouteCode.success());
        } else if (!TextUtils.isEmpty(var1) && !TextUtils.isEmpty(var2)) {
            AiolosAnalysisManager.getInstance().recordEvent(var1, var2);
            reportCode(RouteCode.success());
        } else if (!TextUtils.isEmpty(var1)) {
            AiolosAnalysisManager.getInstance().recordEvent(var1);
            reportCode(RouteCode.success());
        } else {
            reportCode(RouteCode.failure());
        }
    }

    /**
     * 全平台统计
     */
    private void recordAllPlatformEvent() {
        // var1 is required. The branches below accept only var1 alone, var1 and var2, or all
        // three.
        String var1 = getStringParam("var1", "");

        if (TextUtils.isEmpty(var1)) {
            reportCode(RouteCode.failure());
            return;
        }

        String var2 = getStringParam("var2", "");
        String var3 = getStringParam("var3", "");

        // Unlike recordAiolosEvent, a gap is rejected here. For example, var1="a", var2="" and
        // var3="c" reach the final else and report failure instead of recording "a".
        if (!TextUtils.isEmpty(var3) && !TextUtils.isEmpty(var2)) {
            AnalysisManager.recordEvent(var1, var2, var3);
            reportCode(RouteCode.success());
        } else if (TextUtils.isEmpty(var3) && !TextUtils.isEmpty(var2)) {
            AnalysisManager.recordEvent(var1, var2);
            reportCode(RouteCode.success());
        } else if (TextUtils.isEmpty(var3) && TextUtils.isEmpty(var2)) {
            AnalysisManager.recordEvent(var1);
            reportCode(RouteCode.success());
        } else {
            reportCode(RouteCode.failure());
        }
    }

    /**
     * 计数事件统计
     */
    private void calculateAiolosEvent() {
        String var1 = getStringParam("var1", "");
        String var2 = getStringParam("var2", "");
        String var3 = getStringParam("var3", "");
        // count defaults to 0 when absent and is passed on without a range check, so a missing
        // count still records the event with 0.
        int count = getIntParam("count", 0);

        if (!TextUtils.isEmpty(var1) && !TextUtils.isEmpty(var2) && !TextUtils.isEmpty(var3)) {
            AiolosAnalysisManager.getInstance().calculateEvent(var1, var2, var3, count);
            reportCode(RouteCode.success());
        } else if (!TextUtils.isEmpty(var1) && !TextUtils.isEmpty(var2)) {
            AiolosAnalysisManager.getInstance().calculateEvent(var1, var2, count);
            reportCode(RouteCode.success());
        } else if (!TextUtils.isEmpty(var1)) {
            AiolosAnalysisManager.getInstance().calculateEvent(var1, count);
            reportCode(RouteCode.success());
        } else {
            reportCode(RouteCode.failure());
        }
    }

    /**
     * 开始统计
     */
    private void startAiolosEvent() {
        String var1 = getStringParam("var1", "");
        String var2 = getStringParam("var2", "");
        String var3 = getStringParam("var3", "");

        // Uses the same prefix rule as recordAiolosEvent, but calls AiolosAnalytics instead of
        // AiolosAnalysisManager.
        if (!TextUtils.isEmpty(var1) && !TextUtils.isEmpty(var2) && !TextUtils.isEmpty(var3)) {
            AiolosAnalytics.get().startEvent(var1, var2, var3);
            reportCode(RouteCode.success());
        } else if (!TextUtils.isEmpty(var1) && !TextUtils.isEmpty(var2)) {
            AiolosAnalytics.get().startEvent(var1, var2);
            reportCode(RouteCode.success());
        } else if (!TextUtils.isEmpty(var1)) {
            AiolosAnalytics.get().startEvent(var1);
            reportCode(RouteCode.success());
        } else {
            reportCode(RouteCode.failure());
        }
    }

    /**
     * 结束统计
     */
    private void endAiolosEvent() {
        // Only var1 is read, so an event started with a label in var2 or var3 is ended by its
        // first value alone.
        String var1 = getStringParam("var1", "");
        if (TextUtils.isEmpty(var1)) {
            reportCode(RouteCode.failure());
            return;
        }

        AiolosAnalytics.get().endEvent(var1);
        reportCode(RouteCode.success());
    }

    /**
     * 装备（模块）使用情况统计
     */
    private void reportUGameUse() {
        // getUGameParam builds the single string handed to Umeng. An empty result is treated as
        // missing input, and the other uGame methods share this check.
        String param = getUGameParam();
        if (TextUtils.isEmpty(param)) {
            reportCode(RouteCode.failure());
            return;
        }
        UmengAnalytics.get().uGameUse(param);
        reportCode(RouteCode.success());
    }

    /**
     * 装备购买
     */
    private void reportUGameBuy() {
        // Same guard as reportUGameUse. Only the Umeng call differs.
        String param = getUGameParam();
        if (TextUtils.isEmpty(param)) {
            reportCode(RouteCode.failure());
            return;
        }
        UmengAnalytics.get().uGameBuy(param);
        reportCode(RouteCode.success());
    }

    /**
     * 虚拟币赠送
     */
    private void reportUGameBonus() {
        // Same guard as reportUGameUse, forwarding to uGameBonus.
        String param = getUGameParam();
        if (TextUtils.isEmpty(param)) {
            reportCode(RouteCode.failure());
            return;
        }
        UmengAnalytics.get().uGameBonus(param);
        reportCode(RouteCode.success());
    }

    /**
     * 关卡进度统计
     */
    private void reportUGameLevel() {
        // Same guard as reportUGameUse, forwarding to uGameLevel.
        String param = getUGameParam();
        if (TextUtils.isEmpty(param)) {
            reportCode(RouteCode.failure());
            return;
        }
        UmengAnalytics.get().uGameLevel(param);
        reportCode(RouteCode.success());
    }

    /**
     * 充值统计
     */
    private void reportUGamePay() {
        // Same guard as reportUGameUse, forwarding to uGamePay.
        String param = getUGameParam();
        if (TextUtils.isEmpty(param)) {
            reportCode(RouteCode.failure());
            return;
        }
        UmengAnalytics.get().uGamePay(param);
        reportCode(RouteCode.success());
    }

    /**
     * 友盟统计事件
     */
    private void sendUmengEvent() {
        String eventName = getStringParam("eventName", "");
        String desc = getStringParam("desc", "");
        if (TextUtils.isEmpty(eventName)) {
            reportCode(RouteCode.failure());
            return;
        }

        // desc is optional: an empty desc picks the one-argument overload rather than sending an
        // empty description.
        if (TextUtils.isEmpty(desc)) {
            UmengAnalytics.get().sendEvent(eventName);
        } else {
            UmengAnalytics.get().sendEvent(eventName, desc);
        }
        reportCode(RouteCode.success());
    }

    private void onUmengEventBegin() {
        // The request keys "key" and "value" fill the local names event and desc, and all three
        // values are required.
        String eventName = getStringParam("eventName", "");
        String event = getStringParam("key", "");
        String desc = getStringParam("value", "");
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(event) || TextUtils.isEmpty(desc)) {
            reportCode(RouteCode.failure());
            return;
        }

        UmengAnalytics.get().onEventBegin(eventName, event, desc);
        reportCode(RouteCode.success());
    }

    private void onUmengEventEnd() {
        String eventName = getStringParam("eventName", "");
        String event = getStringParam("key", "");
        String desc = getStringParam("value", "");
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(event) || TextUtils.isEmpty(desc)) {
            reportCode(RouteCode.failure());
            return;
        }
        // Unlike onUmengEventBegin, the end call also passes the App context as its first
        // argument.
        UmengAnalytics.get().onEventEnd(App.get(), eventName, event, desc);
        reportCode(RouteCode.success());
    }

    /**
     * 统计事件
     */
    private void sendUmengEventWithMap() {
        String eventName = getStringParam("eventName", "");
        String key = getStringParam("key", "");
        String value = getStringParam("value", "");

        // All three parts are required, so the event is sent with a one-entry key/value pair and
        // is never sent without it.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            reportCode(RouteCode.failure());
            return;
        }

        UmengAnalytics.get().sendEventWithMap(eventName, key, value);
        reportCode(RouteCode.success());
    }

    /**
     * 统计事件
     */
    private void sendUmengEventWithAge() {
        // These use getStringValue, which takes no default, unlike the getStringParam calls
        // elsewhere.
        String eventName = getStringValue("eventName");
        String eventDescription = getStringValue("eventDescription");

        // Only eventName is checked. eventDescription goes to Umeng as returned, even when empty.
        if (TextUtils.isEmpty(eventName)) {
            reportCode(RouteCode.failure());
            return;
        }

        UmengAnalytics.get().sendEventWithAge(eventName, eventDescription);
        reportCode(RouteCode.success());
    }

    private void sendUmengEventValue() {
        String id = getStringParam("id", "");
        if (TextUtils.isEmpty(id)) {
            reportCode(RouteCode.failure());
            return;
        }

        // du is read only after id passes and defaults to 0 when absent.
        int du = getIntParam("du", 0);
        UmengAnalytics.get().sendEventValue(id, du);
        reportCode(RouteCode.success());
    }

    private void sendUmengEventValueWithMap() {
        String id = getStringParam("id", "");
        String key = getStringParam("key", "");
        String value = getStringParam("value", "");

        // id, key and value are all required. du is optional and defaults to 0.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            reportCode(RouteCode.failure());
            return;
        }
        int du = getIntParam("du", 0);
        UmengAnalytics.get().sendEventValueWithMap(id, key, value, du);
        reportCode(RouteCode.success());
    }

    private void sendUmengEventValueWithAge() {
        String id = getStringParam("id", "");
        String value = getStringParam("value", "");

        // Both id and value are required here. The value travels as a string alongside the integer
        // du.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(value)) {
            reportCode(RouteCode.failure());
            return;
        }

        int du = getIntParam("du", 0);
        UmengAnalytics.get().sendEventValueWithAge(id, value, du);
        reportCode(RouteCode.success());
    }

    private void sendUmengEventObject() {
        String id = getStringParam("id", "");
        String json = getStringParam("json", "");

        // The json string is passed on unparsed, so this handler only checks that it is non-empty,
        // not that it is well formed.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(json)) {
            reportCode(RouteCode.failure());
            return;
        }

        UmengAnalytics.get().onEventObject(id, json);
        reportCode(RouteCode.success());
    }

    private void beginUmengPage() {
        String pageName = getStringParam("pageName", "");
        // beginUmengPage and endUmengPage pair by pageName. The handler does not check that a
        // begin came before an end.
        if (TextUtils.isEmpty(pageName)) {
            reportCode(RouteCode.failure());
            return;
        }

        UmengAnalytics.get().beginPage(pageName);
        reportCode(RouteCode.success());
    }

    private void endUmengPage() {
        String pageName = getStringParam("pageName", "");
        // Same non-empty guard as beginUmengPage.
        if (TextUtils.isEmpty(pageName)) {
            reportCode(RouteCode.failure());
            return;
        }
        UmengAnalytics.get().endPage(pageName);
        reportCode(RouteCode.success());
    }

    /**
     * 追踪屏幕激活事件
     */
    private void trackViewActivating() {
        String screenName = getStringParam("screenName", "");
        String spriteName = getStringParam("spriteName", "");

        // screenName is required and spriteName is optional: an empty spriteName picks the
        // single-argument overload.
        if (TextUtils.isEmpty(screenName)) {
            reportCode(RouteCode.failure());
            return;
        }

        if (!TextUtils.isEmpty(spriteName)) {
            AiolosAnalytics.get().viewActivating(screenName, spriteName);
        } else {
            AiolosAnalytics.get().viewActivating(screenName);
        }
        reportCode(RouteCode.success());
    }

    /**
     * 登录事件
     */
    private void loginAction() {

        // The key is the lowercase "accountid". It is the only string checked, and loginSignature
        // is forwarded even when empty.
        String accountId = getStringValue("accountid");
        if (TextUtils.isEmpty(accountId)) {
            reportCode(RouteCode.failure());
            return;
        }

        String loginSignature = getStringValue("loginSignature");
        // The VIP type and times are read without defaults or range checks and are passed
        // unchanged on every loop pass.
        int vipType = getIntValue("vipType");
        long vipStartTime = getLongValue("vipStartTime");
        long vipEndTime = getLongValue("vipEndTime");
        List<Integer> platformList = getIntegerList("platform");
        // An empty list fails even though accountId passed, so no login is tracked without at
        // least one platform.
        if (platformList.isEmpty()) {
            reportCode(RouteCode.failure());
            return;
        }
        // Each entry in the platform list records the login on that platform.
        for (int platform : platformList) {
            // Each platform value is logged through BBLogUtil at error level before it is tracked.
            BBLogUtil.e(platform + "");
            AiolosAnalytics.get().loginAction(accountId, loginSignature, vipType, vipStartTime, vipEndTime, platform);
        }
        reportCode(RouteCode.success());
    }


    /**
     * 请求 AB 测试
     */
    private void requestAbTest() {
        String testKey = getStringParam("testKey", "");
        // The request key is "testVar", stored as testVal. Both key and value are required.
        String testVal = getStringParam("testVar", "");

        if (TextUtils.isEmpty(testKey) || TextUtils.isEmpty(testVal)) {
            reportCode(RouteCode.failure());
            return;
        }

        AiolosAnalytics.get().requestABTest(testKey, testVal);
        reportCode(RouteCode.success());
    }

    /**
     * 请求 AB 测试
     */
    private void requestAbTestNew() {
        String testKey = getStringParam("testKey", "");
        String testVal = getStringParam("testVar", "");

        // Same guard as requestAbTest. Only the Aiolos method called differs.
        if (TextUtils.isEmpty(testKey) || TextUtils.isEmpty(testVal)) {
            reportCode(RouteCode.failure());
            return;
        }

        AiolosAnalytics.get().requestABTestNew(testKey, testVal);
        reportCode(RouteCode.success());
    }

    /**
     * 查询结果
     */
    private void getAbTestType() {
        String testKey = getStringParam("testKey", "");
        String testVal = getStringParam("testVar", "");

        // On missing input the caller gets a failure code instead of a value, so callers must
        // handle both reply kinds.
        if (TextUtils.isEmpty(testKey) || TextUtils.isEmpty(testVal)) {
            reportCode(RouteCode.failure());
            return;
        }
        reportValue(AiolosAnalytics.get().getABTestResult(testKey, testVal));
    }

    /**
     * 查询结果
     */
    private void getAbTestTypeNew() {
        String testKey = getStringParam("testKey", "");
        String testVal = getStringParam("testVar", "");

        // Same guard as getAbTestType, but the result comes from getABTestResultNew.
        if (TextUtils.isEmpty(testKey) || TextUtils.isEmpty(testVal)) {
            reportCode(RouteCode.failure());
            return;
        }

        reportValue(AiolosAnalytics.get().getABTestResultNew(testKey, testVal));
    }

    /**
     * 是否需要上报
     */
    private void checkAbTestNeedReport() {
        String testKey = getStringParam("testKey", "");
        String testVal = getStringParam("testVar", "");

        // A success is answered with a boolean through reportBoolean. Missing input is answered
        // with a failure code instead.
        if (TextUtils.isEmpty(testKey) || TextUtils.isEmpty(testVal)) {
            reportCode(RouteCode.failure());
            return;
        }

        reportBoolean(AiolosAnalytics.get().isABTestNeedReport(testKey, testVal));
    }

    /**
     * 报告Lua错误
     */
    private void reportLuaError() {
        String error = getStringParam("error", "");
        // An empty error reports failure and makes none of the three calls.
        if (!TextUtils.isEmpty(error)) {
            // The error is sent to Aiolos as a Lua error and as a fixed-id event tagged "lua",
            // then to Sentry, and only then is success reported.
            AiolosAnalytics.get().caughtLuaError(error);
            // reportU3dError records the same fixed id with "u3d", so both script error kinds
            // count under one event and differ by the second argument.
            AiolosAnalytics.get().recordEvent("e52c02c2-72f4-46dc-b697-1fa72cbd3445", "lua");
            SentryPao.Companion.caughtLuaError(error);
            reportCode(RouteCode.success());
            return;
        }
        reportCode(RouteCode.failure());
    }

    /**
     * 报告u3d错误
     */
    private void reportU3dError() {
        String error = getStringParam("error", "");
        // Mirrors reportLuaError. The Aiolos and Sentry calls are the U3D variants, and the event
        // is tagged "u3d".
        if (!TextUtils.isEmpty(error)) {
            AiolosAnalytics.get().caughtU3dError(error);
            AiolosAnalytics.get().recordEvent("e52c02c2-72f4-46dc-b697-1fa72cbd3445", "u3d");
            SentryPao.Companion.caughtU3dError(error);
            reportCode(RouteCode.success());
            return;
        }
        reportCode(RouteCode.failure());
    }

    /**
     * 报告 Cpp Crash Path
     */
    private void reportCppCrashPath() {
        String screenName = getStringParam("screenName", "");
        String spriteName = getStringParam("spriteName", "");
        // The two-value form is tried first, and screenName alone is the fallback. A spriteName
        // without a screenName reports failure.
        if (!TextUtils.isEmpty(screenName) && !TextUtils.isEmpty(spriteName)) {
            AiolosAnalytics.get().cppCrashPath(screenName, spriteName);
            reportCode(RouteCode.success());
            return;
        }
        if (!TextUtils.isEmpty(screenName)) {
            AiolosAnalytics.get().cppCrashPath(screenName);
            reportCode(RouteCode.success());
            return;
        }
        reportCode(RouteCode.failure());
    }

    /**
     * 设置 tag
     */
    private void setAiolosTag() {
        String key = getStringParam("key", "");
        String value = getStringParam("value", "");
        // Both key and value must be non-empty, or no tag is set.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            AiolosAnalytics.get().setTag(key, value);
            reportCode(RouteCode.success());
            return;
        }
        reportCode(RouteCode.failure());
    }

    /**
     * 关卡开始
     */
    private void startUmengLevel() {
        // Level events go through UmengAnalysisManager rather than UmengAnalytics, which the other
        // Umeng actions use.
        String level = getStringValue("level");
        if (TextUtils.isEmpty(level)) {
            reportCode(RouteCode.failure());
            return;
        }
        UmengAnalysisManager.getInstance().ugStartLevel(level);
        reportCode(RouteCode.success());
    }

    /**
     * 关卡结束
     */
    private void finishUgLevel() {
        String level = getStringValue("level");
        // Same guard as startUmengLevel. This pairs with it by the level string, and the handler
        // does not check the order of the two calls.
        if (TextUtils.isEmpty(level)) {
            reportCode(RouteCode.failure());
            return;
        }

        UmengAnalysisManager.getInstance().ugFinishLevel(level);
        reportCode(RouteCode.success());
    }

    /**
     * 开始追踪事件（附带 json 参数）
     */
    private void startAiolosTrackMap() {
        String eventId = getStringValue("var1");
        String attributes = getStringValue("json");
        // var1 and json are both required. var2 is optional and is read only after this check
        // passes.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(attributes)) {
            reportCode(RouteCode.failure());
            return;
        }
        String eventLabel = getStringValue("var2");

        // An empty label picks the two-argument overload, so the attributes string is always the
        // last argument.
        if (TextUtils.isEmpty(eventLabel)) {
            AiolosAnalytics.get().startTrackMap(eventId, attributes);
        } else {
            AiolosAnalytics.get().startTrackMap(eventId, eventLabel, attributes);
        }
        reportCode(RouteCode.success());
    }

    private void getAiolosImei() {
        // No parameters are read and nothing is checked. Whatever AiolosAnalytics returns is
        // reported as the value.
        reportValue(AiolosAnalytics.get().getAiolosImei());
    }

    private void getAiolosMac() {
        // Like getAiolosImei, the result is reported as returned, with no check.
        reportValue(AiolosAnalytics.get().getAiolosMac());
    }

    private void getAiolosOaid() {
        // Reports the OAID from AiolosAnalytics, with the same pass-through as the other device
        // queries.
        reportValue(AiolosAnalytics.get().getOaid());
    }

    private void recordSharjahEvent() {
        // No field is checked as it is read. All validation is left to the bean after it is
        // filled.
        String eventName = getStringValue("eventName");
        String sectionCode = getStringValue("sectionCode");
        String pageCode = getStringValue("pageCode");
        String areaCode = getStringValue("areaCode");
        long createTime = getLongValue("createTime");
        long playTime = getLongValue("playTime");
        String customMapString = getStringValue("customMap");
        String sourceData = getStringValue("source");
        // customMap is parsed before any field is checked; JsonUtil gives null for an absent or
        // malformed string.
        Map<String, String> customMap = JsonUtil.fromJson(customMapString, new TypeToken<Map<String, String>>() {
        }.getType());

        // The bean must be fully populated before isErrorParam runs, because that method alone
        // decides between failure and recording.
        SharjahDataBean bean = new SharjahDataBean();
        bean.setEventName(eventName);
        bean.setAreaCode(areaCode);
        bean.setPageCode(pageCode);
        bean.setSectionCode(sectionCode);
        bean.setSourceData(sourceData);
        bean.setCreateTime(createTime);
        bean.setPlayTime(playTime);
        bean.setCustomMap(customMap);

        // When the bean's own check reports a problem, nothing reaches SharjahPao and the caller
        // gets a failure code.
        if (bean.isErrorParam()) {
            reportCode(RouteCode.failure());
            return;
        }
        SharjahPao.recordEvent(bean);
        reportCode(RouteCode.success());
    }

}
