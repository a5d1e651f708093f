package com.ralbetec.jalnoren.wmrecommend.core.bean;

/**
 * One blacklist entry of a place: the package key of an app not to show there.
 */
public class BlackListBean {
    private String key;

    public BlackListBean(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
