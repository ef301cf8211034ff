package com.zenroro.club.sv.utils.permission;

import android.content.Context;
import android.hardware.Camera;

/**
 * Before runtime permissions a denied camera shows only as a camera that does not open.
 */
public class CameraPermissionCheck {

    public static boolean isCameraCanUse(Context context) {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
