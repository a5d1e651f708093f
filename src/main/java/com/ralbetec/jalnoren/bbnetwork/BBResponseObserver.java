package com.ralbetec.jalnoren.bbnetwork;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Turns a network call into onSuccess (a body arrived, whatever it says) or onFail (HTTP or transport
 * failure; the response is null when none arrived).
 */
public abstract class BBResponseObserver<T> implements Observer<Response<T>> {
    public void onSuccess(T result) {
    }

    public void onFail(Response<T> response, Throwable t) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Response<T> response) {
        T body = response.body();
        if (response.isSuccessful() && body != null) {
            onSuccess(body);
        } else {
            onFail(response, new HttpException(response));
        }
    }

    @Override
    public void onError(Throwable e) {
        onFail(null, e);
    }

    @Override
    public void onComplete() {
    }
}
