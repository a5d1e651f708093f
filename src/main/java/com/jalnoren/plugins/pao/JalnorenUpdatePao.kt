/*
 * Compares the versionCode of the App_Update config with the installed app's version code, and
 * asks for an update when the config's is higher. The config is parsed again on every call, so a
 * changed config counts at once.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.app.App
import com.jalnoren.config.ConfigConstants
import com.jalnoren.config.ConfigManager
import com.jalnoren.standin.PluginStandIn
import org.json.JSONException
import org.json.JSONObject

/**
 * 应用更新：全局配置中的更新（App_Update：{"versionCode", "isForce"}）与应用版本号比较；
 * 更新本身由更新插件完成，它不在本项目中，交给插件替身
 */
object JalnorenUpdatePao {

    /** 更新插件报告的下载状态；0：未下载（替身不下载） */
    var updateDownloadStatus = 0

    /**
     * A missing config becomes "{}", which holds no keys; text that is not a JSON object gives
     * null, which callers read as no update and not forced.
     */
    private fun offer(): JSONObject? = try {
        JSONObject(ConfigManager.getInstance().getConfig(ConfigConstants.App_Update, null, "{}"))
    } catch (e: JSONException) {
        null
    }

    /** 配置的版本号是否高于应用的版本号 */
    fun isUpdate(): Boolean {
        val app = App.get()
        @Suppress("DEPRECATION")
        val versionCode = app.packageManager.getPackageInfo(app.packageName, 0).versionCode
        // A missing versionCode reads as 0, so only a positive configured code above the app's
        // counts: config 12 against app 11 gives true.
        return (offer()?.optLong("versionCode") ?: 0) > versionCode
    }

    /** 是否强制更新 */
    fun isForceUpdate(): Boolean = offer()?.optBoolean("isForce") ?: false

    /** 有更新时开始更新 */
    fun handleAppUpdate() {
        if (isUpdate()) {
            // The config is parsed once more here and its JSON text is passed on.
            PluginStandIn.open("app update", "handleAppUpdate " + offer())
        }
    }
}
