package com.jalnoren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnoren.app.App;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps from the app's assets and from files; null when there is none.
 */
public class BitmapUtil {

    public static Bitmap getBitmapFromAssets(String assetPath) {
        try (InputStream in = App.get().getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getBitmapFromPath(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }
}
