/*
 * Keeps one time-limited bus icon chosen from remote config and reports where the shown icon came
 * from. fetchIconConfig parses the config array and picks the first entry that is in its time
 * window and has an image. cacheIcon then stores that bean as JSON in bus_icon.data under the icon
 * directory and downloads its image. If no entry qualifies, or parsing throws, the file is emptied
 * instead. getImagePath reads that file back and returns the local image path only while the bean
 * is in time and the file exists. Along the way it updates currentSourceId, which the reporting
 * methods send, with "0" labelled as a local image.
 */
package com.jalnoren.plugin.magicview.manager;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.config.ConfigManager;
import com.jalnoren.plugin.magicview.bean.ConfigBusIconBean;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.ExtendBBFileUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.StringUtil;
import com.google.gson.Gson;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;
import com.ralbetec.jalnoren.download.core.DownloadInfo;
import com.ralbetec.jalnoren.download.template.BaseDownloadTask;
import com.ralbetec.jalnoren.download.template.DownloadListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：巴士图标管理类
 */
public class BusIconManager {
    /**
     * volatile is needed so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile BusIconManager instance;
    private static final String logTag = "BusIconManager:";
    public static final String busIconConfigKey="matrix_Home_Webcar_Icon_Overseas";
    private static final String busIconFileName = "bus_icon.data";
    /**
     * Starts as "0", which the report and record methods label as a local image; getImagePath and
     * setCurrentSource replace it.
     */
    private String currentSourceId="0";

    /**
     * 功能：是否处于配置时间内
     */
    public static boolean isInTime(ConfigBusIconBean bean) {
        // The long times are turned into strings by concatenating with "" because
        // BusinessAdUtil.inTime takes strings.
        return BusinessAdUtil.inTime(bean.getStartTime() + "", bean.getEndTime() + "");
    }

    public static BusIconManager getInstance() {
        if (instance == null) {
            synchronized (BusIconManager.class) {
                if (instance == null) {
                    instance = new BusIconManager();
                }
            }
        }
        return instance;
    }

    /**
     * 功能：缓存Bean
     */
    private void saveBean(ConfigBusIconBean bean) {
        if(bean==null){
            return;
        }
        // Written with Gson; getImagePath parses it back with Gson, so both sides use the same
        // field layout.
        String beanStr = new Gson().toJson(bean);
        ExtendBBFileUtil.saveData(beanStr, getIconDirectory(), busIconFileName);
    }


    /**
     * Sends whatever id is current. That is "0" until getImagePath finds a cached image or
     * setCurrentSource sets one.
     */
    public void reportSource(){
        reportIconSource(currentSourceId);
    }
    /**
     * 功能：获取配置表信息
     */
    public void fetchIconConfig() {
        // Offline, it returns before touching the saved file, so an icon cached earlier stays
        // available.
        if(!NetUtil.isNetActive()){
            return;
        }
        try {
            List<ConfigBusIconBean> tempIconList = new ArrayList<>();
            // Expected to be a JSON array of objects, each with a "data" string holding the bean
            // JSON plus "startTime", "endTime" and "configID". optLong yields 0 for a missing
            // time.
            String busIconConfig = ConfigManager.getInstance().getFullConfig(busIconConfigKey);
            BBLogUtil.e(logTag, "全局配置-巴士数据" + busIconConfig);
            if (!TextUtils.isEmpty(busIconConfig)) {
                JSONArray jsonArray = new JSONArray(busIconConfig);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String data = jsonObject.optString("data");
                    long startTime = jsonObject.optLong("startTime");
                    long endTime = jsonObject.optLong("endTime");
                    String id = jsonObject.optString("configID");
                    // Entries for which JsonUtil returns null are skipped. The id and both times
                    // come from the outer object, not from data.
                    ConfigBusIconBean configBusIconBean = JsonUtil.fromJson(data, ConfigBusIconBean.class);
                    if (configBusIconBean != null) {
                        configBusIconBean.setId(id);
                        configBusIconBean.setStartTime(startTime);
                        configBusIconBean.setEndTime(endTime);
                        tempIconList.add(configBusIconBean);
                    }
                }
            }
            if (!tempIconList.isEmpty()) {
                ConfigBusIconBean inTimeBean = null;
                // Config order decides the winner. For example, with [expired A, in-time B with
                // image, in-time C with image], B is cached and C is ignored.
                for (ConfigBusIconBean bean : tempIconList) {
                    if (bean != null) {
                        if (isInTime(bean)&&!TextUtils.isEmpty(bean.getImage())) {
                            inTimeBean = bean;
                            break;
                        }
                    }
                }
                if(inTimeBean!=null){
                    cacheIcon(inTimeBean);
                }else{
                    // No qualifying entry empties the saved file, so getImagePath returns ""
                    // afterwards.
                    clearSavedBean();
                }
            }else{
                clearSavedBean();
            }
        } catch (Exception e) {
            // Any exception, such as config text that is not a JSON array, also empties the saved
            // file.
            clearSavedBean();
            e.printStackTrace();
        }
    }

    /**
     * 功能：判断当前图标是gif格式或为空
     */
    public boolean isGifOrEmpty(){
        // This calls getImagePath, so it can update currentSourceId as a side effect.
        String iconPath = getImagePath();
        if(TextUtils.isEmpty(iconPath)){
            return true;
        }
        // The test is a case-sensitive suffix match on "gif" without a dot, so a path ending in
        // ".GIF" returns false. An empty path counts as true.
        return iconPath.endsWith("gif");
    }
    /**
     * 功能：清除缓存的bean
     */
    private void clearSavedBean() {
        // The bean file is blanked rather than deleted, and any downloaded image file is left in
        // place; getImagePath treats an empty file as no icon.
        ExtendBBFileUtil.saveData("", getIconDirectory(), busIconFileName);
    }

    /**
     * 功能：下载图片
     */
    private void downloadIcon(ConfigBusIconBean bean) {
        if(bean==null){
            return;
        }
        String imageUrl = bean.getImage();
        String filePath = bean.getLocalPath();
        // An image already on disk at the derived path is not downloaded again. This also covers a
        // bean that cacheIcon passes in unchanged on a later fetch.
        if (BBFileUtil.checkFile(filePath)) {
            BBLogUtil.e(logTag, "图片已经存在 = " + filePath);
            return;
        }
        BBLogUtil.e(logTag, "filePath = " + filePath);
        DownloadManagerPao.startSimpleDownload(imageUrl, filePath, false, new DownloadListener() {
            @Override
            public void onCompleted(BaseDownloadTask task, DownloadInfo downloadEntity) {
                BBLogUtil.e(logTag, "onCompleted");
                //图片下载完成上报事件
                AnalysisManager.recordEvent("EA01D5E44_D1B2_46F2_A512_A5BF96DEF1DD", bean.getId());
            }

            @Override
            public void onFailed(BaseDownloadTask task, DownloadInfo downloadEntity, int errorCode, String errorMessage) {
                // Failure is only logged. The saved bean still points at the missing file, so
                // getImagePath returns "" until a later fetch downloads it.
                BBLogUtil.e(logTag, "onFailed = " + errorCode + "," + errorMessage);
            }
        });
    }

    /**
     * 功能：获取图片地址
     */
    public String getImagePath() {
        // getIconDirectory ends with "/", so plain concatenation forms the file path.
        String savedJson = ExtendBBFileUtil.getData(getIconDirectory() + busIconFileName);
        if(TextUtils.isEmpty(savedJson)){
            return "";
        }
        try {
            ConfigBusIconBean savedBean = new Gson().fromJson(savedJson, ConfigBusIconBean.class);
            if (savedBean == null) {
                return "";
            }
            // The time window is checked again at read time, so an icon that expires after caching
            // stops being returned even though its file remains.
            if (!isInTime(savedBean)) {
                return "";
            }
            if (BBFileUtil.checkFile(savedBean.getLocalPath())) {
                BBLogUtil.e(logTag, "getImagePath imagePath = " + savedBean.getLocalPath());
                // Records the shown icon's config id as the current source, so later reports say
                // it was downloaded.
                currentSourceId=savedBean.getId()+"";
                return savedBean.getLocalPath();
            } else {
                BBLogUtil.e(logTag, "不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getIconDirectory(){
        // The base directory follows App.writeSDCard on every call, so saving and reading must see
        // the same flag value to hit the same file.
        String savedPath = App.writeSDCard ? C.Path.PUBLIC_PATH : C.Path.SDCARD_SELF_PATH;
        savedPath+="bus_icon/";
        return savedPath;
    }
    /**
     * 功能：上报图标来源:本地图片或者下载图片
     */
    public void reportIconSource(String sourceId) {
        AnalysisManager.recordEvent("AEE0F6958_9174_1268_8160_4612D3780A5F",sourceId);
        // The second event labels the source: "0" becomes a local image, and any other id a
        // downloaded image.
        AnalysisManager.recordEvent("b464ffc7-85e7-4f43-aa3c-35315b593548", TextUtils.equals("0",sourceId)?"本地图片":"下载图片",sourceId);
    }

    /**
     * 功能：缓存图片以及信息
     */
    private void cacheIcon(ConfigBusIconBean bean) {
        if(bean==null){
            return;
        }
        String imageUrl = bean.getImage();
        if(TextUtils.isEmpty(imageUrl)){
            return;
        }
        // The local path is set before saving, so the stored JSON includes it and getImagePath can
        // find the image.
        bean.setLocalPath(buildLocalPath(imageUrl));
        String savedJson = ExtendBBFileUtil.getData(getIconDirectory() + busIconFileName);
        // With no saved data the bean is written directly; otherwise it is written only when its
        // JSON differs.
        if (TextUtils.isEmpty(savedJson)) {
            saveBean(bean);
        } else {
            updateSavedBean(bean,savedJson);
        }
        // This runs even when the saved bean was unchanged; downloadIcon returns early if the file
        // already exists.
        downloadIcon(bean);
    }

    /**
     * 功能：构建本地路径
     */
    private String buildLocalPath(String resource) {
        if(TextUtils.isEmpty(resource)){
            return "";
        }
        // The name is the URL's file name without extension, joined directly to whatever
        // StringUtil.getEndType returns. No separator is added here.
        String fileName = StringUtil.getFileNameWithOutExtension(resource);
        BBLogUtil.e(logTag, "fileName = " + fileName);
        String suffix = StringUtil.getEndType(resource);
        BBLogUtil.e(logTag, "suffix = " + suffix);
        String imageSavePath = getIconDirectory() + fileName + suffix;
        BBLogUtil.e(logTag, "imageSavePath = " + imageSavePath);
        return imageSavePath;
    }

    /**
     * 功能：更新原本存储的数据
     */
    private void updateSavedBean(ConfigBusIconBean newBean,String savedJson) {
        // The new bean, including the local path cacheIcon just set, is compared as text with the
        // stored JSON.
        String newBeanJson = JsonUtil.toJson(newBean);
        if (!TextUtils.equals(newBeanJson, savedJson)) {
            saveBean(newBean);
        }
    }

    /**
     * 功能：记录图标来源
     */
    public void setCurrentSource(String sourceId) {
        // An empty id re-records the current id without changing it; a non-empty id replaces it
        // first.
        if(TextUtils.isEmpty(sourceId)){
            recordIconSource(currentSourceId);
        }else{
            currentSourceId=sourceId;
            recordIconSource(sourceId);
        }
    }

    /**
     * 功能：打点上来源
     */
    public void recordIconSource(String sourceId) {
        // These mirror reportIconSource with different event keys, using the same "0" means
        // local-image labelling.
        AnalysisManager.recordEvent("RC653896D_2E04_D678_A42D_D83ACB743790",sourceId);
        AnalysisManager.recordEvent("5e65a6d9-350d-496a-a633-cd9fb5daa51a", TextUtils.equals("0",sourceId)?"本地图片":"下载图片",sourceId);
    }
}
