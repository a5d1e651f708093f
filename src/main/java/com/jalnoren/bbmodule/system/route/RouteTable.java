package com.jalnoren.bbmodule.system.route;

import com.jalnoren.bbmodule.system.route.analytics.AccountRouteHandler;
import com.jalnoren.bbmodule.system.route.analytics.AdRouteHandler;
import com.jalnoren.bbmodule.system.route.analytics.AnalyticsRouteHandler;
import com.jalnoren.bbmodule.system.route.analytics.AssetDownloadHandler;
import com.jalnoren.bbmodule.system.route.analytics.BaseRouteHandler;
import com.jalnoren.bbmodule.system.route.analytics.CameraRouteHandler;
import com.jalnoren.bbmodule.system.route.analytics.PlatformRouteHandler;
import com.jalnoren.utils.BBLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes the game calls: a module key picks the handler, which answers the method with the
 * parameters. Results that come later reach the game through GameCallbackManager.
 */
public class RouteTable {
    public static final String ANALYTICS = "analytics";
    public static final String ACCOUNT = "account";
    public static final String AD = "ad";
    public static final String ASSET = "asset";
    public static final String CAMERA = "camera";
    public static final String PLATFORM = "platform";

    private static final Map<String, BaseRouteHandler> HANDLERS = new HashMap<>();

    static {
        add(new AnalyticsRouteHandler(ANALYTICS));
        add(new AccountRouteHandler(ACCOUNT));
        add(new AdRouteHandler(AD));
        add(new AssetDownloadHandler(ASSET));
        add(new CameraRouteHandler(CAMERA));
        add(new PlatformRouteHandler(PLATFORM));
    }

    private static void add(BaseRouteHandler handler) {
        HANDLERS.put(handler.getKey(), handler);
    }

    /**
     * The game's entry: params is JSON object text. Returns the reply text, or null when the route
     * sends none (an unknown module or method, or a route that replies nothing).
     */
    public static synchronized String call(String module, String method, String params) {
        BaseRouteHandler handler = HANDLERS.get(module);
        if (handler == null) {
            BBLogUtil.w("Route", "no module " + module);
            return null;
        }
        RouteRequest request = new RouteRequest(method, params);
        handler.handle(request);
        return request.reply;
    }
}
