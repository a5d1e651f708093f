/*
 * Checks that RouteTable dispatches a call by module key and action to one handler and returns
 * null for unknown routes. It also checks how BaseRouteHandler's getters read a JSON parameter
 * string. The read helper runs an anonymous handler over one RouteRequest and collects every
 * getter's result in a fixed order, so each expected list lines up with that order.
 */
package com.jalnoren.bbmodule.system.route;

import static com.jalnoren.analytics.service.AnalyticsEvents.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalnoren.analytics.service.AnalyticsService;
import com.jalnoren.bbmodule.system.route.analytics.BaseRouteHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {

    @Test
    public void dispatchesByModuleKeyOnceAndUnknownRoutesGetNoReply() {
        // EVENTS is shared static state, so it is emptied first; otherwise events from earlier
        // tests would break the exact list comparison.
        AnalyticsService.EVENTS.clear();
        assertEquals(RouteCode.success().toString(), RouteTable.call("analytics", "aiolosRecordEvent", "{\"var1\":\"a\"}"));
        assertEquals(List.of("aiolos event [a]"), events());

        assertNull(RouteTable.call("analytics", "noSuchAction", "{\"var1\":\"a\"}"));
        assertNull(RouteTable.call("analytics", null, null));
        assertNull(RouteTable.call("noSuchModule", "aiolosRecordEvent", "{\"var1\":\"a\"}"));
        assertEquals(1, events().size());
    }

    /** Reads every parameter form once; absent keys and JSON nulls give the defaults. */
    private static List<Object> read(String params) {
        // The values list is filled inside handleCall, so the assertions expect handle to run
        // handleCall before it returns.
        List<Object> values = new ArrayList<>();
        new BaseRouteHandler("test") {
            @Override
            public void handleCall(RouteRequest request) {
                values.addAll(Arrays.asList(getString("s"), getString("none"), getString("nil", "d"),
                        getStringParam("none", ""), getInt("n"), getInt("none"), getIntValue("none"),
                        getIntOrDefault("none", -1), getLong("n", 7L), getLongValue("none"),
                        getDoubleOrDefault("none", 0.5), getBoolean("b"), getBooleanOrDefault("none", true),
                        getStringList("list"), getIntegerList("none"), getJsonObject("none"), getUGameParam()));
            }
        }.handle(new RouteRequest("m", params));
        return values;
    }

    @Test
    public void parameterDefaultsAndMissingKeys() {
        String params = "{\"s\":\"x\",\"nil\":null,\"n\":\"5\",\"b\":true,\"list\":[1,2]}";
        // Traced against params: "n" holds the string "5", yet getInt gives 5 and getLong gives
        // 5L; the number list [1,2] reads back as the strings "1","2"; "nil" is a JSON null, so
        // getString falls back to "d"; getUGameParam hands back the raw params text unchanged.
        assertEquals(Arrays.asList("x", null, "d", "", 5, null, 0, -1, 5L, 0L, 0.5, true, true,
                List.of("1", "2"), List.of(), null, params), read(params));
        // Malformed text reads as no parameters at all.
        assertEquals(Arrays.asList(null, null, "d", "", null, null, 0, -1, 7L, 0L, 0.5, false, true,
                List.of(), List.of(), null, ""), read("not json"));
    }
}
