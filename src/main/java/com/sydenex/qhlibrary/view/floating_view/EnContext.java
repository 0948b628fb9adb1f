package com.sydenex.qhlibrary.view.floating_view;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * The application context, for work that outlives a screen.
 */
public class EnContext {

    public static Application get() {
        return Utils.getApp();
    }
}
