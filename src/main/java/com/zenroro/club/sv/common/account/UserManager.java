package com.zenroro.club.sv.common.account;

/**
 * The logged-in user, from the session AccountManager keeps.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    public String getUserId() {
        return AccountManager.getInstance().getUserId();
    }
}
