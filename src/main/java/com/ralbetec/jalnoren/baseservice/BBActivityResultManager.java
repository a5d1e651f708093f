/*
 * A singleton that fans out activity results: listeners register and unregister, and
 * onActivityResult passes each result to every listener registered at that moment, in registration
 * order.
 */
package com.ralbetec.jalnoren.baseservice;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands activity results to the listeners registered with it.
 */
public class BBActivityResultManager {
    private static final BBActivityResultManager INSTANCE = new BBActivityResultManager();
    /**
     * A copy-on-write list lets a listener add or remove listeners during dispatch; the loop keeps
     * walking the snapshot taken when it began. A listener added twice is called twice.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    public static BBActivityResultManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Listener listener : listeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
