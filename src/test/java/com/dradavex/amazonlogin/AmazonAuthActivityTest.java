/*
 * Tests the Login with Amazon entry points on a launched MasterPlayerActivity by reading the
 * native callbacks recorded in NativeCalls. launch builds a fresh activity and clears the record
 * before each test. answer checks the page that was opened, opens the redirect activity with the
 * user's answer, and cycles the game through pause and resume, after which the outcome callbacks
 * appear.
 */
package com.dradavex.amazonlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.amazon.identity.auth.device.workflow.WorkflowActivity;
import com.dradavex.shadows.NativeCalls;
import com.dradavex.unitygame.MasterPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmazonAuthActivityTest {
    private ActivityController<MasterPlayerActivity> controller;
    private MasterPlayerActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MasterPlayerActivity.class).setup();
        activity = controller.get();
        // The record is cleared after setup so that any callbacks made during launch are not
        // counted by the tests.
        NativeCalls.calls.clear();
    }

    /** The sign-in page was opened; the person answers it, and the game comes back to the front. */
    private void answer(String query) {
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("amzn://com.dradavex.unitygame", page.getData().getQueryParameter("redirect_uri"));
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://com.dradavex.unitygame?" + query));
        assertEquals(WorkflowActivity.class.getName(),
                activity.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);
        // The redirect activity only needs to be created, and the pause and resume of the game
        // that follow deliver the outcome.
        Robolectric.buildActivity(WorkflowActivity.class, redirect).create();
        controller.pause().resume();
    }

    @Test
    public void getTokenSignsInThroughThePageThenReusesTheToken() {
        AmazonAuthActivity.getToken();
        answer("user_id=amzn1.account.A1&user_name=Ann");
        List<String> first = new ArrayList<String>(NativeCalls.calls);
        assertEquals("OnTokenAuthFailed()", first.get(0));
        assertEquals("SetProfileData(amzn1.account.A1, Ann)", first.get(1));
        assertTrue(first.get(2).startsWith("SetAuthToken(Atza|"));
        assertEquals("OnSuccess()", first.get(3));
        assertEquals(4, first.size());

        AmazonAuthActivity.getToken();
        // The second getToken repeats entries 1 to 3 exactly, the same profile, the same token and
        // success, without OnTokenAuthFailed and without opening a page.
        assertEquals(first.subList(1, 4), NativeCalls.calls.subList(4, NativeCalls.calls.size()));
    }

    @Test
    public void authorizeReportsCancelAndErrorOnceAtResume() {
        AmazonAuthActivity.authorize();
        answer("error=access_denied");
        AmazonAuthActivity.authorize();
        answer("error=server_error");
        // The extra pause and resume adds nothing, so each outcome is reported once and is not
        // repeated on later resumes.
        controller.pause().resume();
        assertEquals(Arrays.asList("OnCancel()", "OnError()"), NativeCalls.calls);
    }

    @Test
    public void logoutSignsOut() {
        AmazonAuthActivity.authorize();
        answer("user_id=amzn1.account.A1&user_name=Ann");
        // Clearing the record here keeps only the logout and the getToken after it; once signed
        // out, getToken fails just as it does when nobody has signed in.
        NativeCalls.calls.clear();
        AmazonAuthActivity.logout();
        AmazonAuthActivity.getToken();
        assertEquals(Arrays.asList("OnLogoutSuccess()", "OnTokenAuthFailed()"), NativeCalls.calls);
    }
}
