package com.sydenex.qhlibrary.config;

/**
 * Static settings shared process-wide; any change is seen by every reader.
 */
public class ConfigInfo {

    public static boolean allowPORTRAIT = true;//true代表支持竖屏 false呢代表不支持只支持横屏
    public static boolean touchOUTSIDE = false;
    public static String SDK_VISION = "2.0.1";
}
