/*
 * Drives the app's cold start end to end under Robolectric. It resolves the launcher activity from
 * the package manager and accepts the consent dialog that activity shows. It then builds
 * MainActivity from the intent the launcher started and waits until that activity starts the SDK
 * login screen. The checks tie both the login intent's game id and the first server request to
 * MainActivity.GID.
 */
package com.sydenex.fkdwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydenex.qhlibrary.SdkTestBase;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The README's start: the launcher activity, consent, MainActivity, SDK init, login. */
public class AppStartTest extends SdkTestBase {

    @Test
    public void startsInitsAndOpensTheLoginScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loading the class named by the launch intent binds the test to the manifest's launcher
        // entry, and asSubclass fails at once if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The login screen is started only after the init answer arrives from a worker thread, so
        // await keeps pumping the main looper until a start is queued.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(SdkLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(MainActivity.GID, login.getStringExtra("qh_gid"));
        assertTrue(server.requests.get(0).contains("cmd=gameinit&gid=" + MainActivity.GID));
    }
}
