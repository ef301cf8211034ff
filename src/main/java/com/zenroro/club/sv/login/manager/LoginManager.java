/*
 * A single shared instance offers each login way and talks to the backend. init must run first,
 * because getLoginType, isWechatEnabled, getWxApi and prepareQuickLogin all read the stored
 * application context; init also drops any earlier WeChat and quick-login objects. getWxApi
 * creates the WeChat API on first use, and getQuickLoginHelper returns the helper that
 * prepareQuickLogin built until release or init clears it. Huawei login only connects the HMS
 * agent and shows a toast for a nonzero error code. loginWithToken sends the token to the backend,
 * stores the session on success and drives the screen through the callback given to setCallback.
 */
package com.zenroro.club.sv.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.huawei.android.hms.agent.HMSAgent;
import com.miyouliao.club.sv.R;
import com.netease.nis.quicklogin.QuickLogin;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenroro.club.sv.bean.http.LoginResponse;
import com.zenroro.club.sv.common.account.AccountManager;
import com.zenroro.club.sv.common.config.HallUrls;
import com.zenroro.club.sv.common.net.HttpClient;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;

/**
 * The login ways (one-pass, WeChat, Huawei) and the backend login; results reach the login
 * screen through its LoginCallback.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    /**
     * Application context, so this singleton holds on to no screen; it is null until init, and
     * every method that reads resources fails before then.
     */
    private Context context;
    /**
     * Used only by loginWithToken; when it is null the screen actions are skipped, but the failure
     * toast still shows.
     */
    private LoginCallback callback;
    /**
     * Null until prepareQuickLogin runs; init and release set it back to null.
     */
    private QuickLogin quickLogin;
    /**
     * Created lazily by getWxApi; init resets it so that the next use builds a new one against the
     * new context.
     */
    private IWXAPI wxApi;

    /**
     * Implemented by the login screen; of its methods, loginWithToken calls dismissLoading,
     * startIntent and closeActivity.
     */
    public interface LoginCallback {
        void showLoading();

        void dismissLoading();

        void closeActivity();

        void exitApp();

        WeakReference<Context> getContextRef();

        void startIntent(Intent intent);
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Calling init again forgets the WeChat and quick-login objects, so they are rebuilt on their
     * next use.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        wxApi = null;
        quickLogin = null;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public int getLoginType() {
        return context.getResources().getInteger(R.integer.login_type);
    }

    public boolean isWechatEnabled() {
        return context.getResources().getBoolean(R.bool.wechat_enabled);
    }

    /**
     * Builds the API with the app id from resources and registers that id right away; later calls
     * reuse the same object until init clears it.
     */
    private IWXAPI getWxApi() {
        if (wxApi == null) {
            String appId = context.getString(R.string.wechat_app_id);
            wxApi = WXAPIFactory.createWXAPI(context, appId, true);
            wxApi.registerApp(appId);
        }
        return wxApi;
    }

    /**
     * Creates the WeChat API as a side effect, so it also needs init to have run first.
     */
    public boolean isWechatUnavailable() {
        return !getWxApi().isWXAppInstalled();
    }

    /**
     * When WeChat is missing, shows a toast and returns; otherwise it sends an authorization
     * request whose reply is handled outside this class.
     */
    public void loginWithWechat(Activity activity) {
        if (isWechatUnavailable()) {
            ToastUtils.show(activity, "未安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat sends the state back with its reply, so the reply can be matched to this request.
        req.state = "sv_login";
        getWxApi().sendReq(req);
    }

    /**
     * Decides only from the device maker string, ignoring case; it does not check that HMS itself
     * is present.
     */
    public boolean isHmsAvailable() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isHmsConnected() {
        return HMSAgent.isConnected();
    }

    /**
     * True only on a Huawei device whose agent is not connected; for example, maker "HUAWEI" with
     * isConnected false gives true, and any other maker gives false.
     */
    public boolean needsHmsUpdate() {
        return isHmsAvailable() && !isHmsConnected();
    }

    /**
     * On any other maker it shows a toast and stops; on success nothing visible happens here, and
     * only a nonzero error code is shown as a toast.
     */
    public void loginWithHuawei(Activity activity) {
        if (!isHmsAvailable()) {
            ToastUtils.show(activity, "仅支持华为手机");
            return;
        }
        HMSAgent.connect(activity, errorCode -> {
            if (errorCode != 0) {
                ToastUtils.show(activity, "华为登录失败:" + errorCode);
            }
        });
    }

    /**
     * Replaces any earlier helper with a new one for the business id from resources; needs init
     * first.
     */
    public void prepareQuickLogin() {
        quickLogin = QuickLogin.getInstance(context, context.getString(R.string.quick_login_business_id));
    }

    public QuickLogin getQuickLoginHelper() {
        return quickLogin;
    }

    /**
     * Logs in with the one-pass token; on success the session is stored, home opens and the login
     * screen closes.
     */
    public void loginWithToken(Activity activity, String token, String message) {
        // Sends the one-pass token as the only parameter, "token", and parses the reply as a
        // LoginResponse.
        HttpClient.get(HallUrls.getOnePassLoginUrl(), Collections.singletonMap("token", token), LoginResponse.class,
                response -> {
                    // Success needs a response, result code 1 and non-null data; every other case,
                    // including a null response, takes the failure branch.
                    if (response != null && response.getResult() == 1 && response.getData() != null) {
                        // The session is stored even when no callback is set, so the login counts
                        // even if the screen has gone away.
                        AccountManager.getInstance().saveSession(response.getData().getUserId(), response.getData().getToken());
                        if (callback != null) {
                            callback.dismissLoading();
                            // Order: the loading dialog is dismissed, then home opens, then the
                            // login screen closes.
                            callback.startIntent(new Intent(activity, HomeActivity.class));
                            callback.closeActivity();
                        }
                    } else {
                        if (callback != null) {
                            callback.dismissLoading();
                        }
                        // A null response shows a fixed network-error text; otherwise the server's
                        // message is shown as it came.
                        ToastUtils.show(activity, response == null ? "网络错误" : response.getMsg());
                    }
                });
    }

    /**
     * Opens the web screen with the customer-service URL under the extra "hall_master_data" and a
     * fixed title.
     */
    public void openCustomerService(Activity activity) {
        Intent intent = new Intent(activity, BannerWebViewActivity.class);
        intent.putExtra("hall_master_data", HallUrls.getCustomerServiceUrl());
        intent.putExtra("title", "联系客服");
        activity.startActivity(intent);
    }

    /**
     * Drops only the quick-login helper; the WeChat API, the context and the callback stay as they
     * are.
     */
    public void release() {
        quickLogin = null;
    }
}
