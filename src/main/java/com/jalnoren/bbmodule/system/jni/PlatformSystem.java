package com.jalnoren.bbmodule.system.jni;

import com.jalnoren.bean.WeMediaData;
import com.jalnoren.interfaces.IWeMediaGetDataCallback;
import com.jalnoren.plugin.googlead.recommend.RecommendManager;
import com.jalnoren.plugin.googlead.recommend.placement.RecommendPlacement;
import com.jalnoren.plugins.ad.AdManager;
import com.jalnoren.plugins.pao.BoxPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.plugins.pao.WebViewPao;
import com.jalnoren.standin.PluginStandIn;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.account.base.AccountManager;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRGsonUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PlaceConfig;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.defaultdata.DefaultDataImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import recommend.process.DefaultDataManager;
import recommend.process.PlaceDataProcessor;

/**
 * The platform bridge: static calls from the game's routes to the platform's parts. The
 * interstitial is "native" here and reaches the ad plugin; the recommend lists come from the
 * recommend core for the place that a kind names (its place id).
 */
public class PlatformSystem {
    private static final String TAG = "PlatformSystem";
    /** The verify plugin answers the game itself; no activity result comes back here. */
    private static final int VERIFY_REQUEST_CODE = 0;
    /** The list that the last requestAdList of each kind gave, as JSON. */
    private static final Map<String, String> AD_DATA = new ConcurrentHashMap<>();

    /** Records where from (may be null), and when, the interstitial was asked for. */
    public static void marketNativeTime(String from) {
        AdManager.interstitial.markTime(from);
    }

    /** Shows the interstitial; with isLoading one is loaded first when none is. */
    public static void showNative(boolean isLoading) {
        AdManager.interstitial.show(isLoading);
    }

    /** Whether an interstitial is loaded; there is one for every place (from). */
    public static boolean isNativeLoaded(String from) {
        return AdManager.interstitial.isLoaded();
    }

    public static boolean isOpenLocalBox() {
        return BoxPao.isOpenLocalBox();
    }

    public static void openLocalBox() {
        BoxPao.openLocalBox();
    }

    /** Opens the web navigator at its start (the game names no url) for the place from. */
    public static void openWebNavigator(String url, int from) {
        WebViewPao.openWebNavigator(from);
    }

    public static void showVerify(int kind, String place) {
        VerifyPao.showVerify(kind, VERIFY_REQUEST_CODE, place);
    }

    /** The parent center (not in this project: the plugin stand-in answers). */
    public static void showParentCenter() {
        PluginStandIn.open("parent center", "showParentCenter");
    }

    /** The baby's age range for Umeng, "3-4" for 3 years; "" without a birthday. */
    public static String getAge4Umeng() {
        int age = babyAge();
        return age < 0 ? "" : age + "-" + (age + 1);
    }

    /** The baby's age in whole years; "" without a birthday. */
    public static String getAppAge() {
        int age = babyAge();
        return age < 0 ? "" : String.valueOf(age);
    }

    /** The baby's age in whole years from the birthday in the account data; -1 without one. */
    private static int babyAge() {
        Long birthday = AccountManager.getBabyData().getBabyInfo().getBirthday();
        if (birthday == null || birthday <= 0) {
            return -1;
        }
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** The app's language, e.g. "en" or "zh". */
    public static String getLangGroup() {
        return UIUtil.getLanguage();
    }

    /** The googlead plugin's placement that the kind (its place id) names; null when none does. */
    private static RecommendPlacement placement(String kind) {
        RecommendManager manager = RecommendManager.getInstance();
        RecommendPlacement[] placements = {manager.getCornerPlacement(), manager.getLogoPlacement()};
        for (RecommendPlacement placement : placements) {
            if (kind.equals(String.valueOf(placement.getPlaceConfig().getPlaceId()))) {
                return placement;
            }
        }
        BBLogUtil.w(TAG, "no recommend place " + kind);
        return null;
    }

    private static PlaceConfig place(String kind) {
        RecommendPlacement placement = placement(kind);
        return placement == null ? null : placement.getPlaceConfig();
    }

    /**
     * Loads the placement's list through the recommend core, so the placement's shows and clicks
     * find it; the list is then getADData's.
     */
    public static void requestAdList(String kind) {
        RecommendPlacement placement = placement(kind);
        if (placement == null) {
            return;
        }
        placement.loadData(new IWeMediaGetDataCallback() {
            @Override
            public void success(List<WeMediaData> weMediaDataList) {
                AD_DATA.put(kind, toJson(placement.recommendsList));
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                BBLogUtil.w(TAG, "recommend list " + kind + ": " + errorCode + " " + errorMsg);
            }
        });
    }

    /** The list that the last requestAdList of the kind gave, as JSON; "" before one did. */
    public static String getADData(String kind) {
        String data = AD_DATA.get(kind);
        return data == null ? "" : data;
    }

    /** Prepares the place's default items from its packaged list, on the worker thread. */
    public static void handleLocalData(String type) {
        PlaceConfig place = place(type);
        if (place == null) {
            return;
        }
        WMRThreadUtil.postWorkThread(() -> {
            DefaultDataImpl.getInstance().loadDefaultData(place);
            new PlaceDataProcessor(DefaultDataManager.INSTANCE, place, new ArrayList<>(),
                    () -> BBLogUtil.i(TAG, "default data of " + type + " handled")).end();
        });
    }

    /** The place's prepared default items, as JSON; "" when none are prepared. */
    public static String getDefaultData(String kind) {
        PlaceConfig place = place(kind);
        if (place == null || DefaultDataManager.INSTANCE.getPlaceMap().get(place.getPlaceId()) == null) {
            return "";
        }
        return toJson(DefaultDataManager.INSTANCE.getDefaultDataList(place.getPlaceId()));
    }

    private static String toJson(List<RecommendsData> list) {
        if (list == null) {
            return "";
        }
        List<RecommendsBean> beans = new ArrayList<>();
        for (RecommendsData data : list) {
            beans.add(data.getRecommendsBean());
        }
        return WMRGsonUtil.getGson().toJson(beans);
    }
}
