/*
 * Both public loaders hand a model, a URI string or a resource id, to load, which picks a GIF or
 * drawable request and passes it to into. into attaches a listener and starts the load into the
 * view. Glide.with(view) ties the request to the view's context.
 */
package com.jalnoren.managers;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralbetec.jalnoren.core.image.listener.ImageLoaderListener;
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig;

/**
 * Loads images into views with Glide; the listener hears the result on the UI thread.
 */
public class BBImageLoader {

    /** An image from a URI (such as file://path); config may be null. */
    public static void loadImage(ImageView view, String uri, ImageLoadConfig config, ImageLoaderListener listener) {
        load(view, uri, config, listener);
    }

    /** A drawable resource; config may be null. */
    public static void loadRes(ImageView view, int resId, ImageLoadConfig config, ImageLoaderListener listener) {
        load(view, resId, config, listener);
    }

    private static void load(ImageView view, Object model, ImageLoadConfig config, ImageLoaderListener listener) {
        RequestManager manager = Glide.with(view);
        // A null config, or one without asGif, takes the drawable request.
        if (config != null && config.isAsGif()) {
            into(manager.asGif(), model, view, listener);
        } else {
            into(manager.asDrawable(), model, view, listener);
        }
    }

    private static <T> void into(RequestBuilder<T> builder, Object model, ImageView view, ImageLoaderListener listener) {
        // The listener is called without a null check, so a null listener throws when the result
        // arrives.
        builder.load(model).listener(new RequestListener<T>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
                listener.onError();
                // Returning false lets Glide still pass the failure on to the view's target.
                return false;
            }

            @Override
            public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource,
                                           boolean isFirstResource) {
                listener.onSuccess();
                // Returning false lets Glide still set the image on the view after onSuccess.
                return false;
            }
        }).into(view);
    }
}
