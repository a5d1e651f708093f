package com.jalnoren.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.ExtendBBFileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The global config: a JSON object in the app's files, {@value #CONFIG_FILE}, that the config
 * download writes. Each key holds a list of entries {configID, data, startTime, endTime} (times
 * in Unix seconds, 0 = open); no file, or no key, means no config.
 */
public class ConfigManager {
    public static final String CONFIG_FILE = "global_config.json";
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The entries of the key; null when there are none. */
    private JSONArray entries(String key) {
        String config = ExtendBBFileUtil.getData(new File(App.get().getFilesDir(), CONFIG_FILE).getPath());
        if (config == null) {
            return null;
        }
        try {
            JSONArray array = new JSONObject(config).optJSONArray(key);
            return array == null || array.length() == 0 ? null : array;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** The entries of the key as JSON text, "" when there are none. */
    public String getFullConfig(String key) {
        JSONArray entries = entries(key);
        return entries == null ? "" : entries.toString();
    }

    /**
     * The first entry's data, or its field param when a param is given; defaultValue when either
     * is missing.
     */
    public String getConfig(String key, String param, String defaultValue) {
        JSONArray entries = entries(key);
        if (entries == null) {
            return defaultValue;
        }
        String data = entries.optJSONObject(0).optString("data");
        if (TextUtils.isEmpty(param)) {
            return TextUtils.isEmpty(data) ? defaultValue : data;
        }
        try {
            JSONObject fields = new JSONObject(data);
            return fields.has(param) ? fields.optString(param) : defaultValue;
        } catch (org.json.JSONException e) {
            return defaultValue;
        }
    }

    /** Every entry's data as JSON text; defaultValue when there are none. */
    public List<String> getAllJsonConfig(String key, List<String> defaultValue) {
        JSONArray entries = entries(key);
        if (entries == null) {
            return defaultValue;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            list.add(entries.optJSONObject(i).optString("data"));
        }
        return list;
    }

    /** Every entry's data read as type; entries whose data does not parse are left out. */
    public <T> List<T> getAllConfig(String key, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (String data : getAllJsonConfig(key, new ArrayList<>())) {
            try {
                T item = new Gson().fromJson(data, type);
                if (item != null) {
                    list.add(item);
                }
            } catch (RuntimeException ignored) {
                // not of that type
            }
        }
        return list;
    }

    /** The first entry's end time; 0 when there is none. */
    public long getEndTime(String key) {
        JSONArray entries = entries(key);
        return entries == null ? 0 : entries.optJSONObject(0).optLong("endTime");
    }

    /** Whether the time (Unix seconds; 0 = now) lies in the first entry's window. */
    public boolean isEffectiveTime(String key, long time) {
        JSONArray entries = entries(key);
        if (entries == null) {
            return false;
        }
        JSONObject entry = entries.optJSONObject(0);
        return BusinessAdUtil.inTime(entry.optLong("startTime"), entry.optLong("endTime"),
                time == 0 ? System.currentTimeMillis() / 1000 : time);
    }
}
