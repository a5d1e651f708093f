package com.jalnoren.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * A common action posted on the RxBus under TAG: an action code and its string values.
 */
public class CommonActionRxBean {
    public static final String TAG = "CommonActionRxBean";

    private int action;
    private final Map<String, String> stringValues = new HashMap<>();

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getStringValue(String key) {
        return stringValues.get(key);
    }

    /** value may be null. */
    public void setStringValue(String key, String value) {
        stringValues.put(key, value);
    }
}
