package com.sydenex.qhlibrary.service.impl;

import android.content.Context;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginBean;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.view.LoginView;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

/**
 * Account and phone login against the SDK server; the answer goes to the attached LoginView.
 */
public class LoginServiceImpl {

    private LoginView view;

    public void attachView(LoginView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** An empty account or password is shown on the view and nothing is sent. */
    public void login(LoginBean bean, Context context) {
        if (StringUtils.isEmpty(bean.getUser()) || StringUtils.isEmpty(bean.getPassword())) {
            view.showAppInfo(context.getString(ResourceUtils.getStringIdByName("qh_login_empty")), "");
            return;
        }
        send(BaseActivity.api("login")
                .param("account", bean.getUser())
                .param("password", bean.getPassword())
                .param("type", String.valueOf(bean.getType()))
                .param("gid", bean.getGid()));
    }

    /** Code 1 is view.loginSuccess(json), anything else view.loginFailed; a detached view hears nothing. */
    protected void send(SimpleUrlRequest request) {
        BaseActivity.send(request, new SdkCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                if (view != null) {
                    view.loginSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    view.loginFailed(code, msg);
                }
            }
        });
    }
}
