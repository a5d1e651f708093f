package com.jalnoren.interfaces;

import com.jalnoren.bean.WeMediaData;

import java.util.List;

/**
 * The result of loading recommended apps.
 */
public interface IWeMediaGetDataCallback {
    void success(List<WeMediaData> weMediaDataList);

    void fail(int errorCode, String errorMsg);
}
