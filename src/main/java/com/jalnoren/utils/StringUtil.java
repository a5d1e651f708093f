package com.jalnoren.utils;

import android.net.Uri;

/**
 * File names in URLs.
 */
public class StringUtil {

    /** The URL's file name without its extension: "bus" for http://h/img/bus.png?v=1. */
    public static String getFileNameWithOutExtension(String url) {
        String name = fileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The URL's file extension with its dot: ".png" for http://h/img/bus.png?v=1; "" for none. */
    public static String getEndType(String url) {
        String name = fileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }
}
