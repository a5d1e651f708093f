/*
 * A singleton that sends every analytics call to AnalyticsService under the service name SERVICE.
 * Each call is sent with a short event name of its own, then its arguments in the order given.
 * Every public method goes through send, and the only state is the single instance.
 */
package com.jalnoren.umeng;

import android.content.Context;

import com.jalnoren.analytics.service.AnalyticsService;

/**
 * The Umeng analytics façade: events, events with values, timed events, pages and the uGame
 * reports.
 */
public class UmengAnalytics {
    public static final String SERVICE = "umeng";
    private static final UmengAnalytics INSTANCE = new UmengAnalytics();

    public static UmengAnalytics get() {
        return INSTANCE;
    }

    /**
     * The values arrive as one varargs array and are passed on as that array.
     */
    private static void send(String name, Object... values) {
        AnalyticsService.send(SERVICE, name, values);
    }

    /** 装备（模块）使用情况统计 */
    public void uGameUse(String param) {
        // Each uGame report carries one text param.
        send("uGameUse", param);
    }

    /** 装备购买 */
    public void uGameBuy(String param) {
        send("uGameBuy", param);
    }

    /** 虚拟币赠送 */
    public void uGameBonus(String param) {
        send("uGameBonus", param);
    }

    /** 关卡进度统计 */
    public void uGameLevel(String param) {
        send("uGameLevel", param);
    }

    /** 充值统计 */
    public void uGamePay(String param) {
        send("uGamePay", param);
    }

    public void sendEvent(String eventName, String... labels) {
        // labels is itself an array, so it goes as one element and is not spread out:
        // sendEvent("a", "x", "y") sends the values "a" and the array ["x", "y"].
        send("event", eventName, labels);
    }

    public void onEventBegin(String eventName, String event, String desc) {
        send("eventBegin", eventName, event, desc);
    }

    /**
     * The context is not sent; eventEnd carries the same three fields as eventBegin, so the two
     * can be paired by them.
     */
    public void onEventEnd(Context context, String eventName, String event, String desc) {
        send("eventEnd", eventName, event, desc);
    }

    public void sendEventWithMap(String eventName, String key, String value) {
        send("eventMap", eventName, key, value);
    }

    public void sendEventWithAge(String eventName, String eventDescription) {
        send("eventAge", eventName, eventDescription);
    }

    /**
     * du is boxed to an Integer among the values.
     */
    public void sendEventValue(String id, int du) {
        send("eventValue", id, du);
    }

    public void sendEventValueWithMap(String id, String key, String value, int du) {
        send("eventValueMap", id, key, value, du);
    }

    public void sendEventValueWithAge(String id, String value, int du) {
        send("eventValueAge", id, value, du);
    }

    public void onEventObject(String id, String json) {
        send("eventObject", id, json);
    }

    /**
     * Pages are reported by name alone, one name for beginPage and one for endPage.
     */
    public void beginPage(String pageName) {
        send("beginPage", pageName);
    }

    public void endPage(String pageName) {
        send("endPage", pageName);
    }
}
