/*
 * Opening the shop or a goods page sends the bean's JSON to PluginStandIn.open. The purchase list
 * comes from the registered shop plugin, and is null while none is registered.
 */
package com.jalnoren.plugins.pao

import android.app.Activity
import com.google.gson.Gson
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.plugins.interfaces.IShop
import com.jalnoren.standin.PluginStandIn

/**
 * 商城插件的入口：商城页面不在本项目中，交给插件替身
 */
class ShopPao {
    companion object {
        /** 注册的商城插件；未注册时为 null */
        var shop: IShop? = null

        /** 打开商城 */
        fun openShop(activity: Activity?, bean: IShop.ShopInfoBean) {
            // Gson reads the bean's private fields directly, and leaves out fields that are still
            // null.
            PluginStandIn.open("shop", "openShop " + Gson().toJson(bean))
        }

        /** 打开商品详情页 */
        fun openShopDetail(activity: Activity?, bean: IShop.ShopInfoBean) {
            PluginStandIn.open("shop", "openShopDetail " + Gson().toJson(bean))
        }

        /** 是否注册了商城插件 */
        fun hasShop(): Boolean = shop != null

        /** 商城的已购买列表 */
        fun alreadyPayList(): List<OwnPurchaseBean>? = shop?.alreadyPayList()
    }
}
