/*
 * First loading step, run on a worker thread: it looks for a config in preferences, then in the
 * app assets, and records where the config came from in source. It hands the result, possibly
 * null, to a ConfigResultTask on the UI thread. Later steps share this object and read its
 * manager, recorder, listener and source.
 */
package com.ralbetec.jalnoren.ad.strategy.placement;

import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.IThirdAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.ProcessUtils;

class ConfigLoadTask implements Runnable {
    final PlacementConfigManager manager;
    final IThirdAnalyticsEventRecorder recorder;
    final PlacementConfigManager.PlacementListener listener;
    // 配置来源：1 网络，2 SharedPreferences 缓存，3 本地
    int source;

    ConfigLoadTask(PlacementConfigManager manager, IThirdAnalyticsEventRecorder recorder, PlacementConfigManager.PlacementListener listener) {
        this.manager = manager;
        this.recorder = recorder;
        this.listener = listener;
        // Starts as local; a cached config sets 2 and a network success later sets 1.
        source = 3;
    }

    @Override
    public void run() {
        AdAllPlacement allPlacements = PlacementConfigManager.getInstance(manager.appContext).loadCachedConfig();
        // Outside the main process an empty cache gets one retry after a 5 second sleep. An
        // interruption only prints the trace, and the second read still happens.
        if (allPlacements == null && !ProcessUtils.isMainProcess(JalnoRenAd.getInstance().getContext())) {
            try {
                LogUtil.e(ConfigLoadTask::nonMainProcessLog);
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            allPlacements = PlacementConfigManager.getInstance(manager.appContext).loadCachedConfig();
        }

        if (allPlacements == null) {
            allPlacements = PlacementConfigManager.getInstance(manager.appContext).loadLocalConfig();
            if (null != allPlacements && 0 != allPlacements.getTrafficPlatFormID()) {
                source = 3;
            }
        } else {
            source = 2;
        }

        ThreadHelper.postUiThread(new ConfigResultTask(this, allPlacements));
    }

    private static String nonMainProcessLog(){
        return "\u975e\u4e3b\u8fdb\u7a0b\uff0c\u672a\u83b7\u53d6\u5230\u914d\u7f6e\u3002\u53ef\u80fd\u662f\u9996\u6b21\u542f\u52a8\uff0c\u4e0e\u4e3b\u8fdb\u7a0b\u540c\u65f6\u542f\u52a8\u9020\u6210\uff0c\u7ebf\u7a0b\u5ef6\u8fdf5\u79d2\u540e\u518d\u6b21\u8bfb\u53d6";
    }
}
