/*
 * Stand-in for the one-pass carrier login (a sign-in service that is not here): it gives a token
 * only where the device reports its own phone number, the token carrying that number; otherwise
 * it answers with an error. Answers come on the main thread.
 */
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.nio.charset.StandardCharsets;

public class QuickLogin {
    private final Context context;
    private final String businessId;

    private QuickLogin(Context context, String businessId) {
        this.context = context.getApplicationContext();
        this.businessId = businessId;
    }

    public static QuickLogin getInstance(Context context, String businessId) {
        return new QuickLogin(context, businessId);
    }

    public void onePass(QuickLoginTokenListener listener) {
        String number = null;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            number = telephony.getLine1Number();
        } catch (SecurityException e) {
            // no permission: no number
        }
        String phone = number;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(phone)) {
                listener.onGetTokenError(null, "无法获取本机号码");
            } else {
                String token = Base64.encodeToString((businessId + ":" + phone).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                listener.onGetTokenSuccess(token, "ok");
            }
        });
    }
}
