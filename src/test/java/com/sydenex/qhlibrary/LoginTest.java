/*
 * Drives the SDK login screens, with every callback collected by the Calls object set as
 * Delegate.listener. sdkLogin adds the floating button, then opens the full login screen. When a
 * login cache exists it opens quick login for the cached upi instead. When the SIM has a line
 * number it logs in with one tap, stores the uid and cache, and starts heartbeats. The other tests
 * cover register, account and phone login, quick login, lost password, and ConfigInfo-driven
 * orientation and outside touch, each checked by a callback code or a toast.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.sydenex.fkdwy.R;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.config.ConfigInfo;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.ui.SdkLostPwdActivity;
import com.sydenex.qhlibrary.ui.SdkQuickLoginActivity;
import com.sydenex.qhlibrary.ui.SdkRegisterActivity;
import com.sydenex.qhlibrary.view.floating_view.FloatingView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Login dispatch, one-tap, account login, quick login, register, lost password. */
public class LoginTest extends SdkTestBase {

    private final Calls calls = new Calls();

    @Before
    public void listen() {
        // Screens opened directly, not through GameSdkLogic, still deliver their results here, so
        // the listener is set before each test.
        Delegate.listener = calls;
    }

    private SdkLoginActivity loginScreen() {
        // Screens read the game id from the qh_gid extra.
        return open(SdkLoginActivity.class, new Intent().putExtra("qh_gid", GID));
    }

    private static String started(Activity from) {
        // Takes the next started activity off the queue, so each call moves one start further.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dispatchShowsTheButtonThenOpensLoginOrQuickLogin() {
        Activity game = initSdk();
        GameSdkLogic.getInstance().sdkLogin(game, GID, calls);
        // sdkLogin attaches the floating button to the game's decor view, tagged with the
        // FloatingView class.
        assertTrue(game.getWindow().getDecorView().findViewWithTag(FloatingView.class) != null);
        assertEquals(SdkLoginActivity.class.getName(), started(game));

        // Once a cached login has a upi, the next sdkLogin goes to quick login and passes that upi
        // as qh_upi.
        SPUtils.getInstance().put("qh_login_cache", "{\"uid\":\"1\",\"upi\":\"bob\"}");
        GameSdkLogic.getInstance().sdkLogin(game, GID, calls);
        Intent quick = shadowOf(game).getNextStartedActivity();
        assertEquals(SdkQuickLoginActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals("bob", quick.getStringExtra("qh_upi"));
        // Neither dispatch reports a result; they only start screens.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void oneTapFromSdkLoginAndFromTheLoginScreen() {
        // A ready SIM with a line number turns on the one-tap path.
        simWithLine("13800000000");
        Activity game = initSdk();
        GameSdkLogic.getInstance().sdkLogin(game, GID, calls);
        await(() -> !calls.isEmpty());
        // One-tap logs in straight from sdkLogin. It stores the server's new uid and caches the
        // line number as the upi.
        assertTrue(calls.last(), calls.last().startsWith("ok {\"code\":1,\"msg\":\"登录成功\",\"showxh\":2,\"uid\":\"10001\""));
        assertEquals("10001", SPUtils.getInstance().getString("qh_uid"));
        assertTrue(SPUtils.getInstance().getString("qh_login_cache").contains("\"upi\":\"13800000000\""));
        // Sixty simulated seconds later, the heartbeat for the new uid must have reached the
        // server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> server.heartbeats.containsKey("10001"));

        SdkLoginActivity screen = loginScreen();
        // On the login screen, the one-tap button also logs in and then starts quick login for the
        // line number.
        screen.findViewById(R.id.btnQuickLogin).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent quick = shadowOf(screen).getNextStartedActivity();
        assertEquals(SdkQuickLoginActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals("13800000000", quick.getStringExtra("qh_upi"));

        SdkLoginActivity noLine = loginScreen();
        // Clearing the line after the screen opened shows the SIM is read at click time. The click
        // only toasts and leaves the screen open.
        simWithLine(""); // one-tap is gone after the screen opened
        noLine.findViewById(R.id.btnQuickLogin).performClick();
        assertEquals("请用移动网络登入", ShadowToast.getTextOfLatestToast());
        assertFalse(noLine.isFinishing());
    }

    @Test
    public void registerThenLogInWithThatAccount() {
        SdkLoginActivity screen = loginScreen();
        screen.findViewById(R.id.btnLoginRegister).performClick();
        // The register screen is built from the intent the login screen started, so the extras
        // that screen set carry over.
        SdkRegisterActivity register = open(SdkRegisterActivity.class, shadowOf(screen).getNextStartedActivity());
        type(register, R.id.etRegisterAccount, "alice");
        type(register, R.id.etRegisterPassword, "pw1");
        register.findViewById(R.id.btnRegisterSubmit).performClick();
        await(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // LOGIN_TAG and gid are set by hand here, in place of the extras a login screen would
        // pass.
        SdkRegisterActivity again = open(SdkRegisterActivity.class, new Intent().putExtra("LOGIN_TAG", 1).putExtra("gid", GID));
        type(again, R.id.etRegisterAccount, "alice");
        type(again, R.id.etRegisterPassword, "pw2");
        again.findViewById(R.id.btnRegisterSubmit).performClick();
        // Registering an existing account fails with a toast and keeps the screen open.
        await(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        type(screen, R.id.etLoginInputAccountNumber, "alice");
        type(screen, R.id.etLoginInputPassword, "pw1");
        screen.findViewById(R.id.btnLoginLoading).performClick();
        await(screen::isFinishing);
        // The login screen opened first accepts the account just registered, and the server hands
        // out uid 10001.
        assertTrue(calls.last(), calls.last().contains("\"showxh\":2,\"uid\":\"10001\""));
        assertEquals("10001", SPUtils.getInstance().getString("qh_uid"));
    }

    @Test
    public void loginScreenRefusesEmptyFieldsAndWrongPasswordsSwitchesModeAndCancelsOnBack() throws Exception {
        // Registering the phone account directly through the API with type=2 gives the
        // wrong-password case an existing account to try.
        api("cmd=register&account=13900000000&password=pw&type=2&gid=" + GID);
        SdkLoginActivity screen = loginScreen();
        // With both fields empty, the screen only shows a toast.
        screen.findViewById(R.id.btnLoginLoading).performClick();
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());

        // The tel button switches to phone mode. That mode sends type=2 on login and passes
        // LOGIN_TAG 2 to the register screen.
        screen.findViewById(R.id.btnLoginTel).performClick();
        assertEquals("手机号登录", ((TextView) screen.findViewById(R.id.tvLoginTitle)).getText().toString());
        type(screen, R.id.etLoginInputAccountNumber, "13900000000");
        type(screen, R.id.etLoginInputPassword, "wrong");
        screen.findViewById(R.id.btnLoginLoading).performClick();
        await(() -> !calls.isEmpty());
        assertEquals("2 密码错误", calls.last());
        // Index 1 is the login, because index 0 is the register call made through api.
        assertTrue(server.requests.get(1).contains("&type=2&"));
        screen.findViewById(R.id.btnLoginRegister).performClick();
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("LOGIN_TAG", 0));

        // Back reports code 60001 and finishes the screen.
        back(screen);
        assertEquals("60001 登录取消", calls.last());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sdkScreensFollowConfigInfo() {
        // By default, the login screen does not close on an outside touch.
        assertFalse(loginScreen().getWindow().shouldCloseOnTouchOutside());
        // The ConfigInfo flags are static, are read when a screen is created, and are restored in
        // finally so later tests see the defaults.
        ConfigInfo.allowPORTRAIT = false;
        ConfigInfo.touchOUTSIDE = true;
        try {
            SdkLoginActivity screen = loginScreen();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
            assertTrue(screen.getWindow().shouldCloseOnTouchOutside());
        } finally {
            ConfigInfo.allowPORTRAIT = true;
            ConfigInfo.touchOUTSIDE = false;
        }
    }

    @Test
    public void quickLoginForAKnownUser() throws Exception {
        api("cmd=register&account=bob&password=pw&type=1&gid=" + GID);
        // Quick login shows the upi from its qh_upi extra as the account.
        SdkQuickLoginActivity quick = open(SdkQuickLoginActivity.class, new Intent().putExtra("qh_gid", GID).putExtra("qh_upi", "bob"));
        assertEquals("bob", ((TextView) quick.findViewById(R.id.tvQuickLoginAccount)).getText().toString());
        quick.findViewById(R.id.btnQuickLoginEnter).performClick();
        await(quick::isFinishing);
        assertTrue(calls.last(), calls.last().contains("\"upi\":\"bob\""));
        assertEquals("10001", SPUtils.getInstance().getString("qh_uid"));

        SdkQuickLoginActivity other = open(SdkQuickLoginActivity.class, new Intent().putExtra("qh_gid", GID).putExtra("qh_upi", "bob"));
        // The switch button leaves quick login and starts the full login screen.
        other.findViewById(R.id.btnQuickLoginSwitch).performClick();
        assertEquals(SdkLoginActivity.class.getName(), started(other));
        // Back still reports the cancel on a quick-login screen opened with no extras.
        back(open(SdkQuickLoginActivity.class, new Intent()));
        assertEquals("60001 登录取消", calls.last());
    }

    @Test
    public void lostPasswordNeedsTheSmsCode() throws Exception {
        api("cmd=register&account=13700000000&password=old&type=2&gid=" + GID);
        SdkLostPwdActivity screen = open(SdkLostPwdActivity.class, new Intent());
        type(screen, R.id.etLostPwdTel, "13700000000");
        screen.findViewById(R.id.btnLostPwdGetCode).performClick();
        // Requesting a code succeeds with a toast, and the server keeps the code it sent in
        // smsCodes.
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.etLostPwdPassword, "new");
        type(screen, R.id.etLostPwdCode, "x");
        // A wrong code rejects the reset with a toast.
        screen.findViewById(R.id.btnLostPwdSubmit).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The right code, read back from the server, completes the reset, after which the new
        // password logs in.
        type(screen, R.id.etLostPwdCode, server.smsCodes.get("13700000000"));
        screen.findViewById(R.id.btnLostPwdSubmit).performClick();
        await(screen::isFinishing);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
        assertTrue(api("cmd=login&account=13700000000&password=new").startsWith("{\"code\":1,"));
    }
}
