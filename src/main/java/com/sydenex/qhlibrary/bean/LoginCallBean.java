package com.sydenex.qhlibrary.bean;

/**
 * A completed login as the server answers it; cached as JSON under qh_login_cache.
 */
public class LoginCallBean {

    private String uid;
    private String token;
    private String upi;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUpi() {
        return upi;
    }
}
