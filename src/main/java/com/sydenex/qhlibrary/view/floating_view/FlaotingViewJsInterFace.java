package com.sydenex.qhlibrary.view.floating_view;

import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

/**
 * What the user centre page calls as android.*; view is the window the page is shown in.
 */
public abstract class FlaotingViewJsInterFace {

    public FlaotingViewJsInterFace(ViewGroup view) {
    }

    /** The page's back button: close the user centre. */
    @JavascriptInterface
    public abstract void btnBack();

    /** The user logged out. */
    @JavascriptInterface
    public abstract void gameLogOut();

    /** Open url in a browser. */
    @JavascriptInterface
    public abstract void downloadNotifier(String url);
}
