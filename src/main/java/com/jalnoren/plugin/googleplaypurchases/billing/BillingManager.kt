/*
 * Wraps a Google Play BillingClient, supplied from outside through setBillingClient, in RxJava 1
 * callbacks. Every billing step subscribes to connectBillingClient, which calls startConnection
 * and emits true or false; a subscriber then performs one operation. A purchase runs
 * queryProductDetails, then ProductDetailsObserver, then queryPurchases, then PurchaseSubscriber.
 * PurchaseSubscriber either handles purchases the user already owns or launches the billing flow.
 * The flow's result arrives through purchasesUpdatedListener into onPurchasesUpdated and reaches
 * the shared purchaseObserver. handlePurchases checks signatures, acknowledges or consumes
 * purchases, removes entries from the list in place and emits what remains.
 */
package com.jalnoren.plugin.googleplaypurchases.billing

import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.jalnoren.app.App
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.googleplaypurchases.purchase.PlayPurchaseManager
import com.jalnoren.plugin.googleplaypurchases.purchase.PurchaseEvents
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import com.google.gson.Gson
import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.schedulers.Schedulers

object BillingManager {

    private const val TAG = "BillingManager"

    /**
     * Every connection step dereferences this with !!, so it must be set before any query,
     * purchase, consume or acknowledge call.
     */
    private var billingClient: BillingClient? = null
    /**
     * Holds the observer of the latest purchase call, because flow results come through the
     * listener and not through the call. A new purchase replaces it.
     */
    private var purchaseObserver: Observer<List<Purchase>>? = null

    /**
     * 获取BillingClient
     * @return BillingClient
     */
    fun getBillingClient(): BillingClient? {
        return billingClient
    }

    /**
     * 设置BillingClient
     * @param billingClient BillingClient
     */
    fun setBillingClient(billingClient: BillingClient?) {
        this.billingClient = billingClient
    }

    /**
     * PurchasesUpdatedListener实例
     */
    val purchasesUpdatedListener get() = createPurchasesListener()

    /**
     * 连接谷歌结算服务
     */
    val connectBillingClient: Observable<Boolean>
        get() {
            // A new cold Observable is built per access, so every subscription calls
            // startConnection again; each billing step connects on its own.
            return Observable.create(BillingConnectionObservable())
        }

    /**
     * 谷歌内购支付
     * @param data 支付数据
     * @param productType 商品类型 ProductType.INAPP[单个商品] ProductType.SUBS[订阅商品]
     * @param observer Observer
     */
    fun purchase(data: PayMethodData, productType: String, observer: Observer<List<Purchase>>) {
        // A missing sku ends with an error whose message is "0" and whose cause holds the detail.
        // purchaseObserver is left unchanged in that case.
        val sku = data.sku ?: return observer.onError(Throwable("0", Throwable("no product id")))
        // Stored before the product query, so the later flow result from the listener reaches this
        // observer.
        purchaseObserver = observer
        val product = QueryProductDetailsParams.Product
            .newBuilder()
            .setProductId(sku)
            .setProductType(productType)
            .build()
        queryProductDetails(arrayListOf(product), ProductDetailsObserver(observer))
    }

    /**
     * 创建PurchasesUpdatedListener
     * @return PurchasesUpdatedListener
     */
    private fun createPurchasesListener() =
        PurchasesUpdatedListener { billingResult, purchases ->
            onPurchasesUpdated(billingResult, purchases)
        }

    /**
     * 支付监听后的回调
     * @param billingResult [BillingResult]
     * @param purchases MutableList<Purchase>?
     */
    private fun onPurchasesUpdated(
        billingResult: BillingResult, purchases: MutableList<Purchase>?
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            BBLogUtil.i(TAG, "onPurchasesUpdated() - Failure to purchase since item is already owned")
            // The purchases list is forwarded as received, possibly null, without signature
            // checks.
            purchaseObserver?.onNext(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            BBLogUtil.i(TAG, "onPurchasesUpdated() - success")
            if (purchases != null) {
                handlePurchases(purchases, purchaseObserver)
            } else {
                // An OK result with no purchase list only raises an event; the observer is not
                // called.
                PurchaseEvents.onPurchasesMissing()
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            BBLogUtil.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping")
            // Cancellation uses message "2", while other failures use "0". The cause always
            // carries the readable detail.
            purchaseObserver?.onError(Throwable("2", Throwable("user cancelled the purchase flow")))
        } else {
            // For example, response code 6 with debug message "x" gives "6_x".
            val resultCode = "${billingResult.responseCode}_${billingResult.debugMessage}"
            BBLogUtil.w(TAG, "onPurchasesUpdated() got unknown resultCode: $resultCode")
            purchaseObserver?.onError(Throwable("0", Throwable("got unknown resultCode: $resultCode")))
        }
    }

    /**
     * 查询商品详情
     *
     * @param productList  商品列表
     * @param observer     商品详情的返回回调
     */
    fun queryProductDetails(
        productList: List<QueryProductDetailsParams.Product>,
        observer: Observer<List<ProductDetails>>
    ) {
        // An empty product list is rejected before any connection attempt.
        if (productList.isEmpty()) {
            observer.onError(Throwable("Product list cannot be empty."))
            return
        }
        // subscribeOn moves the startConnection call onto the IO scheduler. The other connection
        // users call it on the caller's thread.
        connectBillingClient
            .subscribeOn(Schedulers.io())
            .subscribe(ProductQueryObserver(observer, productList))
    }

    /**
     * 按商品类型查询购买项
     *
     * @param productType  商品类型
     * @param observer     购买项的返回回调
     */
    fun queryPurchasesByType(
        productType: String,
        observer: Observer<List<Purchase>>
    ) {
        connectBillingClient
            .subscribe(PurchaseQuerySubscriber(observer, productType))
    }

    /**
     * 查询商品详情对应的购买项
     *
     * @param productDetailsList  商品详情列表
     * @param observer     购买项的返回回调
     */
    private fun queryPurchases(
        productDetailsList: List<ProductDetails>,
        observer: Observer<List<Purchase>>,
    ) {
        connectBillingClient.subscribe(
            PurchaseSubscriber(
                observer,
                productDetailsList
            )
        )

    }

    /**
     * 处理通过谷歌支付支付后的回调订单信息
     *
     * @param purchases 购买信息
     */
    private fun handlePurchases(purchases: MutableList<Purchase>?, purchaseObserver: Observer<List<Purchase>>?) {
        BBLogUtil.e(TAG, Gson().toJson(purchases))
        if (!purchases.isNullOrEmpty()) {
            // An explicit iterator allows entries to be removed during the loop. The same list,
            // mutated in place, is what gets emitted.
            val iterator = purchases.iterator()
            while (iterator.hasNext()) {
                val purchase = iterator.next()
                // 验证 Google Play 订单
                if (verifySignature(purchase.originalJson, purchase.signature)) {
                    BBLogUtil.i(TAG, purchase.toString())
                    // 确认购买
                    if (!purchase.isAcknowledged) {
                        acknowledgePurchase(purchase)
                    } else {
                        // 已确认购买后删除的商品
                        if (purchase.products.contains(BillingConstants.removeAds7DaysProductId)) {
                            if (handleRemoveAds(purchase)) {
                                iterator.remove()
                            }
                        }
                    }
                } else {
                    // When verification fails, release builds drop the purchase. Debug builds let
                    // handleRemoveAds decide, which keeps only an unexpired remove-ads purchase.
                    if (App.get().debug) {
                        if (handleRemoveAds(purchase)) {
                            iterator.remove()
                        }
                    } else {
                        iterator.remove()
                    }
                }
            }
            // The remaining list is emitted even when every entry was removed, and onCompleted is
            // never sent.
            purchaseObserver?.onNext(purchases)
        } else {
            BBLogUtil.e(TAG, "handlePurchase is Empty")
            // A null or empty input produces an empty list, so the observer always receives
            // onNext.
            purchaseObserver?.onNext(arrayListOf())
        }
    }

    /**
     * 确认消费购买项
     *
     * @param purchase 购买项
     */
    private fun consumePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        // Consuming runs without an observer, so a connection failure or a consume error is only
        // logged.
        connectBillingClient
            .subscribe(ConsumeSubscriber(consumeParams))
    }

    /**
     * 确认购买项目
     *
     * @param purchase 购买项
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        // Acknowledging runs without an observer, and the result is only logged.
        connectBillingClient.subscribe(AcknowledgeSubscriber(acknowledgeParams, purchase))
    }

    /**
     * 处理广告商品数据
     *
     * @param purchase   购买信息
     */
    private fun handleRemoveAds(purchase: Purchase) =
        if (purchase.products.contains(BillingConstants.removeAds7DaysProductId)) {
            if (PlayPurchaseManager.isExpired(purchase.purchaseTime)) {
                consumePurchase(purchase)
                PurchaseEvents.onRemoveAdsExpired()
                true
            } else {
                acknowledgePurchase(purchase)
                false
            }
        } else true

    /**
     * 谷歌内购支付的资源内容的验证
     *
     * @param signedData 待验证签名的支付原始数据
     * @param signature  支付原始数据的签名数据
     * @return 是否验证成功
     */
    private fun verifySignature(signedData: String, signature: String): Boolean {
        // Without a public key, a toast is posted to the UI thread and every purchase fails
        // verification.
        return if (TextUtils.isEmpty(SignatureVerifier.getPublicKey())) {
            UIUtil.postTaskSafely {
                ToastUtil.showToastShort("谷歌内购的公钥为空")
            }
            false
        } else {
            SignatureVerifier.verifyPurchase(
                SignatureVerifier.getPublicKey(), signedData, signature
            )
        }
    }

    /**
     * 查询商品详情订阅
     */
    private class ProductQueryObserver(
        private val observer: Observer<List<ProductDetails>>,
        private val productList: List<QueryProductDetailsParams.Product>
    ) : Observer<Boolean> {
        override fun onNext(result: Boolean) {
            onConnectionResult(result)
        }

        override fun onError(e: Throwable?) {
            observer.onError(e)
        }

        override fun onCompleted() {
        }

        /**
         * 谷歌结算服务连接结果的回调
         * @param result 是否连接成功
         */
        private fun onConnectionResult(result: Boolean) {
            if (result) {
                val productDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList).build()
                // The async result is delivered to onProductDetailsResult. No scheduler switch is
                // done here.
                billingClient!!.queryProductDetailsAsync(productDetailsParams) { billingResult, productDetails ->
                    onProductDetailsResult(observer, billingResult, productDetails)
                }
            } else {
                observer.onError(Throwable("0", Throwable("Connection failed")))
            }
        }

        /**
         * 商品详情的订阅请求的回调
         * @param observer  商品详情的观察者事件
         * @param billingResult 商品详情的返回结果信息
         * @param productDetails 商品详情列表
         */
        private fun onProductDetailsResult(
            observer: Observer<List<ProductDetails>>,
            billingResult: BillingResult,
            productDetails: List<ProductDetails>,
        ) {
            // OK forwards the details list even when it is empty. ProductDetailsObserver treats
            // empty as an error.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                observer.onNext(productDetails)
            } else {
                // The error follows the same "0" message convention, with "code_debugMessage" as
                // its cause.
                val throwable = Throwable(
                    "0",
                    Throwable(
                        "${billingResult.responseCode}_${billingResult.debugMessage}"
                    )
                )
                observer.onError(throwable)
            }
        }

    }

    /**
     * 商品信息的观察
     */
    private class ProductDetailsObserver(
        private val observer: Observer<List<Purchase>>
    ) : Observer<List<ProductDetails>> {
        override fun onNext(productDetails: List<ProductDetails>) {
            // A queried product that Play does not return is shown as a toast and ends the
            // purchase with an error.
            if (productDetails.isEmpty()) {
                UIUtil.postTaskSafely {
                    showNoProductToast()
                }
                observer.onError(Throwable("0", Throwable("No product")))
            } else {
              // The next step reports to the same purchase observer.
              queryPurchases(productDetails, observer)
            }
        }

        private fun showNoProductToast() {
            ToastUtil.showToastShort("支付商品不存在")
        }

        override fun onError(e: Throwable?) {
            observer.onError(e)
        }

        override fun onCompleted() {
            observer.onCompleted()
        }

    }

    /**
     * 开启谷歌连接的监听
     */
    private class BillingConnectionListener(private val subscriber: Subscriber<in Boolean>) :
        BillingClientStateListener {
        /**
         * Once a successful setup has been seen, later setup callbacks on this listener are
         * ignored. A failure leaves the flag unset, so a later callback can still emit.
         */
        private var billingInitFinished = false

        /**
         * 谷歌连接成功状态分两种情况：
         * 1、连接成功
         * 2、连接失败
         *
         * @param billingResult 连接的结果
         */
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingInitFinished) return
            val responseCode = billingResult.responseCode
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                BBLogUtil.i(TAG, "connection success")
                billingInitFinished = true
                // Emits true without onCompleted.
                subscriber.onNext(true)
            } else {
                BBLogUtil.e(
                    TAG, "connection fail ${responseCode}_${billingResult.debugMessage}"
                )
                subscriber.onNext(false)
            }
        }

        /**
         * 谷歌结算服务连接断开
         */
        override fun onBillingServiceDisconnected() {
            // A disconnection is only logged; the subscriber receives no emission.
            BBLogUtil.e(TAG, "connection disconnected")
        }
    }

    /**
     * 连接谷歌结算服务
     */
    private class BillingConnectionObservable : Observable.OnSubscribe<Boolean> {
        override fun call(subscriber: Subscriber<in Boolean>) {
            // Each subscription gets its own listener and therefore its own once-only flag.
            billingClient!!.startConnection(BillingConnectionListener(subscriber))
        }
    }

    /**
     * 连接成功后执行一步结算操作的订阅；连接失败时以错误"0"结束
     */
    private abstract class ConnectedSubscriber(private val observer: Observer<*>?) : Subscriber<Boolean>() {
        /**
         * Called only after the connection emitted true, with the shared client.
         */
        abstract fun onConnected(client: BillingClient)

        override fun onNext(result: Boolean) {
            if (result) {
                onConnected(billingClient!!)
            } else {
                // Subscribers built with a null observer, the consume and acknowledge steps, fail
                // silently here.
                observer?.onError(Throwable("0", Throwable("Connection failed")))
            }
        }

        override fun onError(e: Throwable?) {
            observer?.onError(e)
        }

        override fun onCompleted() {
        }
    }

    /**
     * 按商品类型查询已拥有的购买项，并与新的购买项一样经过验证处理
     */
    private class PurchaseQuerySubscriber(
        private val observer: Observer<List<Purchase>>,
        private val productType: String
    ) : ConnectedSubscriber(observer) {
        override fun onConnected(client: BillingClient) {
            val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
            client.queryPurchasesAsync(params) { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Owned purchases found by type go through the same verification and filtering
                    // as purchases from the flow.
                    handlePurchases(purchases.toMutableList(), observer)
                } else {
                    observer.onError(Throwable("0", Throwable("${billingResult.responseCode}_${billingResult.debugMessage}")))
                }
            }
        }
    }

    /**
     * 购买步骤：已拥有的商品按已拥有处理，否则在当前页面发起谷歌支付，其结果经purchasesUpdatedListener返回
     */
    private class PurchaseSubscriber(
        private val observer: Observer<List<Purchase>>,
        private val productDetailsList: List<ProductDetails>
    ) : ConnectedSubscriber(observer) {
        override fun onConnected(client: BillingClient) {
            val productIds = productDetailsList.map { it.productId }
            val params = QueryPurchasesParams.newBuilder()
                .setProductType(productDetailsList[0].productType).build()
            // The billing result code is not checked, and the filter runs on whatever list is
            // returned.
            client.queryPurchasesAsync(params) { _, purchases ->
                val owned = purchases.filter { purchase -> purchase.products.any { it in productIds } }
                if (owned.isNotEmpty()) {
                    handlePurchases(owned.toMutableList(), observer)
                } else {
                    val flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsList.map {
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(it).build()
                        }).build()
                    // The flow opens over the app's current activity. Its outcome arrives through
                    // the listener, not through this subscriber's observer.
                    client.launchBillingFlow(App.get().curAct, flowParams)
                }
            }
        }
    }

    /**
     * 消费购买项
     */
    private class ConsumeSubscriber(private val consumeParams: ConsumeParams) : ConnectedSubscriber(null) {
        override fun onConnected(client: BillingClient) {
            client.consumeAsync(consumeParams) { billingResult, token ->
                BBLogUtil.i(TAG, "consume $token: ${billingResult.responseCode}")
            }
        }
    }

    /**
     * 确认购买项
     */
    private class AcknowledgeSubscriber(
        private val acknowledgeParams: AcknowledgePurchaseParams,
        private val purchase: Purchase
    ) : ConnectedSubscriber(null) {
        override fun onConnected(client: BillingClient) {
            client.acknowledgePurchase(acknowledgeParams) { billingResult ->
                BBLogUtil.i(TAG, "acknowledge ${purchase.products}: ${billingResult.responseCode}")
            }
        }
    }
}
