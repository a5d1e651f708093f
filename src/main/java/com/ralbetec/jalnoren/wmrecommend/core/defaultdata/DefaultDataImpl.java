/*
 * Loads a place's packaged default list from the app's assets and copies the items' images into a
 * folder under the files directory. loadDefaultData parses the place's data.json into items and
 * copies the image each item names for the place's image type. Last, it puts the list into
 * ProcessCacheManager's defaultDataMap, keyed by place id. Because the put comes last, a read or
 * parse failure leaves the place out of the map, so a later call tries again. A failed image copy
 * is only logged and does not stop the list.
 */
package com.ralbetec.jalnoren.wmrecommend.core.defaultdata;

import android.content.Context;
import android.text.TextUtils;

import recommend.process.ProcessCacheManager;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRGsonUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PlaceConfig;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The packaged default lists: assets/&lt;defaultDataPath&gt;/data.json (a JSON list of items) with
 * the items' images beside it. The images are copied to getAssetsPath(), where the items' local
 * image paths point.
 */
public class DefaultDataImpl {
    private static final DefaultDataImpl INSTANCE = new DefaultDataImpl();

    public static DefaultDataImpl getInstance() {
        return INSTANCE;
    }

    public String getAssetsPath() {
        return new File(WMRCoreManager.getInstance().getContext().getFilesDir(), "wmr_default").getPath();
    }

    /** Puts the place's packaged list into the default data once. */
    public void loadDefaultData(PlaceConfig placeConfig) {
        ProcessCacheManager cacheManager = ProcessCacheManager.getInstance();
        String path = placeConfig.getDefaultDataPath();
        // An empty path means the place has no packaged list. A place id already in the map is not
        // read or copied again.
        if (TextUtils.isEmpty(path) || cacheManager.defaultDataMap.containsKey(placeConfig.getPlaceId())) {
            return;
        }
        Context context = WMRCoreManager.getInstance().getContext();
        try (InputStream in = context.getAssets().open(path + "/data.json")) {
            List<RecommendsBean> list = WMRGsonUtil.getGson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<RecommendsBean>>() { }.getType());
            File dir = new File(getAssetsPath());
            // mkdirs returns false when the folder already exists. Its result is ignored, and a
            // folder that can't be made shows up as logged copy failures.
            dir.mkdirs();
            for (RecommendsBean bean : list) {
                String image = bean.getDefaultDataLocalImagePath(placeConfig.getImageType());
                if (!TextUtils.isEmpty(image)) {
                    // The image name is both the asset path inside the place's folder and the file
                    // name in the copy folder. For example, icon.png is read from <path>/icon.png
                    // and written as wmr_default/icon.png.
                    copy(context, path + "/" + image, new File(dir, image));
                }
            }
            cacheManager.defaultDataMap.put(placeConfig.getPlaceId(), list);
        } catch (Exception e) {
            WMRLog.e("WMR_默认数据", "no default data in " + path + ": " + e);
        }
    }

    private static void copy(Context context, String asset, File file) {
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            WMRLog.e("WMR_默认数据", "no image " + asset + ": " + e);
        }
    }
}
