/*
 * Bridges the game to Google Play billing. Detail queries go through the registered plugin, and
 * purchases and owned lists go through GooglePlayPurchasesPao. Each result returns as a named game
 * callback. createPayMethodData looks the module id up among the goods kept by SkuDetailsManager
 * and pays with that entry's original sku, so it returns null until those goods are set.
 */
package com.jalnoren.managers

import com.google.gson.Gson
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.gamepay.goods.InAppGoodsManager
import com.jalnoren.plugin.gamepay.goods.SkuDetailsManager
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.jalnoren.utils.GameCallbackManager
import rx.Observer

/**
 * 游戏内购管理：商品详情与购买结果经游戏回调返回
 */
object JalnorenPayManager {

    /** 游戏内购商品插件，启动时注册；未注册时为 null */
    var plugin: InAppGoodsManager? = null

    /**
     * 查询商品详情，结果回调 "GetSkuDetailsSuccess"(商品详情JSON) 或 "GetSkuDetailsFail"(错误信息)
     * @param moduleIds 商品ID列表
     */
    fun getSkuDetails(moduleIds: List<String>?) {
        // With no plugin registered the call is skipped, and no callback reaches the game.
        plugin?.querySkuDetails(moduleIds, object : Observer<List<SkuDetailBean>> {
            override fun onNext(skuDetails: List<SkuDetailBean>) {
                GameCallbackManager.gameCallback("GetSkuDetailsSuccess", Gson().toJson(skuDetails))
            }

            override fun onError(e: Throwable?) {
                // A null error or a null message is sent as an empty string.
                GameCallbackManager.gameCallback("GetSkuDetailsFail", e?.message.orEmpty())
            }

            // Results travel only through onNext and onError; completion sends nothing.
            override fun onCompleted() {
            }
        })
    }

    /**
     * 谷歌内购支付，结果回调 "InAppPurchaseSuccess"(sku, 结果码) 或 "InAppPurchaseFail"(sku, 错误码)
     * @param data 支付数据
     */
    fun pay(data: PayMethodData) {
        GooglePlayPurchasesPao.purchase(data, object : Observer<String> {
            override fun onNext(code: String) {
                // The sku comes from the pay data, so the game can match the result to its
                // request.
                GameCallbackManager.gameCallback("InAppPurchaseSuccess", data.sku, code)
            }

            override fun onError(e: Throwable?) {
                GameCallbackManager.gameCallback("InAppPurchaseFail", data.sku, e?.message.orEmpty())
            }

            override fun onCompleted() {
            }
        })
    }

    /** 已经拥有的商品列表 */
    fun queryPurchases(): List<OwnPurchaseBean>? = GooglePlayPurchasesPao.queryOwnedPurchaseList()

    /** 由用户配置的商品生成支付数据；未配置的商品为 null */
    fun createPayMethodData(moduleId: String): PayMethodData? =
        SkuDetailsManager.findGoods(moduleId)?.let { PayMethodData.createPurchasingData(it.originalSku) }
}
