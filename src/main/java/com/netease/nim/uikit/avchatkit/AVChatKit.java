/*
 * Keeps static state for audio and video calls (context, account, options, user info provider,
 * notifications) and screens each incoming call. init stores the options and registers an observer
 * with the SDK. An incoming call is hung up at once if a call is already active or the current
 * room's anchor is the logged-in user. Otherwise the call's extra JSON is read for a source type
 * and room id, and both go to a server check. The check's result decides whether to leave the
 * room, stop missions and launch the call screen, or to hang up and show the server message.
 */
package com.netease.nim.uikit.avchatkit;

import android.app.Notification;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.AVChatFrom;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.common.account.UserManager;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.gift.util.HandlerUtils;
import com.zenroro.club.sv.mission.activity.MissionActivity;
import com.zenroro.club.sv.mission.manager.MissionManager;
import com.zenroro.club.sv.msg.MsgManager;
import com.zenroro.club.sv.msg.avchat.AVChatSoundPlayer;
import com.zenroro.club.sv.msg.avchat.AVChatStateManager;
import com.zenroro.club.sv.msg.avchat.launcher.AVChatLauncher;
import com.zenroro.club.sv.room.manager.RoomManager;
import com.zenroro.club.sv.utils.ToastUtil;
import com.netease.nim.uikit.avchatkit.config.AVChatOptions;
import com.netease.nim.uikit.avchatkit.model.IUserInfoProvider;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class AVChatKit {

    private final static String TAG = AVChatKit.class.getSimpleName();

    // context
    private static Context context;

    // 用户帐号
    private static String account;

    /**
     * Only stored and read here; other code sets it through setMainTaskLaunching and reads it
     * through isMainTaskLaunching.
     */
    private static boolean mainTaskLaunching = false;

    private static IUserInfoProvider userInfoProvider;

    /**
     * getNotifications returns this same instance, so every caller reads and changes one shared
     * map keyed by int.
     */
    private static SparseArray<Notification> notifications = new SparseArray<>();

    private static AVChatOptions avChatOptions;

    /**
     * Runs for each incoming call the SDK reports once init has registered it; every path ends in
     * either an immediate hang-up or the asynchronous imCheck.
     */
    private static Observer<AVChatData> inComingCallObserver = new Observer<AVChatData>() {
        @Override
        public void onEvent(final AVChatData data) {
			// A second call that arrives while one is ringing or connected is rejected without
			// asking the server.
			if (AVChatStateManager.getInstance().isInCall() || AVChatStateManager.getInstance().isCalling()) {
                hangUp(data);
                return;
            }
            // 当前房间主播是自己时挂断来电
            if (!TextUtils.isEmpty(RoomManager.getInstance().getAnchorId()) && RoomManager.getInstance().getAnchorId().equals("" + UserManager.getInstance().getUserId())) {
                hangUp(data);
                return;
            }
            // These defaults stay when the extra is missing, is not valid JSON or lacks the
            // fields: a null or unparsable extra gives imCheck(data, 0, null), and type 0 follows
            // the same launch branch as types 1 and 3.
            int type = 0;
            String rt_id = null;
            try {
                AVChatFrom avChatFrom = new Gson().fromJson(data.getExtra(), AVChatFrom.class);
                if (avChatFrom != null) {
                    type = avChatFrom.getType();
                    try {
                        rt_id = avChatFrom.getRt_id();
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
            imCheck(data, type, rt_id);
        }
    };

    /**
     * ***************************************** 初始化 ***************************************
     */

    public static void init(AVChatOptions options) {
        avChatOptions = options;
        registerAVChatIncomingCallObserver(true);
    }

    public static void setContext(Context cxt) {
        context = cxt;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    /**
     * ******************************* 帐号信息 ******************************
     */

    public static void setAccount(String acc) {
        account = acc;
    }

    public static void setMainTaskLaunching(boolean launching) {
        mainTaskLaunching = launching;
    }

    public static boolean isMainTaskLaunching() {
        return mainTaskLaunching;
    }

    public static SparseArray<Notification> getNotifications() {
        return notifications;
    }

    public static AVChatOptions getAvChatOptions() {
        return avChatOptions;
    }

    public static void setUserInfoProvider(IUserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    /**
     * true adds the shared observer to the SDK and false removes it.
     */
    private static void registerAVChatIncomingCallObserver(boolean register) {
        AVChatManager.getInstance().observeIncomingCall(inComingCallObserver, register);
    }

    /**
     * The listener is attached before the request is sent, so the response always has a handler;
     * the call stays undecided until the response arrives.
     */
    private static void imCheck(final AVChatData data, final int fromType, final String rt_id) {
        RechargeHelper rechargeHelper = new RechargeHelper();
        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse baseResponse) {
                // With a null response no action is taken on the call: it is neither launched nor
                // hung up.
                if (baseResponse == null) return;
                ImCheckResponse response = (ImCheckResponse) baseResponse;
                // Types 0, 1 and 3 can open the call screen. Result 1 accepts the call, -5
                // launches it with the third argument false, and any other result hangs up.
                if (fromType == 0 || fromType == 1 || fromType == 3) {
                    if (response.getResult() == 1) {
                        // Leave any live room before the call screen opens.
                        if (RoomManager.getInstance().isInRoom()) {
                            RoomManager.getInstance().exitRoom(MsgManager.getContext());
                        }
                        // With result 1 but no data nothing is launched and the call is not hung
                        // up.
                        if (response.getData() != null) {
                            // Type 3 also plays the alert ringer and vibrates for 500 ms before
                            // launching.
                            if (fromType == 3) {
                                AVChatSoundPlayer.getInstance().play(AVChatSoundPlayer.RingerType.ALERT);
                                try {
                                    Vibrator vibrator = (Vibrator) MsgManager.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    if (vibrator != null) {
                                        vibrator.vibrate(500L);
                                    }
                                } catch (Exception e) {
                                    Logger.getInstance().logException(e);
                                }
                            }
                            // Stop and clear mission progress so it does not go on running under
                            // the call.
                            MissionManager.getInstance().pause();
                            MissionManager.getInstance().reset();
                            BaseActivity baseActivity = (BaseActivity) ActivityStack.getTopActivity();
                            // When the top activity is MissionActivity, it is closed first and the
                            // launch waits 1200 ms; for any other top activity the launch happens
                            // at once.
                            if (null != baseActivity && baseActivity.getClass().toString().equals(MissionActivity.class.toString())) {
                                ((MissionActivity) baseActivity).exit();
                                HandlerUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AVChatLauncher.launch(data, response.getData(), true, fromType, rt_id);
                                    }
                                }, 1200);
                            } else {
                                AVChatLauncher.launch(data, response.getData(), true, fromType, rt_id);
                            }
                        }
                    } else if (response.getResult() == -5) {
                        // Unlike result 1, this path does not leave the room or stop missions, and
                        // it passes response data that may be null.
                        AVChatLauncher.launch(data, response.getData(), false, fromType, rt_id);
                    } else {
                        hangUp(data);
                        // Result -10015 is only logged, with no toast; other failures show the
                        // server's message to the user.
                        if (response.getResult() == -10015) {
                            Logger.getInstance().log(TAG, "未视频认证用户不允许音视频通话");
                        } else {
                            ToastUtil.show(baseResponse.getMsg());
                        }
                    }
                } else if (fromType == 2) {
                    if (response.getResult() == 1) {
						if (RoomManager.getInstance().isInRoom()) {
                            RoomManager.getInstance().exitRoom(MsgManager.getContext());
                        }
                    } else if (response.getResult() == -5) {
                        hangUp(data);
                    } else {
                        hangUp(data);
                        if (response.getResult() == -10015) {
                            Logger.getInstance().log(TAG, "未视频认证用户不允许音视频通话");
                        } else {
                            ToastUtil.show(baseResponse.getMsg());
                        }
                    }
                }
            }
        });
        // The request carries the caller's account, the chat type and the source type; rt_id is
        // not sent and is only passed on to AVChatLauncher.
        rechargeHelper.imCheck(null, data.getAccount(), data.getChatType(), null, fromType);
    }

    /**
     * Rejects the call by chat id without waiting for the outcome. The callbacks are empty and
     * exceptions are swallowed, so callers can return at once whatever the result.
     */
    private static void hangUp(AVChatData data) {
        try {
            AVChatManager.getInstance().hangUp2(data.getChatId(), new AVChatCallback<Void>() {

                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        } catch (Exception e) {

        }
    }

}
