/*
 * Checks what AndPermissionCheck reports to its listener. A permission already granted succeeds at
 * once. A missing one goes through the library's PermissionActivity, whose result is passed on. A
 * permission denied before shows a rationale dialog: its negative button reports denial and its
 * positive button goes on to the request. The overlay check reports only once overlays are
 * allowed.
 */
package com.netease.nim.uikit.support.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndPermissionCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each listener call adds one line with the request code and the list, so both order and
     * content are checked.
     */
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
        // Granted beforehand, so the check succeeds without any request screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        check.checkPermission(app, 7, Manifest.permission.CAMERA);
        assertEquals("granted 7 [android.permission.CAMERA]", results.get(0));

        // RECORD_AUDIO is not granted, so the check starts PermissionActivity, which the test
        // builds from the started intent.
        check.checkPermission(app, 8, Manifest.permission.RECORD_AUDIO);
        PermissionActivity request = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        request.onRequestPermissionsResult(8, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied 8 [android.permission.RECORD_AUDIO]", results.get(1));
    }

    @Test
    public void aPermissionDeniedBeforeShowsTheRationaleWhoseAnswersReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Marks the camera as needing a rationale, so the request shows a dialog before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        check.checkPermission(activity, 10, Manifest.permission.CAMERA);
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work the button click posted, so the denial reaches the listener.
        ShadowLooper.idleMainLooper();
        assertEquals("denied 10 [android.permission.CAMERA]", results.get(0));

        // Same rationale path with code 11, but this time the positive button is pressed.
        check.checkPermission(activity, 11, Manifest.permission.CAMERA);
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive answer starts a new PermissionActivity that makes the actual request.
        PermissionActivity request = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The activity receives request code 1, yet the listener reports 11, the code given to
        // checkPermission.
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted 11 [android.permission.CAMERA]", results.get(1));
    }

    @Test
    public void overlayPermissionIsReportedOnlyWhenAllowed() {
        // With overlays not yet allowed nothing is reported, not even a denial.
        check.checkSystemAlertWindowPermission(app, 9);
        assertEquals(0, results.size());
        ShadowSettings.setCanDrawOverlays(true);
        check.checkSystemAlertWindowPermission(app, 9);
        // Success lists SYSTEM_ALERT_WINDOW under request code 9.
        assertEquals("granted 9 [android.permission.SYSTEM_ALERT_WINDOW]", results.get(0));
    }
}
