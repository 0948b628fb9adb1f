/*
 * Both methods delegate unchanged, so parsing rules, null handling and errors are those of
 * utilcode's GsonUtils.
 */
package com.sydenex.qhlibrary.utils;

/**
 * JSON through utilcode's GsonUtils.
 */
public class GsonUtils {

    public static <T> T fromJson(String json, Class<T> type) {
        return com.blankj.utilcode.util.GsonUtils.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return com.blankj.utilcode.util.GsonUtils.toJson(object);
    }
}
