/*
 * Resets a forgotten password in two server calls: the get-code button sends the trimmed phone
 * number to sendcode, and submit sends phone, SMS code and new password to findpwd. Both go
 * through BaseActivity.send, and toast turns either answer into a short message. A failure of
 * either call leaves the screen open for another try, and a successful sendcode also keeps it
 * open; a successful findpwd closes it.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.ServiceBaseBean;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;

/**
 * Sets a new password for a phone number, proven by the SMS code that the server sends.
 */
public class SdkLostPwdActivity extends BaseActivity {

    /**
     * Read afresh at each click, so the phone sent with findpwd is whatever the field holds then,
     * not necessarily the number the code went to.
     */
    private EditText etTel, etCode, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_lost_pwd"));
        etTel = findViewById(ResourceUtils.getIdByName("etLostPwdTel"));
        etCode = findViewById(ResourceUtils.getIdByName("etLostPwdCode"));
        etPassword = findViewById(ResourceUtils.getIdByName("etLostPwdPassword"));
        findViewById(ResourceUtils.getIdByName("btnLostPwdGetCode")).setOnClickListener(v ->
                send(api("sendcode").param("phone", text(etTel)), toast(false)));
        findViewById(ResourceUtils.getIdByName("btnLostPwdSubmit")).setOnClickListener(v ->
                send(api("findpwd").param("phone", text(etTel)).param("code", text(etCode))
                        .param("password", text(etPassword)), toast(true)));
    }

    /**
     * Trimmed, so " abc " is sent as "abc" and a field of only spaces as an empty value.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /** Shows the server's msg; finishes on success where asked. */
    private SdkCallbackListener<String> toast(final boolean finishOnSuccess) {
        return new SdkCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                // Only a code 1 answer reaches onSuccess, so the data parses as a server answer
                // and its msg is the server's own text.
                ToastUtils.showToast(SdkLostPwdActivity.this, GsonUtils.fromJson(data, ServiceBaseBean.class).getMsg());
                if (finishOnSuccess) {
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToast(SdkLostPwdActivity.this, msg);
            }
        };
    }
}
