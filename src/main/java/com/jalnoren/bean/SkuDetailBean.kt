package com.jalnoren.bean

/**
 * 一个内购商品的详情
 */
data class SkuDetailBean(
    val sku: String = "",
    val originalSku: String = "",
    val title: String = "",
    val description: String = "",
    /** 格式化后的价格，如 "0.99USD" */
    val originalPrice: String = "",
    /** 商店显示的价格 */
    val priceString: String = "",
    val subscriptionTags: List<String> = emptyList(),
    val priceCurrencyCode: String = "",
    val priceAmountMicros: Long = 0
)
