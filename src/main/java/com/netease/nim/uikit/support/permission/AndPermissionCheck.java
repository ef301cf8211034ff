/*
 * Checks Android permissions and reports the outcome to one listener through onSucceed or
 * onFailed, tagged with the caller's request code. Below Android M there are no runtime grants, so
 * camera and record-audio are probed with helper checks and every other permission counts as
 * granted. From M on, EasyPermissions reads the current grant state. If anything is missing,
 * AndPermission asks the user, and whichever library callback fires, the grant state is read again
 * to pick the result. Overlay checks use a float-window helper or the app-ops service via
 * reflection. The listener's onFailed may throw, so each call is wrapped and replaced by a toast
 * on exception.
 */
package com.netease.nim.uikit.support.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zenroro.club.sv.utils.permission.RecordAudioPermissionCheck;
import com.zenroro.club.sv.utils.permission.CameraPermissionCheck;
import com.zenroro.club.sv.utils.permission.floatwindow.FloatWindowPermissionCheck;
import com.zenroro.club.sv.utils.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class AndPermissionCheck {
    /**
     * Receives every result; set once in the constructor.
     */
    private AndPermissionCheckListener listener;
    /**
     * Set only by checkSystemAlertWindowPermission; held weakly so this object does not keep the
     * context alive.
     */
    private WeakReference<Context> context;

    public AndPermissionCheck(@NonNull AndPermissionCheckListener listener) {
        this.listener = listener;
    }

    public void checkPermission(@NonNull final Context context, final int requestCode, @NonNull final String... permissions) {
        // Copy of the requested permissions; on both success and failure the listener receives
        // this full list, not only the granted or denied ones.
        final List<String> handlerPermissions = new ArrayList<>();
        for (String permission : permissions) {
            handlerPermissions.add(permission);
        }

        // Stops at the first failing probe, and passes null as the list to onFailed on this path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (String permission : handlerPermissions) {
                if (permission.equals(Manifest.permission.CAMERA)) {
                    boolean isCan = CameraPermissionCheck.isCameraCanUse(context);
                    if (!isCan) {
                        try {
                            listener.onFailed(requestCode, null);
                        } catch (Exception e) {
                            ToastUtil.showToast("\u8bf7\u624b\u52a8\u5f00\u542f\u76f8\u673a\u6743\u9650");
                        }
                        return;
                    }
                } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                    if (!RecordAudioPermissionCheck.isHasPermission()) {
                        try {
                            listener.onFailed(requestCode, null);
                        } catch (Exception e) {
                            ToastUtil.showToast("\u8bf7\u624b\u52a8\u5f00\u542f\u5f55\u97f3\u6743\u9650");
                        }
                        return;
                    }
                }
            }
            listener.onSucceed(requestCode, handlerPermissions);
            return;
        }

        // Already granted: succeed at once without any request.
        if (EasyPermissions.hasPermissions(context, permissions)) {
            listener.onSucceed(requestCode, handlerPermissions);
        } else {
            AndPermission.with(context).requestCode(requestCode).permission(permissions).callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                    // The grant state is reread instead of trusting which callback fired, so a
                    // partial grant still counts as failure and a full one as success in either
                    // callback.
                    if (EasyPermissions.hasPermissions(context, permissions)) {
                        listener.onSucceed(requestCode, handlerPermissions);
                    } else {
                        try {
                            listener.onFailed(requestCode, handlerPermissions);
                        } catch (Exception e) {
                            ToastUtil.showToast("\u8bf7\u624b\u52a8\u5f00\u542f\u6743\u9650");
                        }
                    }
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    if (EasyPermissions.hasPermissions(context, permissions)) {
                        listener.onSucceed(requestCode, handlerPermissions);
                    } else {
                        try {
                            listener.onFailed(requestCode, handlerPermissions);
                        } catch (Exception e) {
                            ToastUtil.showToast("\u8bf7\u624b\u52a8\u5f00\u542f\u6743\u9650");
                        }
                    }
                }
            }).rationale((requestCode1, rationale) -> AndPermission.rationaleDialog(context, rationale).show()).start();
        }

    }


    /**
     * Succeeds only when the float-window helper reports the permission; on a failed check this
     * method calls neither listener method.
     */
    public void checkSystemAlertWindowPermission(@NonNull final Context context, final int requestCode) {
        final List<String> handlerPermissions = new ArrayList<>();
        this.context = new WeakReference<>(context);
        handlerPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        if (FloatWindowPermissionCheck.getInstance().checkPermission(this.context.get())) {
            listener.onSucceed(requestCode, handlerPermissions);
        }
    }

    /**
     * Overlay request path: succeeds at once if AndPermission already reports the permission,
     * otherwise requests it and decides the result from the app-ops check in
     * isFloatWindowOpAllowed.
     */
    private void toAndPermissionCheckSystemAlertWindow(@NonNull final Context context, final int requestCode) {
        try {
            final List<String> handlerPermissions = new ArrayList<>();
            handlerPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            if (AndPermission.hasPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                listener.onSucceed(requestCode, handlerPermissions);
                return;
            }

            AndPermission.with(context).requestCode(requestCode).permission(Manifest.permission.SYSTEM_ALERT_WINDOW).callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                    if (isFloatWindowOpAllowed(context)) {
                        listener.onSucceed(requestCode, handlerPermissions);
                    } else {
                        try {
                            listener.onFailed(requestCode, handlerPermissions);
                        } catch (Exception e) {
                            ToastUtil.showToast("\u8bf7\u624b\u52a8\u5f00\u542f\u6743\u9650");
                        }
                    }
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    if (isFloatWindowOpAllowed(context)) {
                        listener.onSucceed(requestCode, handlerPermissions);
                    } else {
                        try {
                            listener.onFailed(requestCode, handlerPermissions);
                        } catch (Exception e) {
                            ToastUtil.showToast("\u8bf7\u624b\u52a8\u5f00\u542f\u6743\u9650");
                        }
                    }
                }
            }).rationale((requestCode1, rationale) -> {
                // If the overlay is already allowed when a rationale is requested, success is
                // reported and no dialog is shown.
                if (isFloatWindowOpAllowed(context)) {
                    listener.onSucceed(requestCode, handlerPermissions);
                } else {
                    AndPermission.rationaleDialog(context, rationale).show();
                }
            }).start();
        } catch (Exception e) {
            // Any exception while checking or requesting falls back to the library's settings
            // dialog with a fixed title, message and button.
            AndPermission.defaultSettingDialog(context).setTitle("友好提醒").setMessage("请在设置->权限管理->悬浮窗，开启悬浮窗权限才可以使用该功能").setPositiveButton("好，去设置").show();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isFloatWindowOpAllowed(Context context) {
        // From KitKat the app-ops service is asked; earlier, bit 27 of the application flags
        // decides.
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.KITKAT) {
            return checkOp(context, 24); // AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
        } else {
            // 1 << 27 is 134217728, so the test is true exactly when that single bit is set in the
            // flags.
            if ((context.getApplicationInfo().flags & 1 << 27) == 134217728/*FLAG_SHOW_OVERLAY*/) {
                return true;
            } else {
                return false;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkOp(int, int, String) is looked up by reflection on the runtime class and
                // called with the calling uid and this package name.
                Method method = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(manager, op,
                        Binder.getCallingUid(), context.getPackageName());
                Log.e("399", " property: " + property);
                // Only MODE_ALLOWED counts; any other mode, or any exception from lookup or
                // invoke, gives false.
                if (android.app.AppOpsManager.MODE_ALLOWED == property) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Unreachable from isFloatWindowOpAllowed, which calls this only on KitKat and later.
            Log.e("399", "Below API 19 cannot invoke!");
        }
        return false;
    }


    /**
     * onFailed may throw, which is why every call to it here sits in a try block with a toast
     * fallback.
     */
    public interface AndPermissionCheckListener {
        void onSucceed(int requestCode, @NonNull List<String> grantedPermissions);

        void onFailed(int requestCode, @NonNull List<String> deniedPermissions) throws Exception;
    }
}
