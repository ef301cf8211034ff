/*
 * Stand-in for Huawei mobile services (sign-in and push), which are not here: nothing connects,
 * every call answers with the "HMS not available" code.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    /** The answer of every call: no HMS on this device. */
    public static final int HMS_UNAVAILABLE = -1005;

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(HMS_UNAVAILABLE);
    }

    public static void checkUpdate(Activity activity) {
    }

    public static boolean isConnected() {
        return false;
    }

    public static final class Push {
        public static void getToken(GetTokenHandler handler) {
            handler.onResult(HMS_UNAVAILABLE);
        }
    }
}
