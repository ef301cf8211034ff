/*
 * Exercises the login screen under Robolectric, against the test server started before each test.
 * It covers the first-launch privacy dialog and how its answer is remembered. It covers one-tap
 * login with the device's phone number, which either reaches home or toasts the server's refusal,
 * and the fall back to code login. It also covers the agreement, privacy and customer-service
 * links opening their pages in the web view screen, and the tip toast and back-to-exit. Tests that
 * skip the dialog store consent in the user preferences before the activity is built.
 */
package com.zenroro.club.sv.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miyouliao.club.sv.R;
import com.zenroro.club.sv.TestSupport;
import com.zenroro.club.sv.common.account.AccountManager;
import com.zenroro.club.sv.common.config.HallUrls;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.manager.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The application whose preferences, permissions and telephony shadow the tests change before
     * they build activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private LoginActivity consentedLogin() {
        // commit writes synchronously, so the consent flag is stored before setup runs; without it
        // the privacy dialog from the first test would show.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("user_privacy", true).commit();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Robolectric hands out each started intent once, so each call returns the next unread one, or
     * null when the activity started nothing more.
     */
    private static String next(LoginActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void privacyDialogShowsOnFirstLaunchAndItsAnswerSticks() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content view holds one ViewGroup, and the test picks its buttons by child
        // index.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(1).performClick();   // disagree
        assertFalse(dialog.isShowing());
        // Declining leaves consent unset, so pressing login brings the dialog back.
        activity.findViewById(R.id.login_btn).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(2).performClick();   // agree
        assertFalse(dialog.isShowing());

        // Clearing the latest-dialog record means a null afterwards proves the new activity showed
        // no dialog, so the agreement was stored.
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onePassLoginWithAPhoneNumberReachesHome() throws Exception {
        // With the permission granted and a line number set, the number can be read; the following
        // test and the code-login test show this decides one-tap against code login.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        LoginActivity activity = consentedLogin();
        activity.findViewById(R.id.login_btn).performClick();
        // The answer comes from the test server, so the test polls until the activity finishes
        // before it reads the started intent and the stored user id.
        TestSupport.await(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(activity));
        assertEquals("10001", AccountManager.getInstance().getUserId());
    }

    @Test
    public void onePassLoginOfAnUnknownNumberToastsTheBackendMessage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A number the test server refuses: its message must reach a toast while the activity
        // stays open and no session is saved.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13000000000");
        LoginActivity activity = consentedLogin();
        activity.findViewById(R.id.login_btn).performClick();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该号码尚未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void withoutAPhoneNumberOrWithType3ItIsCodeLogin() {
        LoginActivity activity = consentedLogin();
        activity.findViewById(R.id.login_btn).performClick();
        // Running the main looper's queued tasks first lets a start that was posted there show up
        // as the next intent.
        ShadowLooper.idleMainLooper();
        assertEquals(CodeLoginActivity.class.getName(), next(activity));

        Resources resources = app.getResources();
        // Re-initialises the login manager with a context whose resources report login type 3.
        // getApplicationContext returns the wrapper itself, so asking it for the application
        // context still gives the overridden value.
        LoginManager.getInstance().init(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public int getInteger(int id) {
                        return id == R.integer.login_type ? 3 : super.getInteger(id);
                    }
                };
            }
        });
        activity.findViewById(R.id.login_btn).performClick();
        // The first intent was already read, so next returns the one from this second click.
        assertEquals(CodeLoginActivity.class.getName(), next(activity));
        // Puts the shared manager back on the real application so the forced login type does not
        // stay in place.
        LoginManager.getInstance().init(app);
    }

    @Test
    public void agreementPrivacyAndCustomerServiceLinksShowOnScreenAndOpenTheirPages() {
        LoginActivity activity = consentedLogin();
        int[] links = {R.id.agreementleft, R.id.tv_privacy, R.id.tv_customer};
        String[] urls = {HallUrls.getAgreementUrl(), HallUrls.getPrivacyUrl(), HallUrls.getCustomerServiceUrl()};
        for (int i = 0; i < links.length; i++) {
            TextView link = activity.findViewById(links[i]);
            // getGlobalVisibleRect is true only when some of the view is visible; a visible height
            // equal to the full height means no row of it is cut off.
            Rect shown = new Rect();
            // wholly on the screen (320 x 470 dp)
            assertTrue(link.getGlobalVisibleRect(shown) && shown.height() == link.getHeight());
            link.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The started intent is fed to a real BannerWebViewActivity, so the test checks the
            // URL the page actually loads and not just the intent.
            BannerWebViewActivity page = Robolectric.buildActivity(BannerWebViewActivity.class, intent).setup().get();
            // The web view is the second child of the page's root layout.
            LinearLayout root = (LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            // urls[i] matches links[i] by index.
            assertEquals(urls[i], shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
        }
    }

    @Test
    public void tipsToastAndBackExitsTheApp() {
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("user_privacy", true).commit();
        // The guide is built first so the test can check that back on the login screen finishes it
        // as well.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("msg_tips", "请重新登录")).setup().get();
        // The msg_tips extra is toasted as soon as the activity is set up.
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        // WeChat login is enabled but WeChat is not installed here
        assertEquals(View.GONE, activity.findViewById(R.id.login_wechat).getVisibility());

        // Back finishes both this screen and the guide built before it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(guide.isFinishing());
    }
}
