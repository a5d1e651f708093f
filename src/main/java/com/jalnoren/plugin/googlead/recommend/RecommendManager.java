/*
 * Serves as the single entry point for recommendations: it lazily creates the corner and nine-logo
 * placements, forwards exposure reports, and routes clicks given as JSON into the recommendation
 * core. A click is parsed into a bean, paired with a fresh callback and passed to the core. When
 * the core reports an action state, the handler registered for the bean's package key decides
 * whether to continue or cancel. One handler per package key is kept in a shared map, so later
 * clicks on the same package reuse it.
 */
package com.jalnoren.plugin.googlead.recommend;

import com.jalnoren.plugin.googlead.recommend.placement.CornerPlacement;
import com.jalnoren.plugin.googlead.recommend.placement.NineLogoPlacement;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRGsonUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.impl.RecommendsCallbackImpl;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IClickActionCallback;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐管理类
 */
public class RecommendManager {

    private static RecommendManager instance;
    // 按包名保存的点击处理器
    private Map<String, WeMediaClickHandler> clickHandlers = new HashMap<>();
    /** 左下角推荐 */
    private CornerPlacement cornerPlacement;
    /** 初始封面logo推荐 */
    private NineLogoPlacement logoPlacement;

    /**
     * Lazily creates the single instance, locking on the class only while none exists yet.
     */
    public static RecommendManager getInstance() {
        if (instance == null) {
            synchronized (RecommendManager.class) {
                if (instance == null) {
                    instance = new RecommendManager();
                }
            }
        }
        return instance;
    }

    /**
     * Recreates the map if the field is null, so callers always receive a map.
     */
    public Map<String, WeMediaClickHandler> getClickHandlers() {
        if (null == clickHandlers) {
            clickHandlers = new HashMap<>();
        }
        return clickHandlers;
    }

    public void exposeApp(String appKey) {
        WMRCoreManager.getInstance().exposureApp(appKey);
    }

    public CornerPlacement getCornerPlacement() {
        if (null == cornerPlacement) {
            cornerPlacement = new CornerPlacement();
        }
        return cornerPlacement;
    }

    public NineLogoPlacement getLogoPlacement() {
        if (null == logoPlacement) {
            logoPlacement = new NineLogoPlacement();
        }
        return logoPlacement;
    }

    /**
     * 广告点击事件回调
     *
     * @param jsonString 相关json数据
     */
    public void clickApp(String jsonString) {
        RecommendsCallbackImpl callback = new RecommendsCallbackImpl();
        RecommendsData data = new RecommendsData();
        data.setIRecommendsAppCallback(callback);

        RecommendsBean bean = WMRGsonUtil.fromJson(jsonString, RecommendsBean.class);
        data.setRecommendsBean(bean);
        // The parsed bean's package key indexes the handler map. A handler is added only the first
        // time a key is seen, so repeated clicks on one package share the same handler.
        String packageNameKey = bean.getPackageNameKey();
        if (!getClickHandlers().containsKey(packageNameKey)) {
            getClickHandlers().put(packageNameKey, new WeMediaClickHandler());
        }
        WMRCoreManager.getInstance().clickApp(data, new IClickActionCallback() {
            @Override
            public void actionState(int actionType, Map<String, String> map) {
                // Looks the handler up by the key held in data, which is the key registered above.
                WeMediaClickHandler weMediaClickHandler = getClickHandlers().get(data.getRecommendsBean().getPackageNameKey());
                // The handler runs next or cancel on this click's own callback, so continuing or
                // cancelling affects only this click.
                weMediaClickHandler.actionState(actionType, map, () -> {
                    data.getIRecommendsAppCallback().next();
                }, () -> {
                    data.getIRecommendsAppCallback().cancel();
                });
            }

            @Override
            public boolean filterCallback() {
                return false;
            }
        });
    }

}
