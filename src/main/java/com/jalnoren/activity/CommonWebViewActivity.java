/*
 * Shows a URL in a full-screen WebView, locked to sensor portrait or sensor landscape by an intent
 * extra. Callers open it through start or toLandscapeActivity, which put the url, title and
 * orientation into extras that onCreate reads. While the page is alive it listens on RxBus for the
 * back action string. The subscription made in onCreate is released in onDestroy, together with
 * the WebView.
 */
package com.jalnoren.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralbetec.jalnoren.utils.RxBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * A web page: the url it is started with, in a WebView, portrait or landscape. The bus event
 * "GOBACK_ACTION" goes back a page, or closes the page when there is none to go back to.
 */
public class CommonWebViewActivity extends Activity {
    static final String EXTRA_URL = "url";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_PORTRAIT = "portrait";

    private WebView webView;
    private Subscription goBack;

    /**
     * Passes no title, so onCreate keeps the default window title, and false selects landscape.
     */
    public static void toLandscapeActivity(Activity activity, String url) {
        start(activity, url, null, false);
    }

    /** Opens the page over the activity; false when there is none. */
    public static boolean start(Activity activity, String url, String title, boolean portrait) {
        if (activity == null) {
            return false;
        }
        // A null url or title is still put into the intent. onCreate skips a null title and passes
        // the url to loadUrl as it is.
        activity.startActivity(new Intent(activity, CommonWebViewActivity.class)
                .putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_PORTRAIT, portrait));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing portrait extra reads as false, so the page opens in landscape by default.
        setRequestedOrientation(intent.getBooleanExtra(EXTRA_PORTRAIT, false)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (intent.getStringExtra(EXTRA_TITLE) != null) {
            setTitle(intent.getStringExtra(EXTRA_TITLE));
        }
        webView = new WebView(this);
        // With a plain WebViewClient, clicked links load inside this WebView rather than being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(intent.getStringExtra(EXTRA_URL));
        goBack = RxBus.get().toObservable(null, String.class)
                .filter("GOBACK_ACTION"::equals)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action -> {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before destroy keeps a late bus event from reaching a destroyed WebView.
        goBack.unsubscribe();
        webView.destroy();
        super.onDestroy();
    }
}
