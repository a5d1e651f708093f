/*
 * Prepares the fallback list for one place when end() is called, given the app ids already present
 * in the online data. It registers or reuses the place's DefaultPlaceState in DefaultDataManager
 * and takes that place's beans from ProcessCacheManager.defaultDataMap. It removes items already
 * online, malformed items, the current app, excluded packages and blacklisted items, then keeps
 * the first processCount. The result replaces the place's preparedCache entry, which
 * getDefaultDataList reads, and is saved as JSON on a worker thread. This method sets
 * canNotProcessList and never clears it, so later calls on the same state only report empty.
 */
package recommend.process;

import recommend.util.ExcludedPackageStore;
import recommend.util.RecommendListUtil;
import recommend.process.state.DefaultPlaceState;
import recommend.process.state.PreparedListCallback;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRGsonUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.BlackListBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PlaceConfig;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PreparedListCacheBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.defaultdata.DefaultDataImpl;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IProcessData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlaceDataProcessor implements IProcessData {

    public final DefaultDataManager dataManager;
    public final PlaceConfig placeConfig;
    /**
     * A raw list. Each bean's getAppID string is checked with contains against it.
     */
    public final List onlineAppIds;
    public final IProcessData callback;

    public PlaceDataProcessor(DefaultDataManager dataManager, PlaceConfig placeConfig, List onlineAppIds, IProcessData callback) {
        this.dataManager = dataManager;
        this.placeConfig = placeConfig;
        this.onlineAppIds = onlineAppIds;
        this.callback = callback;
    }

    @Override
    public void end() {
        // 获取或创建该位置的状态
        DefaultPlaceState placeState;
        // Returns without notifying any callback, since there is no state to notify.
        if (placeConfig == null) {
            WMRLog.i("WMR_在线数据_默认图系统", "getDefaultDataCommonBo 返回空，placeConfig == null");
            return;
        } else if (dataManager.getPlaceMap().get(placeConfig.getPlaceId()) == null) {
            placeState = new DefaultPlaceState();
            placeState.placeId = placeConfig.getPlaceId();
            placeState.pageCode = placeConfig.getPageCodeStr();
            placeState.placeConfig = placeConfig;
            dataManager.getPlaceMap().put(placeConfig.getPlaceId(), placeState);
        } else {
            placeState = dataManager.getPlaceMap().get(placeConfig.getPlaceId());
        }

        // Replaced on every call, even for an existing state, so only the latest caller receives
        // notifications.
        placeState.callback = callback;
        //判断当前是否有数据
        ProcessCacheManager dataCacheManager = ProcessCacheManager.getInstance();
        List<RecommendsBean> defaultDataList = null;
        if (!WMRCollectionUtil.isEmpty(dataCacheManager.defaultDataMap)) {
            defaultDataList = dataCacheManager.defaultDataMap.get(placeState.placeId);
        }
        if (WMRCollectionUtil.isEmpty(defaultDataList)) {
            WMRLog.i(placeState.getTag(), "当前数据为空");
            // notifyEmpty covers both an empty source list and an already-processed state.
            placeState.notifyEmpty();
            return;
        }

        WMRLog.i(placeState.getTag(), "canNotProcessList:" + placeState.canNotProcessList);
        //判断当前状态是否可以处理list
        if (placeState.canNotProcessList) {
            placeState.notifyEmpty();
            return;
        }


        // 更新可不处理list的状态为true
        placeState.canNotProcessList = true;
        // 重置需要处理的数量
        placeState.processCount = placeState.placeConfig.getProcessNumber();

        //如果 onlineAppIds 是存在的，则需要刷选掉 defaultDataList 中包含 onlineAppIds 的元素
        if (!WMRCollectionUtil.isEmpty(onlineAppIds)) {
            WMRLog.i(placeState.getTag(), "开始过滤存在于在线数据中的数据");
            // Removes from the list object obtained from defaultDataMap, not from a copy.
            Iterator<RecommendsBean> iterator = defaultDataList.iterator();
            while (iterator.hasNext()) {
                RecommendsBean bean = iterator.next();
                String itemAppId = bean.getAppID();
                if (onlineAppIds.contains(itemAppId)) {
                    WMRLog.i(placeState.getTag(), "已存在于在线数据中，需过滤掉，AppId:" + itemAppId);
                    iterator.remove();
                }
            }

            WMRLog.i(placeState.getTag(), "过滤结束");
            //减少该位置需要处理的数量
            placeState.processCount -= onlineAppIds.size();
        }

        WMRLog.i(placeState.getTag(), "用于接下来处理的数据:" + WMRGsonUtil.getGson().toJson(defaultDataList));
        WMRLog.i(placeState.getTag(), "需处理的数据量是:" + placeState.processCount);
        List<String> excludedPackages = ExcludedPackageStore.getInstance().getPackages();

        if (excludedPackages == null) {
            excludedPackages = new ArrayList<>();
        }


        List<RecommendsBean> filterDataList = new ArrayList<>();

        for (RecommendsBean defaultData : defaultDataList) {
            if (defaultData == null) {
                continue;
            }
            // Mutates the source beans: it assigns the place, sets material id -1, and builds the
            // image path as the assets path, "/", and the file name for the configured image type.
            defaultData.setPlaces(placeState.placeId);
            defaultData.setMaterialID(-1);
            // 给图片地址赋值
            defaultData.setLocalImagePath(DefaultDataImpl.getInstance().getAssetsPath() + "/" + defaultData.getDefaultDataLocalImagePath(placeState.placeConfig.getImageType()));

            // Checked after the image path is set, so the validity check sees the assigned path.
            if (defaultData.isErrorData(true, placeState.placeConfig.getImageTypeList())) {
                WMRLog.e(placeState.getTag(), "error bean:" + WMRGsonUtil.getGson().toJson(defaultData));
                continue;
            }

            // Drops the current app and any package in the excluded store.
            if (defaultData.isCurApp() || excludedPackages.contains(defaultData.getPackageNameKey())) {
                continue;
            }

            filterDataList.add(defaultData);
        }



        WMRLog.i(placeState.getTag(), "第一层过滤后:" + WMRGsonUtil.getGson().toJson(filterDataList));
        WMRLog.i(placeState.getTag(), "第一层过滤后 size:" + filterDataList.size());
        //获取黑名单列表
        List<BlackListBean> blackListBeans = ProcessCacheManager.getInstance().getBlackList(placeState.placeId);

        // 过滤黑名单
        {
            WMRLog.i(placeState.getTag(), "处理黑名单逻辑");
            //判断黑名单数据是如需要清空
            if (WMRCollectionUtil.isEmpty(blackListBeans)) {
                WMRLog.i(placeState.getTag(), "默认图黑名单为空，停止处理黑名单逻辑");
            } else  if (RecommendListUtil.isSameKeys(filterDataList, RecommendListUtil.toKeys(blackListBeans))) {
                WMRLog.i(placeState.getTag(), "默认图黑名单清空");
                blackListBeans.clear();
                ProcessCacheManager.getInstance().setBlackList(placeState.placeId, blackListBeans);
            }

            // 不在黑名单中的列表数据
            if (WMRCollectionUtil.isEmpty(filterDataList)) {
                WMRLog.i(placeState.getTag(), "无数据进行黑名单过滤");
            } else if (!WMRCollectionUtil.isEmpty(blackListBeans)) {
                WMRLog.i(placeState.getTag(), "开始过滤在黑名单中数据");
                // The return value is not used, so any filtering takes effect in filterDataList
                // itself.
                RecommendListUtil.filterByBlackList(blackListBeans, filterDataList);
            } else {
                WMRLog.i(placeState.getTag(), "无黑名单数据");
            }
        }

        //截取需处理数量的数据
        // When the online items already fill processCount, no default item is to prepare.
        if (!WMRCollectionUtil.isEmpty(filterDataList) && placeState.processCount > 0) {
            ArrayList<RecommendsBean> resultList = new ArrayList<>();

            for (RecommendsBean bean : filterDataList) {
                resultList.add(bean);
                // Keeps the first processCount items, e.g. 3 of 5.
                if (resultList.size() == placeState.processCount) {
                    break;
                }
            }

            WMRLog.i(placeState.getTag(), "存入内存中的数据:" + WMRGsonUtil.getGson().toJson(resultList));
            ProcessCacheManager cacheManager = ProcessCacheManager.getInstance();
            int placeId = placeState.placeId;
            //准备列表回调
            PreparedListCallback preparedCallback = new PreparedListCallback(placeState);

            //将数据存入内存中
            synchronized (cacheManager) {
                // Stores a separate copy, so resultList and the cached list do not share an
                // ArrayList.
                ArrayList<RecommendsBean> preparedList = new ArrayList<>(resultList);
                boolean found = false;
                // Does not break on a match, so every entry with this place id receives the new
                // list, while getDefaultDataList reads only the first.
                for (PreparedListCacheBean cacheBean : cacheManager.preparedCache) {
                    if (cacheBean == null || placeId != cacheBean.getType()) {
                        continue;
                    }
                    cacheBean.setPreparedList(preparedList);
                    found = true;
                }
                if (!found) {
                    PreparedListCacheBean cacheBean = new PreparedListCacheBean();
                    cacheBean.setType(placeId);
                    cacheBean.setPreparedList(preparedList);
                    cacheManager.preparedCache.add(cacheBean);
                }
                String json = WMRGsonUtil.getGson().toJson(resultList);
                // The save runs on a worker thread. The callback wraps placeState, so the result
                // is reported to the state's current callback.
                WMRThreadUtil.postWorkThread(new PreparedListSaveTask(cacheManager, json, placeId, preparedCallback));
            }
        } else {
            WMRLog.i(placeState.getTag(), "无数据需进行准备");
            // Reached when filtering left nothing or when processCount is zero or less.
            placeState.notifyNoPrepare();
        }
    }
}
