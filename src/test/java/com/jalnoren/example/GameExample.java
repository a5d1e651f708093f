package com.jalnoren.example;

import android.app.Activity;

import com.jalnoren.bbmodule.system.route.RouteTable;
import com.jalnoren.utils.GameCallbackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Plays the game's part: Robolectric starts App, then this sends routes and prints each reply and
 * each game callback. Run: mvn -B -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    private static void route(String module, String method, String params) {
        System.out.println(module + "." + method + " " + params + " -> " + RouteTable.call(module, method, params));
    }

    @Test
    public void play() {
        GameCallbackManager.setListener((method, args) -> System.out.println("callback " + method + " " + Arrays.toString(args)));
        route("analytics", "aiolosRecordEvent", "{\"var1\":\"start\",\"var2\":\"level1\"}");
        route("analytics", "allPlatformRecordEvent", "{\"var1\":\"a\",\"var3\":\"c\"}");
        route("analytics", "requestAbTest", "{\"testKey\":\"home\",\"testVar\":\"layout\"}");
        route("analytics", "getAbTestType", "{\"testKey\":\"home\",\"testVar\":\"layout\"}");
        route("analytics", "noSuchAction", "{}");
        route("account", "loginByTokenSign", "{\"token\":\"example-token\"}");
        ShadowLooper.idleMainLooper(); // the sign-in server answers on the main thread
        route("account", "getUserInfo", "{}");
        route("account", "updateBabyInfo", "{\"name\":\"Mia\",\"birthday\":1577836800000,\"sex\":2}");
        route("account", "getBabyInfoJson", "{}");
        Robolectric.buildActivity(Activity.class).setup();
        route("ad", "showBanner", "{}");
        route("ad", "showInterstitial", "{\"from\":\"home\",\"isLoading\":true}");
        route("asset", "isSupport", "{\"key\":\"forest\"}");
        route("platform", "getAppAge", "{}");
        route("platform", "getAppUpdateStatus", "{}");
    }
}
