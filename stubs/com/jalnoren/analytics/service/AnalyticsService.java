package com.jalnoren.analytics.service;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics services (the Aiolos, Umeng and Sharjah SDKs and their servers):
 * receives every event the app's analytics façades send, keeps it and logs it.
 */
public final class AnalyticsService {
    /** Every event received, oldest first, as "service name [values]". */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private AnalyticsService() {
    }

    /** values: the event's values; an array among them counts as its items. */
    public static void send(String service, String name, Object... values) {
        List<Object> flat = new ArrayList<>();
        for (Object value : values) {
            flat.addAll(value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value));
        }
        String event = service + " " + name + " " + flat;
        EVENTS.add(event);
        Log.i("AnalyticsService", event);
    }
}
