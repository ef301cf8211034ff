/*
 * Stores the logged-in session in the "account" SharedPreferences through PreferenceHelper. init
 * must run first, and the user counts as logged in only when both user id and token are non-empty.
 */
package com.zenroro.club.sv.common.account;

import android.content.Context;
import android.text.TextUtils;

import com.zenroro.club.sv.common.utils.PreferenceHelper;

/**
 * The logged-in session (user id and token), kept in the "account" preferences.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();
    private PreferenceHelper preferences;

    public static AccountManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        preferences = PreferenceHelper.of(context, "account");
    }

    public void saveSession(String userId, String token) {
        // Two separate writes, each applied on its own.
        preferences.put("user_id", userId);
        preferences.put("token", token);
    }

    public String getUserId() {
        // An empty string when no user id was ever saved.
        return (String) preferences.get("user_id", "");
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty((String) preferences.get("token", ""));
    }
}
