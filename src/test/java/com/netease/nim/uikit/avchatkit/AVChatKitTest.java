/*
 * Delivers incoming calls through AVChatManager and checks what the app does once the backend's
 * check answers. An allowed caller opens AVChatActivity with the checked flag, rt_id and caller
 * name, and a second call while that screen is open is hung up. Refusals hang up with a log or a
 * toast, result -5 opens the screen unchecked, and a type 2 call is hung up. Which answer comes
 * back depends on the caller account. Each wait polls the started-activity queue while idling the
 * main looper.
 */
package com.netease.nim.uikit.avchatkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.zenroro.club.sv.TestSupport;
import com.zenroro.club.sv.msg.avchat.AVChatActivity;
import com.zenroro.club.sv.msg.avchat.launcher.AVChatLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Calls come in through the call service stand-in, to the observer the app's start registers. */
@RunWith(RobolectricTestRunner.class)
public class AVChatKitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Increased on each call, so every call made here gets a chat id of its own.
     */
    private static long nextChatId = 1;

    @Before
    public void setUp() throws Exception {
        // Started before every test because each incoming call is checked with the backend.
        TestSupport.startServer();
    }

    /** Delivers a call and waits for the backend's check to be acted on. */
    private Intent call(String account, String extra, AVChatData[] out) throws Exception {
        AVChatData data = new AVChatData(nextChatId++, account, 1, extra);
        // Returned through the array so that a test can still ask about the call after it has been
        // hung up.
        out[0] = data;
        AVChatManager.getInstance().receiveIncomingCall(data);
        // Polls for at most 3000 ms and stops as soon as an activity starts or the call stops
        // being active, that is, once it has been hung up.
        long end = System.currentTimeMillis() + 3000;
        Intent launched;
        while ((launched = shadowOf(app).getNextStartedActivity()) == null && AVChatManager.getInstance().isCallActive(data.getChatId())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Idling the main looper runs the posted work that acts on the check, so the next pass
            // of the loop can see its outcome.
            ShadowLooper.idleMainLooper();
        }
        // Null when the call was hung up, or when time ran out, without any screen starting.
        return launched;
    }

    @Test
    public void anAllowedCallOpensTheCallScreenAndASecondCallIsHungUp() throws Exception {
        AVChatData[] data = new AVChatData[1];
        Intent launched = call("20001", "{\"type\":1,\"rt_id\":\"r9\"}", data);
        assertEquals(AVChatActivity.class.getName(), launched.getComponent().getClassName());
        assertTrue(launched.getBooleanExtra(AVChatLauncher.KEY_CHECKED, false));
        assertEquals("r9", launched.getStringExtra(AVChatLauncher.KEY_RT_ID));
        // Built from the launched intent, so the title comes from the same extras the launcher
        // wrote.
        ActivityController<AVChatActivity> screen = Robolectric.buildActivity(AVChatActivity.class, launched).setup();
        ViewGroup content = screen.get().findViewById(android.R.id.content);
        // The nickname 小美 comes from the check info in the extras, and 20001 from the call's
        // account.
        assertEquals("小美 20001 来电", ((TextView) content.getChildAt(0)).getText().toString());

        AVChatData second = new AVChatData(nextChatId++, "20001", 1, "{\"type\":1}");
        // Delivered while the first screen is open and the in-call state is true, and the
        // assertion right after shows it is already hung up with no waiting.
        AVChatManager.getInstance().receiveIncomingCall(second);
        assertFalse(AVChatManager.getInstance().isCallActive(second.getChatId()));
        // Destroying the screen resets the in-call state, so later calls are not refused because
        // of it.
        screen.destroy();
    }

    @Test
    public void refusalsHangUpWithALogOrAToast() throws Exception {
        AVChatData[] data = new AVChatData[1];
        // Cleared so that entry 0 under the tag belongs to this call.
        ShadowLog.clear();
        assertNull(call("20003", "{\"type\":1}", data));
        assertFalse(AVChatManager.getInstance().isCallActive(data[0].getChatId()));
        assertTrue(ShadowLog.getLogsForTag("AVChatKit").get(0).msg.contains("未视频认证用户"));
        // This refusal is logged only, with no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        assertNull(call("20004", "{\"type\":1}", data));
        assertFalse(AVChatManager.getInstance().isCallActive(data[0].getChatId()));
        // This refusal shows a toast instead of only a log.
        assertEquals("对方已设置免打扰", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultMinus5OpensTheScreenWithTheFlagFalseAndABadExtraIsType0() throws Exception {
        AVChatData[] data = new AVChatData[1];
        // A non-JSON extra does not block the call; the screen still opens.
        Intent launched = call("20002", "not json", data);
        // The default true makes the assertion prove that the extra was really written as false.
        assertFalse(launched.getBooleanExtra(AVChatLauncher.KEY_CHECKED, true));
        // The default -1 shows that a from type of 0 was really written for the unparsable extra.
        assertEquals(0, launched.getIntExtra(AVChatLauncher.KEY_FROM_TYPE, -1));
    }

    @Test
    public void aType2CallNeverOpensTheScreen() throws Exception {
        AVChatData[] data = new AVChatData[1];
        // result -5 opens the screen for the other types; a type 2 call is hung up
        assertNull(call("20002", "{\"type\":2}", data));
        assertFalse(AVChatManager.getInstance().isCallActive(data[0].getChatId()));
    }
}
