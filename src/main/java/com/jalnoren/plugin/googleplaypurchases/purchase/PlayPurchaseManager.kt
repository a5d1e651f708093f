/*
 * Wraps BillingManager for one-time (INAPP) Google Play products. It builds product queries,
 * starts purchases and turns billing results into app state. Results come back through the nested
 * Rx Observer classes, which update the shared ownedPurchases map, write flags through SpUtil, and
 * pass a result on to the caller's observer. The owned-purchase query clears and rebuilds the map,
 * while purchase verification only adds to it, so queryOwnedPurchaseList reflects whichever of the
 * two ran last.
 */
package com.jalnoren.plugin.googleplaypurchases.purchase

import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.jalnoren.app.App
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.helper.BBPayHelper
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.plugin.googleplaypurchases.billing.BillingConstants
import com.jalnoren.plugin.googleplaypurchases.billing.BillingManager
import com.jalnoren.utils.SpUtil
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.baseservice.BBActivityResultManager
import rx.Observer
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Google Play 内购管理类
 */
object PlayPurchaseManager {

    /** 七日的秒数 */
    private val weekSeconds = (3600 * 24 * 7).toLong()

    /**
     * 已经拥有的商品列表
     */
    private var ownedPurchases = hashMapOf<String, OwnPurchaseBean>()

    /**
     * 查询商品的详细信息
     */
    fun queryProductDetails(productList: List<String>) {
        // Every id is queried as INAPP. ProductQueryObserver ignores all of its callbacks, so this
        // call starts the query but hands no result back from here.
        val products = mutableListOf<QueryProductDetailsParams.Product>()
        for (item in productList) {
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(item)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            products.add(product)
        }
        BillingManager.queryProductDetails(products, ProductQueryObserver())
    }

    /**
     * 添加已经拥有的商品列表(只存放第一个商品表示)
     */
    private fun addFirstOwned(productList: List<String>) {
        // Only the first product id of a purchase is recorded. An empty product list would throw
        // IndexOutOfBoundsException here.
        addOwnedPurchase(productList[0])
    }

    /**
     * 添加记录
     */
    private fun addOwnedPurchase(sku: String) {
        // A duplicate sku keeps the existing entry rather than replacing it.
        if (!ownedPurchases.containsKey(sku)) {
            ownedPurchases[sku] = OwnPurchaseBean(sku, productList = arrayListOf(sku))
        }
    }

    /**
     * 设置无广告
     */
    private fun applyNoAds(isRemoveAds: Boolean) {
        SpUtil.putBoolean(BillingConstants.noAdPluginId, isRemoveAds)
        // resultCode is 1 when ads are removed and 0 otherwise. A paid state from BBPayHelper also
        // gives 1, even though the stored flag above still records only isRemoveAds.
        var resultCode = 0
        if (isRemoveAds || BBPayHelper.isPaid()) {
            AdManager.banner.removeAllBanner()
            resultCode = 1
        }
        // The outcome is delivered as an activity result for request code 9009 on the current
        // activity, with no Intent data.
        BBActivityResultManager
            .getInstance()
            .onActivityResult(App.get().curAct, 9009, resultCode, null)
    }

    /**
     * 开始查询买过的
     */
    fun queryOwnedPurchases(observer: Observer<MutableList<OwnPurchaseBean>?>?) {
        BillingManager.queryPurchasesByType(BillingClient.ProductType.INAPP, OwnedPurchasesObserver(observer))
    }

    /**
     * Returns a fresh list copy of the map values, so changing it does not touch the map. Its
     * order follows HashMap iteration, not purchase order.
     */
    fun queryOwnedPurchaseList(): MutableList<OwnPurchaseBean>? {
        return ownedPurchases.values.toMutableList()
    }

    /**
     * 发起购买
     */
    fun purchaseProduct(payMethodData: PayMethodData, observer: Observer<String>?) {
        val sku = payMethodData.sku
        // A missing sku fails at once, with message "0" and cause "no sku", and billing is never
        // contacted.
        if (sku == null) {
            observer?.onError(Throwable("0", Throwable("no sku")))
            return
        }
        BillingManager.purchase(payMethodData, BillingClient.ProductType.INAPP, PurchaseVerifyObserver(observer, sku))
    }

    /**
     * 查询详细信息
     */
    fun querySkuDetails(productList: List<String>, observer: Observer<MutableList<SkuDetailBean>?>?) {
        // Builds the same INAPP query as queryProductDetails, but SkuDetailsObserver maps the
        // results and passes them to the caller.
        val products = mutableListOf<QueryProductDetailsParams.Product>()
        for (item in productList) {
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(item)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            products.add(product)
        }
        BillingManager.queryProductDetails(products, SkuDetailsObserver(observer))
    }

    /**
     * 格式化价格
     */
    fun formatPrice(price: Long, currency: String): String {
        // Prices arrive in micros. For example, 1990000 becomes 1.99, which rounds to 2, so the
        // difference is not zero and the else branch gives "1.99" plus the currency. 3000000
        // becomes 3.0, the difference is zero, and the Double prints as "3.0" plus the currency.
        val priceD = price.toDouble() / 1000000
        val priceL = priceD.roundToInt()
        return if (( priceL - priceD) == 0.0) {
            // 得到整数
            "${priceD}${currency}"
        } else {
            // 得到小数
            val format = String.format(Locale.CHINESE, "%.2f", priceD)
            "${format}${currency}"
        }
    }

    /**
     * 已购[Purchase]列表对应的观察者
     */
    class OwnedPurchasesObserver(private val observer: Observer<MutableList<OwnPurchaseBean>?>?) : Observer<List<Purchase>> {
        override fun onNext(purchasesList: List<Purchase>) {
            // Clearing first means products no longer returned by Play drop out of the map.
            ownedPurchases.clear()
            var removeAds: Purchase? = null
            var unlockAll: Purchase? = null
            // Either remove-ads product id counts as removing ads. Only whether some purchase
            // matched matters, not which one.
            purchasesList.forEach { purchase ->
                if (purchase.products.contains("remove_ads")) {
                    removeAds = purchase
                }
                if (purchase.products.contains(BillingConstants.removeAds7DaysProductId)) {
                    removeAds = purchase
                }
                if (purchase.products.contains("unlock_all")) {
                    unlockAll = purchase
                }
                // 添加已经拥有的商品
                addFirstOwned(purchase.products)
            }

            // 解锁全部
            SpUtil.putBoolean(BillingConstants.unlockAllProductId, unlockAll != null)
            // 无广告
            applyNoAds(removeAds != null || unlockAll != null)
            // By this point unlock_all has also switched ads off, and the caller receives a copy
            // of the rebuilt map.
            observer?.onNext(ArrayList(ownedPurchases.values))
        }

        override fun onError(e: Throwable) {
            observer?.onError(e)
        }

        /**
         * Completion is not passed on, so the caller only ever sees onNext or onError.
         */
        override fun onCompleted() {
            // do nothing
        }
    }

    /**
     * 购买后验证[Purchase]对应的观察者
     */
    class PurchaseVerifyObserver(private val observer: Observer<String>?, private val sku: String) : Observer<List<Purchase>> {
        override fun onNext(purchasesList: List<Purchase>?) {
            // A null list is still treated as success: the sku is recorded and "2" is sent, which
            // is different from the "1" sent when a matching purchase is found.
            if (purchasesList == null) {
                addOwnedPurchase(sku)
                observer?.onNext("2")
                return
            }
            // Only the first purchase that contains the requested sku is handled, and any later
            // ones are ignored.
            for (purchase in purchasesList) {
                if (purchase.products.contains(sku)) {
                    if (purchase.products.contains("remove_ads") || purchase.products.contains(BillingConstants.removeAds7DaysProductId)) {
                        applyNoAds(true)
                    }
                    if (purchase.products.contains("unlock_all")) {
                        SpUtil.putBoolean(BillingConstants.unlockAllProductId, true)
                    }
                    addOwnedPurchase(sku)
                    // This fallback text is what gets logged to analytics when orderId is null or
                    // empty.
                    var orderNum =  "无订单号"
                    if (!TextUtils.isEmpty(purchase.orderId)) {
                        orderNum = purchase.orderId!!
                    }
                    AnalysisManager.recordEvent(BillingConstants.billingSceneId, orderNum)
                    observer?.onNext("1")
                    return
                }
            }
            // If no purchase contains the sku, the caller gets an "unknown" error and nothing is
            // recorded.
            observer?.onError(Throwable("unknown"))
        }

        override fun onError(e: Throwable) {
            observer?.onError(e)
        }

        override fun onCompleted() {
            // do nothing
        }
    }

    /**
     * [ProductDetails]对应的观察者
     */
    class SkuDetailsObserver(private val observer: Observer<MutableList<SkuDetailBean>?>?): Observer<List<ProductDetails>> {
        override fun onNext(skuDetailsList: List<ProductDetails>) {
            val skuDetailBeans = mutableListOf<SkuDetailBean>()
            skuDetailsList.forEach {
                val offerDetails = it.oneTimePurchaseOfferDetails
                // Products without one-time offer details are skipped, so the list passed on can
                // be shorter than the ids queried.
                if (offerDetails == null) {
                    return@forEach
                }
                // 一次性购买类型商品的详细报价信息
                val skuDetailBean = SkuDetailBean(
                    sku = it.productId,
                    originalSku = it.productId,
                    title = it.name,
                    description = it.description,
                    originalPrice = formatPrice(offerDetails.priceAmountMicros,  offerDetails.priceCurrencyCode),
                    priceString = offerDetails.formattedPrice,
                    subscriptionTags = arrayListOf(it.productId),
                    priceCurrencyCode = offerDetails.priceCurrencyCode,
                    priceAmountMicros = offerDetails.priceAmountMicros
                )
                // originalPrice is built by formatPrice from micros, while priceString is the
                // formatted price Play supplies.
                skuDetailBeans.add(skuDetailBean)
            }
            observer?.onNext(skuDetailBeans)
        }

        override fun onError(e: Throwable) {
            observer?.onError(e)
        }

        override fun onCompleted() {
            // Unlike the other observers, this one passes completion on to the caller.
            observer?.onCompleted()
        }
    }

    class ProductQueryObserver : Observer<List<ProductDetails>> {

        override fun onNext(t: List<ProductDetails>?) {
            // do nothing
        }

        override fun onError(e: Throwable?) {
            // do nothing
        }

        override fun onCompleted() {
            // do nothing
        }
    }

    /**
     * 检查是否过期
     */
    fun isExpired(purchaseTime: Long): Boolean {
        // purchaseTime is in epoch milliseconds, and integer division turns the elapsed time into
        // whole seconds. A purchase exactly 604800 seconds (seven days) old already counts as
        // expired.
        return (System.currentTimeMillis() - purchaseTime) / 1000 >= weekSeconds
    }

}
