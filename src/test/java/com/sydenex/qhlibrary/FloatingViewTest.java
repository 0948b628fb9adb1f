/*
 * Exercises the floating button that the SDK tags with FloatingView.class on the game's decor
 * view. A tap adds the user-centre web view as the window's last child. Its JavaScript interface,
 * registered as android, handles download, close and logout calls, and Back with no history
 * dismisses it. A logout also starts the login screen and must leave no heartbeat running. The
 * drag test checks that on release the button settles against the side edge it was dragged toward,
 * without opening anything.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.sydenex.fkdwy.MainActivity;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.view.floating_view.FlaotingViewJsInterFace;
import com.sydenex.qhlibrary.view.floating_view.FloatingView;
import com.sydenex.qhlibrary.view.floating_view.FloatingWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The floating button, the user centre and its JS calls, and the game's login after a logout. */
public class FloatingViewTest extends SdkTestBase {

    private MainActivity game;
    private ViewGroup window;
    private View button;

    @Before
    public void logIn() {
        game = Robolectric.setupActivity(MainActivity.class);
        // MainActivity inits the SDK and starts the login screen by itself, so that start is
        // consumed here and tests then see only their own starts.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        shadowOf(game).getNextStartedActivity();
        // The stored uid and token are read when the user centre opens and end up in its URL
        // query.
        SPUtils.getInstance().put("qh_uid", "10001");
        SPUtils.getInstance().put("qh_token", "t1");
        window = (ViewGroup) game.getWindow().getDecorView();
        button = window.findViewWithTag(FloatingView.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        // The event goes straight to the button, so x and y are in the button's own coordinates.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private FloatingWebView openUserCentre() {
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        // This relies on a click adding the web view on top, as the decor view's last child.
        return (FloatingWebView) window.getChildAt(window.getChildCount() - 1);
    }

    private static FlaotingViewJsInterFace page(FloatingWebView webView) {
        return (FlaotingViewJsInterFace) shadowOf(webView).getJavascriptInterface("android");
    }

    @Test
    public void clickOpensTheUserCentreWhoseCallsWork() throws InterruptedException {
        FloatingWebView centre = openUserCentre();
        assertEquals(server.url() + "left.html?gid=1001&isPortrait=1&qhSdkVersion=2.0.1&uid=10001&token=t1",
                shadowOf(centre).getLastLoadedUrl());
        // The page's download call shows a toast; btnBack then detaches the web view from the
        // window.
        page(centre).downloadNotifier("http://127.0.0.1/game.apk");
        assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());
        page(centre).btnBack();
        assertNull(centre.getParent());

        FloatingWebView second = openUserCentre();
        second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(second.getParent());

        // A running heartbeat for the logged-in uid gives the logout something to stop; the final
        // check fails if a beat still arrives after sixty simulated seconds.
        GameSdkLogic.getInstance().scheduleTimeout("10001", "u1");
        FloatingWebView third = openUserCentre();
        page(third).gameLogOut();
        assertNull(third.getParent());
        assertEquals(SdkLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // A short real sleep gives a request already sent from a worker thread time to reach the
        // server before the empty check.
        Thread.sleep(300);
        assertTrue("no heartbeat after logout", server.heartbeats.isEmpty());
    }

    @Test
    public void dragSnapsToTheNearerSideEdge() {
        int children = window.getChildCount();
        int right = window.getWidth() - button.getWidth();
        assertTrue(right > 0);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 200, 60);
        touch(MotionEvent.ACTION_UP, 200, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a rightward drag and a second of animation, the button rests flush right at window
        // width minus its own width.
        assertEquals(right, button.getX(), 0.5);

        touch(MotionEvent.ACTION_DOWN, 200, 60);
        touch(MotionEvent.ACTION_MOVE, 40, 60);
        touch(MotionEvent.ACTION_UP, 40, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, button.getX(), 0.5);
        // A drag must not count as a click, so the window's child count is unchanged.
        assertEquals(children, window.getChildCount());
    }
}
