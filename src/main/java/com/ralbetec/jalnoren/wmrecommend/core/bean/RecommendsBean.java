package com.ralbetec.jalnoren.wmrecommend.core.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

import java.util.List;
import java.util.Map;

/**
 * One recommended app, as the recommend server and the packaged default lists give it (JSON).
 * images maps an image type to the image: a URL for online items, a file name in the packaged
 * folder for default items. tag is the badge: 1 new, 2 hot, else none.
 */
public class RecommendsBean {
    /** The market that default items jump to when it is installed. */
    public static final String DEFAULT_MARKET_PACKAGE = "com.android.vending";

    private String appID;
    private String packageNameKey;
    private String downloadUrl;
    private Map<Integer, String> images;
    private int tag;
    private int places;
    private int materialID;
    private String localImagePath;
    private String curJumpMarketPackageName;

    public String getAppID() {
        return appID;
    }

    public String getPackageNameKey() {
        return packageNameKey;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getTag() {
        return tag;
    }

    public int getPlaces() {
        return places;
    }

    public void setPlaces(int places) {
        this.places = places;
    }

    public void setMaterialID(int materialID) {
        this.materialID = materialID;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    /** The market app to open the app's page in, or null for a download. */
    public String getCurJumpMarketPackageName() {
        return curJumpMarketPackageName;
    }

    /** The image of the given type: a URL for online items. */
    public String getImageUrl(int imageType) {
        return images == null ? null : images.get(imageType);
    }

    /** The image of the given type: a file name in the packaged folder for default items. */
    public String getDefaultDataLocalImagePath(int imageType) {
        return getImageUrl(imageType);
    }

    /**
     * An item lacks what a display needs: its app id, its package, or an image of one of the
     * types. Default data (the flag) names packaged files and online data URLs, in the same field.
     */
    public boolean isErrorData(boolean isDefaultData, List<Integer> imageTypeList) {
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(packageNameKey) || imageTypeList == null) {
            return true;
        }
        for (Integer type : imageTypeList) {
            if (!TextUtils.isEmpty(getImageUrl(type))) {
                return false;
            }
        }
        return true;
    }

    public boolean isInstalled() {
        return isInstalled(packageNameKey);
    }

    /** The item is this app itself. */
    public boolean isCurApp() {
        return TextUtils.equals(packageNameKey, WMRCoreManager.getInstance().getContext().getPackageName());
    }

    /** A default item opens the default market when it is installed, else it is downloaded. */
    public void checkIsJumpMarketWithDefault() {
        curJumpMarketPackageName = isInstalled(DEFAULT_MARKET_PACKAGE) ? DEFAULT_MARKET_PACKAGE : null;
    }

    private static boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Context context = WMRCoreManager.getInstance().getContext();
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
