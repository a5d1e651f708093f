/*
 * Loads the server-configured list of in-app goods, converts each entry to a SkuDetailBean, keeps
 * the result in memory and passes it with the caller's callback to SkuDetailsManager. The first
 * call starts a network request on the IO scheduler. GoodsObserver stores that request's
 * Disposable in the shared disposable field, so calls made while it is still live only replace the
 * stored callback and return. When the server fails or returns nothing usable, the requested ids
 * go to GooglePlayPurchasesPao. If there are no ids, the stored callback gets an error instead.
 * Once the cache is filled, every later call is served from it.
 */
package com.jalnoren.plugin.gamepay.goods

import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.plugin.gamepay.bean.GetInAppGoodsBean
import com.jalnoren.plugin.gamepay.net.api.InAppGoodsApi
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.ralbetec.jalnoren.baseservice.net.BBDomain
import com.ralbetec.jalnoren.bbnetwork.BBResponse
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import rx.Observer

/**
 * 谷歌内购商品信息管理
 */
object InAppGoodsManager {

    /** 商品信息回调函数 */
    private var callback: Observer<List<SkuDetailBean>>? = null

    /** 谷歌内购商品接口数据缓存 */
    private var cachedSkus: List<SkuDetailBean>? = null

    /** 用户配置商品信息接口路径 */
    private val goodsPath = "/InAppApi/GetInAppGoods/"

    /** 用户配置商品订阅操作 */
    private var disposable: Disposable? = null

    /** 用户配置管理域名 */
    private val domain: BBDomain = BBDomain.Builder()
        .setTitle("用户配置管理域名")
        .setDevDomain("https://udb.development.platform.example")
        .setDebugDomain("https://udb.development.platform.example")
        .setPreDomain("https://udb.development.platform.example")
        .setReleaseDomain("https://udbconfig.example").build()


    /**
     * 查询谷歌内购商品信息详情
     *
     * @param skuIds 商品信息id列表
     * @param callback 查询谷歌内购商品信息详情回调
     */
    fun querySkuDetails(skuIds: List<String>?, callback: Observer<List<SkuDetailBean>>?) {
        // cachedSkus is assigned only after a successful response with a non-empty list, so once
        // it is set no further request is made.
        cachedSkus?.let {
            deliverCached(skuIds, it, callback)
            return
        }
        // The callback is stored before the in-flight check, so a call that joins a running
        // request still becomes the target of the error paths, which read this shared field.
        this.callback = callback
        // A live disposable means a request is already running. This call starts no second one.
        // onSubscribe sets the field and disposeRequest clears it on both success and failure.
        disposable?.let {
            if (!it.isDisposed) return
        }
        val url = domain.url + goodsPath
        // GoodsObserver captures this call's callback and skuIds. The success path uses the
        // captured callback, while the error paths go through the shared field set above.
        InAppGoodsApi.getService().getInAppGoods(url)
            .subscribeOn(Schedulers.io())
            .subscribe(GoodsObserver(callback, skuIds))
    }

    /** 取消订阅 */
    private fun disposeRequest() {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // The field is nulled even when it was already disposed, so the next querySkuDetails sees
        // no request in flight.
        disposable = null
    }

    /**
     * 从内存缓存中提取谷歌内购商品信息
     *
     * @param skuIds 商品信息id列表
     * @param skuDetailsList 谷歌内购商品信息列表
     * @param callback 查询谷歌内购商品信息详情回调
     */
    private fun deliverCached(
        skuIds: List<String>?, skuDetailsList: List<SkuDetailBean>,
        callback: Observer<List<SkuDetailBean>>?
    ) {
        // An empty list is reported as an error. With non-empty skuIds, dispatchError turns that
        // into a direct Play query rather than a failure.
        if (skuDetailsList.isEmpty()) {
            notifyErrorMessage(skuIds, "数据为空")
        } else {
            SkuDetailsManager.querySkuDetails(skuDetailsList, callback)
        }
    }

    /**
     * 以提示信息生成错误并分发
     *
     * @param skuIds 商品信息id列表
     * @param message 商品信息接口请求失败的提示信息
     */
    private fun notifyErrorMessage(skuIds: List<String>?, message: String?) {
        // A null or empty server message is replaced by a generic text, so the Throwable always
        // carries a message.
        val resultMessage = if (message.isNullOrEmpty()) "未知错误" else message
        dispatchError(skuIds, Throwable(resultMessage))
    }

    /**
     * 无商品id时回调错误，否则直接请求谷歌内购商品详情
     *
     * @param skuIds 商品信息id列表
     * @param error 商品信息接口请求失败的错误信息
     */
    private fun dispatchError(skuIds: List<String>?, error: Throwable?) {
        // Without ids there is nothing to ask Play for, so the stored callback gets onError
        // followed by onCompleted. With ids, the error itself is never passed on and the Play
        // query result goes to the stored callback.
        if (skuIds.isNullOrEmpty()) {
            callback?.onError(error)
            callback?.onCompleted()
            return
        }
        GooglePlayPurchasesPao.getSkuDetails(skuIds.toMutableList(), callback)

    }

    /**
     * 查询谷歌内购商品信息详情订阅
     */
    private class GoodsObserver(
        private val callback: Observer<List<SkuDetailBean>>?,
        private val skuIds: List<String>?
    ) : BBResponseObserver<BBResponse<GetInAppGoodsBean>>() {

        override fun onSuccess(result: BBResponse<GetInAppGoodsBean>) {
            super.onSuccess(result)
            // The in-flight marker is cleared first, so a later call can start a new request if
            // this response yields no cache.
            disposeRequest()
            val data = result.data
            val list = data?.inAppGoodsInfoList
            // The response must report success and also contain at least one goods entry; any
            // other outcome goes to the error path with the server's message.
            if (result.isSuccess && !list.isNullOrEmpty()) {
                // Entries are converted one to one in server order, for example three goods infos
                // become three SkuDetailBean items.
                val skuDetailsList: List<SkuDetailBean> = arrayListOf<SkuDetailBean>().apply {
                    list.forEach {
                        add(it.toSkuDetailBean())
                    }
                }
                SkuDetailsManager.addFirstOwned(skuDetailsList)
                SkuDetailsManager.querySkuDetails(skuDetailsList, callback)
                // The cache is filled only after handing off, and it keeps the converted list
                // itself.
                cachedSkus = skuDetailsList
                return
            }
            notifyErrorMessage(skuIds, result.resultMessage)
        }

        override fun onFail(response: Response<BBResponse<GetInAppGoodsBean>>?, t: Throwable) {
            super.onFail(response, t)
            disposeRequest()
            // The original failure Throwable is passed through unchanged, unlike the success path,
            // which builds a new one from the message.
            dispatchError(skuIds, t)
        }

        override fun onSubscribe(disposable: Disposable) {
            super.onSubscribe(disposable)
            // The disposable is recorded on subscription, which marks the request as in flight
            // before any result arrives.
            InAppGoodsManager.disposable = disposable
        }
    }
}
