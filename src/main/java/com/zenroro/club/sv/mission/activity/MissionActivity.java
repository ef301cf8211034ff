/*
 * Sets a fixed content text when created; exit lets other code close the screen by calling finish.
 */
package com.zenroro.club.sv.mission.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

public class MissionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentText("任务");
    }

    public void exit() {
        finish();
    }
}
