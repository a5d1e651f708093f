/*
 * Exposes the game-asset download manager to routed requests. handleRequest picks a private action
 * by the request's method name. Each action first checks the manager's global support flag, then
 * reads its "key" (or "keyList") parameter through the inherited getters, calls GameAssetsManager
 * and replies through an inherited send method. A dispatched action answers unsupported when the
 * manager reports no support, invalid-param for a missing key (isSupport answers false instead),
 * and otherwise success or the queried value. buildDownloadInfoJson turns a download-info snapshot
 * into a JSON string, with a larger field set for getFullDownloadInfo.
 */
package com.jalnoren.bbmodule.system.route.analytics;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.ralbetec.jalnoren.gameassets.base.GameAssetsManager;
import com.ralbetec.jalnoren.gameassets.base.model.DynamicDownloadInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：资源包下载 Handler
 */
public class AssetDownloadHandler extends BaseRouteHandler {
    public AssetDownloadHandler(String key) {
        super(key);
    }

    @Override
    protected void handleRequest(RouteRequest request) {
        // The base handling runs before any action reads parameters through the inherited getters.
        super.handleRequest(request);
        switch (request.method) {
            case "isSupport":
                isSupport();
                break;
            case "getDownloadInfo":
                getDownloadInfo();
                break;
            case "startDownload":
                startDownload();
                break;
            case "pauseDownload":
                pauseDownload();
                break;
            case "cancelDownload":
                cancelDownload();
                break;
            case "isInstall":
                isInstall();
                break;
            case "getPath":
                getPath();
                break;
            case "checkList":
                checkList();
                break;
            case "getFullDownloadInfo":
                getFullDownloadInfo();
                break;
            // Unmatched method names fall through without calling any send method, so the caller
            // gets no reply.
            default:
        }
    }

    private void isSupport() {
        if (GameAssetsManager.get().isSupport()) {
            String key = getString("key");
            boolean result;
            // An empty or absent key answers false instead of invalid-param, unlike every other
            // action here.
            if (TextUtils.isEmpty(key)) {
                result = false;
            } else {
                result = GameAssetsManager.get().isSupport(key);
            }
            sendBoolean(result);
        } else {
            // Global support is checked before the key, so with no support the reply is
            // unsupported even when the key is also missing.
            sendResult(RouteCode.unsupported());
        }
    }

    private void getDownloadInfo() {
        if (GameAssetsManager.get().isSupport()) {
            String key = getString("key");
            if (TextUtils.isEmpty(key)) {
                sendResult(RouteCode.invalidParam());
            } else {
                DynamicDownloadInfo info = GameAssetsManager.get().getDownloadInfo(key);
                // Passing false limits the JSON to progress, state and path; a null info from the
                // manager becomes "{}".
                sendString(buildDownloadInfoJson(info, false));
            }
        } else {
            sendResult(RouteCode.unsupported());
        }
    }

    private void startDownload() {
        if (GameAssetsManager.get().isSupport()) {
            String key = getString("key");
            if (TextUtils.isEmpty(key)) {
                sendResult(RouteCode.invalidParam());
            } else {
                // The download task is started and success is sent at once, so success only means
                // the download was requested, not that it finished.
                GameAssetsManager.get().download(key).execute();
                sendResult(RouteCode.success());
            }
        } else {
            sendResult(RouteCode.unsupported());
        }
    }

    private void pauseDownload() {
        if (GameAssetsManager.get().isSupport()) {
            String key = getString("key");
            if (TextUtils.isEmpty(key)) {
                sendResult(RouteCode.invalidParam());
            } else {
                // Success is sent right after pause is called; the reply does not report whether a
                // download for this key was running.
                GameAssetsManager.get().pause(key);
                sendResult(RouteCode.success());
            }
        } else {
            sendResult(RouteCode.unsupported());
        }
    }

    private void cancelDownload() {
        if (GameAssetsManager.get().isSupport()) {
            String key = getString("key");
            if (TextUtils.isEmpty(key)) {
                sendResult(RouteCode.invalidParam());
            } else {
                GameAssetsManager.get().cancel(key);
                sendResult(RouteCode.success());
            }
        } else {
            sendResult(RouteCode.unsupported());
        }
    }

    private void isInstall() {
        if (GameAssetsManager.get().isSupport()) {
            String key = getString("key");
            if (TextUtils.isEmpty(key)) {
                sendResult(RouteCode.invalidParam());
            } else {
                sendBoolean(GameAssetsManager.get().isInstall(key));
            }
        } else {
            sendResult(RouteCode.unsupported());
        }
    }

    private void getPath() {
        if (GameAssetsManager.get().isSupport()) {
            String key = getString("key");
            if (TextUtils.isEmpty(key)) {
                sendResult(RouteCode.invalidParam());
            } else {
                sendString(GameAssetsManager.get().getRootPath(key));
            }
        } else {
            sendResult(RouteCode.unsupported());
        }
    }

    private void checkList() {
        if (GameAssetsManager.get().isSupport()) {
            List<String> keyList = getList("keyList");
            // A null list and an empty list are both rejected as invalid-param before the manager
            // is touched.
            if (keyList == null || keyList.size() == 0) {
                sendResult(RouteCode.invalidParam());
            } else {
                // The check task is started and success is sent without waiting for its outcome.
                GameAssetsManager.get().checkKeyList(keyList).execute();
                sendResult(RouteCode.success());
            }
        } else {
            sendResult(RouteCode.unsupported());
        }
    }

    private void getFullDownloadInfo() {
        if (GameAssetsManager.get().isSupport()) {
            String key = getString("key");
            if (TextUtils.isEmpty(key)) {
                sendResult(RouteCode.invalidParam());
            } else {
                DynamicDownloadInfo info = GameAssetsManager.get().getDownloadInfo(key);
                // Same lookup as getDownloadInfo, but true adds the error and size fields to the
                // JSON.
                sendString(buildDownloadInfoJson(info, true));
            }
        } else {
            sendResult(RouteCode.unsupported());
        }
    }

    /**
     * Returns "{}" for a null info. With containAllInfo false the object has 3 keys: progress,
     * state and path. With true it has 6 keys: errorCode, downloadSize and totalSize are added.
     * errorMessage is added as a 7th key only when errorMsg is non-empty, so an info with an empty
     * message still yields 6 keys.
     */
    public String buildDownloadInfoJson(DynamicDownloadInfo info, boolean containAllInfo) {
        JSONObject jsonObject = new JSONObject();
        if (info == null) {
            return jsonObject.toString();
        }
        try {
            jsonObject.put("progress", info.progress);
            jsonObject.put("state", info.state);
            jsonObject.put("path", info.rootPath);
            if (containAllInfo) {
                jsonObject.put("errorCode", info.errorCode);
                if (!TextUtils.isEmpty(info.errorMsg)) {
                    jsonObject.put("errorMessage", info.errorMsg);
                }
                jsonObject.put("downloadSize", info.downloadSize);
                jsonObject.put("totalSize", info.totalSize);
            }
        } catch (
                JSONException e) {
            // A JSONException from put is only printed; the keys added before the failure are kept
            // and the partial object is still returned below.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
