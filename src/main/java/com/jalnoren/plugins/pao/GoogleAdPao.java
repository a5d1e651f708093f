package com.jalnoren.plugins.pao;

import com.jalnoren.bean.WeMediaData;
import com.jalnoren.interfaces.IWeMediaGetDataCallback;
import com.jalnoren.plugin.googlead.recommend.RecommendManager;
import com.jalnoren.plugin.googlead.recommend.placement.CornerPlacement;
import com.ralbetec.jalnoren.utils.RxBus;

import java.util.List;

/**
 * The Google-ad plugin's entry. The welcome screen's recommendation is the lower-left corner
 * placement.
 */
public class GoogleAdPao {

    private static CornerPlacement welcomePlacement() {
        return RecommendManager.getInstance().getCornerPlacement();
    }

    /**
     * Loads the welcome recommendation; new data asks the welcome screen to refresh (at once when
     * resumed: the RxBus action WELCOME_REFRESH_ACTION, posted once the callback has the data).
     */
    public static void loadWelcomeRecommend(IWeMediaGetDataCallback callback) {
        welcomePlacement().loadData(new IWeMediaGetDataCallback() {
            @Override
            public void success(List<WeMediaData> weMediaDataList) {
                StartupViewPao.INSTANCE.setNeedRefreshData(true);
                callback.success(weMediaDataList);
                RxBus.get().post("WELCOME_REFRESH_ACTION");
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                callback.fail(errorCode, errorMsg);
            }
        });
    }

    /** Reports the loaded welcome recommendation shown. */
    public static void showWelcomeRecommend() {
        welcomePlacement().exposeAll();
    }

    public static void clickWelcomeRecommend(String packageName) {
        welcomePlacement().clickByPackage(packageName);
    }
}
