package com.netease.nim.uikit.support.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndPermissionCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final AndPermissionCheck check = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            results.add("granted " + requestCode + " " + grantedPermissions);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            results.add("denied " + requestCode + " " + deniedPermissions);
        }
    });

    @Test
    public void grantedAtOnceOrDeniedThroughTheRequest() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        check.checkPermission(app, 7, Manifest.permission.CAMERA);
        assertEquals("granted 7 [android.permission.CAMERA]", results.get(0));

        check.checkPermission(app, 8, Manifest.permission.RECORD_AUDIO);
        PermissionActivity request = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        request.onRequestPermissionsResult(8, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied 8 [android.permission.RECORD_AUDIO]", results.get(1));
    }

    @Test
    public void overlayPermissionIsReportedOnlyWhenAllowed() {
        check.checkSystemAlertWindowPermission(app, 9);
        assertEquals(0, results.size());
        ShadowSettings.setCanDrawOverlays(true);
        check.checkSystemAlertWindowPermission(app, 9);
        assertEquals("granted 9 [android.permission.SYSTEM_ALERT_WINDOW]", results.get(0));
    }
}
