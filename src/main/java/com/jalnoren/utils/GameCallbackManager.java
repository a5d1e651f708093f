package com.jalnoren.utils;

import android.util.Log;

import java.util.Arrays;

/**
 * Sends named callbacks to the game through the listener that the host registers.
 */
public class GameCallbackManager {
    private static final String TAG = "GameCallback";
    private static volatile Listener listener;

    public interface Listener {
        void onGameCallback(String method, String... args);
    }

    public static void setListener(Listener gameListener) {
        listener = gameListener;
    }

    public static void gameCallback(String method, String... args) {
        Listener current = listener;
        if (current != null) {
            current.onGameCallback(method, args);
        } else {
            Log.i(TAG, method + " " + Arrays.toString(args));
        }
    }
}
