package com.jalnoren.plugins.pao;

import com.ralbetec.jalnoren.base.proxy.AnalysisManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Exit analytics: the game sets, per type, the event to record when the app exits (var1 its id,
 * var2 and var3 its labels). Each type's latest is kept until the app exits, then recorded on
 * every analytics platform.
 */
public class ShutdownPao {
    private static final Map<Integer, String[]> EXIT_ANALYSIS = new ConcurrentHashMap<>();

    /** var2 and var3 may be null. */
    public static void setExitGameAnalysis(int type, String var1, String var2, String var3) {
        EXIT_ANALYSIS.put(type, new String[]{var1, var2, var3});
    }

    /** The app exits: records the kept exit analytics, once. */
    public static void recordExitGameAnalysis() {
        for (Integer type : EXIT_ANALYSIS.keySet()) {
            String[] event = EXIT_ANALYSIS.remove(type);
            AnalysisManager.recordEvent(event[0], event[1], event[2]);
        }
    }
}
