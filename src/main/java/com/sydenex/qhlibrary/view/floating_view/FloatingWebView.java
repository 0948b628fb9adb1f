package com.sydenex.qhlibrary.view.floating_view;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The user centre: JavaScript on, links open inside it; Back goes back in its history, else
 * dismisses it.
 */
public abstract class FloatingWebView extends WebView {

    public FloatingWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    public abstract void dismiss(WebView webView);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Back reaches the focused view only.
        requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (canGoBack()) {
            goBack();
        } else {
            dismiss(this);
        }
        return true;
    }
}
