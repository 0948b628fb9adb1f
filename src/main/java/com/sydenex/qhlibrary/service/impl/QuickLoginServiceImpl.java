package com.sydenex.qhlibrary.service.impl;

import com.sydenex.qhlibrary.base.BaseActivity;

/**
 * Quick login of a known user (upi) against the SDK server; the answer goes to the attached
 * LoginView as LoginServiceImpl's does.
 */
public class QuickLoginServiceImpl extends LoginServiceImpl {

    public void quickLogin(String upi, String gid) {
        send(BaseActivity.api("quicklogin").param("upi", upi).param("gid", gid));
    }
}
