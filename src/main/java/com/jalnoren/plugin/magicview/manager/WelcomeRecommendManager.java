/*
 * Holds the welcome-page recommendation list loaded through GoogleAdPao in one shared instance.
 * The list starts empty and is replaced on each successful load.
 */
package com.jalnoren.plugin.magicview.manager;

import com.jalnoren.bean.WeMediaData;
import com.jalnoren.interfaces.IWeMediaGetDataCallback;
import com.jalnoren.plugins.pao.GoogleAdPao;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：欢迎页推荐管理类
 */
public class WelcomeRecommendManager {
    private static volatile WelcomeRecommendManager instance;
    /**
     * 功能：推荐数据内容
     */
    private List<WeMediaData> recommendList=new ArrayList<>();
    /**
     * 功能：加载推荐广告
     */
    public void loadRecommend(){
        GoogleAdPao.loadWelcomeRecommend(new IWeMediaGetDataCallback() {
            @Override
            public void success(List<WeMediaData> weMediaDataList) {
                // The callback's list replaces the field. A failure leaves the previous list,
                // which is the empty initial list if nothing has loaded yet.
                recommendList=weMediaDataList;
            }

            @Override
            public void fail(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 功能：获取推荐广告数据
     */
    public List<WeMediaData>getRecommendList(){
        // Returns the held list itself, so callers share it with this manager.
        return recommendList;
    }
    public static WelcomeRecommendManager getInstance() {
        if (instance == null) {
            synchronized (WelcomeRecommendManager.class) {
                if (instance == null) {
                    instance = new WelcomeRecommendManager();
                }
            }
        }
        return instance;
    }
}
