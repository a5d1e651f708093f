/*
 * Checks that openFrontFacingCamera opens only a front-facing camera and lays its preview frame
 * out at the geometry given in the params. closeFrontFacingCamera then removes the frame.
 * ShadowCamera's camera list is set up by hand so that the test decides which facings exist.
 */
package com.jalnoren.bbmodule.system.route.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraRouteHandlerTest {
    /**
     * The geometry and border used for the preview. x, y, width, height and borderWidth are
     * checked later against the frame's layout.
     */
    private static final String OPEN = "{\"x\":10,\"y\":20,\"width\":120,\"height\":90,\"borderWidth\":4,"
            + "\"borderRound\":8,\"borderColor\":\"#FF8800\"}";

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void frontCameraPreviewSitsAtTheGeometryUntilClosed() {
        ViewGroup content = Robolectric.buildActivity(Activity.class).setup().get().findViewById(android.R.id.content);
        // Clears any camera info left from other tests so that only the cameras added here exist.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // With only a back camera the route answers "false" and adds no view.
        assertEquals("false", RouteTable.call(RouteTable.CAMERA, "openFrontFacingCamera", OPEN));
        assertEquals(0, content.getChildCount());

        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        assertEquals("true", RouteTable.call(RouteTable.CAMERA, "openFrontFacingCamera", OPEN));
        // Camera id 1, the front one, is the one opened.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The frame is added through the main looper, so it appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        View frame = content.getChildAt(0);
        // Expected left 10, top 20, size 120 by 90, and padding 4, which equals borderWidth.
        assertEquals(List.of(10, 20, 120, 90, 4), List.of(frame.getLeft(), frame.getTop(), frame.getWidth(),
                frame.getHeight(), frame.getPaddingLeft()));

        // Closing removes the frame from the content view.
        assertEquals(RouteCode.success().toString(), RouteTable.call(RouteTable.CAMERA, "closeFrontFacingCamera", "{}"));
        assertEquals(0, content.getChildCount());
    }
}
