package com.sydenex.qhlibrary.utils;

/**
 * The SDK's preferences: utilcode's default SPUtils, which the app shares.
 */
public class SPUtils {

    public static com.blankj.utilcode.util.SPUtils getInstance() {
        return com.blankj.utilcode.util.SPUtils.getInstance();
    }
}
