/*
 * Exercises the asset download routes against a pack listed in the local config file. The
 * LocalDomain rule supplies a MockWebServer that serves the pack bytes. listPack writes the config
 * entry that makes a key supported, and waitFor polls getFullDownloadInfo until a given state
 * number appears. Tests follow one pack from support check through download into its root path,
 * and through pause and cancel.
 */
package com.jalnoren.bbmodule.system.route.analytics;

import static org.junit.Assert.assertEquals;

import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteTable;
import com.jalnoren.config.ConfigManager;
import com.ralbetec.jalnoren.baseservice.net.LocalDomain;
import com.ralbetec.jalnoren.gameassets.base.GameAssetsManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class AssetDownloadHandlerTest {
    private static final String OK = RouteCode.success().toString();
    @Rule
    public final LocalDomain local = new LocalDomain();
    private final MockWebServer server = local.server;

    private static String call(String method, String key) {
        // The key fills both the single "key" and the one-element "keyList", so one helper serves
        // every route.
        return RouteTable.call(RouteTable.ASSET, method, "{\"key\":\"" + key + "\",\"keyList\":[\"" + key + "\"]}");
    }

    private static void listPack(String key) throws Exception {
        String data = new JSONObject().put("key", key).put("url", "/packs/" + key + ".bin").toString();
        // The pack entry's data is itself JSON, written as a quoted string inside the config's
        // GameAssets_Packs array.
        Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), ConfigManager.CONFIG_FILE).toPath(),
                "{\"GameAssets_Packs\":[{\"configID\":\"1\",\"data\":" + JSONObject.quote(data) + "}]}");
    }

    /** Polls the full download info until its state is reached. */
    private static JSONObject waitFor(String key, int state) throws Exception {
        // Polls every 20 ms with a 10 s deadline. A missing state reads as -1 so it never matches,
        // and the last read is asserted so a timeout fails with the state it saw.
        long end = System.currentTimeMillis() + 10_000;
        JSONObject info;
        do {
            Thread.sleep(20);
            info = new JSONObject(call("getFullDownloadInfo", key));
        } while (info.optInt("state", -1) != state && System.currentTimeMillis() < end);
        assertEquals(state, info.getInt("state"));
        return info;
    }

    @Test
    public void everyRouteIsUnsupportedWithoutListedPacks() {
        // With no config file, every asset route replies unsupported, whatever the key.
        for (String method : new String[]{"isSupport", "getDownloadInfo", "startDownload", "pauseDownload",
                "cancelDownload", "isInstall", "getPath", "checkList", "getFullDownloadInfo"}) {
            assertEquals(method, RouteCode.unsupported().toString(), call(method, "forest"));
        }
    }

    @Test
    public void listedPackIsFetchedIntoItsRootPathAndInstalled() throws Exception {
        listPack("forest");
        server.enqueue(new MockResponse().setBody("pack bytes"));
        assertEquals("true", call("isSupport", "forest"));
        assertEquals("false", call("isSupport", "desert"));
        // An empty key is invalidParam rather than unsupported.
        assertEquals(RouteCode.invalidParam().toString(), call("startDownload", ""));
        assertEquals(OK, call("checkList", "forest"));
        // An empty object before any download means no info yet.
        assertEquals("{}", call("getDownloadInfo", "forest"));
        assertEquals("false", call("isInstall", "forest"));

        assertEquals(OK, call("startDownload", "forest"));
        // totalSize is 10, the byte length of "pack bytes".
        assertEquals(10, waitFor("forest", 3).getLong("totalSize"));
        // The request path comes from the pack's listed url.
        assertEquals("/packs/forest.bin", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        String root = GameAssetsManager.get().getRootPath("forest");
        // After completion, the short info is progress 100, state 3 and the root path, with the
        // keys in that order.
        assertEquals(new JSONObject().put("progress", 100).put("state", 3).put("path", root).toString(),
                call("getDownloadInfo", "forest"));
        assertEquals("true", call("isInstall", "forest"));
        // The body is saved under the root path as forest.bin, the last segment of the url.
        assertEquals("pack bytes", Files.readString(new File(root, "forest.bin").toPath()));
    }

    @Test
    public void pauseAndCancelStopTheDownload() throws Exception {
        listPack("sea");
        // 64 KiB sent at 1024 bytes every 50 ms takes about 64 × 50 = 3200 ms, which leaves time
        // to pause mid-download.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .throttleBody(1024, 50, TimeUnit.MILLISECONDS));
        assertEquals(OK, call("startDownload", "sea"));
        waitFor("sea", 1);
        assertEquals(OK, call("pauseDownload", "sea"));
        long size = waitFor("sea", 2).getLong("downloadSize");
        // After a 300 ms wait, downloadSize must not have grown, which shows the pause really
        // stopped the transfer.
        Thread.sleep(300);
        assertEquals(size, new JSONObject(call("getFullDownloadInfo", "sea")).getLong("downloadSize"));

        assertEquals(OK, call("cancelDownload", "sea"));
        // Cancel resets downloadSize to 0 and leaves the pack uninstalled.
        assertEquals(0, waitFor("sea", 5).getLong("downloadSize"));
        assertEquals("false", call("isInstall", "sea"));
    }
}
