/*
 * Tests GameSdkLogic against a local SdkServer. Init stores gid and bizid and marks only the first
 * init as new. A failed or refused init makes later login, pay and verify calls fail at once with
 * code 500. A server that demands game version 2 leads to an APK download and an install intent
 * with no callback. Role reports carry the looked-up IP, or -1 when the lookup answer is unusable.
 * Heartbeats after a login repeat every sixty seconds, and scheduling again replaces the earlier
 * timer.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.sydenex.qhlibrary.bean.GameRoleBean;
import com.sydenex.qhlibrary.bean.PayBean;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.config.ConfigInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Init, forced update, role report and heartbeat, against the stand-in. */
public class GameSdkLogicTest extends SdkTestBase {

    private final GameSdkLogic sdk = GameSdkLogic.getInstance();

    @Test
    public void initKeepsBizidAndSendsIsnewOnTheFirstInitOnly() {
        initSdk();
        assertEquals(GID + "--1", sdk.bizid);
        assertEquals(GID, sdk.gid);
        initSdk();
        // Of the two inits, only the first sends isnew=1; the second sends isnew=-1.
        assertTrue(server.requests.get(0), server.requests.get(0).contains("isnew=1&sign=99:09:EC:83:"));
        assertTrue(server.requests.get(1).contains("isnew=-1&"));
    }

    @Test
    public void initFailures() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Calls calls = new Calls();
        sdk.sdkInit(activity, false, "", calls);
        // An empty gid is rejected with code 600 before any await, so it fails synchronously.
        assertEquals("600 gid为空", calls.last());

        sdk.sdkInit(activity, false, "999", calls);
        await(() -> calls.size() == 2);
        // An unknown gid reaches the server, and its JSON error body comes back as the message
        // with code 2.
        assertEquals("2 {\"msg\":\"unknown game 999\"}", calls.last());

        server.stop();
        sdk.sdkInit(activity, false, GID, calls);
        await(() -> calls.size() == 3);
        // With the server stopped, the connection error becomes code 500 with the exception text
        // as the message.
        assertTrue(calls.last(), calls.last().startsWith("500 java.net.ConnectException"));
        sdk.sdkLogin(activity, GID, calls);
        sdk.sdkPay(activity, new PayBean(), calls);
        sdk.sdkVerify(activity, GID, "1", calls);
        // None of the three calls is awaited, so after the failed init each one fails
        // synchronously with the same 500 message.
        assertEquals("[500 初始化失败, 500 初始化失败, 500 初始化失败]", calls.subList(3, 6).toString());
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndStartsTheInstaller() throws Exception {
        server.stop();
        // Restarting the server with minimum version 2 sends init down the forced-update path.
        server = startServer(2);
        Activity activity = Robolectric.setupActivity(Activity.class);
        Calls calls = new Calls();
        sdk.sdkInit(activity, false, GID, calls);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog got to at least 90 and was closed before the installer intent was
        // started.
        assertTrue(dialog.getProgress() >= 90);
        assertFalse(dialog.isShowing());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer through the app's fileProvider authority, and the
        // file is in the cache directory.
        assertEquals("com.sydenex.fkdwy.fileProvider", install.getData().getAuthority());
        assertTrue("saved in the app's cache", new File(app.getCacheDir(), install.getData().getLastPathSegment()).isFile());
        // A forced update reports neither success nor failure to the caller.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void roleReportSendsTheCallersIpOrMinusOne() {
        initSdk();
        GameRoleBean role = new GameRoleBean();
        role.setAct("login");
        role.setUid("7");
        role.setGid(GID);
        role.setServerid("s1");
        role.setRolename("hero");
        role.setRoleid("r1");
        role.setLevel("3");
        role.setPower("99");
        sdk.sdkGameRoleInfo(role);
        await(() -> server.requests.stream().anyMatch(r -> r.contains("cmd=gamelog")));
        // The gamelog request is third in the log, and its ip value comes from the lookup URL that
        // the base class pointed at the server.
        assertTrue(server.requests.get(2), server.requests.get(2).endsWith(
                "cmd=gamelog&act=login&uid=7&gid=1001&ip=127.0.0.1&serverid=s1&rolename=hero&roleid=r1&level=3&power=99"));

        // When the lookup is pointed at a page that is not an IP answer, the report sends ip=-1.
        // The lookup and the report add two more requests, which makes five in all, with the
        // report at index 4.
        ConfigInfo.IP_LOOKUP = server.url() + "left.html";
        sdk.sdkGameRoleInfo(role);
        await(() -> server.requests.size() == 5);
        assertTrue(server.requests.get(4).contains("&ip=-1&"));
    }

    @Test
    public void heartbeatEverySixtySecondsAfterALogin() throws InterruptedException {
        sdk.scheduleTimeout("42", "upi42");
        sdk.scheduleTimeout("42", "upi42"); // a second login replaces the first heartbeat
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // A single beat after the first interval shows the second schedule replaced the first
        // instead of adding a second timer.
        await(() -> server.heartbeats.getOrDefault("42", 0) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> server.heartbeats.getOrDefault("42", 0) >= 2);
        Thread.sleep(300);
        // Exactly two beats after two intervals; the sleep gives any extra beat time to arrive
        // first.
        assertEquals(2, (int) server.heartbeats.get("42"));
        assertTrue(server.requests.get(1).endsWith("gameLoginTime.html?uid=42&upi=upi42&gid=" + sdk.gid + "&bizid=" + sdk.bizid));
    }
}
