package com.jalnoren.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Files.
 */
public class BBFileUtil {

    /** Whether the path names a file that has content. */
    public static boolean checkFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
