/*
 * Writes one place's prepared list JSON into shared preferences, keyed by the place id, then calls
 * the callback's onPrepared, which ends that place's processing. Only a new ProcessCacheManager
 * instance reads the entry back.
 */
package recommend.process;

import recommend.process.state.PreparedListCallback;

import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

/**
 * Stores a place's prepared list (JSON) so that a later start reads it back, then tells the
 * callback.
 */
public class PreparedListSaveTask implements Runnable {
    private final ProcessCacheManager cacheManager;
    private final String json;
    private final int placeId;
    private final PreparedListCallback callback;

    public PreparedListSaveTask(ProcessCacheManager cacheManager, String json, int placeId, PreparedListCallback callback) {
        this.cacheManager = cacheManager;
        this.json = json;
        this.placeId = placeId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Locks the shared manager so writers that lock it too can't interleave. commit is
        // synchronous, so the entry is stored before the callback runs.
        synchronized (cacheManager) {
            ProcessCacheManager.prefs(WMRCoreManager.getInstance().getContext()).edit()
                    .putString(String.valueOf(placeId), json).commit();
        }
        callback.onPrepared();
    }
}
