/*
 * Answers from the context's current configuration, so landscape or an undefined orientation gives
 * false.
 */
package com.sydenex.qhlibrary.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts of the given context.
 */
public class ScreenUtils {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
