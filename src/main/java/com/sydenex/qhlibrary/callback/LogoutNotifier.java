package com.sydenex.qhlibrary.callback;

/**
 * Told when the user logs out in the user centre.
 */
public interface LogoutNotifier {

    void onSuccess();
}
