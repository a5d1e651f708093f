/*
 * Wires an ImageView to a configured push icon that opens a link when clicked. The constructor
 * reads the first push-icon config, loads its image with Glide and attaches the click handling.
 * The icon only becomes visible once two things have happened, in either order: the image has
 * loaded and showIcon has been called. A click records an event and then either opens the link
 * directly or, when the config requires it, starts a parent verify. The verify result listener is
 * registered in showIcon and removed in hideIcon, and it opens the link only on RESULT_OK for this
 * request code.
 */
package com.jalnoren.plugin.magicview.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.config.ConfigConstants;
import com.jalnoren.config.ConfigManager;
import com.jalnoren.plugin.magicview.bean.ContactPushIconBean;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.ClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.baseservice.BBActivityResultManager;
import com.ralbetec.jalnoren.utils.BBAnimatorUtil;

import java.util.List;

/**
 * 消息推送图标管理类
 *
 */
public class ContactPushIconView {

    private static final String logTag = "GoogleCustomIconEnterManager";
    /** The request code of the parent verify that the click opens. */
    private static final int VERIFY_REQUEST_CODE = 8122;


    /**
     * 消息推送配置bean
     */
    private ContactPushIconBean pushIconConfig;


    /**
     * These two flags are combined in updateVisibility, so the image load and the show request can
     * arrive in either order.
     */
    private boolean isImageReady = false;
    private boolean isShowRequested = false;
    private ImageView iconView;//点击跳转自定义图标
    /**
     * While shown: a passed parent verify (from the click) opens the link; a cancel opens nothing.
     */
    private final BBActivityResultManager.Listener verifyResult = (activity, request, result, data) -> {
        // Results for other request codes, and cancelled verifies, are ignored.
        if (request == VERIFY_REQUEST_CODE && result == Activity.RESULT_OK) {
            openLink();
        }
    };

    /**
     * 功能：构造函数
     */
    public ContactPushIconView(ImageView iconView) {
        try {
            // With no purchases plugin or no view, it returns before storing the view. iconView
            // stays null, so updateVisibility and hideIcon's visibility change do nothing.
            if (GooglePlayPurchasesPao.INSTANCE.getPlugin() == null || iconView == null) {
                return;
            }
            this.iconView = iconView;
            // The view starts hidden; only updateVisibility makes it visible.
            iconView.setVisibility(View.GONE);
            List<ContactPushIconBean> configBeans = ConfigManager.getInstance().getAllConfig(ConfigConstants.WelcomeScene_Push_Icon, ContactPushIconBean.class);
            if (configBeans != null && !configBeans.isEmpty()) {
                // Only the first config entry is used.
                pushIconConfig = configBeans.get(0);
            }

            if (pushIconConfig == null || !pushIconConfig.showIcon()) {
                return;
            }
            // The image load is tied to the app's current activity; a failed load keeps the icon
            // hidden.
            Glide.with(App.get().curActivity).load(pushIconConfig.getIcon()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    iconView.setVisibility(View.GONE);
                    // Returning false lets Glide carry on with its default handling of the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // This only marks the image as ready. The icon appears now only if showIcon
                    // was already called.
                    updateVisibility(false, true);
                    return false;
                }
            }).into(iconView);

            iconView.setOnTouchListener(new BBAnimatorUtil.OnScaleAndSoundTouchListener());
            iconView.setOnClickListener(view -> onIconClicked(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：跳转链接
     */
    public void openLink() {
        if (pushIconConfig != null && !TextUtils.isEmpty(pushIconConfig.getUrl())) {
            ApkUtil.openBrowser(pushIconConfig.getUrl(), 0);
        }
    }

    /**
     * 功能：隐藏图标
     */
    public void hideIcon() {
        isShowRequested = false;
        BBActivityResultManager.getInstance().removeListener(verifyResult);
        // If the image is not ready the view is already GONE, so nothing needs hiding.
        if (iconView != null && isImageReady) {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * 功能：点击
     */
    private void onIconClicked(View view) {
        // Rapid repeat clicks are dropped before any event or navigation.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The click listener is only attached after pushIconConfig has been found non-null, so it
        // is set here.
        AnalysisManager.aiolos().recordEvent("QA0AE8389_5867_8431_385A_5E4D95E88406", pushIconConfig.getTitle(), pushIconConfig.getUrl());
        if (pushIconConfig != null && pushIconConfig.showVerify()) {
            // When verification is required, this path opens the verification screen instead of
            // the link.
            // The link opens once the verify passes (verifyResult).
            VerifyPao.showVerify(0, VERIFY_REQUEST_CODE, "");
        } else {
            openLink();
        }
    }

    /**
     * Registers the verify listener before requesting display, so a verify started by a click
     * while shown can open the link.
     */
    public void showIcon() {
        BBActivityResultManager.getInstance().addListener(verifyResult);
        updateVisibility(true, false);
    }

    /**
     * 功能：更新图标的展示状态
     */
    private void updateVisibility(boolean isShowRequested, boolean isImageReady) {
        // The arguments can only set the flags to true; passing false leaves a flag unchanged.
        if (iconView == null) return;
        if (isShowRequested) {
            this.isShowRequested = true;
        }
        if (isImageReady) {
            this.isImageReady = true;
        }
        // The GONE check makes the exposure event fire once per change to visible. After hideIcon,
        // a later showIcon records it again.
        if (this.isImageReady && this.isShowRequested && iconView.getVisibility() == View.GONE) {
            iconView.setVisibility(View.VISIBLE);
            AnalysisManager.aiolos().recordEvent("K4AB5732D_9E76_DB3B_0B83_C79CC970CA6A", pushIconConfig.getTitle(), pushIconConfig.getUrl());
        }
    }
}
