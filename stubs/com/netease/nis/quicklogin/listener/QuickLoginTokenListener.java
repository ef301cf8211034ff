/*
 * Stand-in for the one-pass carrier login's token callback (see QuickLogin).
 */
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {
    void onGetTokenSuccess(String accessToken, String message);

    void onGetTokenError(String accessToken, String message);
}
