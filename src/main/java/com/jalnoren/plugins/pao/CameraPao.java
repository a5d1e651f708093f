/*
 * Opens the front-facing camera and shows its live preview in a bordered, rounded frame laid over
 * the current activity's content, and closeFrontFacingCamera takes it away again. Both calls share
 * the camera and frame held in static fields. Each open first releases whatever an earlier open
 * left. The preview does not start in the open call itself; it starts once PreviewCallback is told
 * the surface view's surface exists, and only if that callback's camera is still the current one.
 */
package com.jalnoren.plugins.pao;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnoren.app.App;
import com.jalnoren.utils.BBLogUtil;

import java.io.IOException;

/**
 * The front-facing camera's preview over the current activity, in a frame at the given geometry
 * (pixels) with a border of the given width, roundness and colour.
 */
public class CameraPao {
    private static final String TAG = "CameraPao";
    private static Camera camera;
    private static FrameLayout frame;

    /** False when there is no front camera, no activity, or the camera cannot be opened. */
    public static boolean openFrontFacingCamera(Double x, Double y, Double width, Double height, Double borderWidth,
                                                Double borderRound, String borderColor) {
        // Clearing first means a repeated open does not keep the earlier camera held or leave its
        // frame on screen.
        closeFrontFacingCamera();
        // A null colour gives a transparent border; Color.parseColor throws
        // IllegalArgumentException on text it cannot read, and that is not caught here.
        int color = borderColor == null ? Color.TRANSPARENT : Color.parseColor(borderColor);
        Activity activity = App.get().getCurAct();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Scans camera ids from the highest down and stops at the first front-facing one, so info
        // keeps that camera's data for the orientation step; with no front camera the loop ends
        // with id at -1.
        int id = Camera.getNumberOfCameras() - 1;
        while (id >= 0) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                break;
            }
            id--;
        }
        // The activity is checked only after the scan, but before Camera.open, so no camera is
        // held when there is nowhere to show it.
        if (id < 0 || activity == null) {
            return false;
        }
        try {
            // Camera.open throws RuntimeException when the camera is busy or cannot be reached;
            // camera then stays null, as the earlier close left it.
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            BBLogUtil.w(TAG, "front camera not opened: " + e.getMessage());
            return false;
        }
        // getRotation gives 0 to 3 quarter turns, so this is the display rotation in degrees: 0,
        // 90, 180 or 270.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        // Front-camera orientation, which also undoes the mirroring: sensor orientation 270 with
        // rotation 0 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90; with rotation 90 it
        // gives (360 - 0) % 360 = 0.
        camera.setDisplayOrientation((360 - (info.orientation + rotation) % 360) % 360);

        GradientDrawable border = new GradientDrawable();
        border.setColor(color);
        border.setCornerRadius(borderRound.floatValue());
        frame = new FrameLayout(activity);
        frame.setBackground(border);
        // Clipping to the rounded background's outline keeps the preview inside the corners, and
        // the padding of borderWidth leaves the background colour showing as the border.
        frame.setClipToOutline(true);
        int padding = borderWidth.intValue();
        frame.setPadding(padding, padding, padding, padding);
        SurfaceView preview = new SurfaceView(activity);
        // Layers the preview's surface above other surface views in the window.
        preview.setZOrderMediaOverlay(true);
        preview.getHolder().addCallback(new PreviewCallback(camera));
        frame.addView(preview);
        // Sizes and offsets are truncated to whole pixels (10.7 becomes 10); x and y become
        // margins from the top-start corner of the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width.intValue(), height.intValue(),
                Gravity.TOP | Gravity.START);
        params.leftMargin = x.intValue();
        params.topMargin = y.intValue();
        activity.addContentView(frame, params);
        return true;
    }

    /** Removes the preview and releases the camera. */
    public static void closeFrontFacingCamera() {
        // The frame is removed only while still attached, and both fields end as null, so closing
        // twice or before any open does nothing more.
        if (frame != null && frame.getParent() instanceof ViewGroup) {
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
        frame = null;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Starts the preview once the surface is there. */
    private static class PreviewCallback implements SurfaceHolder.Callback {
        /**
         * The camera this surface was made for, compared with the current static camera once the
         * surface exists.
         */
        private final Camera owner;

        PreviewCallback(Camera owner) {
            this.owner = owner;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // When the camera was closed or replaced before the surface appeared, the released
            // camera is left untouched.
            if (owner != camera) {
                return;
            }
            try {
                owner.setPreviewDisplay(holder);
                owner.startPreview();
            } catch (IOException e) {
                // A failed preview is only logged; openFrontFacingCamera has already returned true
                // by then.
                BBLogUtil.w(TAG, "preview not started: " + e.getMessage());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }
}
