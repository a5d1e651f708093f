package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.OwnPurchaseBean;

import java.util.List;

/**
 * The shop plugin, as ShopPao reaches it once the plugin registers (not in this project).
 */
public interface IShop {

    /** The purchases the shop knows of; may be null. */
    List<OwnPurchaseBean> alreadyPayList();

    /** What to open in the shop. */
    class ShopInfoBean {
        private String goodsID;
        private String moduleID;
        private int propsTotalNum;
        private String freeConfig;

        public void setGoodsID(String goodsID) {
            this.goodsID = goodsID;
        }

        public void setModuleID(String moduleID) {
            this.moduleID = moduleID;
        }

        public void setPropsTotalNum(int propsTotalNum) {
            this.propsTotalNum = propsTotalNum;
        }

        public void setFreeConfig(String freeConfig) {
            this.freeConfig = freeConfig;
        }
    }
}
