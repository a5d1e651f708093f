/*
 * Builds the list handed out for one place from the prepared lists that PlaceDataProcessor stores
 * in ProcessCacheManager. It also keeps the per-place DefaultPlaceState map that
 * PlaceDataProcessor registers into. getDefaultDataList takes the first cache entry whose type
 * equals the place id and skips beans whose image is not ready or whose app is installed. Each
 * remaining bean is wrapped with a new RecommendsCallbackImpl. A null result means nothing usable
 * is ready.
 */
package recommend.process;

import recommend.util.RecommendListUtil;
import recommend.process.state.DefaultPlaceState;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRGsonUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PreparedListCacheBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.impl.RecommendsCallbackImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultDataManager {

    /**
     * Created eagerly when the class loads.
     */
    public static DefaultDataManager INSTANCE = new DefaultDataManager();

    /**
     * Maps a place id to its state. It is created on first use by getPlaceMap.
     */
    public Map<Integer, DefaultPlaceState> placeCache;


    public List<RecommendsData> getDefaultDataList(int placeId) {
        // Requires a state already registered for placeId, as PlaceDataProcessor.end does, because
        // the next line uses it directly.
        DefaultPlaceState placeState = getPlaceMap().get(placeId);
        WMRLog.i(placeState.getTag(), "【获取数据】getDefaultDataList");

        // 查找该位置已准备好的列表
        ProcessCacheManager cacheManager = ProcessCacheManager.getInstance();
        int statePlaceId = placeState.placeId;
        List<RecommendsBean> data = null;
        if (!WMRCollectionUtil.isEmpty(cacheManager.preparedCache)) {
            // Only the first non-null entry whose type equals the place id is used.
            for (PreparedListCacheBean cacheBean : cacheManager.preparedCache) {
                if (cacheBean == null || statePlaceId != cacheBean.getType()) {
                    continue;
                }
                data = cacheBean.getPreparedList();
                break;
            }
        }
        if (WMRCollectionUtil.isEmpty(data)) {
            WMRLog.i(placeState.getTag(), "本地无数据 + list");
            return null;
        }

        List<RecommendsData> realList = new ArrayList<>();
        for (RecommendsBean value : data) {
            if (value == null) {
                continue;
            }
            // Skips beans whose local image is not ready for their place, so an item is never
            // handed out without its picture.
            if (!RecommendListUtil.isImageReady(value.getPlaces(), value.getLocalImagePath())) {
                WMRLog.i(placeState.getTag(), "文件不存在:" + value.getLocalImagePath());
                continue;
            }

            if (value.isInstalled()) {
                WMRLog.i(placeState.getTag(), "已安装:" + value.getPackageNameKey());
                continue;
            }

            // Runs on the cached bean itself, so any change it makes stays in preparedCache.
            value.checkIsJumpMarketWithDefault();

            WMRLog.i(placeState.getTag(), "返回数据:" + WMRGsonUtil.getGson().toJson(value));

            RecommendsData recommendsData = new RecommendsData();
            recommendsData.setRecommendsBean(value);
            recommendsData.setIRecommendsAppCallback(new RecommendsCallbackImpl());

            realList.add(recommendsData);
        }

        // Returns null both when no prepared list exists and when every item was filtered out.
        return WMRCollectionUtil.isNoEmpty(realList) ? realList : null;
    }

    /**
     * Creates the map on first use, so callers never receive null.
     */
    public Map<Integer, DefaultPlaceState> getPlaceMap() {
        if (placeCache == null) {
            placeCache = new HashMap<>();
        }
        return placeCache;
    }
}
