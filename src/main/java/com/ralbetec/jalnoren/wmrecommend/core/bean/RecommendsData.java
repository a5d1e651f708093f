/*
 * Pairs one recommended app with the callback that handles its show and click. WMRCoreManager
 * gives each online item a fresh RecommendsCallbackImpl, and clickApp passes the stored app to
 * that callback's onClick.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRecommendsAppCallback;

/**
 * One displayed item: the app and the callback that handles its show and click.
 */
public class RecommendsData {
    private RecommendsBean recommendsBean;
    private IRecommendsAppCallback iRecommendsAppCallback;

    public RecommendsBean getRecommendsBean() {
        return recommendsBean;
    }

    public void setRecommendsBean(RecommendsBean recommendsBean) {
        this.recommendsBean = recommendsBean;
    }

    public IRecommendsAppCallback getIRecommendsAppCallback() {
        return iRecommendsAppCallback;
    }

    public void setIRecommendsAppCallback(IRecommendsAppCallback iRecommendsAppCallback) {
        this.iRecommendsAppCallback = iRecommendsAppCallback;
    }
}
