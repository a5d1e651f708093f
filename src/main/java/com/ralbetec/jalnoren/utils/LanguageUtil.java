/*
 * Passes the UI language query straight through to UIUtil.getLanguage().
 */
package com.ralbetec.jalnoren.utils;

import com.jalnoren.utils.UIUtil;

/**
 * The UI language.
 */
public class LanguageUtil {

    public static String getLanguage() {
        return UIUtil.getLanguage();
    }
}
