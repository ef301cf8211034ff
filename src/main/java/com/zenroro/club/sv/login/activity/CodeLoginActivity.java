package com.zenroro.club.sv.login.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

public class CodeLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("验证码登录");
        setContentView(title);
    }
}
