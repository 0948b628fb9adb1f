package com.sydenex.qhlibrary.call;

import com.sydenex.qhlibrary.callback.SdkCallbackListener;

/**
 * Holds the game's callback for the SDK screen that is open.
 */
public class Delegate {

    public static SdkCallbackListener<String> listener;
}
