/*
 * Runs the welcome activity under Robolectric against a local mock server that fails every
 * recommend request, so the packaged default recommendations fill the icons. setUp clears three
 * singletons and some static flags so that each test, or a mid-test setUp call, starts from fresh
 * recommend state. tearDown clears the system properties, the excluded packages and the game
 * callback listener. Helpers launch with a layout-mode property, poll while idling the main
 * looper, and read each icon's app and badge. The tests cover layouts per mode, the one- and
 * zero-app cases, click debounce, offline handling, the bus and push icons, report rows, and ad
 * recommend clicks.
 */
package com.jalnoren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.jalnoren.analytics.service.AnalyticsService;
import com.jalnoren.app.R;
import com.jalnoren.bean.WeMediaData;
import com.jalnoren.config.ConfigManager;
import com.jalnoren.plugin.googlead.recommend.RecommendManager;
import com.jalnoren.plugin.magicview.manager.MagicBusIconView;
import com.jalnoren.plugin.magicview.manager.WelcomeRecommendManager;
import com.jalnoren.plugins.pao.StartupViewPao;
import com.jalnoren.standin.PluginStandIn;
import com.jalnoren.utils.GameCallbackManager;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.baseservice.net.LocalDomain;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import data.recommend.db.RecommendDbManager;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import recommend.process.DefaultDataManager;
import recommend.util.ExcludedPackageStore;

/** The welcome screen, from the launcher activity, with the packaged default recommendations. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * launch sets this before building the activity and tearDown clears it. In the assertions,
     * mode 4 gives the five-icon layout, while 3 and 0 give the four-icon layout.
     */
    private static final String MODE = "jalnoren.magicview.layoutMode";
    /**
     * These are in the order the default recommendations are asserted, colors first. apps(from)
     * turns a suffix of them into full package names.
     */
    private static final String[] APPS = {"colors", "numbers", "shapes", "music", "puzzle", "words"};
    private Application app;

    /** Before App starts: the recommend server answers nothing, so the default lists show. */
    @ClassRule
    public static final LocalDomain local = new LocalDomain();

    /**
     * Paths starting with /bus get the packaged PNG after a 500 ms header delay, and every other
     * path gets a 500 response. The recommend server therefore always fails, and the bus image
     * arrives late enough for the default GIF to be seen first.
     */
    @BeforeClass
    public static void serveOnlyBusImages() {
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/bus") ? new MockResponse().setBody(new Buffer().write(png()))
                        .setHeadersDelay(500, java.util.concurrent.TimeUnit.MILLISECONDS)
                        : new MockResponse().setResponseCode(500);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each listed class must declare a static field named instance. Otherwise getDeclaredField
        // throws and setUp fails.
        for (Class<?> type : new Class<?>[]{WelcomeRecommendManager.class, RecommendManager.class,
                recommend.process.ProcessCacheManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        DefaultDataManager.INSTANCE.placeCache = null;
        StartupViewPao.INSTANCE.setNeedRefreshData(false);
        MagicBusIconView.navigated = false;
    }

    @After
    public void tearDown() {
        System.clearProperty(MODE);
        System.clearProperty("jalnoren.magicview.singleTag");
        ExcludedPackageStore.getInstance().setPackages(null);
        GameCallbackManager.setListener(null);
    }

    /**
     * The path is resolved against the working directory. An IOException becomes an
     * AssertionError, so a missing file fails the test instead of serving an empty body.
     */
    private static byte[] png() {
        try {
            return Files.readAllBytes(new File("src/main/assets/en/welcome_re/wmr_colors.png").toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each pass runs queued main-looper work, so results posted from worker threads get delivered,
     * then sleeps 10 ms. After 10 s it stops, and the final assert turns a timeout into a failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Tests write single-quoted JSON whose data value is itself a JSON string.
     */
    private void writeConfig(String json) throws Exception {
        Files.write(new File(app.getFilesDir(), ConfigManager.CONFIG_FILE).toPath(), json.getBytes());
    }

    /** Launches the welcome screen and waits for the recommendations, which show as they arrive. */
    private ActivityController<WelcomeActivity> launch(int mode) throws Exception {
        // Set before the activity is built, so the screen is created under this mode.
        System.setProperty(MODE, "" + mode);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The recommend list fills asynchronously. This waits until at least one item is there, so
        // an empty list never returns from launch.
        waitFor(() -> !WelcomeRecommendManager.getInstance().getRecommendList().isEmpty());
        return controller;
    }

    /** The packages of the default apps from the index on. */
    private static List<String> apps(int from) {
        List<String> packages = new ArrayList<>();
        // apps(1) gives numbers through words, leaving only colors recommendable. apps(0) gives
        // all six packages.
        for (int i = from; i < APPS.length; i++) {
            packages.add("com.jalnoren.kids." + APPS[i]);
        }
        return packages;
    }

    private static View view(ActivityController<?> controller, int id) {
        return controller.get().findViewById(id);
    }

    private static boolean shown(ActivityController<?> controller, int id) {
        return view(controller, id).getVisibility() == View.VISIBLE;
    }

    /** The app an icon shows and its badge: "colors new", "shapes" (no badge). */
    private static String icon(ActivityController<?> controller, int iconId, int badgeId) {
        assertTrue(shown(controller, iconId));
        // Each icon view carries its WeMediaData as the tag, and the shared package prefix is
        // stripped from the app key.
        String app = ((WeMediaData) view(controller, iconId).getTag()).getAppKey().replace("com.jalnoren.kids.", "");
        ImageView badge = (ImageView) view(controller, badgeId);
        if (badge.getVisibility() != View.VISIBLE) {
            return app;
        }
        // Any badge other than the new or hot drawable reads as " ?", so an unexpected badge fails
        // the list equality.
        int res = shadowOf(badge.getDrawable()).getCreatedFromResId();
        return app + (res == R.drawable.ic_google_logo_new ? " new" : res == R.drawable.ic_google_logo_hot ? " hot" : " ?");
    }

    @Test
    public void recommendedAppsShowInEachLayoutMode() throws Exception {
        ActivityController<WelcomeActivity> c = launch(4);
        // Lets main-looper work scheduled up to one second ahead run before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(c, R.id.magic_view_app_icon_five_layout) && shown(c, R.id.ad_tag));
        assertEquals(List.of("colors new", "numbers hot", "shapes", "music", "puzzle new"), List.of(
                icon(c, R.id.magic_view_app_icon_img1_five, R.id.magic_view_icon_tag_1_five),
                icon(c, R.id.magic_view_app_icon_img2_five, R.id.magic_view_icon_tag_2_five),
                icon(c, R.id.magic_view_app_icon_img3_five, R.id.magic_view_icon_tag_3_five),
                icon(c, R.id.magic_view_app_icon_img4_five, R.id.magic_view_icon_tag_4_five),
                icon(c, R.id.magic_view_app_icon_img5_five, R.id.magic_view_icon_tag_5_five)));
        // In mode 4 the single-icon view below the row has a bottom padding of 6.
        assertEquals(6, view(c, R.id.magic_view_app_icon_img_down_arrow).getPaddingBottom());
        view(c, R.id.magic_view_app_icon_img1_five).performClick();
        // A tap on the first icon opens the store details page for colors.
        assertTrue(started().getDataString().startsWith("market://details?id=com.jalnoren.kids.colors"));
        c.pause().stop().destroy();

        // Modes 3 and 0 share the four-icon layout and differ only in the first icon's left
        // padding: 9 for mode 3 and 4 for mode 0.
        for (int mode : new int[]{3, 0}) {
            c = launch(mode);
            assertTrue(shown(c, R.id.magic_view_app_icon_four_layout));
            assertTrue(shown(c, R.id.ad_tag) && shown(c, R.id.magic_view_app_icon_bg));
            assertEquals(List.of("colors new", "numbers hot", "shapes", "music"), List.of(
                    icon(c, R.id.magic_view_app_icon_img1, R.id.magic_view_icon_tag_1),
                    icon(c, R.id.magic_view_app_icon_img2, R.id.magic_view_icon_tag_2),
                    icon(c, R.id.magic_view_app_icon_img3, R.id.magic_view_icon_tag_3),
                    icon(c, R.id.magic_view_app_icon_img4, R.id.magic_view_icon_tag_4)));
            assertEquals(mode == 3 ? 9 : 4, view(c, R.id.magic_view_app_icon_img1).getPaddingLeft());
            c.pause().stop().destroy();
        }
    }

    @Test
    public void oneAppShowsAloneAndNoneHidesTheBackgroundAndAdTag() throws Exception {
        // Excluding the other five packages leaves colors as the only recommendation.
        ExcludedPackageStore.getInstance().setPackages(apps(1));
        ActivityController<WelcomeActivity> c = launch(4).pause().stop().restart().resume();
        assertTrue(shown(c, R.id.magic_view_app_icon_one_layout));
        // The single layout shows colors in the down-arrow view with no badge. icon returns the
        // bare name only when the badge is hidden.
        assertEquals("colors", icon(c, R.id.magic_view_app_icon_img_down_arrow, R.id.magic_view_icon_tag_single));
        assertFalse(shown(c, R.id.ad_tag) || shown(c, R.id.magic_view_app_icon_bg));
        c.pause().stop().destroy();

        // Fresh singletons, then all six packages excluded. launch can't be used here, because its
        // wait for a non-empty list would time out.
        setUp();
        ExcludedPackageStore.getInstance().setPackages(apps(0));
        c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // With no app to show, the magic view stays visible, but the ad tag and background are
        // hidden.
        assertTrue(shown(c, R.id.magic_view));
        assertFalse(shown(c, R.id.ad_tag) || shown(c, R.id.magic_view_app_icon_bg));
        c.pause().stop().destroy();
    }

    @Test
    public void afterOneAppTheFirstSlotShowsItsBadgeAgain() throws Exception {
        // With this property set, the single layout is checked first, then the normal layout after
        // the list grows.
        System.setProperty("jalnoren.magicview.singleTag", "true");
        ExcludedPackageStore.getInstance().setPackages(apps(1));
        ActivityController<WelcomeActivity> c = launch(0).pause().stop().restart().resume();
        assertTrue(shown(c, R.id.magic_view_app_icon_one_layout));
        // Resets the singletons while the screen still shows one app. With the exclusions cleared,
        // the next load has all six apps.
        setUp();
        ExcludedPackageStore.getInstance().setPackages(null);
        c.pause().stop();
        // Waits while stopped until the reloaded list holds more than one item, so the restart
        // below binds the full list.
        waitFor(() -> WelcomeRecommendManager.getInstance().getRecommendList().size() > 1);
        c.restart().resume();
        // The first slot, which was the single app before, shows its new badge again.
        assertEquals("colors new", icon(c, R.id.magic_view_app_icon_img1, R.id.magic_view_icon_tag_1));
        c.pause().stop().destroy();
    }

    @Test
    public void busIconSitsLowerRightWithItsAdTagOnItClearOfTheApps() throws Exception {
        ActivityController<WelcomeActivity> c = launch(0);
        // The bus ad tag appears only after the bus icon is laid out, so the bounds below are read
        // after layout.
        waitFor(() -> shown(c, R.id.busAdTag));
        View root = view(c, R.id.magic_view), box = view(c, R.id.magic_view_bus_icon_layout);
        // The bus box touches the root's right and bottom edges and starts at or to the right of
        // the four-icon row.
        assertTrue(box.getRight() == root.getWidth() && box.getBottom() == root.getHeight());
        assertTrue(box.getLeft() >= view(c, R.id.magic_view_app_icon_four_layout).getRight());
        assertTrue(view(c, R.id.busAdTag).getRight() <= view(c, R.id.magic_view_bus_icon).getRight());
        c.pause().stop().destroy();
    }

    private void offline() {
        // A null active network makes the app treat the device as offline for the rest of the
        // test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private Intent started() {
        // Each call consumes one recorded start and returns null when none is left. That is why
        // reads are asserted or discarded in order.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void clicksCountOnceIn500MsAndFollowTheNetwork() throws Exception {
        ActivityController<WelcomeActivity> c = launch(0);
        View appIcon = view(c, R.id.magic_view_app_icon_img1);
        View bus = view(c, R.id.magic_view_bus_icon);
        // The second app tap and the bus tap fall inside the 500 ms window after the first tap, so
        // only the first tap starts an activity.
        appIcon.performClick();
        appIcon.performClick();
        bus.performClick();
        assertTrue(started().getDataString().startsWith("market://details?id=com.jalnoren.kids.colors"));
        assertNull(started());

        // Moves the clock past the window so the next tap counts.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        bus.performClick();
        assertEquals("web navigator: from=1", PluginStandIn.CALLS.get(PluginStandIn.CALLS.size() - 1));
        assertTrue(MagicBusIconView.navigated);
        // Throws away any start the bus tap recorded, so the offline reads below see only their
        // own intents.
        started();

        offline();
        // Offline, each tap, spaced 500 ms apart, opens the no-network activity for both the app
        // icon and the bus.
        for (View icon : new View[]{appIcon, bus}) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            icon.performClick();
            assertEquals(CommonUnNetworkActivity.class.getName(), started().getComponent().getClassName());
        }
        c.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "zh")
    public void offlineInChineseClicksToastAndPlayTheNoNetworkSound() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Gives every media source a 10 s duration so players can prepare and start. Each created
        // player's shadow is collected.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<WelcomeActivity> c = launch(0);
        offline();
        view(c, R.id.magic_view_app_icon_img1).performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        view(c, R.id.magic_view_bus_icon).performClick();
        // Each of the two offline taps starts its own no-network sound. The wait ends only when
        // exactly two players exist and both are started.
        waitFor(() -> players.size() == 2 && players.stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
        assertEquals(2, ShadowToast.shownToastCount());
        // Under the zh qualifier, each tap shows a Chinese no-network toast instead of opening an
        // activity, so nothing is started.
        assertEquals("网络不给力，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        c.pause().stop().destroy();
    }

    private static List<String> busSources() {
        List<String> sources = new ArrayList<>();
        for (String event : AnalyticsService.EVENTS) {
            // For a matching event ending in ", 77]", the substring after the last space, without
            // the closing bracket, gives "77".
            if (event.startsWith("aiolos event [RC653896D_2E04_D678_A42D_D83ACB743790, ")) {
                sources.add(event.substring(event.lastIndexOf(' ') + 1, event.length() - 1));
            }
        }
        return sources;
    }

    @Test
    public void busIconShowsTheDefaultGifUntilTheConfiguredImageIsDownloaded() throws Exception {
        // Config id 77 points the bus image at the local server, whose /bus answer is delayed 500
        // ms.
        writeConfig("{'matrix_Home_Webcar_Icon_Overseas':[{'configID':'77','data':\"{'image':'"
                + local.server.url("/bus/77.png") + "'}\"}]}");
        AnalyticsService.EVENTS.clear();
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ImageView bus = (ImageView) view(c, R.id.magic_view_bus_icon);
        waitFor(() -> shown(c, R.id.busAdTag));
        // Until the download completes, the bus shows the default GIF.
        assertTrue(bus.getDrawable() instanceof GifDrawable);
        // The event carrying config id 77 is recorded once the configured image is handled, before
        // any restart.
        waitFor(() -> AnalyticsService.EVENTS.contains("aiolos event [EA01D5E44_D1B2_46F2_A512_A5BF96DEF1DD, 77]"));

        c.pause().stop().restart().resume();
        // After a restart, the downloaded image replaces the GIF and runs an animation.
        waitFor(() -> shown(c, R.id.busAdTag) && bus.getDrawable() != null && !(bus.getDrawable() instanceof GifDrawable));
        assertFalse(shadowOf(bus).getAnimations().isEmpty());
        // Two bus events are recorded: the first with source 0, the second with 77 once the
        // configured image is shown.
        assertEquals(List.of("0", "77"), busSources());
        bus.performClick();
        assertTrue(AnalyticsService.EVENTS.contains("aiolos event [AEE0F6958_9174_1268_8160_4612D3780A5F, 77]"));
        c.pause().stop().destroy();
    }

    @Test
    public void hideReloadsAndReleaseDropsThePendingShowReport() throws Exception {
        ActivityController<WelcomeActivity> c = launch(0);
        // Queues a marker task and waits for it. The test relies on ThreadManager running tasks in
        // order, so the launch's report writes are done by then.
        CountDownLatch drained = new CountDownLatch(1);
        ThreadManager.run(drained::countDown);
        drained.await();
        int reported = RecommendDbManager.getInstance().queryReportData().size();
        // Each shown default app leaves a report row, and the five-icon screen or more gives at
        // least five.
        assertTrue(reported >= 5);

        int requests = local.server.getRequestCount();
        // Stopping hides the magic view and triggers a new recommend request, which shows up as a
        // higher server request count.
        c.pause().stop();
        assertFalse(shown(c, R.id.magic_view));
        waitFor(() -> local.server.getRequestCount() > requests);

        CountDownLatch gate = new CountDownLatch(1);
        // Blocks the worker so that work queued by the restart and resume below can't run before
        // destroy.
        ThreadManager.run(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        c.restart().resume().pause().stop().destroy();
        // Released only after destroy. The pending show report must then be dropped, so the row
        // count stays as it was.
        gate.countDown();
        CountDownLatch done = new CountDownLatch(1);
        ThreadManager.run(done::countDown);
        done.await();
        // Extra time for any late write before the count is compared.
        Thread.sleep(300);
        assertEquals(reported, RecommendDbManager.getInstance().queryReportData().size());
    }

    @Test
    public void pushIconShowsWhenReadyAndAskedAndOpensItsLinkOrTheParentVerify() throws Exception {
        // The push icon is read from a local file, so it is ready without a download.
        File image = new File(app.getFilesDir(), "push.png");
        Files.write(image.toPath(), png());
        for (boolean verify : new boolean[]{false, true}) {
            // The same config runs twice: once opening the link directly, and once with
            // showVerify, which asks for the parent check first.
            writeConfig("{'WelcomeScene_Push_Icon':[{'data':\"{'icon':'" + image + "','url':'http://help.example/c',"
                    + "'title':'Contact','showIcon':true,'showVerify':" + verify + "}\"}]}");
            ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
            waitFor(() -> shown(c, R.id.contact_push_icon));
            // The icon hides while the screen is stopped and shows again on resume.
            c.pause().stop();
            assertFalse(shown(c, R.id.contact_push_icon));
            c.restart().resume();
            assertTrue(shown(c, R.id.contact_push_icon));
            // Moves the clock past the 500 ms tap window so the click counts.
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            view(c, R.id.contact_push_icon).performClick();
            if (verify) {
                assertEquals("parent verify: kind=0 code=8122 place=", PluginStandIn.CALLS.get(PluginStandIn.CALLS.size() - 1));
                // A cancelled check opens nothing. A second tap, 500 ms later, asks again.
                assertNull(answerVerify(c, false));
                ShadowSystemClock.advanceBy(Duration.ofMillis(500));
                view(c, R.id.contact_push_icon).performClick();
            }
            // Without verify the tap opens the link at once. With verify it opens only after the
            // check passes.
            assertEquals("http://help.example/c", (verify ? answerVerify(c, true) : started()).getDataString());
            c.pause().stop().destroy();
        }
    }

    /** Passes (a tap) or cancels (back) the parent verify's screen; its result goes back; what opens then. */
    private Intent answerVerify(ActivityController<WelcomeActivity> c, boolean pass) {
        Intent asked = started();
        Activity screen = Robolectric.buildActivity(PluginStandIn.Screen.class, asked).setup().get();
        if (pass) {
            ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        } else {
            screen.onBackPressed();
        }
        shadowOf(c.pause().get()).receiveResult(asked, shadowOf(screen).getResultCode(), null);
        c.resume();
        return started();
    }

    @Test
    public void googleAdClicksPostEachActionAndLogoShowsAreReported() throws Exception {
        List<String> posted = new ArrayList<>();
        // Records each posted game callback as its method name plus the first argument.
        GameCallbackManager.setListener((method, args) -> posted.add(method + " " + args[0]));
        RecommendManager recommend = RecommendManager.getInstance();
        // Two taps on an app with a download URL post action 4 and then action 5. An app without a
        // URL posts action 1 and opens its store page.
        recommend.clickApp("{'appID':'d','packageNameKey':'p.d','downloadUrl':'http://h/d.apk'}");
        recommend.clickApp("{'appID':'d','packageNameKey':'p.d','downloadUrl':'http://h/d.apk'}");
        recommend.clickApp("{'appID':'m','packageNameKey':'p.m'}");
        offline();
        // Offline, a tap on an app with a download URL posts nothing, shows the no-network toast
        // and leaves no download row.
        recommend.clickApp("{'appID':'o','packageNameKey':'p.o','downloadUrl':'http://h/o.apk'}");
        assertEquals(List.of("WeMediaInfo {\"appKey\":\"p.d\",\"actionType\":4}",
                "WeMediaInfo {\"appKey\":\"p.d\",\"actionType\":5}", "WeMediaInfo {\"appKey\":\"p.m\",\"actionType\":1}"), posted);
        assertEquals("market://details?id=p.m", started().getDataString());
        assertEquals("网络不给力，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(RecommendDbManager.getInstance().queryDownload(1, "o", null));

        List<WeMediaData> logos = new ArrayList<>();
        // fail is ignored, so a failed load ends in waitFor's timeout.
        recommend.getLogoPlacement().loadData(new com.jalnoren.interfaces.IWeMediaGetDataCallback() {
            @Override
            public void success(List<WeMediaData> list) {
                logos.addAll(list);
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
            }
        });
        waitFor(() -> !logos.isEmpty());
        // Only the first two logos are marked shown, so the third must have no report row.
        recommend.getLogoPlacement().notifyWeMediaShown(logos.subList(0, 2));
        List<String> reported = new ArrayList<>();
        RecommendDbManager.getInstance().queryReportData().forEach(row -> reported.add(row.getIdentifier()));
        // The welcome screen's own exposure may land in the same table at any time.
        assertTrue(reported.containsAll(List.of(logos.get(0).getAppKey(), logos.get(1).getAppKey())));
        assertFalse(reported.contains(logos.get(2).getAppKey()));
    }
}
