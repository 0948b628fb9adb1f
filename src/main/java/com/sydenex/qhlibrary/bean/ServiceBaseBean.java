package com.sydenex.qhlibrary.bean;

/**
 * An SDK server answer: code 1 is success, 6 a forced update (dlurl, dltitle, dlcontent, apksize in MB).
 */
public class ServiceBaseBean {

    private int code;
    private String msg;
    private String bizid;
    private String dlurl;
    private String dltitle;
    private String dlcontent;
    private String apksize;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getBizid() {
        return bizid;
    }

    public String getDlurl() {
        return dlurl;
    }

    public String getDltitle() {
        return dltitle;
    }

    public String getDlcontent() {
        return dlcontent;
    }

    public String getApksize() {
        return apksize;
    }
}
