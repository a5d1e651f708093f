/*
 * A server reply listing configured goods; each item becomes a SkuDetailBean keyed twice by its
 * Google Play id.
 */
package com.jalnoren.plugin.gamepay.bean

import com.jalnoren.bean.SkuDetailBean

/**
 * 用户配置商品信息
 */
class GetInAppGoodsBean(val inAppGoodsInfoList: List<InAppGoodsInfo>? = null) {

    /**
     * 用户配置的一个商品
     * @param sku 谷歌内购商品ID
     */
    class InAppGoodsInfo(val sku: String = "") {
        fun toSkuDetailBean() = SkuDetailBean(sku = sku, originalSku = sku)
    }
}
