/*
 * Fetches the ad placement config with OkHttp and hands the parsed AdPlacementResponse to a
 * listener. The one shared instance owns one OkHttpClient, so requests share its pool and threads.
 * Each request reports once: onFail for a bad URL, transport error, non-2xx status or unparsable
 * body, otherwise onSuccess.
 */
package com.ralbetec.jalnoren.ad.strategy.request;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.IThirdAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacementResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests the placement config from the ad-config server at the URL of the SDK's config.
 */
public class AdRequestManager {
    private static final AdRequestManager INSTANCE = new AdRequestManager();
    private final OkHttpClient client = new OkHttpClient();

    public static AdRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * The listener hears back on OkHttp's thread.
     */
    public void requestAds(IThirdAnalyticsEventRecorder recorder, AdRequestListener listener) {
        Request request;
        try {
            // A malformed URL, or a null config or URL, throws here; it goes to onFail and nothing
            // is enqueued.
            request = new Request.Builder().url(JalnoRenAd.getInstance().getAdConfig().getAdConfigUrl()).build();
        } catch (RuntimeException e) {
            listener.onFail(e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response on every path releases its connection.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        listener.onFail("HTTP " + r.code());
                        return;
                    }
                    AdPlacementResponse body;
                    try {
                        // A null body lands in the catch, while empty text parses to null and
                        // reaches onSuccess as null.
                        body = new Gson().fromJson(r.body().string(), AdPlacementResponse.class);
                    } catch (Exception e) {
                        listener.onFail(e.getMessage());
                        return;
                    }
                    listener.onSuccess(body);
                }
            }
        });
    }

    public interface AdRequestListener {
        void onSuccess(AdPlacementResponse response);

        void onFail(String error);
    }
}
