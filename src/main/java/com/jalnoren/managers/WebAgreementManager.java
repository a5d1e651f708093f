package com.jalnoren.managers;

import android.app.Activity;

import com.jalnoren.activity.CommonWebViewActivity;
import com.jalnoren.app.App;

/**
 * Opens the agreement web pages over the activity: V portrait, H landscape. Each answers whether
 * the page was opened (not without an activity).
 */
public class WebAgreementManager {
    static final String PRIVACY_URL = "https://agreement.example/OssFileCache/resources/agreement_template/privacy.html";
    static final String USER_URL = "https://agreement.example/OssFileCache/resources/agreement_template/user.html";
    static final String INTERNATIONAL_URL = "https://agreement.example/OssFileCache/resources/agreement_template/international.html";

    public static boolean toPrivacyAgreementV(Activity activity) {
        return CommonWebViewActivity.start(activity, PRIVACY_URL, "隐私政策", true);
    }

    public static boolean toPrivacyAgreementH(Activity activity) {
        return CommonWebViewActivity.start(activity, PRIVACY_URL, "隐私政策", false);
    }

    public static boolean toUserAgreementV(Activity activity) {
        return CommonWebViewActivity.start(activity, USER_URL, "用户协议", true);
    }

    public static boolean toUserAgreementH(Activity activity) {
        return CommonWebViewActivity.start(activity, USER_URL, "用户协议", false);
    }

    /** The page at the url, in the screen's orientation. */
    public static boolean toAgreement(Activity activity, String url, String title) {
        return CommonWebViewActivity.start(activity, url, title, App.get().isScreenVertical);
    }

    /** 国际服协议 */
    public static void showInternationalAgreement(Activity activity) {
        toAgreement(activity, INTERNATIONAL_URL, "国际服协议");
    }
}
