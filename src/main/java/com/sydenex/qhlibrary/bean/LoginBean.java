package com.sydenex.qhlibrary.bean;

/**
 * What the login screen sends: type 1 logs in by account, 2 by phone number.
 */
public class LoginBean {

    private final String user;
    private final String password;
    private final String gid;
    private final Integer type;

    public LoginBean(String user, String password, String gid, Integer type) {
        this.user = user;
        this.password = password;
        this.gid = gid;
        this.type = type;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getGid() {
        return gid;
    }

    public Integer getType() {
        return type;
    }
}
