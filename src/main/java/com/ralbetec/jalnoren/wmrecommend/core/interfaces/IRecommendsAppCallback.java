package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;

/**
 * Handles one displayed item: onShow reports it shown; onClick reports the action a click leads
 * to, then next carries that action out and cancel drops it.
 */
public interface IRecommendsAppCallback {
    void onShow(RecommendsBean bean);

    void onClick(RecommendsBean bean, IClickActionCallback callback);

    void next();

    void cancel();
}
