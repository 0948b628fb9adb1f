package com.sydenex.qhlibrary.view;

/**
 * A login screen as the login services see it.
 */
public interface LoginView {

    void loginSuccess(String data);

    void loginFailed(Integer code, String data);

    void showAppInfo(String msg, String data);
}
