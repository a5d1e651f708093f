package com.ralbetec.jalnoren.ad.core.bean;

import com.ralbetec.jalnoren.ad.core.AdProviderType;

import java.util.List;

/**
 * One ad placement and its units.
 */
public class AdPlacement {
    private String placementId;
    private int trafficPlatFormID;
    private int format;
    private List<AdUnit> adUnitList;

    public String getPlacementId() {
        return placementId;
    }

    public void setTrafficPlatFormID(int trafficPlatFormID) {
        this.trafficPlatFormID = trafficPlatFormID;
    }

    public int getFormat() {
        return format;
    }

    public List<AdUnit> getAdUnitList() {
        return adUnitList;
    }

    public static class AdUnit {
        private String placementId;
        private int adVertiserID;
        private AdProviderType adProviderType;
        private int styleID;
        private int hybridType;
        private String unitId;
        private float cacheTime;
        private List<AdOwnData> adOwnDatatList;

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public int getAdVertiserID() {
            return adVertiserID;
        }

        public AdProviderType getAdProviderType() {
            return adProviderType;
        }

        public void setAdProviderType(AdProviderType adProviderType) {
            this.adProviderType = adProviderType;
        }

        public int getStyleID() {
            return styleID;
        }

        public void setHybridType(int hybridType) {
            this.hybridType = hybridType;
        }

        public List<AdOwnData> getAdOwnDatatList() {
            return adOwnDatatList;
        }

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public float getCacheTime() {
            return cacheTime;
        }

        public void setCacheTime(float cacheTime) {
            this.cacheTime = cacheTime;
        }

        @Override
        public String toString() {
            return "AdUnit{placementId=" + placementId + ", adVertiserID=" + adVertiserID
                    + ", styleID=" + styleID + ", hybridType=" + hybridType + "}";
        }

        /**
         * A house ad of an OWN unit.
         */
        public static class AdOwnData {
            private String imageUrl;
            private String openUrl;
        }
    }
}
