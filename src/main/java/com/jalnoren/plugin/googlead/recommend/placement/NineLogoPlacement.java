/*
 * Configures the nine-icon home-screen logo spot, with placement id 10002, up to 24 items, and a
 * flag marking it as an advance place. It also reports to the core which loaded recommendations
 * were actually displayed.
 */
package com.jalnoren.plugin.googlead.recommend.placement;

import com.jalnoren.bean.WeMediaData;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PlaceConfig;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 9宫格logo数据
 */
public class NineLogoPlacement extends RecommendPlacement {

    public NineLogoPlacement() {
        placeConfig = new PlaceConfig();
        placeConfig.setImageType(3);
        placeConfig.setPageCodeStr("9Logo");
        // 推荐位id
        placeConfig.setPlaceId(10002);
        // 数据数量
        placeConfig.setProcessNumber(24);
        placeConfig.setAdvancePlace(true);
        Map<String, String> map = new HashMap<>();
        map.put("utm_source", "首屏9图标");
        placeConfig.setUtmData(map);
        placeConfig.setDefaultDataPath("en/home_re");
    }

    /**
     * 推广封面logo展示通知
     *
     * @param data 展示数据列表
     */
    public void notifyWeMediaShown(List<WeMediaData> data) {
        // Does nothing until loadData has filled recommendsList. Shown entries are matched to
        // loaded recommendations by package key, and onShow fires once per match, so a key listed
        // twice in data is reported twice.
        if (WMRCollectionUtil.isEmpty(recommendsList)) {
            return;
        }
        for (RecommendsData item : recommendsList) {
            for (WeMediaData weMediaData : data) {
                if (weMediaData.getAppKey().equals(item.getRecommendsBean().getPackageNameKey())) {
                    item.getIRecommendsAppCallback().onShow(item.getRecommendsBean());
                }
            }
        }
    }

}
