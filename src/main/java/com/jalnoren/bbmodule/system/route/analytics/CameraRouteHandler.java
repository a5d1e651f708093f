/*
 * Routes camera requests. openFrontFacingCamera reads the preview's position, size and border
 * settings from the request and replies with the boolean that CameraPao returns;
 * closeFrontFacingCamera always replies success.
 */
package com.jalnoren.bbmodule.system.route.analytics;

import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.plugins.pao.CameraPao;

public class CameraRouteHandler extends BaseRouteHandler {

    public CameraRouteHandler(String key) {
        super(key);
    }

    @Override
    public void handleRequest(RouteRequest request) {
        super.handleRequest(request);
        switch (request.method) {
            case "openFrontFacingCamera":
                openFrontFacingCamera();
                break;
            case "closeFrontFacingCamera":
                closeFrontFacingCamera();
                break;
            // Unknown method names send no reply.
            default:

        }
    }

    private void closeFrontFacingCamera() {
        CameraPao.closeFrontFacingCamera();
        sendResult(RouteCode.success());
    }

    private void openFrontFacingCamera() {
        // Any numeric parameter that is absent becomes 0.0. borderColor has no default and is
        // passed exactly as read, possibly null.
        Double x = getDoubleOrDefault("x", 0.0);
        Double y = getDoubleOrDefault("y", 0.0);
        Double width = getDoubleOrDefault("width", 0.0);
        Double height = getDoubleOrDefault("height", 0.0);
        Double borderWidth = getDoubleOrDefault("borderWidth", 0.0);
        Double borderRound = getDoubleOrDefault("borderRound", 0.0);
        String borderColor = getString("borderColor");

        // The reply is CameraPao's own result rather than a route code.
        sendBoolean(CameraPao.openFrontFacingCamera(x, y, width, height, borderWidth, borderRound, borderColor));
    }

}
