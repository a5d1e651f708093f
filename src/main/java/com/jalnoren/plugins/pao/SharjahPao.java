package com.jalnoren.plugins.pao;

import com.jalnoren.analytics.service.AnalyticsService;
import com.jalnoren.bean.SharjahDataBean;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;

/**
 * The Sharjah analytics façade: sends an event bean as its JSON.
 */
public class SharjahPao {

    public static void recordEvent(SharjahDataBean bean) {
        AnalyticsService.send("sharjah", "event", JsonUtil.toJson(bean));
    }
}
