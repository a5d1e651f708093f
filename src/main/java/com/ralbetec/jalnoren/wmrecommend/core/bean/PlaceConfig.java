package com.ralbetec.jalnoren.wmrecommend.core.bean;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One recommend place: its id, how many items it shows, its image type and its packaged default
 * list (an assets folder).
 */
public class PlaceConfig {
    private int placeId;
    private String pageCodeStr;
    private int processNumber;
    private int imageType;
    private String defaultDataPath;
    private Map<String, String> utmData;
    private boolean advancePlace;

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public String getPageCodeStr() {
        return pageCodeStr;
    }

    public void setPageCodeStr(String pageCodeStr) {
        this.pageCodeStr = pageCodeStr;
    }

    public int getProcessNumber() {
        return processNumber;
    }

    public void setProcessNumber(int processNumber) {
        this.processNumber = processNumber;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    /** The image types the place can show: its one image type. */
    public List<Integer> getImageTypeList() {
        return Collections.singletonList(imageType);
    }

    public String getDefaultDataPath() {
        return defaultDataPath;
    }

    public void setDefaultDataPath(String defaultDataPath) {
        this.defaultDataPath = defaultDataPath;
    }

    /** Added to the market link as its referrer. */
    public Map<String, String> getUtmData() {
        return utmData;
    }

    public void setUtmData(Map<String, String> utmData) {
        this.utmData = utmData;
    }

    public void setAdvancePlace(boolean advancePlace) {
        this.advancePlace = advancePlace;
    }
}
