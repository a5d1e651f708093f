/*
 * Serves a place's items in one worker-thread pass. It fetches and filters the online list, stores
 * each online image in a local folder and loads the packaged default list. It then builds a
 * PlaceDataProcessor with the merge step and calls its end; the merge step posts the merged list
 * to the main thread. The Context set by init is read through getInstance by the beans, the
 * default-data code and the click code, so init comes before any of them. Clicks go to each item's
 * own callback, and exposures are stored as JSON report rows.
 */
package com.ralbetec.jalnoren.wmrecommend.core.proxy;

import android.content.Context;
import android.webkit.MimeTypeMap;

import data.recommend.db.RecommendDbManager;
import recommend.process.DefaultDataManager;
import recommend.process.PlaceDataProcessor;

import com.ralbetec.jalnoren.baseservice.net.BBDomain;
import com.ralbetec.jalnoren.download.core.DownloadInfo;
import com.ralbetec.jalnoren.download.template.BaseDownloadTask;
import com.ralbetec.jalnoren.download.template.DownloadListener;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRGsonUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PlaceConfig;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.defaultdata.DefaultDataImpl;
import com.ralbetec.jalnoren.wmrecommend.core.impl.RecommendsCallbackImpl;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IClickActionCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IGetDataCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IProcessData;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The recommend core: a place's items (online ones from the recommend server, then its prepared
 * default ones), their clicks and their exposure reports.
 */
public class WMRCoreManager {
    private static final String TAG = "WMR_在线数据";
    /** The recommend server: GET PLACE_PATH?placeId=&count= answers a JSON list of items. */
    static final BBDomain DOMAIN = new BBDomain.Builder()
            .setTitle("recommend server")
            .setDebugDomain("https://recommend.development.platform.example")
            .setReleaseDomain("https://recommend.example")
            .build();
    static final String PLACE_PATH = "/wmr/place/recommends";
    private static final WMRCoreManager INSTANCE = new WMRCoreManager();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * The application context, null until init is called.
     */
    private Context context;

    public static WMRCoreManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's, so the singleton holds no
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * On the worker thread: the online items, then the default items prepared without the online
     * app ids, up to the place's processNumber. They go to success on the main thread, online
     * first; fail when there is none.
     */
    public void getData(PlaceConfig placeConfig, IGetDataCallback callback) {
        // Every request runs on the one worker thread, so requests for several places run one
        // after another and the blocking network and file calls stay off the main thread.
        WMRThreadUtil.postWorkThread(() -> {
            List<RecommendsData> online = getOnlineData(placeConfig);
            // The app ids of the online items, used to skip duplicates among the defaults and
            // passed to the processor.
            List<String> onlineAppIds = new ArrayList<>();
            for (RecommendsData data : online) {
                onlineAppIds.add(data.getRecommendsBean().getAppID());
            }
            DefaultDataImpl.getInstance().loadDefaultData(placeConfig);
            IProcessData done = () -> {
                // Online items come first, so they are kept by the cut below before any default
                // item.
                List<RecommendsData> result = new ArrayList<>(online);
                List<RecommendsData> defaults = DefaultDataManager.INSTANCE.getDefaultDataList(placeConfig.getPlaceId());
                if (defaults != null) {
                    for (RecommendsData data : defaults) {
                        // A default item whose app id already came online is dropped. contains
                        // compares with equals, so the ids must match exactly.
                        if (!onlineAppIds.contains(data.getRecommendsBean().getAppID())) {
                            result.add(data);
                        }
                    }
                }
                // Keeps the first processNumber items. Example: 3 online and 4 new defaults with
                // processNumber 5 keep the 3 online items and 2 defaults. A processNumber of 0
                // keeps none, which leads to fail.
                result.subList(Math.min(result.size(), placeConfig.getProcessNumber()), result.size()).clear();
                WMRThreadUtil.postUiThread(() -> {
                    // An empty result, with no online items and no defaults, becomes fail with
                    // code -1.
                    if (WMRCollectionUtil.isEmpty(result)) {
                        callback.fail(-1, "no data for place " + placeConfig.getPlaceId());
                    } else {
                        callback.success(result);
                    }
                });
            };
            new PlaceDataProcessor(DefaultDataManager.INSTANCE, placeConfig, onlineAppIds, done).end();
        });
    }

    /** The place's items from the recommend server, with their images stored; none on failure. */
    private List<RecommendsData> getOnlineData(PlaceConfig placeConfig) {
        List<RecommendsData> list = new ArrayList<>();
        // Example: place 12 with processNumber 5 requests PLACE_PATH?placeId=12&count=5 on the
        // domain's URL.
        String url = DOMAIN.getUrl() + PLACE_PATH + "?placeId=" + placeConfig.getPlaceId() + "&count=" + placeConfig.getProcessNumber();
        // execute blocks this thread. Try-with-resources closes the response on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                WMRLog.e(TAG, "HTTP " + response.code());
                return list;
            }
            File dir = new File(context.getFilesDir(), "wmr_online");
            dir.mkdirs();
            // A read or parse error jumps to the catch, which still returns any items already
            // added to the list.
            for (RecommendsBean bean : WMRGsonUtil.fromJson(response.body().string(), RecommendsBean[].class)) {
                // Skips items missing an app id, a package, or an image of the place's image
                // types.
                if (bean == null || bean.isErrorData(false, placeConfig.getImageTypeList())) {
                    continue;
                }
                // The URL's extension stays, so a GIF is shown as one.
                String imageUrl = bean.getImageUrl(placeConfig.getImageType());
                // getFileExtensionFromUrl gives an empty string when the URL has no usable
                // extension, and the file then has none.
                String extension = MimeTypeMap.getFileExtensionFromUrl(imageUrl);
                // Example: app id 7, image type 2 and a .gif URL give wmr_online/7_2.gif. The name
                // depends only on the app id, type and extension.
                File image = new File(dir, bean.getAppID() + "_" + placeConfig.getImageType()
                        + (extension.isEmpty() ? "" : "." + extension));
                // An existing file of that name is used without a download. An item whose image
                // can't be stored is left out.
                if (!image.isFile() && !download(imageUrl, image)) {
                    continue;
                }
                bean.setPlaces(placeConfig.getPlaceId());
                bean.setLocalImagePath(image.getPath());
                // Online items get the same market check as defaults: the default market if
                // installed, else a download on click.
                bean.checkIsJumpMarketWithDefault();
                RecommendsData data = new RecommendsData();
                data.setRecommendsBean(bean);
                // Each item gets its own callback, because the callback keeps the state of one
                // click.
                data.setIRecommendsAppCallback(new RecommendsCallbackImpl());
                list.add(data);
            }
        } catch (Exception e) {
            WMRLog.e(TAG, "online data failed: " + e);
        }
        return list;
    }

    /** Downloads url to file on this thread through the one downloader. */
    private boolean download(String url, File file) {
        BaseDownloadTask task = new BaseDownloadTask(new DownloadInfo(url, file.getPath()), new DownloadListener() {
            @Override
            public void onCompleted(BaseDownloadTask task, DownloadInfo downloadEntity) {
            }

            @Override
            public void onFailed(BaseDownloadTask task, DownloadInfo downloadEntity, int errorCode, String errorMessage) {
                WMRLog.e(TAG, "image failed: " + url + " " + errorMessage);
            }
        });
        // run is called on the current thread. Success is read from the info's state once it
        // returns.
        task.run();
        return task.getInfo().state == DownloadInfo.STATE_COMPLETED;
    }

    public void clickApp(RecommendsData data, IClickActionCallback callback) {
        // The item's own callback picks and reports the action. The caller then calls next or
        // cancel on that callback.
        data.getIRecommendsAppCallback().onClick(data.getRecommendsBean(), callback);
    }

    /** Stores a report row of the app's exposure. */
    public void exposureApp(String appKey) {
        try {
            // Example data: {"appKey":"com.x","action":"exposure","time":<epoch ms>}.
            JSONObject report = new JSONObject().put("appKey", appKey).put("action", "exposure")
                    .put("time", System.currentTimeMillis());
            RecommendDbManager.getInstance().insertReport(appKey, report.toString());
        } catch (Exception e) {
            // A failed report is only logged, so showing an item never fails because of its
            // report.
            WMRLog.e(TAG, "exposure report failed: " + e);
        }
    }
}
