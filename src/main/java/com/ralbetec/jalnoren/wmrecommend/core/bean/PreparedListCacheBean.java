package com.ralbetec.jalnoren.wmrecommend.core.bean;

import java.util.List;

/**
 * The prepared default list of one place; type is the place id.
 */
public class PreparedListCacheBean {
    private int type;
    private List<RecommendsBean> preparedList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<RecommendsBean> getPreparedList() {
        return preparedList;
    }

    public void setPreparedList(List<RecommendsBean> preparedList) {
        this.preparedList = preparedList;
    }
}
