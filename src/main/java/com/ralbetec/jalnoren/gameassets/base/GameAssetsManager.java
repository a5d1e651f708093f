package com.ralbetec.jalnoren.gameassets.base;

import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.config.ConfigConstants;
import com.jalnoren.config.ConfigManager;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.baseservice.net.BBDomain;
import com.ralbetec.jalnoren.download.core.DownloadInfo;
import com.ralbetec.jalnoren.download.template.BaseDownloadTask;
import com.ralbetec.jalnoren.download.template.DownloadListener;
import com.ralbetec.jalnoren.gameassets.base.model.DynamicDownloadInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game's asset packs, downloaded on demand. The global config lists them under
 * {@link ConfigConstants#GameAssets_Packs}: each entry's data is {"key", "url"}, url the pack's path on
 * the asset server. A pack goes, by the one downloader, into its key's root path
 * (files/game_assets/&lt;key&gt;) under its URL's file name.
 */
public class GameAssetsManager {
    private static final String TAG = "GameAssets";
    /** The asset server; the domain setting points it at this machine in runs and tests. */
    private static final BBDomain DOMAIN = new BBDomain.Builder()
            .setTitle("game assets")
            .setDevDomain("https://assets.development.platform.example")
            .setDebugDomain("https://assets.development.platform.example")
            .setPreDomain("https://assets.development.platform.example")
            .setReleaseDomain("https://assets.example").build();
    private static final GameAssetsManager INSTANCE = new GameAssetsManager();
    private static final DownloadListener LISTENER = new DownloadListener() {
        @Override
        public void onCompleted(BaseDownloadTask task, DownloadInfo info) {
            BBLogUtil.i(TAG, "pack in place: " + info.filePath);
        }

        @Override
        public void onFailed(BaseDownloadTask task, DownloadInfo info, int errorCode, String errorMessage) {
            BBLogUtil.w(TAG, "pack failed: " + info.url + " " + errorCode + " " + errorMessage);
        }
    };

    /** The download of each key started, or found in place by a check. */
    private final Map<String, BaseDownloadTask> tasks = new ConcurrentHashMap<>();

    /** A step that the caller runs with execute(). */
    public interface Task {
        void execute();
    }

    /** A pack entry of the config. */
    static class Pack {
        String key;
        String url;
    }

    public static GameAssetsManager get() {
        return INSTANCE;
    }

    /** The listed packs' URLs by key. */
    private Map<String, String> packs() {
        Map<String, String> urls = new HashMap<>();
        for (Pack pack : ConfigManager.getInstance().getAllConfig(ConfigConstants.GameAssets_Packs, Pack.class)) {
            if (!TextUtils.isEmpty(pack.key) && !TextUtils.isEmpty(pack.url)) {
                urls.put(pack.key, DOMAIN.getUrl() + pack.url);
            }
        }
        return urls;
    }

    /** Whether the config lists any pack. */
    public boolean isSupport() {
        return !packs().isEmpty();
    }

    public boolean isSupport(String key) {
        return packs().containsKey(key);
    }

    public String getRootPath(String key) {
        return new File(App.get().getFilesDir(), "game_assets/" + key).getPath();
    }

    private File packFile(String key, String url) {
        return new File(getRootPath(key), Uri.parse(url).getLastPathSegment());
    }

    /** Whether the listed pack is in place. */
    public boolean isInstall(String key) {
        String url = packs().get(key);
        return url != null && packFile(key, url).isFile();
    }

    /** The key's download as it stands; null when it was neither started nor checked. */
    public DynamicDownloadInfo getDownloadInfo(String key) {
        BaseDownloadTask task = tasks.get(key);
        if (task == null) {
            return null;
        }
        DownloadInfo info = task.getInfo();
        DynamicDownloadInfo result = new DynamicDownloadInfo();
        result.progress = info.getProgress();
        result.state = info.state;
        result.rootPath = getRootPath(key);
        result.errorCode = info.errorCode;
        result.errorMsg = info.errorMsg;
        result.downloadSize = info.downloadSize;
        result.totalSize = info.totalSize;
        return result;
    }

    private boolean running(String key) {
        BaseDownloadTask task = tasks.get(key);
        return task != null && (task.getInfo().state == DownloadInfo.STATE_WAITING
                || task.getInfo().state == DownloadInfo.STATE_DOWNLOADING);
    }

    /** Records a listed pack in place as a completed download; false when it is not in place. */
    private boolean checkInstalled(String key, String url) {
        File file = packFile(key, url);
        if (!file.isFile()) {
            return false;
        }
        DownloadInfo info = new DownloadInfo(url, file.getPath());
        info.state = DownloadInfo.STATE_COMPLETED;
        info.downloadSize = info.totalSize = file.length();
        tasks.put(key, new BaseDownloadTask(info, LISTENER));
        return true;
    }

    /** Starts the listed pack's download, or resumes a paused one; a pack in place is not fetched again. */
    public Task download(String key) {
        return () -> {
            String url = packs().get(key);
            if (url == null || running(key) || checkInstalled(key, url)) {
                return;
            }
            tasks.put(key, DownloadManagerPao.startSimpleDownload(url, packFile(key, url).getPath(), false, LISTENER));
        };
    }

    public void pause(String key) {
        BaseDownloadTask task = tasks.get(key);
        if (task != null) {
            task.pause();
        }
    }

    /** Stops the download and drops what it has. */
    public void cancel(String key) {
        BaseDownloadTask task = tasks.get(key);
        if (task != null) {
            task.cancel();
        }
    }

    /** Records which of the listed keys' packs are in place, so their download info shows it. */
    public Task checkKeyList(List<String> keyList) {
        return () -> {
            Map<String, String> packs = packs();
            for (String key : keyList) {
                if (packs.containsKey(key) && !running(key)) {
                    checkInstalled(key, packs.get(key));
                }
            }
        };
    }
}
