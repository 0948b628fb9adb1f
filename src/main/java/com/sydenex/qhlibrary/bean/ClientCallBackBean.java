package com.sydenex.qhlibrary.bean;

/**
 * What the SDK hands back to the game as JSON when a call fails.
 */
public class ClientCallBackBean<T> {

    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
