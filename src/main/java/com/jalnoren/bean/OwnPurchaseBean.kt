package com.jalnoren.bean

/**
 * 已经拥有的一个商品
 * @param sku 商品ID
 * @param productList 购买项包含的商品ID
 */
class OwnPurchaseBean(val sku: String, val productList: List<String>? = null)
