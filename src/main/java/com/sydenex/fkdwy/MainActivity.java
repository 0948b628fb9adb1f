package com.sydenex.fkdwy;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;

/**
 * The game's main screen: sets the SDK going (init, then login) and logs in again after a
 * logout in the user centre.
 */
public class MainActivity extends Activity {

    /** The game id this app is registered under at the SDK server. */
    public static final String GID = "1001";

    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvStatus = findViewById(R.id.tvMainStatus);
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        GameSdkLogic.getInstance().setLogOutNotifier(this::login);
        GameSdkLogic.getInstance().sdkInit(this, debug, GID, new Status() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                login();
            }
        });
    }

    private void login() {
        GameSdkLogic.getInstance().sdkLogin(this, GID, new Status());
    }

    /** Shows the SDK's last answer on the screen. */
    private class Status implements SdkCallbackListener<String> {
        @Override
        public void onSuccess(String data) {
            tvStatus.setText(data);
        }

        @Override
        public void onFailure(int code, String msg) {
            tvStatus.setText(code + ": " + msg);
        }
    }
}
