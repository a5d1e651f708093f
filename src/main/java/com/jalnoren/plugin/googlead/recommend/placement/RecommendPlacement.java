/*
 * Provides the shared behaviour of a recommendation spot. Subclasses fill placeConfig, loadData
 * fetches recommendations for it from the core and hands simplified entries to the UI, and later
 * clicks and exposures are matched back to the loaded list by package key. On a click, a market
 * jump (type 1) checks the network first, while open app (type 3) continues directly. Without a
 * network the user is warned and the click is cancelled: by a toast and a sound when the language
 * is Chinese, otherwise by an offline screen. The last clicked recommendation is kept so that
 * continue and cancel act on it.
 */
package com.jalnoren.plugin.googlead.recommend.placement;

import android.content.Intent;
import android.text.TextUtils;

import com.jalnoren.activity.CommonUnNetworkActivity;
import com.jalnoren.app.App;
import com.jalnoren.bean.WeMediaData;
import com.jalnoren.interfaces.IWeMediaGetDataCallback;
import com.jalnoren.plugin.googlead.R;
import com.jalnoren.utils.MediaPlayerUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.ToastUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.utils.LanguageUtil;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PlaceConfig;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IClickActionCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IGetDataCallback;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 推荐点通用方法类
 */
public class RecommendPlacement {
    /**
     * Package-private so subclasses in this package can set it in their constructors. getPageCode
     * and loadData read it, so it must be set before they run.
     */
    PlaceConfig placeConfig;
    /**
     * Replaced as a whole by each successful non-empty load. It is empty until then, which makes
     * click and expose calls no-ops.
     */
    public List<RecommendsData> recommendsList = new ArrayList<>();
    //提示没网声音ID
    private final List<Integer> soundIds = new LinkedList<>();
    /**
     * The most recently clicked recommendation; continue and cancel are routed to its callback.
     */
    private RecommendsData clickedData;

    /**
     * 根据包名触发对应推荐的点击
     *
     * @param packageName 包名
     */
    public void clickByPackage(String packageName) {
        if (WMRCollectionUtil.isEmpty(recommendsList)) {
            return;
        }
        // Reuses the last clicked entry when the package matches it, skipping the search.
        // Otherwise the first list entry with that key is clicked, and an unknown key does
        // nothing.
        if (clickedData != null &&
                TextUtils.equals(packageName, clickedData.getRecommendsBean().getPackageNameKey())) {
            startClick(clickedData);
        } else {
            for (RecommendsData item : recommendsList) {
                if (TextUtils.equals(packageName, item.getRecommendsBean().getPackageNameKey())) {
                    startClick(item);
                    break;
                }
            }
        }

    }

    /**
     * 展示所有
     */
    public void exposeAll() {
        if (WMRCollectionUtil.isEmpty(recommendsList)) {
            return;
        }
        for (RecommendsData item : recommendsList) {
            // Reports every loaded recommendation as shown, whatever is actually on screen.
            item.getIRecommendsAppCallback().onShow(item.getRecommendsBean());
        }
    }

    private void startClick(RecommendsData data) {
        if (data != null) {
            // Stored before onClick so the action-state callback, which may run later, continues
            // or cancels this entry.
            clickedData = data;
            clickedData.getIRecommendsAppCallback().onClick(clickedData.getRecommendsBean(), new IClickActionCallback() {
                @Override
                public void actionState(int actionType, Map<String, String> map) {
                    // Only types 1 and 3 are handled here; any other type neither continues nor
                    // cancels the click.
                    switch (actionType) {
                        case 1: // 跳转市场
                            LogUtil.e(getPageCode(), "跳转市场");
                            handleNoNetwork();
                            break;
                        case 3: //打开app
                            LogUtil.e(getPageCode(), "打开app");
                            proceedToNext();
                            break;
                    }
                }

                @Override
                public boolean filterCallback() {
                    return false;
                }
            });
        }
    }

    /**
     * 处理网络问题
     */
    private void handleNoNetwork() {
        if (!NetUtil.isNetActive()) {
            String language = LanguageUtil.getLanguage();
            // Chinese gets a toast plus a spoken prompt, and any other language opens the offline
            // activity instead.
            if (TextUtils.equals("zh", language)) {
                //显示Toast
                ToastUtil.showToastShort(App.get().getString(R.string.setting_net));
                // The sound work runs through ThreadManager. Earlier prompt ids are stopped and
                // cleared first, so repeated taps do not overlap prompts.
                ThreadManager.run(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int soundId;
                            for (Integer id : soundIds) {
                                MediaPlayerUtil.getInstance().stopSound(id);
                            }
                            soundIds.clear();
                            //提示没网提示音
                            soundId = MediaPlayerUtil.getInstance().playSound("sound/nowifi_we_re.mp3", false);
                            // The new id is kept so the next no-network prompt can stop it.
                            soundIds.add(soundId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    Intent intent = new Intent();
                    // Launched from the current activity. Any exception here is caught and
                    // printed, and the click is still cancelled below.
                    intent.setClass(App.get().getCurAct(), CommonUnNetworkActivity.class);
                    App.get().getCurAct().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cancels in both language branches, so a market jump made offline never proceeds.
            cancelClick();
        } else {
            proceedToNext();
        }
    }

    /** The place that this placement shows. */
    public PlaceConfig getPlaceConfig() {
        return placeConfig;
    }

    /**
     * 获取页面code
     *
     * @return 页面code
     */
    private String getPageCode() {
        return placeConfig.getPageCodeStr();
    }

    /**
     * 继续后面操作流程
     */
    private void proceedToNext() {
        if (null != clickedData) {
            clickedData.getIRecommendsAppCallback().next();
        }
    }

    /**
     * 获取推荐数据
     *
     * @param callback 数据回调
     */
    public void loadData(IWeMediaGetDataCallback callback) {
        // The core calls back with the list for this place. A failure is only logged, leaving
        // recommendsList and the UI callback untouched.
        WMRCoreManager.getInstance().getData(placeConfig, new IGetDataCallback() {
            @Override
            public void success(List<RecommendsData> recommends) {
                try {
                    if (WMRCollectionUtil.isEmpty(recommends)) {
                        WMRLog.i(getPageCode(), "无数据");
                        return;
                    }
                    // A null callback returns before recommendsList is replaced, so the previous
                    // list stays in use.
                    if (callback == null) {
                        WMRLog.i(getPageCode(), "IWeMediaGetDataCallback == null");
                        return;
                    }
                    // Replaced before the mapping loop, so click and expose calls use the new list
                    // even if mapping later throws.
                    recommendsList = recommends;
                    List<WeMediaData> dataList = new ArrayList<>();
                    for (RecommendsData item : recommends) {
                        WeMediaData weMediaData = new WeMediaData();
                        weMediaData.setAppKey(item.getRecommendsBean().getPackageNameKey());
                        weMediaData.setLocalImagePath(item.getRecommendsBean().getLocalImagePath());
                        weMediaData.setJumpMarketPackageName(item.getRecommendsBean().getCurJumpMarketPackageName());
                        // Concatenating with an empty string turns the tag into text; a null tag
                        // becomes "null".
                        weMediaData.setTag(item.getRecommendsBean().getTag() + "");
                        dataList.add(weMediaData);
                    }
                    callback.success(dataList);
                } catch (Exception e) {
                    // Any exception while mapping is caught, in which case callback.success is
                    // never called.
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(int resultCode, String msg) {
                WMRLog.i("WMR_在线数据", "fail");
                WMRLog.i("WMR_在线数据", "code:" + resultCode);
                WMRLog.i("WMR_在线数据", "msg:" + msg);
            }
        });
    }

    /**
     * 点击取消回调
     */
    private void cancelClick() {
        // Without a prior click there is nothing to cancel.
        if (null != clickedData) {
            clickedData.getIRecommendsAppCallback().cancel();
        }
    }
}
