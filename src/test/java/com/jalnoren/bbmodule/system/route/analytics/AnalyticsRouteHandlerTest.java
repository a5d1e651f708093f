/*
 * Sends analytics routes through RouteTable and checks each OK or FAIL reply against the events
 * recorded in AnalyticsService.EVENTS, which events() returns in order. setUp clears that shared
 * list so each test sees only its own events. A FAIL reply records nothing, so each expected list
 * holds only the successful calls. One test also checks that a Lua error reaches a local Sentry
 * server once a DSN is set.
 */
package com.jalnoren.bbmodule.system.route.analytics;

import static com.jalnoren.analytics.service.AnalyticsEvents.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnoren.analytics.service.AnalyticsService;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteTable;
import com.jalnoren.plugins.pao.SentryPao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import io.sentry.Sentry;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsRouteHandlerTest {
    private static final String OK = RouteCode.success().toString();
    private static final String FAIL = RouteCode.failure().toString();

    @Before
    public void setUp() {
        AnalyticsService.EVENTS.clear();
    }

    private static String call(String action, String params) {
        return RouteTable.call(RouteTable.ANALYTICS, action, params);
    }

    @Test
    public void aiolosEventsCountsTimingAndLogins() {
        // Recorded as [a]: neither the empty var2 nor var3 "c" appears.
        assertEquals(OK, call("aiolosRecordEvent", "{\"var1\":\"a\",\"var2\":\"\",\"var3\":\"c\"}"));
        // Without var1 the call fails and nothing is recorded.
        assertEquals(FAIL, call("aiolosRecordEvent", "{\"var2\":\"b\"}"));
        // The count event adds a trailing 0 when no count is given.
        assertEquals(OK, call("aiolosCalculateEvent", "{\"var1\":\"a\",\"var2\":\"b\"}"));
        assertEquals(OK, call("aiolosStartEvent", "{\"var1\":\"e\",\"var2\":\"l\"}"));
        // The shadow clock moves 1500 ms between start and end, so the end event carries a
        // duration of 1500.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        assertEquals(OK, call("aiolosEndEvent", "{\"var1\":\"e\"}"));
        assertEquals(OK, call("aiolosStartTrackMap", "{\"var1\":\"t\",\"json\":\"{}\"}"));
        assertEquals(FAIL, call("cppCrashPath", "{\"spriteName\":\"s\"}"));
        assertEquals(OK, call("viewActivating", "{\"screenName\":\"home\"}"));
        // The platform array [1,2,3] yields three login events, one per platform. Without vipType
        // and platform the call fails.
        assertEquals(OK, call("loginAction", "{\"accountid\":\"u1\",\"vipType\":2,\"platform\":[1,2,3]}"));
        assertEquals(FAIL, call("loginAction", "{\"accountid\":\"u1\"}"));
        assertEquals(List.of("aiolos event [a]", "aiolos count [a, b, 0]", "aiolos start [e, l]", "aiolos end [e, 1500]",
                "aiolos trackMap [t, {}]", "aiolos viewActivating [home]", "aiolos login [u1, null, 2, 0, 0, 1]",
                "aiolos login [u1, null, 2, 0, 0, 2]", "aiolos login [u1, null, 2, 0, 0, 3]"), events());
    }

    @Test
    public void abTestGroupIsKeptAndAnswered() {
        String test = "{\"testKey\":\"home\",\"testVar\":\"layout\"}";
        // Before any request, the group is empty and no report is needed.
        assertEquals("", call("getAbTestType", test));
        assertEquals("false", call("isAbTestNeedReportNew", test));
        // testVar is required; testKey alone fails.
        assertEquals(FAIL, call("requestAbTest", "{\"testKey\":\"home\"}"));
        assertEquals(OK, call("requestAbTest", test));
        String group = call("getAbTestType", test);
        // The group is drawn at random, so either value is accepted and then reused in the
        // expected event.
        assertTrue(group.equals("A") || group.equals("B"));
        assertEquals(List.of("aiolos abTest [home, layout, " + group + "]"), events());
        // The New variant keeps its own state: it is empty until requestAbTestNew, then gives the
        // same group.
        assertEquals("", call("getAbTestTypeNew", test));
        assertEquals(OK, call("requestAbTestNew", test));
        assertEquals(group, call("getAbTestTypeNew", test));
        assertEquals("true", call("isAbTestNeedReportNew", test));
    }

    @Test
    public void scriptErrorsGoToAiolosThenToSentryOnceItsDsnIsSet() throws Exception {
        // A u3d error is accepted while Sentry is off and only goes to aiolos.
        assertEquals(OK, call("caughtu3dError", "{\"error\":\"nil value\"}"));
        assertFalse(Sentry.isEnabled());
        assertEquals(FAIL, call("caughtLuaError", "{}"));
        MockWebServer sentry = new MockWebServer();
        sentry.start();
        // The DSN points Sentry at the local mock server, with public key "key" and project 1.
        System.setProperty(SentryPao.DSN_SETTING, "http://key@" + sentry.getHostName() + ":" + sentry.getPort() + "/1");
        try {
            assertEquals(OK, call("caughtLuaError", "{\"error\":\"boom\"}"));
            RecordedRequest request = sentry.takeRequest(10, TimeUnit.SECONDS);
            byte[] body = request.getBody().readByteArray();
            // The envelope may arrive gzip-compressed, so the body is unpacked before searching
            // for the message.
            if ("gzip".equals(request.getHeader("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            assertTrue(new String(body).contains("Lua error: boom"));
        } finally {
            // Sentry stays on in this JVM (closing it waits out its flush timeout); without the
            // setting, SentryPao no longer reaches it.
            System.clearProperty(SentryPao.DSN_SETTING);
            sentry.shutdown();
        }
        // The same id must appear on both error events that go to aiolos.
        String id = "e52c02c2-72f4-46dc-b697-1fa72cbd3445";
        assertEquals(List.of("aiolos u3dError [nil value]", "aiolos event [" + id + ", u3d]",
                "aiolos luaError [boom]", "aiolos event [" + id + ", lua]"), events());
    }

    @Test
    public void umengEventsPagesLevelsAndUGameReports() {
        assertEquals(OK, call("umengSendEvent", "{\"eventName\":\"n\",\"desc\":\"\"}"));
        // eventValue without a value records 0.
        assertEquals(OK, call("umengEventValue", "{\"id\":\"v\"}"));
        assertEquals(OK, call("umengEventValueWithJson", "{\"id\":\"o\",\"json\":\"{}\"}"));
        // umengOnEventEnd fails here and records nothing.
        assertEquals(FAIL, call("umengOnEventEnd", "{\"eventName\":\"n\",\"key\":\"k\"}"));
        // Without an age the event records null.
        assertEquals(OK, call("sendEventUMengWithAge", "{\"eventName\":\"g\"}"));
        assertEquals(OK, call("umengBeginPage", "{\"pageName\":\"p\"}"));
        assertEquals(OK, call("ugStartLevel", "{\"level\":\"3\"}"));
        assertEquals(OK, call("uGameBuy", "{\"item\":\"sword\",\"price\":5}"));
        // Empty params cannot be parsed, so uGamePay fails.
        assertEquals(FAIL, call("uGamePay", ""));
        assertEquals(List.of("umeng event [n]", "umeng eventValue [v, 0]", "umeng eventObject [o, {}]",
                "umeng eventAge [g, null]", "umeng beginPage [p]", "umeng startLevel [3]",
                "umeng uGameBuy [{\"item\":\"sword\",\"price\":5}]"), events());
    }

    @Test
    public void allPlatformEventsGoToAiolosAndUmeng() {
        // Unlike aiolosRecordEvent, a set var3 after an empty var2 makes the whole call fail.
        assertEquals(FAIL, call("allPlatformRecordEvent", "{\"var1\":\"a\",\"var2\":\"\",\"var3\":\"c\"}"));
        assertEquals(OK, call("allPlatformRecordEvent", "{\"var1\":\"a\",\"var2\":\"b\"}"));
        // One successful call records the same event twice, once for aiolos and once for umeng.
        assertEquals(List.of("aiolos event [a, b]", "umeng event [a, b]"), events());
    }

    @Test
    public void sharjahEventNeedsNameAndTime() {
        // The call fails without createTime, and also without eventName.
        assertEquals(FAIL, call("sharjahRecordEvent", "{\"eventName\":\"play\",\"customMap\":\"{}\"}"));
        assertEquals(FAIL, call("sharjahRecordEvent", "{\"createTime\":100}"));
        // A customMap that is not an object is dropped from the event, and the call still
        // succeeds. pageCode is kept when given, and playTime defaults to 0.
        assertEquals(OK, call("sharjahRecordEvent", "{\"eventName\":\"play\",\"createTime\":100,\"customMap\":\"bad\"}"));
        assertEquals(OK, call("sharjahRecordEvent",
                "{\"eventName\":\"play\",\"pageCode\":\"p1\",\"createTime\":100,\"customMap\":{\"k\":\"v\"}}"));
        assertEquals(List.of("sharjah event [{\"eventName\":\"play\",\"createTime\":100,\"playTime\":0}]",
                "sharjah event [{\"eventName\":\"play\",\"pageCode\":\"p1\",\"createTime\":100,\"playTime\":0,"
                        + "\"customMap\":{\"k\":\"v\"}}]"), events());
    }
}
