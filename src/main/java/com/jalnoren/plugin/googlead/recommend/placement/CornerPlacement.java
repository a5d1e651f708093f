/*
 * Configures the bottom-left corner recommendation spot: placement id 10001, image type 3, at most
 * 5 items, a bundled default-data path, and a utm_source tag naming the corner so traffic from it
 * can be told apart.
 */
package com.jalnoren.plugin.googlead.recommend.placement;

import com.ralbetec.jalnoren.wmrecommend.core.bean.PlaceConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 左下角推荐数据
 */
public class CornerPlacement extends RecommendPlacement {

    public CornerPlacement() {
        placeConfig = new PlaceConfig();
        placeConfig.setImageType(3);
        placeConfig.setPageCodeStr("左下角");
        // 推荐位id
        placeConfig.setPlaceId(10001);
        // 数据数量
        placeConfig.setProcessNumber(5);
        placeConfig.setDefaultDataPath("en/welcome_re");
        Map<String, String> map = new HashMap<>();
        map.put("utm_source", "左下角");
        placeConfig.setUtmData(map);
    }

}
