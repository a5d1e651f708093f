package com.ralbetec.jalnoren.core.image.listener;

/**
 * The result of an image load, on the UI thread.
 */
public interface ImageLoaderListener {
    void onSuccess();

    void onError();
}
