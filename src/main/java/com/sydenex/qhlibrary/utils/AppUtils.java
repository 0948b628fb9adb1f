package com.sydenex.qhlibrary.utils;

import android.content.Context;

import java.util.List;

/**
 * The app's package facts, handed on to utilcode's AppUtils.
 */
public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        return com.blankj.utilcode.util.AppUtils.getAppVersionCode(context.getPackageName());
    }

    /** The SHA-256 of the app's first signing certificate, or "" where it has none. */
    public static String getAppSignatureSHA256(Context context) {
        List<String> signatures = com.blankj.utilcode.util.AppUtils.getAppSignaturesSHA256(context.getPackageName());
        return signatures.isEmpty() ? "" : signatures.get(0);
    }
}
