package com.sydenex.qhlibrary.utils;

/**
 * Resource ids looked up by name in the app's package, through utilcode's ResourceUtils.
 */
public class ResourceUtils {

    public static int getIdByName(String name) {
        return com.blankj.utilcode.util.ResourceUtils.getIdByName(name);
    }

    public static int getLayoutIdByName(String name) {
        return com.blankj.utilcode.util.ResourceUtils.getLayoutIdByName(name);
    }

    public static int getStringIdByName(String name) {
        return com.blankj.utilcode.util.ResourceUtils.getStringIdByName(name);
    }

    public static int getMipmapIdByName(String name) {
        return com.blankj.utilcode.util.ResourceUtils.getMipmapIdByName(name);
    }
}
