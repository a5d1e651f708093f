package com.jalnoren.plugin.gamepay.net.api;

import com.jalnoren.plugin.gamepay.bean.GetInAppGoodsBean;
import com.ralbetec.jalnoren.bbnetwork.BBResponse;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The goods server: the in-app goods that the user's configuration offers.
 */
public interface InAppGoodsApi {
    /** @param url the full URL (domain and path) */
    @GET
    Observable<Response<BBResponse<GetInAppGoodsBean>>> getInAppGoods(@Url String url);

    static InAppGoodsApi getService() {
        return Service.API;
    }

    final class Service {
        // Every call names its full URL, so the base URL is never requested.
        static final InAppGoodsApi API = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(InAppGoodsApi.class);
    }
}
