/*
 * Drives the login screen, wiring buttons for one-tap phone login, code login, registration,
 * WeChat and Huawei sign-in, plus links to the agreement, privacy policy and customer service. The
 * actual authentication runs in LoginManager, which gets this activity as its LoginCallback and
 * drives the loading dialog, closing, exiting and navigation through those overrides. A stored
 * user_privacy preference gates the phone and WeChat paths: until the user agrees in
 * PrivacyDialog, those clicks reopen the dialog instead. When HMS is available but not connected,
 * onCreate starts the HMS connection and token request.
 */
package com.zenroro.club.sv.login.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.HallUrls;
import com.zenroro.club.sv.common.utils.DebugLogger;
import com.zenroro.club.sv.common.utils.PreferenceHelper;
import com.zenroro.club.sv.home.dialog.PrivacyDialog;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.LoginHandler;
import com.zenroro.club.sv.login.manager.LoginManager;
import com.zenroro.club.sv.utils.ToastUtils;
import com.miyouliao.club.sv.R;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginCallback {
    private View loginButton;
    private View regButton;
    private View wechatButton;
    private View huaweiButton;

    private PrivacyDialog privacyDialog;
    /**
     * Mirrors the saved user_privacy preference; it is set true in the dialog's onAgree and
     * nothing here sets it back to false.
     */
    private boolean privacyAccepted = false;
    private LoginHandler loginHandler;
    /**
     * Only the quick-login click and its token-success callback change this; nothing shown here
     * returns it to 0.
     */
    private int loginState = 0 ; //0-初始状态 1-正在获取一键登录token 2-token已获取，登录中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("nori","LoginActivity");
        setContentView(R.layout.activity_login);

        initViews();

        // Both HMS calls run only when HMS is available and not yet connected. Their results are
        // only logged, so a failed connect or token request does not block this screen.
        if (LoginManager.getInstance().isHmsAvailable() && !LoginManager.getInstance().isHmsConnected()) {
            DebugLogger.getInstance().info("HMS connect start");
            HMSAgent.connect(this, new ConnectHandler(){
                @Override
                public void onConnect (int errorCode) {
                    DebugLogger.getInstance().info("HMS connect end:" + errorCode);
                }
            });
            HMSAgent.Push.getToken(new GetTokenHandler() {
                @Override
                public void onResult(int rst) {
                    DebugLogger.getInstance().warn("HMS getToken:" + rst);
                }
            });
            if (LoginManager.getInstance().needsHmsUpdate()) {
                // The update check runs only inside the same HMS branch, so it is skipped whenever
                // HMS is unavailable or already connected.
                HMSAgent.checkUpdate(this);
            }
        }

        Intent intent = getIntent();
        // msg_tips lets the launching screen pass a message that is shown as a toast on arrival; a
        // missing or empty extra is skipped by TextUtils.isEmpty.
        String tips = intent.getStringExtra("msg_tips");
        if (!TextUtils.isEmpty(tips)) {
            ToastUtils.show(this, tips);
        }
        // Registered before any click can start a login, so LoginManager's results reach this
        // activity.
        LoginManager.getInstance().setCallback(this);
        // Defaults to false when the key is absent, so a first launch shows the privacy dialog.
        privacyAccepted = (boolean) PreferenceHelper.of(this, "user").get("user_privacy", false);
        if (!privacyAccepted) {
            showPrivacyDialog();
        }
        loginHandler = new LoginHandler(this);
        loginHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // State 1 means the one-pass token request is still pending; resuming in that state hides
        // the loading dialog but leaves loginState at 1.
        if (loginState == 1) {
            dismissLoading();
        }
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    public void initViews(){
        loginButton = findViewById(R.id.login_btn);
        regButton = findViewById(R.id.login_reg);
        wechatButton = findViewById(R.id.login_wechat);
        huaweiButton = findViewById(R.id.login_huawei);

        loginButton.setOnClickListener(this);
        regButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        huaweiButton.setOnClickListener(this);

        findViewById(R.id.agreementleft).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_customer).setOnClickListener(this);

        // The WeChat button is hidden only when both conditions hold.
        if (LoginManager.getInstance().isWechatEnabled() && LoginManager.getInstance().isWechatUnavailable()) {
            wechatButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        AppManager.finishAll();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_reg: {
                Intent intent = new Intent(LoginActivity.this, RegActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.login_btn: {
                // Phone login is blocked until privacy is accepted: the dialog is shown and the
                // click is dropped.
                if (!privacyAccepted) {
                    showPrivacyDialog();
                    return;
                }
                int type = LoginManager.getInstance().getLoginType();
                // 类型为 3 时直接进入验证码登录
                if (type != 3) {
                    // State 1 is set before showLoading, so onResume can hide the dialog if the
                    // user comes back while the token is still pending.
                    loginState = 1;
                    showLoading();
                    LoginManager.getInstance().prepareQuickLogin();
                    // On success, the state moves to 2 and the token and message go to
                    // loginWithToken. On error, the user falls back to CodeLoginActivity.
                    LoginManager.getInstance().getQuickLoginHelper().onePass(new QuickLoginTokenListener() {
                        @Override
                        public void onGetTokenSuccess(String accessToken, String message) {
                            loginState = 2;
                            showLoading();
                            LoginManager.getInstance().loginWithToken(LoginActivity.this, accessToken, message);
                        }

                        @Override
                        public void onGetTokenError(String accessToken, String message) {
                            Intent intent = new Intent(LoginActivity.this, CodeLoginActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Sends message 1 to loginHandler, as onCreate does, before opening code login
                    // directly.
                    loginHandler.sendEmptyMessage(1);
                    Intent intent = new Intent(this, CodeLoginActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.login_wechat: {
                if (!privacyAccepted) {
                    showPrivacyDialog();
                    return;
                }
                LoginManager.getInstance().loginWithWechat(this);
                break;
            }
            case R.id.login_huawei: {
                LoginManager.getInstance().loginWithHuawei(this);
                break;
            }
            case R.id.agreementleft: {
                // Both document links reuse BannerWebViewActivity, passing the page URL under
                // hall_master_data and the screen title under title.
                Intent intent = new Intent(LoginActivity.this, BannerWebViewActivity.class);
                intent.putExtra("hall_master_data", HallUrls.getAgreementUrl());
                intent.putExtra("title", "用户注册协议");
                startActivity(intent);
                break;
            }
            case R.id.tv_privacy: {
                Intent intent = new Intent(LoginActivity.this, BannerWebViewActivity.class);
                intent.putExtra("hall_master_data", HallUrls.getPrivacyUrl());
                intent.putExtra("title", "用户隐私政策");
                startActivity(intent);
                break;
            }
            case R.id.tv_customer: {
                LoginManager.getInstance().openCustomerService(this);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the callback drops the activity that LoginManager was given in onCreate before
        // release is called.
        LoginManager.getInstance().setCallback(null);
        LoginManager.getInstance().release();
        loginHandler = null;
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        loading();
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void closeActivity() {
        this.finish();
    }

    @Override
    public void exitApp() {
        AppManager.exit(this);
    }

    @Override
    public WeakReference<Context> getContextRef() {
        // Wraps this activity in a new WeakReference on each call, so whoever holds the reference
        // does not keep the activity alive.
        return new WeakReference<Context>(this);
    }

    @Override
    public void startIntent(Intent intent) {
        startActivity(intent);
    }

    private void showPrivacyDialog() {
        // Returns early if a dialog is already showing or privacy was already accepted, so
        // repeated clicks do not stack dialogs.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            return;
        }
        if (privacyAccepted) {
            return;
        }
        privacyDialog = new PrivacyDialog(this);
        // Outside taps and the Back key do not dismiss it, so the user must answer through the
        // listener.
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setCancelable(false);
        privacyDialog.setListener(new PrivacyDialog.PrivacyListener() {
            @Override
            public void onDisagree() {
                // Disagreeing only closes the dialog; privacyAccepted stays false, so the next
                // phone or WeChat click reopens it.
                privacyDialog.dismiss();
            }
            @Override
            public void onAgree() {
                // The permission request starts first; then the flag is set in memory and
                // persisted so later launches skip the dialog.
                requestPhonePermission();
                privacyAccepted = true;
                PreferenceHelper.of(getBaseContext(), "user").put("user_privacy", true);
            }
        });
        privacyDialog.show();
    }

    public void requestPhonePermission() {
        AndPermissionCheck andPermissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {

            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            }
        });
        // Request code 200 asks for READ_PHONE_STATE. Both result callbacks are empty, so granting
        // or denying does not change this screen's flow.
        andPermissionCheck.checkPermission(this, 200, Manifest.permission.READ_PHONE_STATE);
    }
}
