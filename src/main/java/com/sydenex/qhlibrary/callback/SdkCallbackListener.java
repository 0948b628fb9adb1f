package com.sydenex.qhlibrary.callback;

/**
 * The game's callback for an SDK call.
 */
public interface SdkCallbackListener<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
