/*
 * Stand-in for MobTech's carrier one-tap sign-in (not served and not rebuilt). One-tap is
 * supported where the device has a ready SIM with a line number; verify() hands back that line
 * number as the token, with no sign-in screen of its own.
 */
package com.mob.secverify;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;

import java.util.UUID;

public final class SecVerify {

    private SecVerify() {
    }

    public static void setUiSettings(UiSettings settings) {
    }

    public static void setLandUiSettings(LandUiSettings settings) {
    }

    public static void setDebugMode(boolean debug) {
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String lineNumber() {
        try {
            TelephonyManager telephony = telephony();
            return telephony.getSimState() == TelephonyManager.SIM_STATE_READY ? telephony.getLine1Number() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isVerifySupport() {
        String line = lineNumber();
        return line != null && !line.isEmpty();
    }

    public static void preVerify(PreVerifyCallback callback) {
        if (isVerifySupport()) {
            callback.onComplete(null);
        } else {
            callback.onFailure(new VerifyException(6119140, "no ready SIM with a line number"));
        }
    }

    public static void verify(VerifyCallback callback) {
        if (isVerifySupport()) {
            callback.onComplete(new VerifyResult(UUID.randomUUID().toString(), lineNumber(), telephony().getSimOperatorName()));
        } else {
            callback.onFailure(new VerifyException(6119140, "no ready SIM with a line number"));
        }
    }
}
