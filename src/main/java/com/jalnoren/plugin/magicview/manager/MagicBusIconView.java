/*
 * Drives a corner overlay inside a given root view: a bus icon button and up to five
 * recommended-app icons, each with an optional badge. refreshData loads the recommend list from
 * WelcomeRecommendManager. refreshView then ties each entry to an icon through the view tag and
 * chooses the single-icon or multi-icon container. updateAdTag reveals the icons; in layout mode 4
 * an entrance animation unlocks clicks afterwards and starts a timer that rocks one icon. Clicks
 * pass a Once guard; the bus icon opens the web navigator or gives no-network feedback, and app
 * icons report through GoogleAdPao.
 */
package com.jalnoren.plugin.magicview.manager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnoren.activity.CommonUnNetworkActivity;
import com.jalnoren.app.App;
import com.jalnoren.bean.WeMediaData;
import com.jalnoren.managers.BBImageLoader;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.common.MagicViewConfig;
import com.jalnoren.plugin.magicview.common.MagicViewState;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.plugins.pao.StartupViewPao;
import com.jalnoren.plugins.pao.WebViewPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.BusinessMarketUtil;
import com.jalnoren.utils.MediaPlayerUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralbetec.jalnoren.analysis.proxy.UmengAnalysisManager;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.base.thread.TaskDisposable;
import com.ralbetec.jalnoren.baseservice.utils.NotchScreenUtil;
import com.ralbetec.jalnoren.core.image.listener.ImageLoaderListener;
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig;
import com.ralbetec.jalnoren.utils.BBAnimatorUtil;
import com.superdo.magina.autolayout.util.LayoutUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One instance is the click listener for every icon it binds; onClick tells the bus icon apart by
 * view id and sends every other view, including the single-app icon, to the app-icon handler.
 */
public class MagicBusIconView implements View.OnClickListener {
    //竖屏、横屏布局不同。普通角标不同（桌面图标分四种布局）、Google角标
    private final ViewGroup rootView;
    private final Context context;
    /**
     * True while layout mode 4 plays its entrance animation: show sets it, and updateAdTag (one
     * app) or the delayed task in animateIconsIn clears it. Only app-icon clicks check it; bus
     * icon clicks ignore it.
     */
    private boolean clickLocked;

    /**
     * The only view whose id sends a click to onBusIconClick; loadBusIcon fills it and
     * playBusIconAnimation bounces it.
     */
    private ImageView busIconView;//四角右下角队长Icon  MagicBusIcon

    private View busIconLayout;//四角右下角队长Icon布局

    /**
     * Container shown only when exactly one app is listed; refreshView hides it at the start of
     * every pass and the one-app branches reshow it.
     */
    private View singleIconLayout;//4角-桌面图标一个app的布局

    /**
     * Multi-icon container. initViews binds the four-icon one, and in layout mode 4 refreshView
     * rebinds it to the two-, three-, four- or five-icon container that matches the list size.
     */
    private LinearLayout appIconLayout4Group;//4角-桌面图标4个以内的布局

    /**
     * Slot images 1 to 5 keep their WeMediaData in the view tag, written by refreshView and read
     * by loadIconImage, animateIconEntrances and onAppIconClick; list index i goes to slot i + 1.
     */
    private ImageView appIcon1;//图标1


    private ImageView appIcon2;//图标2


    private ImageView appIcon3;//图标3


    private ImageView appIcon4;//图标4


    private ImageView appIcon5;//图标5

    /**
     * Image used for the one-app case; its tag holds the only list entry, and its clicks go to
     * onAppIconClick like the slot images.
     */
    private ImageView downArrowView;



    /**
     * Per-slot badges, found in the constructor only for international builds, so elsewhere they
     * stay null unless layout mode 4 rebinds them; setGoogleTag picks their image.
     */
    private ImageView iconTag1;//图标1的google角标


    private ImageView iconTag2;//图标2的google角标


    private ImageView iconTag3;//图标3的google角标


    private ImageView iconTag4;//图标4的google角标

    private ImageView iconTag5;//图标5的google角标

    /**
     * Containers of the slot images; these, not the images, get the entrance, grow-in and rocking
     * animations.
     */
    private RelativeLayout appIconLayout1;//图标1的布局


    private RelativeLayout appIconLayout2;//图标2的布局


    private RelativeLayout appIconLayout3;//图标3的布局


    private RelativeLayout appIconLayout4;//图标4的布局

    private RelativeLayout appIconLayout5;//图标5的布局

    /**
     * Backdrop that refreshView shows for two or more apps and hides for zero or one.
     */
    private View iconBackground;//动画背景

    /**
     * Rocking timer from startIconRotation. Non-null means rotation was started and not stopped by
     * hide or release; onResume uses that to decide whether to restart it.
     */
    private Subscription loopSubscription = null;

    /**
     * Makes the first rocking pass use slot 1; later passes pick a random slot.
     */
    private boolean firstRun = true;

    private final Random random;//数学的随机类

    /**
     * Replaced as a whole by refreshData; its size picks the layout in refreshView, updateAdTag
     * and animateIconsIn.
     */
    private List<WeMediaData> appDataList = new ArrayList<>();

    /**
     * Handles of delayed tasks queued by refreshView so release can cancel them; null after
     * release.
     */
    private List<TaskDisposable> pendingTasks;
    //标记网页是否打开过,然后用户有没有回到此界面
    public static boolean navigated = false;
    //是否打开过网页
    public static boolean hasOpenedWeb = false;

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;

    private static final String LOG_TAG = "MAGIC_BUS_LOGO_TAG";

    private float iconSpacing;

    private float iconSize;

    //实例化此View传入根视图，根视图内的具体view内部处理
    public MagicBusIconView(ViewGroup rootView) {
        // Order matters: initViews must run first because bindClickListeners and adaptLayout act
        // on the views it finds, while random is needed only later by startIconRotation.
        this.rootView = rootView;
        context = rootView.getContext();
        pendingTasks = new ArrayList<>();
        initViews();
        bindClickListeners();
        adaptLayout();
        random = new Random();
    }


    /**
     * 按当前数据刷新图标显示
     */
    public void refreshView() {
        //打开网页则不需要刷新了
        if (navigated) return;

        // Clears the refresh request, so onResume skips another refresh until something sets it
        // again.
        StartupViewPao.INSTANCE.setNeedRefreshData(false);

        BBLogUtil.d(LOG_TAG, "refreshView");
        // Both containers are hidden first; the branches below reshow only the one that fits the
        // list size.
        if (null != singleIconLayout) {
            singleIconLayout.setVisibility(View.GONE);
        }
        if (null != appIconLayout4Group) {
            appIconLayout4Group.setVisibility(View.GONE);
        }

        //没有可显示的应用
        if (appDataList.size() == 0) {
            if (null != iconBackground) {
                iconBackground.setVisibility(View.GONE);
            }
            // A missing ad_tag view would throw here, and the catch only prints it. Returning also
            // skips the welcome-recommend task at the end.
            try {
                rootView.findViewById(R.id.ad_tag).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        //显示一个应用的图标
        if (appDataList.size() == 1) {
            // The down-arrow image doubles as the single icon: its tag gets the only entry and
            // loadIconImage shows it.
            if (null != downArrowView) {
                downArrowView.setTag(appDataList.get(0));
                loadIconImage(downArrowView);
                if (null != singleIconLayout) {
                    singleIconLayout.setVisibility(View.VISIBLE);
                }

            }
            if (null != iconBackground && iconBackground.getVisibility() != View.GONE) {

                iconBackground.setVisibility(View.GONE);

            }


            // For a single app the single-icon badge is hidden; iconTag1 keeps slot one's badge.
            if (MagicViewConfig.isSingleTagEnabled()) {
                ImageView singleTag = rootView.findViewById(R.id.magic_view_icon_tag_single);
                if (null != singleTag) {
                    //这段这段代码是关闭单图标角标显示的
                    singleTag.setVisibility(View.GONE);
                }
            }
        } else {
            if (null != iconBackground && iconBackground.getVisibility() != View.VISIBLE) {
                iconBackground.setVisibility(View.VISIBLE);
            }
            // All slot images and badges are hidden first; loadIconImage and setGoogleTag reshow
            // only the slots that receive data, so slots left over from a longer earlier list stay
            // hidden.
            hideAppIcons();

            hideIconTags();

            //如果是第四套布局，找到对应的显示图标使用的layout
            if (MagicViewConfig.getLayoutMode() == 4) {

                // Each count has its own container in this mode, so the fields are pointed at that
                // container's views. Example: three apps bind slots 1 to 3 to the three-icon
                // layout, while appIcon4, appIcon5 and their badges keep whatever they held
                // before. A size above five matches no case and keeps the current bindings.
                switch (appDataList.size()) {
                    case 5:
                        BBLogUtil.e(LOG_TAG, "五个图标");
                        appIconLayout4Group = rootView.findViewById(R.id.magic_view_app_icon_five_layout);

                        appIcon1 = rootView.findViewById(R.id.magic_view_app_icon_img1_five);
                        appIcon2 = rootView.findViewById(R.id.magic_view_app_icon_img2_five);
                        appIcon3 = rootView.findViewById(R.id.magic_view_app_icon_img3_five);
                        appIcon4 = rootView.findViewById(R.id.magic_view_app_icon_img4_five);
                        appIcon5 = rootView.findViewById(R.id.magic_view_app_icon_img5_five);

                        appIconLayout1 = rootView.findViewById(R.id.magic_view_app_icon_img1_layout_five);
                        appIconLayout2 = rootView.findViewById(R.id.magic_view_app_icon_img2_layout_five);
                        appIconLayout3 = rootView.findViewById(R.id.magic_view_app_icon_img3_layout_five);
                        appIconLayout4 = rootView.findViewById(R.id.magic_view_app_icon_img4_layout_five);
                        appIconLayout5 = rootView.findViewById(R.id.magic_view_app_icon_img5_layout_five);
                        iconTag1 = rootView.findViewById(R.id.magic_view_icon_tag_1_five);
                        iconTag2 = rootView.findViewById(R.id.magic_view_icon_tag_2_five);
                        iconTag3 = rootView.findViewById(R.id.magic_view_icon_tag_3_five);
                        iconTag4 = rootView.findViewById(R.id.magic_view_icon_tag_4_five);
                        iconTag5 = rootView.findViewById(R.id.magic_view_icon_tag_5_five);

                        break;
                    case 4:
                        appIconLayout4Group = rootView.findViewById(R.id.magic_view_app_icon_four_layout);

                        appIcon1 = rootView.findViewById(R.id.magic_view_app_icon_img1);
                        appIcon2 = rootView.findViewById(R.id.magic_view_app_icon_img2);
                        appIcon3 = rootView.findViewById(R.id.magic_view_app_icon_img3);
                        appIcon4 = rootView.findViewById(R.id.magic_view_app_icon_img4);

                        appIconLayout1 = rootView.findViewById(R.id.magic_view_app_icon_img1_layout);
                        appIconLayout2 = rootView.findViewById(R.id.magic_view_app_icon_img2_layout);
                        appIconLayout3 = rootView.findViewById(R.id.magic_view_app_icon_img3_layout);
                        appIconLayout4 = rootView.findViewById(R.id.magic_view_app_icon_img4_layout);

                        iconTag1 = rootView.findViewById(R.id.magic_view_icon_tag_1);
                        iconTag2 = rootView.findViewById(R.id.magic_view_icon_tag_2);
                        iconTag3 = rootView.findViewById(R.id.magic_view_icon_tag_3);
                        iconTag4 = rootView.findViewById(R.id.magic_view_icon_tag_4);

                        break;
                    case 3:
                        appIconLayout4Group = rootView.findViewById(R.id.magic_view_app_icon_three_layout);

                        appIcon1 = rootView.findViewById(R.id.magic_view_app_icon_img1_three);
                        appIcon2 = rootView.findViewById(R.id.magic_view_app_icon_img2_three);
                        appIcon3 = rootView.findViewById(R.id.magic_view_app_icon_img3_three);

                        appIconLayout1 = rootView.findViewById(R.id.magic_view_app_icon_img1_layout_three);
                        appIconLayout2 = rootView.findViewById(R.id.magic_view_app_icon_img2_layout_three);
                        appIconLayout3 = rootView.findViewById(R.id.magic_view_app_icon_img3_layout_three);

                        iconTag1 = rootView.findViewById(R.id.magic_view_icon_tag_1_three);
                        iconTag2 = rootView.findViewById(R.id.magic_view_icon_tag_2_three);
                        iconTag3 = rootView.findViewById(R.id.magic_view_icon_tag_3_three);

                        break;

                    case 2:
                        appIconLayout4Group = rootView.findViewById(R.id.magic_view_app_icon_two_layout);

                        appIcon1 = rootView.findViewById(R.id.magic_view_app_icon_img1_two);
                        appIcon2 = rootView.findViewById(R.id.magic_view_app_icon_img2_two);

                        appIconLayout1 = rootView.findViewById(R.id.magic_view_app_icon_img1_layout_two);
                        appIconLayout2 = rootView.findViewById(R.id.magic_view_app_icon_img2_layout_two);

                        iconTag1 = rootView.findViewById(R.id.magic_view_icon_tag_1_two);
                        iconTag2 = rootView.findViewById(R.id.magic_view_icon_tag_2_two);

                        break;
                }
            }

            //显示四个图标使用的layout
            if (null != appIconLayout4Group) {
                appIconLayout4Group.setVisibility(View.VISIBLE);
            }

            //设置tag
            switch (appDataList.size()) {
                // The cases fall through on purpose: a list of four enters at case 4 and fills
                // slots 4, 3, 2 and 1 in turn. Only slot 5 is null-checked, so slots 1 to 4 must
                // exist in the chosen layout. A size above five matches no case and fills nothing.
                case 5:
                    if (null != appIcon5) {
                        appIcon5.setTag(appDataList.get(4));
                        loadIconImage(appIcon5);
                    }
                    setGoogleTag(iconTag5, appDataList.get(4));
                case 4:
                    appIcon4.setTag(appDataList.get(3));
                    loadIconImage(appIcon4);
                    setGoogleTag(iconTag4, appDataList.get(3));
                case 3:
                    appIcon3.setTag(appDataList.get(2));
                    loadIconImage(appIcon3);
                    setGoogleTag(iconTag3, appDataList.get(2));
                case 2:
                    appIcon2.setTag(appDataList.get(1));
                    loadIconImage(appIcon2);
                    setGoogleTag(iconTag2, appDataList.get(1));
                case 1:
                    appIcon1.setTag(appDataList.get(0));
                    loadIconImage(appIcon1);
                    setGoogleTag(iconTag1, appDataList.get(0));
                    break;
            }
        }

        // Runs again because layout mode 4 may have swapped in views that have no listener yet;
        // views that already have one keep it.
        bindClickListeners();

        // After a 200 ms pause on a ThreadManager worker, GoogleAdPao.showWelcomeRecommend is
        // called; the handle lets release cancel it if it has not run yet.
        TaskDisposable taskDisposable = ThreadManager.run(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GoogleAdPao.showWelcomeRecommend();
            }
        });
        if (pendingTasks != null) {
            pendingTasks.add(taskDisposable);
        }
    }

    /**
     * Each present view gets the BBAnimatorUtil touch listener plus this class as click listener.
     * The hasOnClickListeners check makes repeated calls harmless: a view keeps its first
     * listeners, and only newly bound views get them. An exception is printed and the remaining
     * views are skipped.
     */
    private void bindClickListeners() {
        try {
            if (null != busIconView && !busIconView.hasOnClickListeners()) {
                busIconView.setOnTouchListener(new BBAnimatorUtil.OnScaleAndSoundTouchListener());
                busIconView.setOnClickListener(this);
            }

            if (null != downArrowView && !downArrowView.hasOnClickListeners()) {
                downArrowView.setOnTouchListener(new BBAnimatorUtil.OnScaleAndSoundTouchListener());
                downArrowView.setOnClickListener(this);
            }

            if (null != appIcon1 && !appIcon1.hasOnClickListeners()) {
                appIcon1.setOnTouchListener(new BBAnimatorUtil.OnScaleAndSoundTouchListener());
                appIcon1.setOnClickListener(this);
            }

            if (null != appIcon2 && !appIcon2.hasOnClickListeners()) {
                appIcon2.setOnTouchListener(new BBAnimatorUtil.OnScaleAndSoundTouchListener());
                appIcon2.setOnClickListener(this);
            }

            if (null != appIcon3 && !appIcon3.hasOnClickListeners()) {
                appIcon3.setOnTouchListener(new BBAnimatorUtil.OnScaleAndSoundTouchListener());
                appIcon3.setOnClickListener(this);
            }

            if (null != appIcon4 && !appIcon4.hasOnClickListeners()) {
                appIcon4.setOnTouchListener(new BBAnimatorUtil.OnScaleAndSoundTouchListener());
                appIcon4.setOnClickListener(this);
            }
            if (null != appIcon5 && !appIcon5.hasOnClickListeners()) {
                appIcon5.setOnTouchListener(new BBAnimatorUtil.OnScaleAndSoundTouchListener());
                appIcon5.setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //初始化buseIcon和图标的按键
    private void initViews() {
        // With no root there is nothing to find, and all view fields stay null.
        if (null == rootView) {
            return;
        }
        busIconLayout = rootView.findViewById(R.id.magic_view_bus_icon_layout);
        busIconView = rootView.findViewById(R.id.magic_view_bus_icon);
        singleIconLayout = rootView.findViewById(R.id.magic_view_app_icon_one_layout);

        downArrowView = rootView.findViewById(R.id.magic_view_app_icon_img_down_arrow);


        // Slots start bound to the four-icon layout; slot 5 and its container come from the
        // five-icon layout instead.
        appIconLayout4Group = rootView.findViewById(R.id.magic_view_app_icon_four_layout);

        appIcon1 = rootView.findViewById(R.id.magic_view_app_icon_img1);
        appIcon2 = rootView.findViewById(R.id.magic_view_app_icon_img2);
        appIcon3 = rootView.findViewById(R.id.magic_view_app_icon_img3);
        appIcon4 = rootView.findViewById(R.id.magic_view_app_icon_img4);
        appIcon5 = rootView.findViewById(R.id.magic_view_app_icon_img5_five);

        //国际版才初始化iconTag角标
        if (ApkUtil.isInternationalApp()) {
            iconTag1 = rootView.findViewById(R.id.magic_view_icon_tag_1);
            iconTag2 = rootView.findViewById(R.id.magic_view_icon_tag_2);
            iconTag3 = rootView.findViewById(R.id.magic_view_icon_tag_3);
            iconTag4 = rootView.findViewById(R.id.magic_view_icon_tag_4);
            iconTag5 = rootView.findViewById(R.id.magic_view_icon_tag_5_five);
        }

        appIconLayout1 = rootView.findViewById(R.id.magic_view_app_icon_img1_layout);
        appIconLayout2 = rootView.findViewById(R.id.magic_view_app_icon_img2_layout);
        appIconLayout3 = rootView.findViewById(R.id.magic_view_app_icon_img3_layout);
        appIconLayout4 = rootView.findViewById(R.id.magic_view_app_icon_img4_layout);
        appIconLayout5 = rootView.findViewById(R.id.magic_view_app_icon_img5_layout_five);

        iconBackground = rootView.findViewById(R.id.magic_view_app_icon_bg);
        // Portrait puts a software layer on the single-icon container, the multi-icon container
        // and the bus icon without null checks, so those ids must exist in portrait layouts;
        // landscape sets it once on the whole root.
        if (App.get().isScreenVertical) {
            //竖屏，给部分布局设置软件绘制层
            singleIconLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            appIconLayout4Group.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            busIconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            //横屏，给根View设置软件绘制层
            rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    /**
     * 适配刘海屏或者水滴屏
     */
    private void adaptLayout() {
        // Layout mode 4 adds bottom padding to the single icon and, on notched screens, offsets
        // the root and the bus layout by the notch unit size, each in a different argument
        // position of adapterView4RL.
        if (MagicViewConfig.getLayoutMode() == 4) {
            LayoutUtil.setViewPadding(downArrowView, 0.0f, 0.0f, 0, 6.0f);
            if (NotchScreenUtil.hasNotch(context)) {
                LayoutUtil.adapterView4RL(rootView, 0, 0, NotchScreenUtil.getNotchUnitSize(context), 0, 0, 0);
                LayoutUtil.adapterView4RL(busIconLayout, 0, 0, 0, 0, NotchScreenUtil.getNotchUnitSize(context), 0);
            }
        } else {

            // Layout mode 3 also pads the four default slot images by 9 on every side and, on
            // notched screens, offsets only the bus layout; other modes change nothing.
            if (MagicViewConfig.getLayoutMode() == 3) {
                LayoutUtil.setViewPadding(downArrowView, 0.0f, 0.0f, 0, 6.0f);

                LayoutUtil.setViewPadding(appIcon1, 9, 9, 9, 9);
                LayoutUtil.setViewPadding(appIcon2, 9, 9, 9, 9);
                LayoutUtil.setViewPadding(appIcon3, 9, 9, 9, 9);
                LayoutUtil.setViewPadding(appIcon4, 9, 9, 9, 9);

                if (NotchScreenUtil.hasNotch(context)) {
                    LayoutUtil.adapterView4RL(busIconLayout, 0, 0, 0, NotchScreenUtil.getNotchUnitSize(context), 0, 0);
                }
            }
        }
    }


    //根据是哪个图标发起的点击事件 跳转到指定的地方
    private final List<Integer> soundIds = new LinkedList<>();
    /**
     * Key for the guard in onClick. One key is shared by every icon, so a click on one icon also
     * blocks the others, and release clears it.
     */
    private final String clickGuardKey = "click_repetition_check";

    /**
     * Drops the click when the view has no data, or while clickLocked is set during the entrance
     * animation; otherwise the entry's app key goes to GoogleAdPao.
     */
    private void onAppIconClick(View v) {
        WeMediaData appData = (WeMediaData) v.getTag();
        if (appData == null) {
            return;
        }
        if (clickLocked) {
            return;
        }
        GoogleAdPao.clickWelcomeRecommend(appData.getAppKey());
    }

    private void onBusIconClick() {
        //业务需求开发市场区分友盟事件
        if (BusinessMarketUtil.checkDownloadMarket()) {
            // One of two analytics events is recorded with the channel name, chosen by the
            // download-market check.
            UmengAnalysisManager.getInstance().recordEvent("5F6B598083B675E2ACC80CE96D034A6C", MagicViewConfig.getChannelName());
        } else {
            UmengAnalysisManager.getInstance().recordEvent("29dac04dc1d045e3b9ef0d138a315225", MagicViewConfig.getChannelName());
        }
        //上报点击来源
        BusIconManager.getInstance().reportSource();

        //有网
        if (NetUtil.isNetActive()) {
            //打开网页导航器
            WebViewPao.openWebNavigator(1);
            //记录是否有公共目录权限
            String storageState;
            // The analytics event records whether public storage is writable, using one of two
            // fixed labels.
            if (App.writeSDCard) {
                storageState = "有公共目录权限";
            } else {
                storageState = "无公共目录权限";
            }
            UmengAnalysisManager.getInstance().recordEvent("4BD8C0FB192E15D0112CE43192E49B66", storageState, "首页网页巴士车");
            // navigated is static, so every instance sees it; while set, refreshView returns at
            // once and refreshData only reruns updateAdTag, until onResume or show clears it.
            navigated = true;
            hasOpenedWeb = true;
        } else {
            // Without a network, a Chinese-language system gets a toast and a sound; all other
            // languages open CommonUnNetworkActivity.
            if ("zh".equals(UIUtil.getLanguage())) {
                //提示网络错误
                ToastUtil.showToastShort(App.get().getApplicationContext().getString(R.string.setting_net));

                //播放无网络提示音
                ThreadManager.run(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // soundIds holds the ids of earlier no-network sounds; they are
                            // stopped and cleared before the new one plays, so repeated taps
                            // replace the sound instead of stacking it, and the new id is kept for
                            // the next tap.
                            for (Integer id : soundIds) {
                                MediaPlayerUtil.getInstance().stopSound(id);
                            }
                            soundIds.clear();
                            int sound = MediaPlayerUtil.getInstance().playSound("sound/nowifi_we_re.mp3", false);
                            soundIds.add(sound);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                Intent intent = new Intent(context, CommonUnNetworkActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the root's context is
                // not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

    }

    //随机选一个图标循环摇摆
    private void startIconRotation(int size) {
        // An empty list returns at once and leaves any running loop as it is.
        if (size == 0) {
            return;
        }

        // Picks the slot to rock: slot 1 on the first call, then a random index from 0 to size -
        // 1. Index 0 and any index above 3 take the default, so with five apps slot 1 is chosen
        // for both 0 and 4.
        int viewPosition = 0;
        if (!firstRun) {
            viewPosition = random.nextInt(size);
        }
        RelativeLayout rv;
        switch (viewPosition) {
            case 1:
                rv = appIconLayout2;
                break;
            case 2:
                rv = appIconLayout3;
                break;
            case 3:
                rv = appIconLayout4;
                break;
            default:
                rv = appIconLayout1;
                break;
        }
        // A slot missing from the current layout ends the call before the old loop is touched.
        if (null == rv) {
            return;
        }
        // One swing is four 100 ms turns played in sequence, 0 to 15, 15 to 0, 0 to -15 and -15 to
        // 0 degrees, 400 ms in total.
        ObjectAnimator rotate1 = createRotation(rv, 0, 15);
        ObjectAnimator rotate2 = createRotation(rv, 15, 0);
        ObjectAnimator rotate3 = createRotation(rv, 0, -15);
        ObjectAnimator rotate4 = createRotation(rv, -15, 0);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(rotate1, rotate2, rotate3, rotate4);
        animatorSet.setInterpolator(new LinearInterpolator());

        //每2400毫秒循环播放一次
        if (null != loopSubscription) {
            // Stopping the old loop first keeps only one timer running when onResume calls this
            // again.
            loopSubscription.unsubscribe();
        }

        // Fires at once and then every 2400 ms; each tick restarts the same set on the main
        // thread, so an icon swings for 400 ms and rests about 2000 ms. Late ticks are dropped and
        // errors are ignored.
        loopSubscription = Observable.interval(0, 2400, TimeUnit.MILLISECONDS).onBackpressureDrop()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        animatorSet.start();
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }).subscribe();
        // Set only after a loop is scheduled, so the early returns above keep the next call on
        // slot 1.
        firstRun = false;
    }


    //按tag中的数据加载图标图片
    private void loadIconImage(ImageView imgView) {
        // Returns without changing visibility when the view or its tag data is missing.
        if (null == imgView) {
            return;
        }
        WeMediaData data = null;
        try {
            data = (WeMediaData) imgView.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null) {
            return;
        }
        // Clears the old picture first, so a reused view with an empty path shows nothing instead
        // of an earlier app; the view is made visible either way.
        imgView.setImageBitmap(null);
        // Paths starting with res/img/ load from assets, paths ending in .gif go through Glide,
        // and anything else is read as a file; res/img/a.gif takes the assets branch because the
        // prefix is tested first.
        if (!TextUtils.isEmpty(data.getLocalImagePath())) {
            if (data.getLocalImagePath().startsWith("res/img/")) {
                //加载assets中的本地资源
                imgView.setImageBitmap(BitmapUtil.getBitmapFromAssets(data.getLocalImagePath()));

            } else if (data.getLocalImagePath().endsWith(".gif")) {
                //加载期间暂时去掉tag，加载后再设置回去
                WeMediaData gifData = (WeMediaData) imgView.getTag();
                // The tag is cleared only for the Glide call and set back as soon as into()
                // returns, so the data is in place before any click can read it.
                imgView.setTag(null);
                //加载gif
                RequestOptions options = new RequestOptions();
                Glide.with(App.get()).asGif().load(data.getLocalImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .apply(options)
                        .into(imgView);
                imgView.setTag(gifData);
            } else {
                imgView.setImageBitmap(BitmapUtil.getBitmapFromPath(data.getLocalImagePath()));
            }
        }

        imgView.setVisibility(View.VISIBLE);
    }

    /**
     * Only international builds show badges. The badge is hidden first, so a stale one disappears;
     * tag 1 shows the new drawable, tag 2 the hot drawable, and any other value or null data
     * leaves it hidden.
     */
    private void setGoogleTag(ImageView googleTag, WeMediaData weMediaData) {
        if (!ApkUtil.isInternationalApp()) {
            return;
        }
        if (googleTag == null) {
            return;
        }
        googleTag.setVisibility(View.GONE);
        if (weMediaData == null) {
            return;
        }
        if (TextUtils.equals("1", weMediaData.getTag())) {
            googleTag.setVisibility(View.VISIBLE);
            googleTag.setImageResource(R.drawable.ic_google_logo_new);
        } else if (TextUtils.equals("2", weMediaData.getTag())) {
            googleTag.setVisibility(View.VISIBLE);
            googleTag.setImageResource(R.drawable.ic_google_logo_hot);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        //清理，点击的防重复检查标记
        Once.clearDone(clickGuardKey);
        // The click-guard key is cleared just above, so the next screen's first click is not
        // blocked. Tasks are cancelled and the list is set to null, after which refreshView stops
        // keeping task handles. The rocking loop stops.
        try {
            if (pendingTasks != null) {
                for (TaskDisposable disposable : pendingTasks) {
                    disposable.cancel();
                }
                pendingTasks.clear();
                pendingTasks = null;
            }
            if (null != loopSubscription) {
                loopSubscription.unsubscribe();
                loopSubscription = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除动画
     */
    public void clearAnimations() {
        // Assumes the views from initViews exist; a null among the unchecked ones throws, the
        // catch prints it, and the later steps, including the unsubscribe, are skipped.
        try {
            busIconView.clearAnimation();//右下角队长
            appIcon1.clearAnimation();
            appIcon2.clearAnimation();
            appIcon3.clearAnimation();
            appIcon4.clearAnimation();
            if (null != appIcon5) {
                appIcon5.clearAnimation();
            }
            downArrowView.clearAnimation();//单应用图标

            appIconLayout1.clearAnimation();
            appIconLayout2.clearAnimation();
            appIconLayout3.clearAnimation();
            appIconLayout4.clearAnimation();
            if (null != appIconLayout5) {
                appIconLayout5.clearAnimation();
            }
            if (null != loopSubscription) {
                loopSubscription.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 恢复功能，界面，轮询左下角信息并且展示。
     */
    public void onResume() {
        //标记网页回到前台了。
        navigated = false;
        //如果没禁止就刷新左下角魔幻地的数据展示
        if (MagicViewState.isMagicViewEnabled() && StartupViewPao.INSTANCE.isNeedRefreshData()) {
            // A refresh happens only while the recommended icons are enabled and a refresh was
            // requested; refreshView then clears the request.
            // updateAdTag shows the ad tag; in layout mode 4 it animates the icons in and unlocks
            // their clicks.
            refreshData();
            refreshView();
            updateAdTag();
        }
        // The loop reference is non-null only if rotation ran and was not stopped by hide or
        // release, so icons hidden by hide do not start rocking here. clearAnimations keeps the
        // reference, so rotation resumes after it.
        if (loopSubscription != null) {
            // startIconRotation unsubscribes the old timer itself, so this replaces the loop
            // instead of adding one, and it picks a fresh random slot because firstRun is already
            // false.
            startIconRotation(appDataList.size());
        }
    }

    /**
     * Same navigation as a networked bus-icon tap, but without the network check, the analytics
     * events or the source report.
     */
    public void openNavigator() {
        //打开网页导航器
        WebViewPao.openWebNavigator(1);
        navigated = true;
        hasOpenedWeb = true;
    }

    public void refreshData() {
        //打开网页则不需要刷新了
        if (navigated) {
            // While the web page is marked open the list is not reloaded; updateAdTag runs again
            // on the current list.
            updateAdTag();
            return;
        }
        BBLogUtil.d(LOG_TAG, "refreshData");
        // The manager's result replaces the list outright; later code calls size() on it, so the
        // manager must return a list, possibly empty.
        if (null == appDataList) {
            appDataList = new ArrayList<>();
        }

        appDataList = WelcomeRecommendManager.getInstance().getRecommendList();
        // Both branches log the same message with the count.
        if (appDataList.size() == 0) {
            BBLogUtil.d("PluginMagicView_TAG", "刷新左下角数据，个数：" + 0);
        } else {
            BBLogUtil.d("PluginMagicView_TAG", "刷新左下角数据，个数：" + appDataList.size());
        }
    }


    /**
     * 显示
     */
    public void show() {

        // Both flags are read once, so every check below uses the same values.
        boolean magicViewEnabled = MagicViewState.isMagicViewEnabled();
        boolean busIconEnabled = MagicViewState.isBusIconEnabled();

        //如果魔幻之眼显示，刷新数据
        if (magicViewEnabled) {
            // Clearing navigated only when a refresh is requested lets refreshData and refreshView
            // do real work; otherwise, while navigated, they return early.
            if (StartupViewPao.INSTANCE.isNeedRefreshData()) {
                //需要刷新数据时清空网页打开的标记
                navigated = false;
            }
            refreshData();
            refreshView();
        }
        //魔幻之眼和队长任一 播放的话，设置根布局可见
        if (magicViewEnabled || busIconEnabled) {
            if (null != rootView) {
                rootView.setVisibility(View.VISIBLE);
            }
        }

        //队长显示，读配置显示和队长快照
        if (busIconEnabled) {
            // loadBusIcon picks the image and badge; showBusIcon checks the flag again and makes
            // the icon visible.
            loadBusIcon(busIconView);
            showBusIcon();
        }

        //魔幻图标显示
        if (magicViewEnabled) {
            // In layout mode 4 clicks stay locked until updateAdTag unlocks them at once for one
            // app or hands the unlock to the entrance animation.
            if (4 == MagicViewConfig.getLayoutMode()) {
                clickLocked = true;
            }
            updateAdTag();
        }
    }


    /**
     * Three cases fall back to the bundled gif with source 0: no network, an empty image path, or
     * a path that fails BBFileUtil.checkFile. Only a usable local file sets an empty source and
     * loads through BBImageLoader.
     */
    private void loadBusIcon(ImageView busIcon) {
        //无网络直接引用默认的队长
        if (!NetUtil.isNetActive()) {
            BusIconManager.getInstance().setCurrentSource("0");
            loadDefaultBusGif(busIcon);
            return;
        }
        //无图片或无效的图片地址引用默认的队长
        String busIconImagePath = BusIconManager.getInstance().getImagePath();
        if (TextUtils.isEmpty(busIconImagePath)) {
            BusIconManager.getInstance().setCurrentSource("0");
            loadDefaultBusGif(busIcon);
            return;
        }

        //本地文件无效引用默认的
        if (!BBFileUtil.checkFile(busIconImagePath)) {
            BusIconManager.getInstance().setCurrentSource("0");
            loadDefaultBusGif(busIcon);
            return;
        }

        //加载网络或本地view
        BusIconManager.getInstance().setCurrentSource("");
        //设置默认广告角标为不可见 为了加载图片没有没加载就露了，加载完了才可见就是失败不可见
        busIconLayout.findViewById(R.id.busAdTag).setVisibility(View.GONE);
        BBImageLoader.loadImage(busIcon, "file://" + busIconImagePath, null, new ImageLoaderListener() {
            @Override
            public void onSuccess() {
                busIconLayout.findViewById(R.id.busAdTag).setVisibility(View.VISIBLE);
                playBusIconAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Checks the flag again so a direct call cannot show a disabled bus icon.
     */
    private void showBusIcon() {
        //是否显示右下角的队长
        if (!MagicViewState.isBusIconEnabled()) {
            return;
        }
        if (busIconView != null) {
            busIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏，隐藏后仍继续加载推荐数据
     */
    public void hide() {
        // The early return still runs the finally block, so a view that is already hidden still
        // requests fresh recommendations unless the web page is open.
        try {
            // 已经隐藏
            if (rootView.getVisibility() == View.GONE) {
                return;
            }

            // Only the slot containers and the single icon lose their animations here; the bus
            // icon keeps its own.
            rootView.setVisibility(View.GONE);
            //清除动画
            downArrowView.clearAnimation();
            appIconLayout1.clearAnimation();
            appIconLayout2.clearAnimation();
            appIconLayout3.clearAnimation();
            appIconLayout4.clearAnimation();
            if (null != appIconLayout5) {
                appIconLayout5.clearAnimation();
            }
            if (null != loopSubscription) {
                loopSubscription.unsubscribe();
                loopSubscription = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!navigated) {
                //即便是View隐藏，也有可能是有最新数据的，也要显示加载最新的
                WelcomeRecommendManager.getInstance().loadRecommend();
            }
        }
    }

    //队长左下角魔幻地图标的点击归类触发，由界面实现类触发。
    @Override
    public void onClick(View v) {

        //防止快速重复点击某个图标
        if (Once.beenDone(500, clickGuardKey)) {
            return;
        }
        // The key is marked right after the check, so a second tap that finds it already done is
        // dropped before reaching any handler.
        Once.markDone(clickGuardKey);

        // Only the bus icon id takes the bus path; the single icon and every slot image go to
        // onAppIconClick.
        int viewId = v.getId();
        if (R.id.magic_view_bus_icon == viewId) {
            onBusIconClick();//队长巴士车入口，跳转网页导航器
        } else {
            //魔幻地图标点击
            onAppIconClick(v);
        }
    }

    /**
     * 更新广告标记
     */
    private void updateAdTag() {
        //不同点在于显示图标的动画
        if (MagicViewConfig.getLayoutMode() == 4) {
            // Layout mode 4: one app shows the single container, hides the ad tag and unlocks
            // clicks; two or more hand off to animateIconsIn, which unlocks later. With zero apps
            // neither happens, so clickLocked keeps the value show set.
            if (appDataList.size() == 1) {
                if (null != singleIconLayout) {
                    singleIconLayout.setVisibility(View.VISIBLE);
                }

                rootView.findViewById(R.id.ad_tag).setVisibility(View.GONE);

                clickLocked = false;
            } else {
                animateIconsIn();
            }


        } else {

            // Other modes have no entrance animation: one app shows the single container without
            // the ad tag, two or more show the ad tag, and an empty list leaves it as refreshView
            // set it.
            if (appDataList.size() == 1) {
                if (null != singleIconLayout) {
                    singleIconLayout.setVisibility(View.VISIBLE);
                }
                rootView.findViewById(R.id.ad_tag).setVisibility(View.GONE);
            } else if (appDataList.size() != 0) {
                rootView.findViewById(R.id.ad_tag).setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * 入场动画
     */
    private void animateIconEntrances() {
        // Staggered entrance for up to four slots with data. Each container slides up from one
        // screen width below for 450 ms, then scales by 1.3 and by 0.77 for 150 ms each, ending
        // near full size since 1.3 × 0.77 ≈ 1.0. The slide offsets are 500, 800, 1000 and 1200 ms.
        int fillOffset = getEntranceDuration();
        // Slot 1 trace: slide 500 to 950 ms, grow 950 to 1100, shrink 1100 to 1250, leaving
        // fillOffset at 1250.
        if (null != appIcon1 && appIcon1.getTag() != null) {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimationMove = new TranslateAnimation(0, 0, App.getPhoneConf().getWidth(), 0);
            translateAnimationMove.setDuration(450);
            translateAnimationMove.setStartOffset(500);
            fillOffset = (int) (500 + translateAnimationMove.getDuration());

            ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation1.setDuration(150);
            scaleAnimation1.setStartOffset(fillOffset);
            fillOffset += scaleAnimation1.getDuration();

            ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, 0.77f, 1.0f, 0.77f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation2.setDuration(150);
            scaleAnimation2.setStartOffset(fillOffset);
            fillOffset += scaleAnimation1.getDuration();

            animationSet.addAnimation(translateAnimationMove);
            animationSet.addAnimation(scaleAnimation1);
            animationSet.addAnimation(scaleAnimation2);
            appIconLayout1.startAnimation(animationSet);
        }
        // Slot 2 restarts the count from its own offset: 800 + 450 = 1250, then 1400 and 1550.
        if (null != appIcon2 && appIcon2.getTag() != null) {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimationMove = new TranslateAnimation(0, 0, App.getPhoneConf().getWidth(), 0);
            translateAnimationMove.setDuration(450);
            translateAnimationMove.setStartOffset(800);
            fillOffset = (int) (800 + translateAnimationMove.getDuration());

            ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation1.setDuration(150);
            scaleAnimation1.setStartOffset(fillOffset);
            fillOffset += scaleAnimation1.getDuration();

            ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, 0.77f, 1.0f, 0.77f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation2.setDuration(150);
            scaleAnimation2.setStartOffset(fillOffset);
            fillOffset += scaleAnimation1.getDuration();

            animationSet.addAnimation(translateAnimationMove);
            animationSet.addAnimation(scaleAnimation1);
            animationSet.addAnimation(scaleAnimation2);
            appIconLayout2.startAnimation(animationSet);
        }
        // Slot 3: 1000 + 450 = 1450, then 1600 and 1750.
        if (null != appIcon3 && appIcon3.getTag() != null) {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimationMove = new TranslateAnimation(0, 0, App.getPhoneConf().getWidth(), 0);
            translateAnimationMove.setDuration(450);
            translateAnimationMove.setStartOffset(1000);
            fillOffset = (int) (1000 + translateAnimationMove.getDuration());

            ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation1.setDuration(150);
            scaleAnimation1.setStartOffset(fillOffset);
            fillOffset += scaleAnimation1.getDuration();

            ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, 0.77f, 1.0f, 0.77f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation2.setDuration(150);
            scaleAnimation2.setStartOffset(fillOffset);
            fillOffset += scaleAnimation1.getDuration();

            animationSet.addAnimation(translateAnimationMove);
            animationSet.addAnimation(scaleAnimation1);
            animationSet.addAnimation(scaleAnimation2);
            appIconLayout3.startAnimation(animationSet);
        }
        if (null != appIcon4 && appIcon4.getTag() != null) {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimationMove = new TranslateAnimation(0, 0, App.getPhoneConf().getWidth(), 0);
            translateAnimationMove.setDuration(450);
            translateAnimationMove.setStartOffset(1200);
            fillOffset = (int) (1200 + translateAnimationMove.getDuration());

            ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation1.setDuration(150);
            scaleAnimation1.setStartOffset(fillOffset);
            fillOffset += scaleAnimation1.getDuration();

            ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, 0.77f, 1.0f, 0.77f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation2.setDuration(150);
            scaleAnimation2.setStartOffset(fillOffset);
            fillOffset += scaleAnimation1.getDuration();

            animationSet.addAnimation(translateAnimationMove);
            animationSet.addAnimation(scaleAnimation1);
            animationSet.addAnimation(scaleAnimation2);
            appIconLayout4.startAnimation(animationSet);

        }
        // fillOffset ends as the finish time of the last slot that has data. With all four present
        // that is 1200 + 450 + 150 + 150 = 1950 ms, and clicks stay locked until then. With no
        // slot data it keeps the 1250 ms from getEntranceDuration.
        final int finalFillOffset = fillOffset;
        UIUtil.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, finalFillOffset);

    }


    //计算单个入场动画的总时长
    private int getEntranceDuration() {
        // Builds the same set as slot 1 only to add up its timings, 500 + 450 + 150 + 150 = 1250
        // ms; nothing is started.
        int fillOffset = 0;

        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimationMove = new TranslateAnimation(0, 0, App.getPhoneConf().getWidth(), 0);
        translateAnimationMove.setDuration(450);
        translateAnimationMove.setStartOffset(500);
        fillOffset = (int) (500 + translateAnimationMove.getDuration());

        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(150);
        scaleAnimation1.setStartOffset(fillOffset);
        fillOffset += scaleAnimation1.getDuration();

        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, 0.77f, 1.0f, 0.77f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(150);
        scaleAnimation2.setStartOffset(fillOffset);
        fillOffset += scaleAnimation1.getDuration();

        animationSet.addAnimation(translateAnimationMove);
        animationSet.addAnimation(scaleAnimation1);
        animationSet.addAnimation(scaleAnimation2);

        return fillOffset;
    }


    //华丽的动画展示
    private void animateIconsIn() {
        // Needs at least two apps. The images and ad tag are hidden, so the icons appear only
        // after the container has unfolded.
        if (null != appDataList && appDataList.size() > 1) {
            hideAppIcons();

            rootView.findViewById(R.id.ad_tag).setVisibility(View.GONE);

            // Scales only the height, pivoted at the top edge, so the container unfolds downward
            // from 0 to full height over 200 ms.
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(200);
            animation.setFillAfter(false);
            if (null != appIconLayout4Group) {
                appIconLayout4Group.startAnimation(animation);//先缩放展示图标区域，再逐个展示图标
            }


            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // On end the ad tag returns, reading the list size at that moment. One shared
                    // scale, 0 to full about the centre, 200 ms after a 200 ms delay and held at
                    // the end, is started on each shown slot container so they grow together.
                    if (appDataList.size() > 0) {
                        rootView.findViewById(R.id.ad_tag).setVisibility(View.VISIBLE);
                    }
                    ScaleAnimation showAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    showAnimation.setDuration(200);
                    showAnimation.setFillAfter(true);
                    showAnimation.setStartOffset(200);
                    // Sizes above five match no case, so every image stays hidden.
                    switch (appDataList.size()) {
                        case 5:
                            appIcon1.setVisibility(View.VISIBLE);
                            appIcon2.setVisibility(View.VISIBLE);
                            appIcon3.setVisibility(View.VISIBLE);
                            appIcon4.setVisibility(View.VISIBLE);
                            appIcon5.setVisibility(View.VISIBLE);

                            appIconLayout1.startAnimation(showAnimation);
                            appIconLayout2.startAnimation(showAnimation);
                            appIconLayout3.startAnimation(showAnimation);
                            appIconLayout4.startAnimation(showAnimation);
                            appIconLayout5.startAnimation(showAnimation);
                            break;
                        case 4:
                            appIcon1.setVisibility(View.VISIBLE);
                            appIcon2.setVisibility(View.VISIBLE);
                            appIcon3.setVisibility(View.VISIBLE);
                            appIcon4.setVisibility(View.VISIBLE);

                            appIconLayout1.startAnimation(showAnimation);
                            appIconLayout2.startAnimation(showAnimation);
                            appIconLayout3.startAnimation(showAnimation);
                            appIconLayout4.startAnimation(showAnimation);
                            break;
                        case 3:
                            appIcon1.setVisibility(View.VISIBLE);
                            appIcon2.setVisibility(View.VISIBLE);
                            appIcon3.setVisibility(View.VISIBLE);

                            appIconLayout1.startAnimation(showAnimation);
                            appIconLayout2.startAnimation(showAnimation);
                            appIconLayout3.startAnimation(showAnimation);
                            break;

                        case 2:
                            appIcon1.setVisibility(View.VISIBLE);
                            appIcon2.setVisibility(View.VISIBLE);

                            appIconLayout1.startAnimation(showAnimation);
                            appIconLayout2.startAnimation(showAnimation);
                            break;
                    }

                    // 400 ms is the pop-in delay plus its duration, so clicks unlock and rocking
                    // starts once the icons reach full size, about 600 ms after animateIconsIn
                    // began.
                    UIUtil.postTaskDelay(new Runnable() {
                        @Override
                        public void run() {
                            clickLocked = false;
                            startIconRotation(appDataList.size());
                        }
                    }, 400);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * 隐藏1-5各图标
     */
    private void hideAppIcons() {
        if (null != appIcon1) {
            appIcon1.setVisibility(View.GONE);
        }
        if (null != appIcon2) {
            appIcon2.setVisibility(View.GONE);
        }
        if (null != appIcon3) {
            appIcon3.setVisibility(View.GONE);
        }
        if (null != appIcon4) {
            appIcon4.setVisibility(View.GONE);
        }
        if (null != appIcon5) {
            appIcon5.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏 角标各图标
     */
    private void hideIconTags() {
        // Badges stay null outside international builds unless layout mode 4 rebinds them, so each
        // is checked before hiding.
        if (null != iconTag1) {
            iconTag1.setVisibility(View.GONE);
        }
        if (null != iconTag2) {
            iconTag2.setVisibility(View.GONE);
        }
        if (null != iconTag3) {
            iconTag3.setVisibility(View.GONE);
        }
        if (null != iconTag4) {
            iconTag4.setVisibility(View.GONE);
        }
        if (null != iconTag5) {
            iconTag5.setVisibility(View.GONE);
        }
    }

    //加载默认的巴士队长车动图，
    private void loadDefaultBusGif(ImageView busIcon) {
        // Used whenever loadBusIcon falls back; on success only the ad badge appears, and no
        // bounce is started for this gif.
        ImageLoadConfig gifConfig = new ImageLoadConfig.Builder().setAsGif(true).build();
        //加载右下角队长BusIcon
        BBImageLoader.loadRes(busIcon, R.drawable.ic_bus_icon_gif, gifConfig, new ImageLoaderListener() {
            @Override
            public void onSuccess() {
                busIconLayout.findViewById(R.id.busAdTag).setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 创建旋转动画
     */
    private ObjectAnimator createRotation(View target, int from, int to) {
        // Animates the view's rotation property, in degrees, over 100 ms at constant speed.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(target, "rotation", from, to);
        rotation.setDuration(100);
        rotation.setInterpolator(new LinearInterpolator());
        return rotation;
    }

    /**
     * Returns four back-to-back scale steps about the bottom centre, starting at fillOffset: 0.7
     * for 150 ms, 1.69 for 242, 0.75 for 150, 1.13 for 58, 600 ms in all. In one AnimationSet the
     * factors multiply, 0.7 × 1.69 × 0.75 × 1.13 ≈ 1.0, so the icon squashes, jumps and settles
     * near its size. With offset 0 the steps run 0–150, 150–392, 392–542 and 542–600 ms.
     */
    private List<Animation> getAnimations(int fillOffset){
        List<Animation> animations = new ArrayList<>();

        ScaleAnimation scaleAnimation =  new ScaleAnimation(1.0f,0.7f,1.0f,0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setStartOffset(fillOffset);
        fillOffset += scaleAnimation.getDuration();

        ScaleAnimation scaleAnimation1 =  new ScaleAnimation(1.0f,1.69f,1.0f,1.69f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation1.setDuration(242);
        scaleAnimation1.setFillAfter(true);
        scaleAnimation1.setStartOffset(fillOffset);
        fillOffset += scaleAnimation1.getDuration();

        ScaleAnimation scaleAnimation2 =  new ScaleAnimation(1.0f,0.75f,1.0f,0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation2.setDuration(150);
        scaleAnimation2.setFillAfter(true);
        scaleAnimation2.setStartOffset(fillOffset);
        fillOffset += scaleAnimation2.getDuration();

        ScaleAnimation scaleAnimation3 =  new ScaleAnimation(1.0f,1.13f,1.0f,1.13f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation3.setDuration(58);
        scaleAnimation3.setFillAfter(true);
        scaleAnimation3.setStartOffset(fillOffset);

        animations.add(scaleAnimation);
        animations.add(scaleAnimation1);
        animations.add(scaleAnimation2);
        animations.add(scaleAnimation3);
        return animations;
    }

    /**
     * A gif or an empty image skips the bounce. Otherwise one AnimationSet holds three bounces
     * from getAnimations, starting at 0, 1500 and 3000 ms, so the last one ends at 3600 ms.
     */
    public void playBusIconAnimation() {

        //gif图不需要播放缩放动画
        if (BusIconManager.getInstance().isGifOrEmpty()) {
            return;
        }
        // Clearing first replaces any bounce still running instead of layering a second one on it.
        busIconView.clearAnimation();

        AnimationSet animationSet = new AnimationSet(true);
        int fillOffset = 0;
        List<Animation> animations = getAnimations(fillOffset);
        for (Animation animation:animations){
            animationSet.addAnimation(animation);
        }

        // The pause between bounces is 1500 - 600 = 900 ms, as each bounce lasts 600 ms.
        fillOffset = 1500;
        animations = getAnimations(fillOffset);
        for (Animation animation:animations){
            animationSet.addAnimation(animation);
        }

        fillOffset = 3000;
        animations = getAnimations(fillOffset);
        for (Animation animation:animations){
            animationSet.addAnimation(animation);
        }

        if (null != busIconView) {
            busIconView.startAnimation(animationSet);
        }
    }


}
