/*
 * Turns one action state from the recommendation core into side effects: reporting the action to
 * the platform callback manager, showing toasts, and running the caller's continue step. Each
 * actionState call stores the action type and both continuation runnables on the instance, and the
 * helper methods read them. A handler reused for several clicks therefore acts on the latest
 * values. Action type 4 posts its report only once a network connection is found, while every
 * other type posts first and then branches.
 */
package com.jalnoren.plugin.googlead.recommend;

import com.jalnoren.bean.WeMediaCallbackInfo;
import com.jalnoren.interfaces.IWeMediaClickCallback;
import com.jalnoren.managers.GlobalPlatformCallbackManager;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.ToastUtil;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.utils.NetUtil;

import java.util.Map;

public class WeMediaClickHandler implements IWeMediaClickCallback {

    private static final String TAG = "WebBusWeMediaClickCallbackImpl";
    private Runnable nextAction;
    private Runnable cancelAction;
    /**
     * Action type from the latest actionState call; it is included in each posted report.
     */
    private int actionType;

    /**
     * 处理下载操作
     *
     * @param map 数据
     */
    private void handleDownload(Map<String, String> map) {
        // With no network, nothing is reported and next is not run, so the flow stays paused and
        // only a toast is shown.
        if (NetUtil.isNetActive()) {
            postWeMediaInfo(map);
            runNextAction();
        } else {
            ToastUtil.toastShort("网络不给力，请检查网络设置");
        }
    }

    /**
     * 显示下载中提示
     */
    private void showDownloadingToast() {
        ToastUtil.showToastShort("下载中...");
    }


    /**
     * 上传数据
     *
     * @param map 数据
     */
    private void postWeMediaInfo(Map<String, String> map) {
        // An empty or null map skips the report but does not stop the caller from continuing
        // afterwards.
        if (CollectionUtil.isEmpty(map)) {
            LogUtil.i(TAG, "postWeMediaInfo map is null or empty");
            return;
        }
        String appKey = map.get("appKey");
        // The report holds the app key from the map and the stored action type, serialised to JSON
        // before posting.
        WeMediaCallbackInfo info = new WeMediaCallbackInfo(appKey, actionType);
        String jsonString = JsonUtil.toJson(info);
        GlobalPlatformCallbackManager.get().postWeMediaInfo(jsonString);
    }

    /**
     * 点击动作回调
     *
     * @param actionType 动作类型
     */
    @Override
    public void actionState(int actionType, Map<String, String> map, Runnable nextAction, Runnable cancelAction) {
        // Set these first: postWeMediaInfo and runNextAction read them during the switch below.
        this.nextAction = nextAction;
        this.cancelAction = cancelAction;
        this.actionType = actionType;
        // 下载动作在确认有网络后才上报
        if (4 != actionType) {
            postWeMediaInfo(map);
        }
        // Types 1, 2 and 3 run the next step and 5 only shows a toast. Types 6 and 7 only log, and
        // unknown types do nothing, so those calls never continue or cancel the flow.
        switch (actionType) {
            case 1:
                LogUtil.i(TAG, "跳转市场");
                jumpToMarket(map);
                break;

            case 2:
                LogUtil.i(TAG, "安装app");
                runNextAction();
                break;

            case 3:
                LogUtil.i(TAG, "打开app");
                runNextAction();
                break;

            case 4:
                LogUtil.i(TAG, "下载");
                handleDownload(map);
                break;

            case 5:
                LogUtil.i(TAG, "下载中");
                showDownloadingToast();
                break;

            case 6:
                LogUtil.i(TAG, "下载完成");
                break;

            case 7:
                LogUtil.i(TAG, "安装完成");
                break;

            default:
                break;
        }

    }

    /**
     * 跳转到应用市场
     */
    private void jumpToMarket(Map<String, String> map) {
        // Jumping to the market amounts to running the stored next step.
        runNextAction();
    }

    public void runNextAction() {
        if (nextAction != null) {
            nextAction.run();
        }
    }

    /**
     * Runs the cancel step stored by the latest actionState call, if there is one.
     */
    public void runCancelAction() {
        if (cancelAction != null) {
            cancelAction.run();
        }
    }

    @Override
    public boolean filterCallback() {
        return false;
    }

}
