/*
 * Keeps per-place recommend caches in memory: default data, blacklists and prepared lists. The
 * prepared lists are rebuilt from shared preferences once, when the singleton is constructed. Each
 * preference entry maps a place id, written as a decimal string, to a JSON array of
 * RecommendsBean, the form PreparedListSaveTask writes.
 */
package recommend.process;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRGsonUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.BlackListBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PreparedListCacheBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The default data per place, the prepared lists (read back from what PreparedListSaveTask
 * stored) and the blacklists per place.
 */
public class ProcessCacheManager {
    static final String PREFS = "wmr_prepared_list";

    /**
     * Non-final. The welcome test sets it to null by reflection so that the next getInstance
     * rebuilds from preferences.
     */
    static ProcessCacheManager instance;

    public final Map<Integer, List<RecommendsBean>> defaultDataMap = new HashMap<>();
    public final List<PreparedListCacheBean> preparedCache = new ArrayList<>();
    private final Map<Integer, List<BlackListBean>> blackLists = new HashMap<>();

    private ProcessCacheManager() {
        Context context = WMRCoreManager.getInstance().getContext();
        // With no context all caches stay empty, and getInstance keeps returning this empty
        // instance.
        if (context == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            PreparedListCacheBean cacheBean = new PreparedListCacheBean();
            // The key "12" becomes type 12. A key that is not a decimal int makes parseInt throw,
            // and getInstance fails.
            cacheBean.setType(Integer.parseInt(entry.getKey()));
            cacheBean.setPreparedList(WMRGsonUtil.getGson().fromJson((String) entry.getValue(),
                    new TypeToken<ArrayList<RecommendsBean>>() { }.getType()));
            preparedCache.add(cacheBean);
        }
    }

    public static synchronized ProcessCacheManager getInstance() {
        if (instance == null) {
            instance = new ProcessCacheManager();
        }
        return instance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored list itself, or null for a place that was never set.
     */
    public List<BlackListBean> getBlackList(int placeId) {
        return blackLists.get(placeId);
    }

    public void setBlackList(int placeId, List<BlackListBean> list) {
        blackLists.put(placeId, list);
    }
}
