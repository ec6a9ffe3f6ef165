/*
 * Tests the licence check that runs when MasterPlayerActivity starts, where the tests expect the
 * licence to be refused. launch keeps the not-licensed dialog shown at start; click presses a
 * dialog button and resume cycles the activity through pause and resume, and both then drain the
 * main looper. The tests check the dialog's text and buttons, that OK opens the store page without
 * finishing the activity, and when the check shows a new dialog.
 */
package com.dradavex.unitygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {
    private ActivityController<MasterPlayerActivity> controller;
    private MasterPlayerActivity activity;
    private AlertDialog dialog;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MasterPlayerActivity.class).setup();
        activity = controller.get();
        // The dialog is already showing once setup() returns, because the check runs during
        // launch.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void resume() {
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusedLicenceShowsDialogWhoseOkOpensTheStoreAndExitCloses() {
        assertFalse(LicenseActivity.isLicensed());
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("This game is not licensed"));
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dradavex.chaosreborn", store.getDataString());
        // Pressing OK only opens the store; the activity stays alive, so the check can run again
        // when the user returns.
        assertFalse(activity.isFinishing());

        resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Coming back from the store shows a new dialog instance instead of reusing the first one.
        assertNotSame(dialog, again);
        assertFalse(LicenseActivity.isLicensed());
        click(again, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkRunsAgainOnlyAfterTheStoreAndIsIgnoredWhileFinishing() {
        resume();
        // A resume without a visit to the store shows no new dialog, so the latest dialog is still
        // the first one.
        assertSame("no check without a visit to the store", dialog, ShadowAlertDialog.getLatestAlertDialog());

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // finish() is called after the store was opened, so the resume that follows finds the
        // activity finishing and shows no dialog.
        activity.finish();
        resume();
        assertSame("no dialog while finishing", dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
