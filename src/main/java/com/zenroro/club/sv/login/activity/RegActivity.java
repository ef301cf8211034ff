package com.zenroro.club.sv.login.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

public class RegActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("注册");
        setContentView(title);
    }
}
