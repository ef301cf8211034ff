package com.zenroro.club.sv.mission.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

public class MissionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("任务");
        setContentView(title);
    }

    public void exit() {
        finish();
    }
}
