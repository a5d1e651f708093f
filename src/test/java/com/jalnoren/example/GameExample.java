/*
 * Runs routes in the order a game would, printing each reply and each game callback, so the
 * modules can be seen working together under Robolectric. Sign-in and the goods answer land on the
 * main looper, so it is idled before the routes that need them. The config file is written before
 * the asset download so that startDownload finds the pack entry. The welcome screen is opened
 * last, and the main looper is idled until its recommend list fills. Nothing is asserted.
 */
package com.jalnoren.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.activity.WelcomeActivity;
import com.jalnoren.app.App;
import com.jalnoren.app.R;
import com.jalnoren.bbmodule.system.route.RouteTable;
import com.jalnoren.bean.WeMediaData;
import com.jalnoren.config.ConfigManager;
import com.jalnoren.plugin.magicview.manager.WelcomeRecommendManager;
import com.jalnoren.utils.GameCallbackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the game's part: Robolectric starts App, then this sends routes and prints each reply and
 * each game callback; then it opens the welcome screen and prints what it shows.
 * Run: mvn -B -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    private static void route(String module, String method, String params) {
        // Prints module.method, the params and the reply on one line; analytics.noSuchAction {}
        // shows what the table returns for an unknown method.
        System.out.println(module + "." + method + " " + params + " -> " + RouteTable.call(module, method, params));
    }

    @Test
    public void play() throws Exception {
        // Every callback is printed as its method and the full argument array, so output from
        // routes and later screens mixes with the route lines in call order.
        GameCallbackManager.setListener((method, args) -> System.out.println("callback " + method + " " + Arrays.toString(args)));
        route("analytics", "aiolosRecordEvent", "{\"var1\":\"start\",\"var2\":\"level1\"}");
        route("analytics", "allPlatformRecordEvent", "{\"var1\":\"a\",\"var3\":\"c\"}");
        route("analytics", "requestAbTest", "{\"testKey\":\"home\",\"testVar\":\"layout\"}");
        route("analytics", "getAbTestType", "{\"testKey\":\"home\",\"testVar\":\"layout\"}");
        route("analytics", "noSuchAction", "{}");
        route("account", "loginByTokenSign", "{\"token\":\"example-token\"}");
        ShadowLooper.idleMainLooper(); // the sign-in server answers on the main thread
        route("account", "getUserInfo", "{}");
        // birthday is in epoch milliseconds, matching Java time values.
        route("account", "updateBabyInfo", "{\"name\":\"Mia\",\"birthday\":1577836800000,\"sex\":2}");
        route("account", "getBabyInfoJson", "{}");
        Robolectric.buildActivity(Activity.class).setup();
        route("ad", "showBanner", "{}");
        route("ad", "showInterstitial", "{\"from\":\"home\",\"isLoading\":true}");
        route("account", "getSkuDetails", "{\"moduleIDList\":[\"unlock_all\"]}");
        // The config download (outside this project) writes the global config; here the example does.
        Files.write(new File(App.get().getFilesDir(), ConfigManager.CONFIG_FILE).toPath(), ("{\"GameAssets_Packs\":"
                + "[{\"data\":\"{\\\"key\\\":\\\"forest\\\",\\\"url\\\":\\\"/assets/forest.pack\\\"}\"}]}").getBytes());
        route("asset", "startDownload", "{\"key\":\"forest\"}");
        // The download gets one second before getDownloadInfo is read, so the printed info depends
        // on how far it got.
        Thread.sleep(1000);
        route("asset", "getDownloadInfo", "{\"key\":\"forest\"}");
        route("platform", "getAppAge", "{}");
        route("platform", "getAppUpdateStatus", "{}");

        ShadowLooper.idleMainLooper(); // the goods answer reaches the game on the main thread
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Idles the main looper for up to 10 s until the recommend list has items; after that the
        // screen is printed anyway, possibly with no apps.
        for (long end = System.currentTimeMillis() + 10_000; WelcomeRecommendManager.getInstance().getRecommendList()
                .isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> apps = new ArrayList<>();
        shownApps(welcome.get().findViewById(R.id.magic_view), apps);
        System.out.println("welcome screen: recommended apps " + apps + ", bus icon "
                + (welcome.get().findViewById(R.id.magic_view_bus_icon).isShown() ? "shown" : "hidden"));
    }

    private static void shownApps(View view, List<String> apps) {
        // Walks the view tree depth-first and collects the app key of each shown view tagged with
        // WeMediaData; the loop condition stops at views that are not groups.
        if (view.isShown() && view.getTag() instanceof WeMediaData) {
            apps.add(((WeMediaData) view.getTag()).getAppKey());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownApps(((ViewGroup) view).getChildAt(i), apps);
        }
    }
}
