/*
 * Submits a real name and ID card number to the verify command, for the user and game in the uid
 * and gid extras. Success passes the server's JSON to Delegate.listener and closes the screen. A
 * refusal or network failure only shows a toast, so the game hears nothing until success or Back.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;

/**
 * Real-name verification of user uid: a refusal is shown and the screen stays; Back reports
 * cancel code 60001.
 */
public class SdkUserVerifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_user_verify"));
        final EditText etName = findViewById(ResourceUtils.getIdByName("etVerifyName"));
        final EditText etIdCard = findViewById(ResourceUtils.getIdByName("etVerifyIdCard"));
        // The extras are read at each click; name and ID card are trimmed but not checked here.
        findViewById(ResourceUtils.getIdByName("btnVerifySubmit")).setOnClickListener(v -> send(api("verify")
                .param("uid", getIntent().getStringExtra("uid"))
                .param("gid", getIntent().getStringExtra("gid"))
                .param("name", etName.getText().toString().trim())
                .param("idcard", etIdCard.getText().toString().trim()), new SdkCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                Delegate.listener.onSuccess(data);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToast(SdkUserVerifyActivity.this, msg);
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // The game is told of the cancel before the screen closes.
        Delegate.listener.onFailure(60001, "认证取消");
        super.onBackPressed();
    }
}
