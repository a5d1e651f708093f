/*
 * Drives the platform routes through RouteTable.call with JSON built from key/value pairs, and
 * checks each reply string against route codes, config values or side effects. Config routes read
 * a file written into the app's files directory. Run-time routes are timed by advancing the main
 * looper. Web, reward video and pay routes are checked through started intents, views, game
 * callbacks, PluginStandIn.CALLS and the RxBus. The call helper idles the main looper after every
 * route, so work posted there has finished before the assertions run.
 */
package com.jalnoren.bbmodule.system.route.analytics;

import static android.os.Looper.getMainLooper;
import static com.jalnoren.analytics.service.AnalyticsEvents.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.analytics.service.AnalyticsService;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteTable;
import com.jalnoren.bean.CommonActionRxBean;
import com.jalnoren.config.ConfigManager;
import com.jalnoren.standin.PluginStandIn;
import com.jalnoren.utils.GameCallbackManager;
import com.ralbetec.jalnoren.baseservice.net.BBDomain;
import com.ralbetec.jalnoren.utils.RxBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import recommend.process.DefaultDataManager;
import recommend.process.ProcessCacheManager;

@RunWith(RobolectricTestRunner.class)
public class PlatformRouteHandlerTest {
    /**
     * Replies are plain strings, so the three route codes are kept in their toString form for
     * direct comparison.
     */
    private static final String OK = RouteCode.success().toString();
    private static final String MISSING = RouteCode.missingParam().toString();
    private static final String INVALID = RouteCode.invalidParam().toString();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // PluginStandIn.CALLS is static and would keep entries from earlier tests, so it is
        // emptied first; the tests that assert it expect exactly their own calls, in order.
        PluginStandIn.CALLS.clear();
    }

    /** params: key, value pairs. */
    private static String call(String method, Object... params) {
        // Pairs are read two at a time, so an odd count fails on params[i + 1], and a repeated key
        // keeps its last value because HashMap.put overwrites; call("getConfig", "key", "Open",
        // "param", "color") sends {"key":"Open","param":"color"}.
        Map<String, Object> json = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            json.put((String) params[i], params[i + 1]);
        }
        String reply = RouteTable.call(RouteTable.PLATFORM, method, new JSONObject(json).toString());
        // The reply is what the route returns synchronously; idling afterwards runs the tasks the
        // route posted to the main looper, such as activity starts or callbacks, before the test
        // looks for them.
        shadowOf(getMainLooper()).idle();
        return reply;
    }

    private void config(String json) throws Exception {
        // Writes the config file that ConfigManager.CONFIG_FILE names, replacing any earlier
        // content, so each test sees only the JSON it passes.
        Files.writeString(new File(app.getFilesDir(), ConfigManager.CONFIG_FILE).toPath(), json);
    }

    @Test
    public void configRoutesReadTheEntries() throws Exception {
        // Times are in seconds: Open is effective from one minute ago to one minute ahead, and
        // Past ended one minute ago, so the effective-time route gives true and false and the
        // end-time route returns now - 60.
        long now = System.currentTimeMillis() / 1000;
        config("{Open:[{data:'{\"color\":\"red\"}',startTime:" + (now - 60) + ",endTime:" + (now + 60)
                + "},{data:'second'}],Past:[{data:'x',endTime:" + (now - 60) + "}]}");
        // getConfig parses the entry's data as JSON and returns the named field; when the field or
        // the whole key is missing, defaultValue comes back instead.
        assertEquals("red", call("getConfig", "key", "Open", "param", "color"));
        assertEquals("s", call("getConfig", "key", "Open", "param", "size", "defaultValue", "s"));
        assertEquals("d", call("getConfig", "key", "None", "defaultValue", "d"));
        // getConfigList returns a JSON array of each entry's data string in order, so the JSON in
        // the first entry comes back escaped; an unknown key gives an empty string rather than an
        // empty array.
        assertEquals("[\"{\\\"color\\\":\\\"red\\\"}\",\"second\"]", call("getConfigList", "key", "Open"));
        assertEquals("", call("getConfigList", "key", "None"));
        assertEquals(String.valueOf(now - 60), call("getConfigEndTime", "key", "Past"));
        assertEquals("true", call("isConfigEffectiveTime", "key", "Open"));
        assertEquals("false", call("isConfigEffectiveTime", "key", "Past"));
        // Every config route needs key, so sending only param gives the missing-parameter code.
        for (String route : new String[]{"getConfig", "getConfigList", "getConfigEndTime", "isConfigEffectiveTime"}) {
            assertEquals(MISSING, call(route, "param", "color"));
        }
    }

    @Test
    public void appUpdateFollowsTheOffer() throws Exception {
        // Each row is versionCode, isForce and the expected status: 8670000 gives 0, while 8670001
        // gives 1 unforced and 2 forced.
        String[][] offers = {{"8670000", "true", "0"}, {"8670001", "false", "1"}, {"8670001", "true", "2"}};
        for (String[] offer : offers) {
            config("{App_Update:[{data:'{versionCode:" + offer[0] + ",isForce:" + offer[1] + "}'}]}");
            assertEquals(offer[2], call("getAppUpdateStatus"));
        }
        // The config left by the last loop pass is the forced offer, and the recorded call shows
        // that handleAppUpdate passes that data on unchanged.
        assertEquals(OK, call("handleAppUpdate"));
        assertEquals(List.of("app update: handleAppUpdate {\"versionCode\":8670001,\"isForce\":true}"), PluginStandIn.CALLS);
    }

    @Test
    public void runTimeAddsUpOverTheDay() {
        // An empty sign is rejected with the invalid-parameter code.
        assertEquals(INVALID, call("startToRecordAppRunTime", "sign", ""));
        assertEquals(OK, call("startToRecordAppRunTime", "sign", "level1"));
        // idleFor advances Robolectric's clock, so 90 s of looper time reads as 90000 ms of run
        // time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals("90000", call("getSingleRunTime"));
        assertEquals(OK, call("stopToRecordAppRunTime"));
        call("startToRecordAppRunTime", "sign", "level2");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("5000", call("getSingleRunTime"));
        // The day total adds both sessions: 90000 + 5000 = 95000.
        assertEquals("95000", call("getSingleDayRunTime"));
    }

    @Test
    public void webRoutesOpenPages() {
        // The page routes run while an activity is resumed, and each started intent is then taken
        // in order with getNextStartedActivity.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(OK, call("showWebPrivacyAgreement", "isVertical", true));
        // isVertical true arrives as the portrait extra; the user agreement page, sent without it,
        // is started with portrait false.
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("portrait", false));
        assertEquals(OK, call("showWebUserAgreement"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("/user.html"));
        assertFalse(page.getBooleanExtra("portrait", true));
        // openActivePage rejects an empty type and, for type 1, a missing param. Type 1 opens the
        // URL in a page with portrait false when isLandscape is true. Type 2 starts an intent
        // whose data is the URL. Type 3 ignores param and reaches the web navigator with from=0.
        assertEquals(INVALID, call("openActivePage", "type", ""));
        assertEquals(INVALID, call("openActivePage", "type", "1"));
        assertEquals(OK, call("openActivePage", "type", "1", "param", "http://h/a", "isLandscape", true));
        page = shadowOf(app).getNextStartedActivity();
        assertEquals("http://h/a", page.getStringExtra("url"));
        assertFalse(page.getBooleanExtra("portrait", true));
        assertEquals(OK, call("openActivePage", "type", "2", "param", "http://h/b", "isLandscape", true));
        assertEquals("http://h/b", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(OK, call("openActivePage", "type", "3", "param", "ignored"));
        assertEquals(List.of("web navigator: from=0"), PluginStandIn.CALLS);
    }

    private static List<String> appIds(String method, String kind) throws Exception {
        String reply = "";
        // The list is filled asynchronously, so the route is polled for up to 10 s until its reply
        // is not empty; if time runs out, new JSONArray("") throws and the test fails.
        for (long end = System.currentTimeMillis() + 10_000; reply.isEmpty() && System.currentTimeMillis() < end; ) {
            reply = call(method, "kind", kind);
        }
        List<String> ids = new ArrayList<>();
        JSONArray items = new JSONArray(reply);
        for (int i = 0; i < items.length(); i++) {
            ids.add(items.getJSONObject(i).getString("appID"));
        }
        return ids;
    }

    @Test
    public void recommendRoutesGiveThePlaceLists() throws Exception {
        // ProcessCacheManager keeps its singleton in a private static field and DefaultDataManager
        // keeps a place cache; both are cleared so data from earlier tests can't answer these
        // routes.
        Field instance = ProcessCacheManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DefaultDataManager.INSTANCE.placeCache = null;
        MockWebServer server = new MockWebServer();
        // The only queued answer is a 500, yet full lists are expected below, so these lists do
        // not come from a successful server reply.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        // The old domain setting is saved for the finally block; compute with a function returning
        // domain removes the property when it was unset, where setProperty would reject null.
        String domain = System.getProperty(BBDomain.DOMAIN_SETTING);
        System.setProperty(BBDomain.DOMAIN_SETTING, server.url("/").toString());
        try {
            // Each recommend route needs its type or kind parameter and answers missing-parameter
            // without it.
            for (String route : new String[]{"requestAdList", "getADData", "handleLocalData", "getDefaultData"}) {
                assertEquals(MISSING, call(route));
            }
            // Before handleLocalData runs for 10002, there is nothing to give, so the reply is an
            // empty string.
            assertEquals("", call("getDefaultData", "kind", "10002"));
            assertEquals(OK, call("requestAdList", "type", "10001"));
            assertEquals(List.of("app_colors", "app_numbers", "app_shapes", "app_music", "app_puzzle"),
                    appIds("getADData", "10001"));

            assertEquals(OK, call("handleLocalData", "type", "10002"));
            assertEquals(List.of("app_animals", "app_cars", "app_drawing", "app_garden", "app_space", "app_cooking"),
                    appIds("getDefaultData", "10002"));
        } finally {
            System.getProperties().compute(BBDomain.DOMAIN_SETTING, (k, v) -> domain);
            server.shutdown();
        }
    }

    @Test
    public void rewardVideoFollowsPlacementsAndChannel() throws Exception {
        // Polls up to 10 s, 20 ms apart, until the reward video reports open; the loop itself
        // never fails, and the assertion after the activity setup does.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (call("isInspireOpen").equals("true")) {
                break;
            }
        }
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("true", call("isInspireOpen"));
        assertEquals(OK, call("incentiveVideoPreload"));
        assertEquals(OK, call("showInspireVideo"));
        // The shown video is the first child of the activity's content view, and clicking it ends
        // the video.
        TextView video = (TextView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(video.getText().toString().startsWith("Reward video 10003"));
        assertEquals("false", call("isPlayInspireVideo"));

        List<String> results = new ArrayList<>();
        // Each game callback is recorded as method and first argument; the three expected results
        // come from the click, the second show, and the show after the active network is removed.
        GameCallbackManager.setListener((method, args) -> results.add(method + " " + args[0]));
        video.performClick();
        assertEquals(OK, call("showInspireVideo"));
        call("incentiveVideoPreload");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        call("showInspireVideo");
        GameCallbackManager.setListener(null);
        assertEquals(List.of("InspireVideoResult success", "InspireVideoResult fail", "InspireVideoResult fail"), results);

        // Setting the domestic_channel metadata flag on the installed package makes isInspireOpen
        // give false.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("jalnoren.domestic_channel", true);
        assertEquals("false", call("isInspireOpen"));
    }

    @Test
    public void payAndBusRoutes() {
        // buyVip rejects an empty packageId and gives notLogin until the account route signs in
        // with a token; the main looper is idled because the sign-in completes there.
        assertEquals(INVALID, call("buyVip", "packageId", ""));
        assertEquals(RouteCode.notLogin().toString(), call("buyVip", "packageId", "p1"));
        RouteTable.call(RouteTable.ACCOUNT, "loginByTokenSign", "{\"token\":\"t-vip\"}");
        shadowOf(getMainLooper()).idle();
        assertEquals(OK, call("buyVip", "packageId", "p1", "callbackName", "cb"));
        assertEquals(MISSING, call("inAppDetail"));
        assertEquals(OK, call("inAppDetail", "GoodsID", "g1"));
        // The recorded calls show that parentCheck is null when not sent and that inAppDetail maps
        // GoodsID to goodsID with propsTotalNum 0.
        assertEquals(List.of("vip pay: buyVip packageId=p1 callback=cb parentCheck=null",
                "shop: openShopDetail {\"goodsID\":\"g1\",\"propsTotalNum\":0}"), PluginStandIn.CALLS);

        List<Object> posted = new ArrayList<>();
        // The subscription is made before subsClick so its post is caught; plansName reads unknown
        // when the route is not given one.
        RxBus.get().toObservable(CommonActionRxBean.TAG, CommonActionRxBean.class).subscribe(posted::add);
        assertEquals(OK, call("subsClick", "payPlansId", "plan1"));
        CommonActionRxBean bean = (CommonActionRxBean) posted.get(0);
        assertEquals("3841 unknown plan1", bean.getAction() + " " + bean.getStringValue("plansName") + " " + bean.getStringValue("plansID"));
    }

    @Test
    public void exitAnalyticsWaitForTheExit() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // exitgameanalytics needs type.
        assertEquals(MISSING, call("exitgameanalytics", "var1", "exit_home"));
        assertEquals(OK, call("exitgameanalytics", "type", 1, "var1", "exit_home", "var2", "level3"));
        // EVENTS is cleared after the route, so only events sent later are compared; events()
        // stays empty through pause and stop, and holds both exit events only after finish and
        // destroy.
        AnalyticsService.EVENTS.clear();
        controller.pause().stop();
        assertTrue(events().isEmpty());
        controller.get().finish();
        controller.destroy();
        assertEquals(List.of("aiolos event [exit_home, level3, null]", "umeng event [exit_home, level3, null]"),
                events());
    }
}
