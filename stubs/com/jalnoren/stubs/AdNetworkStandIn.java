package com.jalnoren.stubs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad networks behind the ad plugin (banner, interstitial, reward video): an ad
 * loads at once, and showing one shows a plain view naming it; a full-screen ad closes when tapped
 * and reports its close.
 */
public class AdNetworkStandIn {
    private static final String TAG = "AdNetworkStandIn";

    /** Loads an ad of the placement: at once, so onLoaded runs before this returns. */
    public static void load(String placementId, Runnable onLoaded) {
        Log.i(TAG, "loaded " + placementId);
        onLoaded.run();
    }

    /** A banner of the placement: a plain bar naming it. */
    public static TextView banner(Context context, String placementId) {
        return label(context, "Ad banner " + placementId, 0xFF1565C0);
    }

    /** Shows a full-screen ad (what: its kind) over the activity; tapping removes it, then runs onClosed. */
    public static TextView showFullScreen(Activity activity, String what, String placementId, Runnable onClosed) {
        TextView view = label(activity, what + " " + placementId + "\n(tap to close)", 0xFF2E7D32);
        view.setOnClickListener(v -> {
            ((ViewGroup) v.getParent()).removeView(v);
            onClosed.run();
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Log.i(TAG, "showing " + what + " " + placementId);
        return view;
    }

    /** Stops a video ad's sound; the stand-in's video has none, so it says so. */
    public static void stopSound(TextView video) {
        video.append("\n(sound off)");
    }

    private static TextView label(Context context, String text, int background) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(background);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 16, 16, 16);
        return view;
    }
}
