/*
 * Forwards billing calls to the purchase plugin held in plugin. While plugin is null, each call
 * does nothing, its callbacks are not called, and queryOwnedPurchaseList returns null. The
 * unlock-all flag is read from shared preferences instead, so it answers without the plugin.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.googleplaypurchases.billing.BillingConstants
import com.jalnoren.plugin.googleplaypurchases.purchase.PlayPurchaseManager
import com.jalnoren.utils.SpUtil
import rx.Observer

/**
 * 谷歌内购插件的入口
 */
object GooglePlayPurchasesPao {

    /** 谷歌内购插件，启动时注册；未注册时为 null */
    var plugin: PlayPurchaseManager? = null

    /** 是否已解锁全部 */
    fun isUnlockAll() = SpUtil.getBoolean(BillingConstants.unlockAllProductId, false)

    /**
     * 查询谷歌内购商品详情
     * @param skuIds 商品ID列表
     * @param callback 商品详情回调
     */
    fun getSkuDetails(skuIds: List<String>, callback: Observer<List<SkuDetailBean>>?) {
        // Adapts the plugin's nullable mutable list to the caller's observer of a plain list.
        plugin?.querySkuDetails(skuIds, object : Observer<MutableList<SkuDetailBean>?> {
            override fun onNext(skuDetails: MutableList<SkuDetailBean>?) {
                // A null result reaches the callback as an empty list.
                callback?.onNext(skuDetails.orEmpty())
            }

            override fun onError(e: Throwable?) {
                callback?.onError(e)
            }

            override fun onCompleted() {
                callback?.onCompleted()
            }
        })
    }

    /** 发起购买，结果码或错误回调给 observer */
    fun purchase(data: PayMethodData, observer: Observer<String>?) {
        // The observer, null included, is handed to the plugin unchanged.
        plugin?.purchaseProduct(data, observer)
    }

    /** 查询已购买项，更新解锁全部与无广告状态 */
    fun queryOwnedPurchases(observer: Observer<MutableList<OwnPurchaseBean>?>?) {
        // The observer goes to the plugin unchanged.
        plugin?.queryOwnedPurchases(observer)
    }

    /** 已经拥有的商品列表 */
    fun queryOwnedPurchaseList(): MutableList<OwnPurchaseBean>? = plugin?.queryOwnedPurchaseList()
}
