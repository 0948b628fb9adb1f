package com.sydenex.qhlibrary.bean;

/**
 * A login answer: code "1" is success; showxh 1 asks for the quick-login screen, 2 completes the login.
 */
public class LoginCallXhBean extends LoginCallBean {

    private String code;
    private String msg;
    private int showxh;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getShowxh() {
        return showxh;
    }
}
