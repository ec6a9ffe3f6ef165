/*
 * Tests GooglePlayAuth's connect, requestAuthCode and logout on a launched MasterPlayerActivity.
 * The signed-in account is set directly through Auth.signedInAccount, and the native callbacks are
 * read from NativeCalls. launch resets the account before the activity is built, so each test
 * starts with nobody signed in. screen takes the next screen started for a result and checks its
 * action and request code. idle runs posted main-looper work, which connect needs before it
 * reports an outcome.
 */
package com.dradavex.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dradavex.shadows.NativeCalls;
import com.dradavex.unitygame.MasterPlayerActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayAuthTest {
    private ActivityController<MasterPlayerActivity> controller;
    private MasterPlayerActivity activity;

    @Before
    public void launch() {
        // The account is a static field, so it is reset here; otherwise a sign-in from an earlier
        // test would carry over.
        Auth.signedInAccount = null;
        controller = Robolectric.buildActivity(MasterPlayerActivity.class).setup();
        activity = controller.get();
        NativeCalls.calls.clear();
    }

    private Intent screen(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The resolution screen and the sign-in screen share this action, so only the request code
        // tells them apart: 9002 for the resolution and 9001 for the sign-in.
        assertEquals(Auth.SIGN_IN_ACTION, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent account(String id, String name) {
        return new Intent().putExtra(Auth.EXTRA_ID, id).putExtra(Auth.EXTRA_DISPLAY_NAME, name);
    }

    @Test
    public void connectResolvesSignInThenConnectsAndStopDisconnects() {
        GooglePlayAuth.connect(true);
        // connect returns before it has connected; the attempt runs only when idle() drains the
        // main looper.
        assertFalse(GooglePlayAuth.isConnected());
        idle();
        // Nobody signed in: even a silent connect shows the resolution.
        Intent resolution = screen(9002);
        shadowOf(activity).receiveResult(resolution, Activity.RESULT_CANCELED, null);
        // The same resolution intent is answered twice: the cancel is reported as
        // onConnectionFailed, and the later OK is reported as onConnected.
        shadowOf(activity).receiveResult(resolution, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("onConnectionFailed()", "onConnected()"), NativeCalls.calls);

        // Stopping the activity disconnects the client, so the connect after this starts a new
        // attempt.
        controller.pause().stop();
        assertFalse(GooglePlayAuth.isConnected());
        Auth.signedInAccount = new GoogleSignInAccount("p-1", "Ann");
        GooglePlayAuth.connect(true);
        idle();
        assertTrue(GooglePlayAuth.isConnected());
        // With an account already signed in, the connection completes during idle() and no screen
        // is started.
        assertNull("signed in: no resolution", shadowOf(activity).peekNextStartedActivityForResult());
        assertEquals(Arrays.asList("onConnectionFailed()", "onConnected()", "onConnected()"), NativeCalls.calls);
    }

    @Test
    public void connectWhileConnectingWaitsForThatAttempt() {
        Auth.signedInAccount = new GoogleSignInAccount("p-1", "Ann");
        GooglePlayAuth.connect(false);
        // The second connect comes while the first attempt is still pending, and only one
        // onConnected follows; nothing at all is reported before idle().
        GooglePlayAuth.connect(false);
        assertTrue(NativeCalls.calls.isEmpty());
        idle();
        assertEquals(Arrays.asList("onConnected()"), NativeCalls.calls);
    }

    @Test
    public void requestAuthCodeSignsInOnTheScreenUnlessSilent() {
        // A silent request with nobody signed in fails without a screen, and this gives the first
        // recorded entry, onGooglePlayDidFail.
        GooglePlayAuth.requestAuthCode(true);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        GooglePlayAuth.requestAuthCode(false);
        shadowOf(activity).receiveResult(screen(9001), Activity.RESULT_OK, account("p-7", "Ada"));
        assertEquals(Arrays.asList("onGooglePlayDidFail()", "onGooglePlayDidLogin()"), NativeCalls.calls);
        assertEquals("p-7", GooglePlayAuth.getPlayerId());
        assertEquals("Ada", GooglePlayAuth.getDisplayName());
        String code = GooglePlayAuth.getAuthToken();
        assertNotNull(code);

        // Signed in now: the silent sign-in succeeds with a code of its own.
        GooglePlayAuth.requestAuthCode(true);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        // Each successful sign-in produces its own code, so a second silent request changes the
        // token but keeps the same player id.
        assertNotEquals(code, GooglePlayAuth.getAuthToken());
        assertEquals("p-7", GooglePlayAuth.getPlayerId());
    }

    @Test
    public void cancelledSignInFailsAndClearsTheValues() {
        Auth.signedInAccount = new GoogleSignInAccount("p-1", "Ann");
        GooglePlayAuth.requestAuthCode(true);
        // The silent request above succeeded with the account set; clearing the account makes the
        // interactive request need the screen, and cancelling it fails and clears the values that
        // had been set.
        Auth.signedInAccount = null;
        GooglePlayAuth.requestAuthCode(false);
        shadowOf(activity).receiveResult(screen(9001), Activity.RESULT_CANCELED, new Intent());
        assertEquals(Arrays.asList("onGooglePlayDidLogin()", "onGooglePlayDidFail()"), NativeCalls.calls);
        assertNull(GooglePlayAuth.getAuthToken());
        assertNull(GooglePlayAuth.getPlayerId());
        assertNull(GooglePlayAuth.getDisplayName());
    }

    @Test
    public void logoutSignsOutOfConnectedApis() {
        Auth.signedInAccount = new GoogleSignInAccount("p-1", "Ann");
        GooglePlayAuth.logout();
        // The first recorded entry shows that logout still reports onGooglePlayDidLogout when not
        // connected, but the signed-in account stays in place.
        assertNotNull("not connected: nothing to sign out of", Auth.signedInAccount);

        GooglePlayAuth.connect(true);
        idle();
        GooglePlayAuth.requestAuthCode(true);
        GooglePlayAuth.logout();
        assertNull(GooglePlayAuth.getAuthToken());
        assertNull(GooglePlayAuth.getPlayerId());
        assertNull(GooglePlayAuth.getDisplayName());
        // After a logout while connected, the account is gone, so this silent request fails and
        // becomes the last recorded entry.
        GooglePlayAuth.requestAuthCode(true);
        assertEquals(Arrays.asList("onGooglePlayDidLogout()", "onConnected()", "onGooglePlayDidLogin()",
                "onGooglePlayDidLogout()", "onGooglePlayDidFail()"), NativeCalls.calls);
    }
}
