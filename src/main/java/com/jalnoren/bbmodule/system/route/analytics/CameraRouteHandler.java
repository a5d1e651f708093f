package com.jalnoren.bbmodule.system.route.analytics;

import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.plugins.pao.CameraPao;

public class CameraRouteHandler extends BaseRouteHandler {

    public CameraRouteHandler(String type) {
        super(type);
    }

    /**
     * The base handler runs before dispatch. Method names other than these two send no result.
     */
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
            default:

        }
    }

    private void closeFrontFacingCamera() {
        CameraPao.closeFrontFacingCamera();
        sendResult(RouteCode.success());
    }

    private void openFrontFacingCamera() {
        // Every geometry value defaults to 0 when absent. borderColor has no default and may be
        // null. The boolean from CameraPao is forwarded unchanged as the reply.
        Double x = getDoubleOrDefault("x", (double) 0);
        Double y = getDoubleOrDefault("y", (double) 0);
        Double width = getDoubleOrDefault("width", (double) 0);
        Double height = getDoubleOrDefault("height", (double) 0);
        Double borderWidth = getDoubleOrDefault("borderWidth", (double) 0);
        Double borderRound = getDoubleOrDefault("borderRound", (double) 0);
        String borderColor = getString("borderColor");

        boolean result = CameraPao.openFrontFacingCamera(x, y, width, height, borderWidth, borderRound, borderColor);
        sendBoolean(result);
    }

}
