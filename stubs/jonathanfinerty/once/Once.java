package jonathanfinerty.once;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the "Once" library (not served by the registries here): the members this project
 * calls, keeping in memory when each tag was last marked done.
 */
public class Once {
    private static final Map<String, Long> DONE = new ConcurrentHashMap<>();

    /** True when the tag was marked done within the last timeSpanMillis. */
    public static boolean beenDone(long timeSpanMillis, String tag) {
        Long doneAt = DONE.get(tag);
        return doneAt != null && SystemClock.elapsedRealtime() - doneAt < timeSpanMillis;
    }

    public static void markDone(String tag) {
        DONE.put(tag, SystemClock.elapsedRealtime());
    }

    public static void clearDone(String tag) {
        DONE.remove(tag);
    }
}
