package com.sydenex.qhlibrary.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.bean.ServiceBaseBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;
import com.sydenex.qhlibrary.config.ConfigInfo;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

/**
 * The SDK screens' base: applies ConfigInfo's orientation and touch-outside settings.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ConfigInfo.allowPORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setFinishOnTouchOutside(ConfigInfo.touchOUTSIDE);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** Completes a login (showxh 2): starts the heartbeat, stores uid and token, notifies the listener, closes. */
    protected void completeLogin(LoginCallXhBean loginCallBean, String data) {
        GameSdkLogic.getInstance().scheduleTimeout(loginCallBean.getUid(), loginCallBean.getUpi());
        SPUtils.getInstance().put("qh_uid", loginCallBean.getUid());
        SPUtils.getInstance().put("qh_token", loginCallBean.getToken());
        Delegate.listener.onSuccess(data);
        finish();
    }

    /** An api.html request to the SDK server for cmd. */
    public static SimpleUrlRequest api(String cmd) {
        return Kalle.get(ConfigInfo.SERVER + "api.html").param("cmd", cmd);
    }

    /**
     * Sends the request: an answer with code 1 goes to onSuccess as its JSON, another code to
     * onFailure with its msg, an HTTP failure or exception to onFailure(500, ..).
     */
    public static void send(SimpleUrlRequest request, final SdkCallbackListener<String> listener) {
        request.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                if (response.isSucceed()) {
                    ServiceBaseBean bean = GsonUtils.fromJson(response.succeed(), ServiceBaseBean.class);
                    if (bean.getCode() == 1) {
                        listener.onSuccess(response.succeed());
                    } else {
                        listener.onFailure(bean.getCode(), bean.getMsg());
                    }
                } else {
                    listener.onFailure(500, response.failed());
                }
            }

            @Override
            public void onException(Exception e) {
                listener.onFailure(500, e.toString());
            }
        });
    }
}
