/*
 * Home screen that shows a single line of text through BaseActivity's setContentText.
 */
package com.zenroro.club.sv.home.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentText("首页");
    }
}
