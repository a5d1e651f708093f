package com.jalnoren.analytics;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jalnoren.app.App;
import com.jalnoren.analytics.service.AnalyticsService;
import com.jalnoren.utils.BBLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Aiolos analytics façade: events, timed events, track maps, tags, view activations, login
 * actions, script and native crash reports, A/B tests and the device ids.
 */
public class AiolosAnalytics {
    public static final String SERVICE = "aiolos";
    private static final AiolosAnalytics INSTANCE = new AiolosAnalytics();

    /** Start time (elapsed ms) per event id, until its end. */
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();
    /** The group of each requested A/B test, by "testKey/testVar". */
    private final Map<String, String> abGroups = new ConcurrentHashMap<>();
    private final Map<String, String> abGroupsNew = new ConcurrentHashMap<>();

    public static AiolosAnalytics get() {
        return INSTANCE;
    }

    private static void send(String name, Object... values) {
        AnalyticsService.send(SERVICE, name, values);
    }

    public void recordEvent(String eventId, String... labels) {
        send("event", eventId, labels);
    }

    public void startEvent(String eventId, String... labels) {
        startTimes.put(eventId, SystemClock.elapsedRealtime());
        send("start", eventId, labels);
    }

    /** Ends the event started under eventId and sends the ms between start and end. */
    public void endEvent(String eventId) {
        Long start = startTimes.remove(eventId);
        if (start == null) {
            BBLogUtil.w(SERVICE, "end of an event never started: " + eventId);
            return;
        }
        send("end", eventId, SystemClock.elapsedRealtime() - start);
    }

    public void startTrackMap(String eventId, String attributesJson) {
        send("trackMap", eventId, attributesJson);
    }

    public void startTrackMap(String eventId, String eventLabel, String attributesJson) {
        send("trackMap", eventId, eventLabel, attributesJson);
    }

    public void setTag(String key, String value) {
        send("tag", key, value);
    }

    public void viewActivating(String screenName, String... spriteName) {
        send("viewActivating", screenName, spriteName);
    }

    public void loginAction(String accountId, String loginSignature, int vipType, long vipStartTime, long vipEndTime, int platform) {
        send("login", accountId, loginSignature, vipType, vipStartTime, vipEndTime, platform);
    }

    public void caughtLuaError(String error) {
        send("luaError", error);
    }

    public void caughtU3dError(String error) {
        send("u3dError", error);
    }

    public void cppCrashPath(String screenName, String... spriteName) {
        send("cppCrashPath", screenName, spriteName);
    }

    public void requestABTest(String testKey, String testVar) {
        send("abTest", testKey, testVar, requestGroup(abGroups, testKey, testVar));
    }

    public void requestABTestNew(String testKey, String testVar) {
        send("abTestNew", testKey, testVar, requestGroup(abGroupsNew, testKey, testVar));
    }

    /** The device falls in group "A" or "B" of a test, the same each time; the group is kept. */
    private String requestGroup(Map<String, String> groups, String testKey, String testVar) {
        String group = Math.floorMod((getOaid() + testKey + testVar).hashCode(), 2) == 0 ? "A" : "B";
        groups.put(testKey + "/" + testVar, group);
        return group;
    }

    /** The kept group, "" when the test was not requested. */
    public String getABTestResult(String testKey, String testVar) {
        return abGroups.getOrDefault(testKey + "/" + testVar, "");
    }

    public String getABTestResultNew(String testKey, String testVar) {
        return abGroupsNew.getOrDefault(testKey + "/" + testVar, "");
    }

    /** A test needs reporting once its group is known. */
    public boolean isABTestNeedReport(String testKey, String testVar) {
        return abGroupsNew.containsKey(testKey + "/" + testVar);
    }

    /** "" where the system does not give the IMEI to the app. */
    public String getAiolosImei() {
        try {
            String imei = ((TelephonyManager) App.get().getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getAiolosMac() {
        String mac = ((WifiManager) App.get().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        return mac == null ? "" : mac;
    }

    /** The anonymous device id (Settings.Secure.ANDROID_ID). */
    public String getOaid() {
        String id = Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
