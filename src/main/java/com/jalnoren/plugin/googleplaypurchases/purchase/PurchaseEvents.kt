/*
 * Logs two purchase events under one tag: a missing purchase list as a warning, an expired
 * consumption as info.
 */
package com.jalnoren.plugin.googleplaypurchases.purchase

import com.jalnoren.utils.BBLogUtil

/**
 * 谷歌内购的事件
 */
object PurchaseEvents {

    private const val TAG = "PurchaseEvents"

    /** 支付成功但没有返回购买项 */
    fun onPurchasesMissing() {
        BBLogUtil.w(TAG, "purchase succeeded without a purchase list")
    }

    /** 7天去广告已过期并已消费 */
    fun onRemoveAdsExpired() {
        BBLogUtil.i(TAG, "remove_ads_7days expired and consumed")
    }
}
