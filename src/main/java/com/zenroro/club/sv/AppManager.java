/*
 * Closes the app: finishAll asks each registered activity that isn't already finishing to finish,
 * and exit then kills the current process.
 */
package com.zenroro.club.sv;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class AppManager {

    public static void finishAll() {
        for (Activity activity : ActivityStack.getAll()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void exit(Context context) {
        finishAll();
        Process.killProcess(Process.myPid());
    }
}
