package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;

import java.util.List;

/**
 * The result of WMRCoreManager.getData, on the main thread.
 */
public interface IGetDataCallback {
    void success(List<RecommendsData> recommends);

    void fail(int resultCode, String msg);
}
