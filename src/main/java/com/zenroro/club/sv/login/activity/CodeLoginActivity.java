/*
 * Sets a fixed content text through BaseActivity's setContentText when created, and does nothing
 * else.
 */
package com.zenroro.club.sv.login.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

public class CodeLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentText("验证码登录");
    }
}
