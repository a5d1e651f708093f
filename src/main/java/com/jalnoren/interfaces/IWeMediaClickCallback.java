package com.jalnoren.interfaces;

import java.util.Map;

/**
 * The click actions of a recommended app; nextAction continues the click, cancelAction ends it.
 */
public interface IWeMediaClickCallback {
    void actionState(int actionType, Map<String, String> map, Runnable nextAction, Runnable cancelAction);

    boolean filterCallback();
}
