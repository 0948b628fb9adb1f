/*
 * Checks the consent gate at start. The first launch shows a dialog and starts nothing until its
 * positive button is pressed. Agreeing stores a flag, so a later launch goes straight to
 * MainActivity. It also checks that the splash screen consumes Home but lets Back finish it.
 */
package com.sydenex.fkdwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.SPUtils;

import com.sydenex.qhlibrary.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Privacy consent at start. */
public class SplashActivityTest extends SdkTestBase {

    @Test
    public void agreeingStoresConsentOpensMainAndLaterStartsSkipTheDialog() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // The default of true makes this fail if the key was never written, so it proves that
        // agreeing stored false under privacy_service.
        assertFalse(SPUtils.getInstance().getBoolean("privacy_service", true));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Clearing the recorded dialogs lets the null check below prove the second launch showed
        // none, instead of finding the first launch's dialog.
        ShadowDialog.reset();
        SplashActivity later = Robolectric.setupActivity(SplashActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeIsConsumedAndBackIsNot() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // onKeyDown is called directly here. It must return true for Home, and the screen must
        // stay open.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertFalse(splash.isFinishing());

        // Back is sent as a down then up pair through dispatchKeyEvent, and that pair finishes the
        // splash.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
    }
}
