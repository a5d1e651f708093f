package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

import java.util.Map;

/**
 * Hears the action a click leads to: 1 market, 2 install, 3 open app, 4 download, 5 downloading,
 * 6 downloaded, 7 installed. The map carries "appKey".
 */
public interface IClickActionCallback {
    void actionState(int actionType, Map<String, String> map);

    boolean filterCallback();
}
