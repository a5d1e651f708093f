/*
 * Builds the common request headers from the App instance, its package info, Build, the default
 * locale and AccountManager's user data, and turns them into JSON text. headers() gathers every
 * value fresh on each call into an insertion-ordered map. getHeadInfo emits all of them and
 * getBaseHeadInfo emits only a named subset.
 */
package com.ralbetec.jalnoren.bbnetwork;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.account.base.AccountManager;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The common request headers the app sends: app, device, locale and account values.
 */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /** Every common header, as JSON text. */
    public String getHeadInfo() {
        return new JSONObject(headers()).toString();
    }

    /** Only the headers asked for (unknown names are left out), as JSON text. */
    public String getBaseHeadInfo(String... keys) {
        // Built anew per call, so a changed locale or account shows up at once.
        Map<String, String> headers = headers();
        Map<String, String> base = new LinkedHashMap<>();
        for (String key : keys) {
            // Output follows the caller's key order, and a repeated key is stored once; for
            // example, the keys ("locale", "foo") give only {"locale": ...}.
            if (headers.containsKey(key)) {
                base.put(key, headers.get(key));
            }
        }
        return new JSONObject(base).toString();
    }

    @SuppressWarnings("deprecation")
    private Map<String, String> headers() {
        App app = App.get();
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("packageName", app.getPackageName());
        try {
            // If this lookup throws, versionName and versionCode are simply absent from the map.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            headers.put("versionName", info.versionName);
            // versionCode is the deprecated int field, which is why the method suppresses
            // deprecation warnings.
            headers.put("versionCode", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always there.
        }
        headers.put("deviceModel", Build.MODEL);
        headers.put("osVersion", Build.VERSION.RELEASE);
        headers.put("locale", Locale.getDefault().toLanguageTag());
        headers.put("accountId", AccountManager.getUserData().getAccountId());
        headers.put("signature", AccountManager.getUserData().getSignature());
        return headers;
    }
}
