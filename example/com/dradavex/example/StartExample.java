/*
 * Runs the whole plugin once under Robolectric and prints each step and its result instead of
 * asserting anything. run builds the activity through an ActivityController and keeps both in
 * fields. It then calls the licence, lifecycle, back, google, amazon and platform steps in that
 * order, and each step reuses that same controller and activity. Each step plays the user's side
 * by pressing dialog buttons, sending results to screens that were started, or opening the
 * redirect activity. The helpers started, redirect, showDialog and idle do the shared work. The
 * not-licensed dialog from the licence step is held until the end, so pressing Exit on it cannot
 * finish the activity while later steps still need it.
 */
package com.dradavex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.amazon.identity.auth.device.workflow.WorkflowActivity;
import com.dradavex.amazonlogin.AmazonAuthActivity;
import com.dradavex.googleplay.GooglePlayAuth;
import com.dradavex.platform.PlatformAndroid;
import com.dradavex.shadows.ShadowActivityEvents;
import com.dradavex.unitygame.LicenseActivity;
import com.dradavex.unitygame.MasterPlayerActivity;
import com.google.android.gms.auth.api.Auth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Hashtable;
import java.util.Random;
import java.util.concurrent.FutureTask;

/**
 * The start: does the engine's part. It launches MasterPlayerActivity, creates PlatformAndroid
 * with it, calls each entry point as the game's scripts would, plays the person at the
 * sign-in screens and dialogs, and prints what comes back. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Later steps drive the one activity through pause, stop, restart and resume with this
     * controller, so the proxies see a single continuous lifecycle.
     */
    private ActivityController<MasterPlayerActivity> controller;
    private MasterPlayerActivity activity;

    @Test
    public void run() throws Exception {
        // Sends the plugin's android.util.Log output to standard output, so its log lines appear
        // between the step headings.
        ShadowLog.stream = System.out;
        step("Launch MasterPlayerActivity: proxies found in the manifest and started");
        // setup() takes the activity through create, start and resume, so the not-licensed dialog
        // that licence() reads is already showing when this returns.
        controller = Robolectric.buildActivity(MasterPlayerActivity.class).setup();
        activity = controller.get();
        // The platform object is built on the running activity; the platform step later checks
        // that GetInstance returns this same object.
        PlatformAndroid platform = new PlatformAndroid(activity);

        // The second not-licensed dialog is returned and left open, because pressing its Exit
        // button finishes the activity, and that is kept for the last step.
        AlertDialog notLicensed = licence();
        lifecycle();
        back();
        google();
        amazon();
        platform(platform);

        step("Exit on the not-licensed dialog");
        System.out.println("activity finishing before: " + activity.isFinishing());
        // BUTTON_NEGATIVE is the Exit button, and idle() then runs the posted work on the main
        // looper, so the second isFinishing print shows the result of the click.
        notLicensed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        System.out.println("activity finishing after: " + activity.isFinishing());

        step("Back pressed: the game hears it after the default handling");
        // backConsumed is still false from back(), so the game's recorded answer here is false,
        // and the activity is already finishing.
        activity.onBackPressed();
    }

    /**
     * Reads the dialog shown at launch and presses OK to reach the store, then pauses and resumes
     * the activity as a return from the store would. After idle(), the check has run again, and
     * the newer dialog is read and returned.
     */
    private AlertDialog licence() {
        step("Licence check at start: the server refuses");
        System.out.println("isLicensed: " + LicenseActivity.isLicensed());
        AlertDialog dialog = showDialog();
        step("OK on the dialog opens the store page");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Removes the store intent from the started-activity queue; otherwise a later started()
        // call would return this intent instead of the screen it expects.
        started();
        step("Back from the store: the check runs again at the next resume");
        controller.pause().resume();
        idle();
        System.out.println("isLicensed: " + LicenseActivity.isLicensed());
        return showDialog();
    }

    private void lifecycle() {
        step("Lifecycle calls forwarded to the proxies");
        // Restart is followed by start inside the controller, so the proxies see the full
        // background-and-return sequence: onPause, onStop, onRestart, onStart, onResume.
        controller.pause().stop().restart().resume();
    }

    /**
     * The second print also reports FLAG_START_TRACKING, which MasterPlayerActivityTest treats as
     * the sign that Unity's own onKeyDown handled the key; it is expected only when the game
     * answers false.
     */
    private void back() {
        step("Back key down to the game: answered true, then false");
        ShadowActivityEvents.backConsumed = true;
        System.out.println("onKeyDown(BACK) consumed: " + activity.onKeyDown(KeyEvent.KEYCODE_BACK, backDown()));
        ShadowActivityEvents.backConsumed = false;
        // A fresh event is used because the flag is set on the event object, and a reused event
        // would still carry the mark from the first press.
        KeyEvent event = backDown();
        System.out.println("onKeyDown(BACK) consumed: " + activity.onKeyDown(KeyEvent.KEYCODE_BACK, event)
                + " (by Unity's own onKeyDown: " + ((event.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) + ")");
    }

    /**
     * With nobody signed in, even the silent connect opens the resolution screen, as
     * GooglePlayAuthTest expects. After the activity stops and starts again, the connect must
     * resolve once more.
     */
    private void google() {
        step("Google Play Games: connect silently, nobody signed in");
        GooglePlayAuth.connect(true);
        // connect only posts its attempt, and idle() runs it so that the resolution screen has
        // been started before started() takes it.
        idle();
        Intent screen = started();
        step("The person cancels the resolution screen");
        // receiveResult finds the request code under which this intent was started and passes the
        // result to the activity's onActivityResult, which forwards it to the proxies.
        shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, null);
        step("Connect again: in optional sign-in mode the client stayed connected");
        GooglePlayAuth.connect(false);
        System.out.println("isConnected: " + GooglePlayAuth.isConnected());
        step("Stop and start the activity (disconnect), connect again, the person answers OK");
        // Stopping the activity disconnects the client, so the next connect needs the resolution
        // screen again, and this time it is answered with OK.
        controller.pause().stop().restart().resume();
        GooglePlayAuth.connect(false);
        idle();
        shadowOf(activity).receiveResult(started(), Activity.RESULT_OK, null);
        step("requestAuthCode silently: nobody is signed in, no screen");
        GooglePlayAuth.requestAuthCode(true);
        // peek leaves the queue as it is; the print is false because a silent request with nobody
        // signed in starts no screen.
        System.out.println("screen started: " + (shadowOf(activity).peekNextStartedActivityForResult() != null));
        step("requestAuthCode: the person picks an account on the sign-in screen");
        GooglePlayAuth.requestAuthCode(false);
        // The result data carries the id and display name under the Auth extra keys; getPlayerId
        // and getDisplayName then print those values, and getAuthToken prints the code that came
        // with the sign-in.
        Intent account = new Intent().putExtra(Auth.EXTRA_ID, "g-4410").putExtra(Auth.EXTRA_DISPLAY_NAME, "Ada Example");
        shadowOf(activity).receiveResult(started(), Activity.RESULT_OK, account);
        System.out.println("getPlayerId: " + GooglePlayAuth.getPlayerId());
        System.out.println("getDisplayName: " + GooglePlayAuth.getDisplayName());
        System.out.println("getAuthToken: " + GooglePlayAuth.getAuthToken());
        step("Stop and start the activity: the client disconnects");
        controller.pause().stop().restart().resume();
        System.out.println("isConnected: " + GooglePlayAuth.isConnected());
        step("Connect with the account signed in, then log out");
        GooglePlayAuth.connect(true);
        idle();
        // After logout, the token reads back as null, and the silent requestAuthCode that follows
        // finds nobody signed in.
        GooglePlayAuth.logout();
        System.out.println("getAuthToken after logout: " + GooglePlayAuth.getAuthToken());
        GooglePlayAuth.requestAuthCode(true);
    }

    /**
     * Each call that needs the user opens the sign-in page, which started() removes from the
     * queue, and redirect() brings the user's answer back as query parameters. The getToken call
     * after a successful sign-in opens no page, so no started() follows it.
     */
    private void amazon() {
        step("Amazon getToken, nobody signed in: the sign-in page opens");
        AmazonAuthActivity.getToken();
        started();
        step("The person signs in on the page; the game resumes");
        // The query uses URL encoding, so %20 is a space inside the user name.
        redirect("user_id=amzn1.account.7QX2&user_name=Ada%20Example");
        step("getToken again: the signed-in user and token");
        AmazonAuthActivity.getToken();
        step("authorize, the person cancels");
        AmazonAuthActivity.authorize();
        started();
        // access_denied comes back as a cancel, while the server_error case below comes back as an
        // error; AmazonAuthActivityTest expects OnCancel and then OnError, each reported at
        // resume.
        redirect("error=access_denied");
        step("authorize, the page fails");
        AmazonAuthActivity.authorize();
        started();
        redirect("error=server_error");
        step("Amazon logout");
        AmazonAuthActivity.logout();
    }

    private void platform(PlatformAndroid platform) throws Exception {
        step("Platform paths");
        System.out.println("GetFilePath: " + platform.GetFilePath());
        System.out.println("GetCachePath: " + platform.GetCachePath());
        System.out.println("getApkPath: " + platform.getApkPath());
        System.out.println("GetDocumentFilePath: " + platform.GetDocumentFilePath("save.dat"));
        String save = platform.GetFilePath() + "/saves/slot1/game.sav";
        // The result of CreateParentDirs is printed next to a direct directory check, so the two
        // can be compared.
        System.out.println("CreateParentDirs(" + save + "): " + platform.CreateParentDirs(save)
                + ", parent exists: " + new File(save).getParentFile().isDirectory());
        step("Platform device and app info");
        // A random 64-bit value in hex is written first, because with no value set getAndroidID
        // returns an empty string, as PlatformAndroidTest asserts.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        System.out.println("getAndroidID: " + platform.getAndroidID());
        System.out.println("getPackage: " + platform.getPackage());
        System.out.println("getVersion: " + platform.getVersion());
        System.out.println("GetCurrentLocaleLang: " + platform.GetCurrentLocaleLang());
        System.out.println("GetInstance is this one: " + (PlatformAndroid.GetInstance() == platform));
        step("Platform secure storage");
        Hashtable<String, String> profile = new Hashtable<String, String>();
        profile.put("name", "Ada");
        profile.put("level", "7");
        profile.put("coins", "1200");
        platform.writeSecureStorage("profile", profile);
        profile.remove("coins");
        profile.remove("level");
        // The second write keeps only name, which shows that a write replaces the stored set
        // instead of merging with it.
        platform.writeSecureStorage("profile", profile);
        Hashtable<String, String> read = new Hashtable<String, String>();
        read.put("stale", "entry");
        // The target table already holds a stale entry; PlatformAndroidTest shows that read clears
        // it, so the print holds only name=Ada.
        platform.readSecureStorage("profile", read);
        System.out.println("read back: " + read);
        step("Platform web page");
        platform.launchWebpage("https://example.org/news");
        started();
        step("Platform advertising id");
        System.out.println("cached: " + platform.getCachedGoogleAdvertisingId());
        PlatformAndroid.fetchGoogleAdvertisingId(activity);
        // SERIAL_EXECUTOR runs its tasks one after another, so when done.get() returns, every task
        // queued before this empty one has finished, the background fetch included.
        FutureTask<Void> done = new FutureTask<Void>(new Runnable() {
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get();
        System.out.println("cached after the background fetch: " + platform.getCachedGoogleAdvertisingId());
    }

    /** The sign-in page redirects to the app with the person's answer; then the game resumes. */
    private void redirect(String answer) {
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://" + activity.getPackageName() + "?" + answer));
        // Resolving the intent through the package manager prints which manifest activity would
        // receive the redirect.
        String handler = activity.getPackageManager().resolveActivity(redirect, 0).activityInfo.name;
        System.out.println("redirect " + redirect.getData() + " -> " + handler);
        // Only create() is run on the redirect activity. The pause and resume of the game that
        // follow are the point at which AmazonAuthActivityTest sees the outcome callbacks arrive.
        Robolectric.buildActivity(WorkflowActivity.class, redirect).create();
        controller.pause().resume();
    }

    private AlertDialog showDialog() {
        // This returns whichever dialog was shown most recently, so callers must first let the
        // work that shows the dialog run.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: \"" + shadowOf(dialog).getMessage() + "\" ["
                + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        return dialog;
    }

    /** Prints and returns the intent that the activity started last. */
    private Intent started() {
        // This removes the entry from the queue and uses it directly, so it may only be called
        // after a screen has been started.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("started: " + started.intent.toUri(0)
                + (started.requestCode < 0 ? "" : " for request code " + started.requestCode));
        return started.intent;
    }

    private static KeyEvent backDown() {
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    }

    private static void idle() {
        // Runs every task already posted to the main looper, such as dialog clicks and connection
        // attempts, before the next step reads their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void step(String title) {
        System.out.println();
        System.out.println("== " + title);
    }
}
