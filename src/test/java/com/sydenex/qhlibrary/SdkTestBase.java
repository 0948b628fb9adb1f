/*
 * Gives each Robolectric test a fresh SdkServer on a free port and points ConfigInfo at it. It
 * also clears utilcode preferences and gives the package a signing certificate, then stops the
 * server after the test. Helpers pump the main looper until a condition holds, call the server API
 * directly, open and type into screens, press Back, init the SDK and give the SIM a line. Calls
 * records SDK callbacks as strings, so tests can compare the latest one or a range.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;
import com.sydenex.qhlibrary.config.ConfigInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.SdkServer;

/** Runs each test against a fresh SDK server stand-in, with the app signed as an install is. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * The game id the server is started for, which SDK calls pass.
     */
    protected static final String GID = "1001";
    protected final Application app = RuntimeEnvironment.getApplication();
    protected SdkServer server;

    @Before
    public void startServer() throws IOException {
        // utilcode keeps the first test's application and preferences in statics.
        Utils.init(app);
        // Clearing preferences means every test starts with no stored uid, token, consent or login
        // cache.
        SPUtils.getInstance().clear();
        // Minimum game version 1 is the normal start; GameSdkLogicTest restarts the server with 2
        // to force an update.
        server = startServer(1);
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature("0a0b0c")});
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Setting signingInfo on the package manager's mutable record makes the package report
        // this certificate when queried.
        info.signingInfo = signingInfo;
    }

    protected SdkServer startServer(int minGameVersion) throws IOException {
        // Port 0 lets the server take any free port, and url() then reports the one it got.
        SdkServer started = SdkServer.start(0, GID, minGameVersion);
        ConfigInfo.SERVER = started.url();
        // Both the API base and the IP lookup go to the same local server.
        ConfigInfo.IP_LOOKUP = started.ipLookupUrl();
        return started;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds: HTTP answers arrive from worker threads. */
    protected static void await(BooleanSupplier done) {
        // Up to 2000 passes with a 5 ms sleep each, so roughly ten seconds plus looper time before
        // timing out.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            // Each pass runs queued main-looper tasks, so results posted from worker threads reach
            // their listeners.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure.
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so a timeout fails with a message.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The stand-in's answer to api.html?query. */
    protected String api(String query) throws IOException {
        try (InputStream in = new URL(server.url() + "api.html?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Builds and shows the SDK screen for the intent. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass keeps the intent's extras but targets the given screen, so an intent started
        // elsewhere can be built here.
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Presses and releases Back on the screen. */
    protected static void back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Inits the SDK for GID from a new activity. */
    protected Activity initSdk() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Calls calls = new Calls();
        GameSdkLogic.getInstance().sdkInit(activity, true, GID, calls);
        await(() -> !calls.isEmpty());
        // The failure message shows the last callback received.
        assertTrue(calls.last(), calls.last().startsWith("ok"));
        return activity;
    }

    /** Gives the device a ready SIM with this line number, for one-tap login. */
    protected void simWithLine(String line) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM is marked ready, not only given a number.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setLine1Number(line);
    }

    /** Records each callback as "ok DATA" or "CODE MSG". */
    public static class Calls extends ArrayList<String> implements SdkCallbackListener<String> {
        @Override
        public void onSuccess(String data) {
            add("ok " + data);
        }

        @Override
        public void onFailure(int code, String msg) {
            add(code + " " + msg);
        }

        public String last() {
            // Returns "none" for an empty list, so assertion messages never throw.
            return isEmpty() ? "none" : get(size() - 1);
        }
    }
}
