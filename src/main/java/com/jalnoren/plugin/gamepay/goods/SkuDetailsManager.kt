/*
 * Keeps the last configured goods list and asks Google Play for their details. findGoods matches
 * by sku against that kept list, so it finds nothing until querySkuDetails has run.
 */
package com.jalnoren.plugin.gamepay.goods

import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import rx.Observer

/**
 * 用户配置商品的谷歌内购详情
 */
object SkuDetailsManager {

    /** 用户配置的商品 */
    private var goods: List<SkuDetailBean> = emptyList()

    /**
     * 查询用户配置商品的谷歌内购详情
     * @param skuDetailsList 用户配置的商品
     * @param callback 商品详情回调
     */
    fun querySkuDetails(skuDetailsList: List<SkuDetailBean>, callback: Observer<List<SkuDetailBean>>?) {
        // The list is kept before the query, so findGoods answers from it even when the query
        // fails.
        goods = skuDetailsList
        GooglePlayPurchasesPao.getSkuDetails(skuDetailsList.map { it.originalSku }, callback)
    }

    /**
     * 记录已经拥有的商品：向谷歌内购查询已购买项(每个购买项只存放第一个商品表示)
     * @param skuDetailsList 用户配置的商品
     */
    fun addFirstOwned(skuDetailsList: List<SkuDetailBean>) {
        GooglePlayPurchasesPao.queryOwnedPurchases(null)
    }

    /** 用户配置的商品中ID为 sku 的一个 */
    fun findGoods(sku: String) = goods.firstOrNull { it.sku == sku }
}
