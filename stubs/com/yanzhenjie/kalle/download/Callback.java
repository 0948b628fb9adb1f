/*
 * Stand-in for Kalle's download callback (see Kalle): onStart, then onFinish, onException or
 * onCancel, then onEnd.
 */
package com.yanzhenjie.kalle.download;

public interface Callback {

    void onStart();

    void onFinish(String path);

    void onException(Exception e);

    void onCancel();

    void onEnd();
}
