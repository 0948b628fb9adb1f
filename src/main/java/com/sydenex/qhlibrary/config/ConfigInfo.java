package com.sydenex.qhlibrary.config;

/**
 * Static settings shared process-wide; any change is seen by every reader.
 */
public class ConfigInfo {

    public static boolean allowPORTRAIT = true;//true代表支持竖屏 false呢代表不支持只支持横屏
    public static boolean touchOUTSIDE = false;
    public static String SDK_VISION = "2.0.1";
    /** The SDK server's address: every SDK URL is built from it. */
    public static String SERVER = "https://m.gamesdk.example/unionapp/";
    /** The IP lookup service that the role report asks for the caller's address. */
    public static String IP_LOOKUP = "http://pv.sohu.com/cityjson?ie=utf-8";
}
