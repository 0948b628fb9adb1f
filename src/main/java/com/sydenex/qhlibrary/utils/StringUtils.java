package com.sydenex.qhlibrary.utils;

/**
 * Text checks through utilcode's StringUtils.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return com.blankj.utilcode.util.StringUtils.isEmpty(text);
    }
}
