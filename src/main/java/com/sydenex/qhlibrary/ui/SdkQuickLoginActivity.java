/*
 * Offers one-tap login for the user in the qh_upi extra: enter sends that upi and the qh_gid game
 * id to quicklogin, and switch opens SdkLoginActivity with the same gid and closes this screen.
 * The activity is its QuickLoginServiceImpl's LoginView, attached in onCreate and detached in
 * onDestroy, so an answer arriving after the screen is gone is dropped. Success goes through
 * completeLogin; a failure is reported to Delegate.listener without closing.
 */
package com.sydenex.qhlibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.service.impl.QuickLoginServiceImpl;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.LoginView;

/**
 * Quick login of a known user (extra qh_upi): enter logs that user in, switch opens the login
 * screen. Back reports cancel code 60001.
 */
public class SdkQuickLoginActivity extends BaseActivity implements LoginView, View.OnClickListener {

    private QuickLoginServiceImpl quickLoginServiceImpl;
    private String gid;
    private String upi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_quick_login"));
        gid = getIntent().getStringExtra("qh_gid");
        upi = getIntent().getStringExtra("qh_upi");
        TextView tvAccount = findViewById(ResourceUtils.getIdByName("tvQuickLoginAccount"));
        // The upi itself is what is shown as the account.
        tvAccount.setText(upi);
        findViewById(ResourceUtils.getIdByName("btnQuickLoginEnter")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName("btnQuickLoginSwitch")).setOnClickListener(this);
        quickLoginServiceImpl = new QuickLoginServiceImpl();
        quickLoginServiceImpl.attachView(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons use this listener, so any click that is not enter counts as switch.
        if (v.getId() == ResourceUtils.getIdByName("btnQuickLoginEnter")) {
            quickLoginServiceImpl.quickLogin(upi, gid);
        } else {
            Intent intent = new Intent(this, SdkLoginActivity.class);
            intent.putExtra("qh_gid", gid);
            startActivity(intent);
            finish();
        }
    }

    /** Completes the login as the login screen does for showxh 2. */
    @Override
    public void loginSuccess(String data) {
        completeLogin(GsonUtils.fromJson(data, LoginCallXhBean.class), data);
    }

    @Override
    public void loginFailed(Integer code, String data) {
        // The screen stays open, so the user can retry or switch after the game is told.
        Delegate.listener.onFailure(code, data);
    }

    @Override
    public void showAppInfo(String msg, String data) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onBackPressed() {
        // Reuses loginFailed, so the game gets code 60001 the same way it gets a server failure.
        loginFailed(60001, "登录取消");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        quickLoginServiceImpl.detachView();
    }
}
