/*
 * Registers an account and closes on success, returning to the screen that opened it. The
 * LOGIN_TAG extra, 1 when absent, picks the kind: 2 relabels the form for a phone number and
 * switches to a phone keyboard. The same value is sent as the type parameter. A refusal only shows
 * the server's message and leaves the form for another try.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;

/**
 * Registers an account, or a phone number when LOGIN_TAG is 2, then returns to the login screen.
 */
public class SdkRegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_register"));
        // Any value other than 2 keeps the account labels but is still sent unchanged as type.
        final int type = getIntent().getIntExtra("LOGIN_TAG", 1);
        // Read from the gid extra, not the qh_gid key that the quick-login screen uses.
        final String gid = getIntent().getStringExtra("gid");
        final EditText etAccount = findViewById(ResourceUtils.getIdByName("etRegisterAccount"));
        final EditText etPassword = findViewById(ResourceUtils.getIdByName("etRegisterPassword"));
        if (type == 2) {
            TextView tvTitle = findViewById(ResourceUtils.getIdByName("tvRegisterTitle"));
            tvTitle.setText(ResourceUtils.getStringIdByName("qh_register_tel"));
            etAccount.setHint(ResourceUtils.getStringIdByName("qh_input_tel_number"));
            etAccount.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // Both fields are trimmed and sent with no local empty check; the server decides what is
        // valid.
        findViewById(ResourceUtils.getIdByName("btnRegisterSubmit")).setOnClickListener(v -> send(api("register")
                .param("account", etAccount.getText().toString().trim())
                .param("password", etPassword.getText().toString().trim())
                .param("type", String.valueOf(type))
                .param("gid", gid), new SdkCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.showToast(SdkRegisterActivity.this, getString(ResourceUtils.getStringIdByName("qh_register_done")));
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToast(SdkRegisterActivity.this, msg);
            }
        }));
    }
}
