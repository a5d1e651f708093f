/*
 * Process-wide holder of ad placement configs. It keeps an in-memory map from placement id to
 * placement, loads configs from preferences or an encrypted asset file, persists them, and fills
 * derived unit fields. loadConfig starts the chain ConfigLoadTask, ConfigResultTask,
 * AdRequestCallback, which calls back into fillUnitDetails, cachePlacements, notifyListeners and
 * saveToPreferences. The registered Runnables run after each network config has been cached.
 */
package com.ralbetec.jalnoren.ad.strategy.placement;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.IThirdAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.ConvertUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.EncryptUtils;
import com.ralbetec.jalnoren.ad.core.internal.util.FileUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;
import com.ralbetec.jalnoren.ad.strategy.api.BPlacementConfig;
import com.ralbetec.jalnoren.network.encrypt.MD5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 广告的配置的管理类
 */
public class PlacementConfigManager {
    private static final String TAG = "Config";
    private static final String CACHE_ALL_PLACEMENT_KEY = "ALL_PLACEMENT_KEY";
    private static final String CACHE_FILE_NAME = "babybusadsdk";
    private static final String FILE_CONFIG_NAME = "AdsConfig_Oversea.json";
    private static final String SECRET_KEY = "YOUR_16_BYTE_KEY";
    private static final String CIPHER_TRANSFORM = "AES/ECB/PKCS5Padding";
    private static PlacementConfigManager instance;

    Context appContext;
    /**
     * Live shared map; each cachePlacements call brings it in line with the new config, and
     * getPlacementMap hands it out as is.
     */
    private ConcurrentHashMap<String, AdPlacement> placements = new ConcurrentHashMap<>();

    private PlacementConfigManager(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * The lock covers the whole method, so the instance is created once; the context passed on
     * that first call is kept and later arguments are ignored.
     */
    public static PlacementConfigManager getInstance(Context appContext) {
        synchronized (PlacementConfigManager.class) {
            if (instance == null) {
                synchronized (PlacementConfigManager.class) {
                    if (instance == null) {
                        instance = new PlacementConfigManager(appContext);
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 获取缓存的配置
     */
    public AdAllPlacement loadCachedConfig() {
        // Returns null when nothing is stored or parsing throws. A successful parse also replaces
        // the in-memory map. Units are not refilled here, unlike in loadLocalConfig.
        AdAllPlacement placements = null;
        try {
            String configString = SPUtil.getString(appContext, CACHE_FILE_NAME, CACHE_ALL_PLACEMENT_KEY, "");
            if (!TextUtils.isEmpty(configString)) {
                placements = new Gson().fromJson(configString,new TypeToken<AdAllPlacement>(){}.getType());
                cachePlacements(placements);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return placements;
    }

    /**
     * 从 assets 文件夹读取广告配置
     */
    public AdAllPlacement loadLocalConfig() {
        try {
            String data = FileUtil.readStringFromAssets(appContext, FILE_CONFIG_NAME);
            if (!TextUtils.isEmpty(data)) {
                // The asset holds Base64 text that is decoded and AES-decrypted with the fixed
                // key; the ECB transform takes no IV, so null is passed. Any exception makes the
                // method return null.
                data = new String(EncryptUtils.decryptBase64AES(data.getBytes(),
                        SECRET_KEY.getBytes(),CIPHER_TRANSFORM,null));
                final String realData = data;
                LogUtil.e(TAG,()->localConfigLog(realData));
            }
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                // Only the "data" object is parsed, and a file without it yields null. The result
                // is filled and cached before it is returned, as with a network config.
                JSONObject dataObj = jsonObject.optJSONObject("data");
                if (null != dataObj) {
                    AdAllPlacement placements = new Gson().fromJson(dataObj.toString(),new TypeToken<AdAllPlacement>(){}.getType());

                    fillUnitDetails(placements);

                    cachePlacements(placements);
                    return placements;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String localConfigLog(String data){
        return "local config:"+ data;
    }

    /**
     * 获取placement 对象
     */
    public AdPlacement getPlacement(String placementId) {
        // Null for ids absent from the last cached config.
        return placements.get(placementId);
    }

    /**
     * 缓存用
     */
    final void cachePlacements(AdAllPlacement allPlacements) {
        // Placements missing from the new config disappear, after the new ones are in, so an id in
        // both stays found. allPlacements must be non-null.
        // Entries with a null or empty id are dropped, and a repeated id keeps the last entry.
        Map<String, AdPlacement> fresh = new HashMap<>();
        List<AdPlacement> placementList = allPlacements.getPlaces();
        if (placementList != null && !placementList.isEmpty()) {
            for (AdPlacement placement : placementList) {
                if (placement != null && !TextUtils.isEmpty(placement.getPlacementId())) {
                    fresh.put(placement.getPlacementId(), placement);
                }
            }
        }
        placements.putAll(fresh);
        placements.keySet().retainAll(fresh.keySet());
    }

    /**
     * 缓存用
     */
    public Pair<Map<Integer, BPlacementConfig>, Map<Integer, AdPlacement>> buildPlacementMaps(AdAllPlacement allPlacement) {
        // The TreeMaps order entries by numeric id. For example, ids "12", "3" and "x" yield keys
        // 3 and 12; "x" throws in the first put, so neither map gets it. A repeated id keeps the
        // last entry, and the shared map is not touched.
        Map<Integer, BPlacementConfig> bPlacementConfigMap = new TreeMap<>();
        Map<Integer, AdPlacement> adPlacementMap = new TreeMap<>();
        Pair<Map<Integer, BPlacementConfig>, Map<Integer, AdPlacement>> pair = new Pair<>(bPlacementConfigMap, adPlacementMap);

        if (allPlacement == null) {
            return pair;
        }
        List<AdPlacement> placementList = allPlacement.getPlaces();
        if (placementList != null && !placementList.isEmpty()) {
            BPlacementConfig config;
            for (AdPlacement placement : placementList) {
                if (placement != null && !TextUtils.isEmpty(placement.getPlacementId())) {
                    String placementId = placement.getPlacementId();
                    try {
                        config = new BPlacementConfig(placement);
                        bPlacementConfigMap.put(Integer.parseInt(placementId), config);
                        adPlacementMap.put(Integer.parseInt(placementId), placement);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return pair;
    }

    public ConcurrentHashMap<String, AdPlacement> getPlacementMap() {
        return placements;
    }

    /**
     * Copy-on-write, so notifyListeners iterates a snapshot and a Runnable may add or remove
     * listeners while it runs.
     */
    private CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<>();

    /**
     * 保存广告位配置
     */
    public void saveToPreferences(Context context, AdAllPlacement placements) {
        try {
            // Uses the same file and key that loadCachedConfig reads; errors are only printed.
            SPUtil.putString(context, CACHE_FILE_NAME, CACHE_ALL_PLACEMENT_KEY, new Gson().toJson(placements));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the listener is answered later through success or fail, and possibly
     * overTimeSuccess after success.
     */
    public void loadConfig(PlacementListener listener, IThirdAnalyticsEventRecorder recorder) {
        ThreadHelper.postWorkThread(new ConfigLoadTask(this, recorder, listener));
    }

    /**
     * 添加一个配置监听器
     */
    public void addListener(Runnable runnable) {
        if (null == runnable) {
            return;
        }
        // Runnables equal to one already registered are ignored, so each runs once per notify.
        if (!listeners.contains(runnable)) {
            listeners.add(runnable);
        }
    }

    /**
     * 移除一个配置监听器
     */
    public void removeListener(Runnable runnable) {
        if (null == runnable) {
            return;
        }
        listeners.remove(runnable);
    }

    /**
     * 当广告位配置获取之后通知所有监听器
     */
    public void notifyListeners() {
        // Runs each listener synchronously on the calling thread.
        for (Runnable runnable : listeners) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * 填充广告配置默认的数据
     */
    public void fillUnitDetails(AdAllPlacement allPlacement) {
        // allPlacement and every entry of places must be non-null.
        List<AdPlacement> places = allPlacement.getPlaces();
        // The traffic platform id of the whole config is copied into every placement.
        if (places != null && !places.isEmpty()) {
            for (AdPlacement place : places) {
                //设置渠道id
                place.setTrafficPlatFormID(allPlacement.getTrafficPlatFormID());

                List<AdPlacement.AdUnit> units = place.getAdUnitList();
                if (units != null && !units.isEmpty()) {
                    for (AdPlacement.AdUnit item : units) {
                        //提前装配好PlacementId
                        item.setPlacementId(place.getPlacementId());
                        //提前解析好adProviderType
                        AdProviderType providerType = ConvertUtil.convertAdVertiserIdToAdProviderType(item.getAdVertiserID());
                        // Set before the hybrid type, which reads it back through
                        // getAdProviderType.
                        item.setAdProviderType(providerType);
                        //提前解析好hybridType
                        item.setHybridType(ConvertUtil.convertStyleIdToHybridType(item.getAdProviderType(), place.getFormat(), item.getStyleID()));

                        //创建unitId
                        String unitIdSeed = null;
                        // Only OWN and WEMEDIA units get a unit id and cache time; other units hit
                        // continue and keep their values. The id is the first 5 characters of an
                        // MD5 of a seed. OWN units use their own-data list as JSON, or a random
                        // UUID when that list is empty, so such a unit gets a new id on every
                        // fill.
                        if (AdProviderType.OWN == item.getAdProviderType()) {
                            List<AdPlacement.AdUnit.AdOwnData> ownDatas = item.getAdOwnDatatList();
                            if (ownDatas == null || ownDatas.isEmpty()) {
                                unitIdSeed = UUID.randomUUID().toString();
                            } else {
                                unitIdSeed = new Gson().toJson(ownDatas);
                            }
                        } else if (AdProviderType.WEMEDIA == item.getAdProviderType()) {
                            unitIdSeed = item.toString();
                        } else {
                            continue;
                        }
                        item.setUnitId(MD5.md5(unitIdSeed).substring(0, 5));
                        //时间默认是：1天
                        item.setCacheTime(1440f);
                    }
                }
            }
        }
    }

    /**
     * 广告配置监听
     */
    public interface PlacementListener {
        /**
         * 成功获取配置后回调
         */
        void success(AdAllPlacement placement);

        /**
         * 已超时使用旧配置后，接口才返回新配置时回调
         */
        void overTimeSuccess(AdAllPlacement placement);

        /**
         * 当获取缓存失败，没有缓存时候回调
         */
        void fail(AdError error);
    }
}
