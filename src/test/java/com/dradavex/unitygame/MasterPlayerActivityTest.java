/*
 * Tests how MasterPlayerActivity finds its proxy classes in the manifest meta-data and forwards
 * activity calls to them. launch adds proxies by writing meta-data entries into the package info
 * that Robolectric serves, each keyed by class name with the value unityPlayerActivityProxy,
 * before the activity is built. RecordingProxy and OneArgProxy append to the shared calls list,
 * which setUp clears together with NativeCalls. Assertions compare whole ordered lists, so any
 * added, missing or reordered forwarding fails the test.
 */
package com.dradavex.unitygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dradavex.shadows.NativeCalls;
import com.dradavex.shadows.ShadowActivityEvents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MasterPlayerActivityTest {
    /**
     * The list is static because the proxy handlers are static methods with no instance to hold
     * state.
     */
    static final List<String> calls = new ArrayList<String>();

    /** A proxy with every handler, each recording its call. */
    public static class RecordingProxy {
        /**
         * The simple class name is recorded to show which activity the forwarding passes as the
         * second argument.
         */
        public static void onCreate(Bundle state, Activity activity) { calls.add("onCreate " + activity.getClass().getSimpleName()); }
        public static void onStart() { calls.add("onStart"); }
        public static void onStop() { calls.add("onStop"); }
        public static void onPause() { calls.add("onPause"); }
        public static void onResume() { calls.add("onResume"); }
        public static void onRestart() { calls.add("onRestart"); }
        public static void onDestroy() { calls.add("onDestroy"); }
        public static void onNewIntent(Intent intent) { calls.add("onNewIntent " + intent.getAction()); }
        public static void onActivityResult(int request, int result, Intent data) { calls.add("onActivityResult " + request + " " + result); }
        /**
         * The value of key k is recorded to show that the bundle given to the activity is the one
         * that reaches the proxy.
         */
        public static void onSaveInstanceState(Bundle state) { calls.add("onSaveInstanceState " + state.getString("k")); }
        public static void onRestoreInstanceState(Bundle state) { calls.add("onRestoreInstanceState " + state.getString("k")); }
        public static void onConfigurationChanged(Configuration config) { calls.add("onConfigurationChanged " + config.fontScale); }
        public static void onBackPressed() { calls.add("onBackPressed"); }
        /**
         * This always answers false, so the proxy never claims the key.
         */
        public static boolean onKeyDown(int keyCode, KeyEvent event) { calls.add("onKeyDown " + keyCode); return false; }
    }

    /** A proxy with the one-argument onCreate only. */
    public static class OneArgProxy {
        /**
         * The expected call list shows that a proxy with only this one-argument form still gets
         * its onCreate call.
         */
        public static void onCreate(Bundle state) { calls.add("OneArgProxy.onCreate"); }
    }

    private ActivityController<MasterPlayerActivity> controller;
    private MasterPlayerActivity activity;

    @Before
    public void setUp() {
        calls.clear();
        NativeCalls.calls.clear();
    }

    private void launch(Class<?>... proxies) {
        // The meta-data must be changed before the activity is built, because proxies are found
        // while it is created.
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        for (Class<?> proxy : proxies) {
            metaData.putString(proxy.getName(), "unityPlayerActivityProxy");
        }
        controller = Robolectric.buildActivity(MasterPlayerActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void startFindsManifestProxiesAndCallsTheirOnCreate() {
        launch(OneArgProxy.class);
        List<String> found = new ArrayList<String>();
        // Collects every message logged under the MasterActivity tag, so the discovery lines can
        // be checked by exact text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MasterActivity")) {
            found.add(item.msg);
        }
        for (String proxy : Arrays.asList("com.dradavex.googleplay.GooglePlayAuth", "com.dradavex.amazonlogin.AmazonAuthActivity",
                "com.dradavex.unitygame.LicenseActivity", "com.dradavex.platform.ActivityEvents", OneArgProxy.class.getName())) {
            // The four built-in proxies and the added class must each appear in a discovery line.
            assertTrue(proxy, found.contains("found Activity proxy class: class " + proxy));
        }
        assertEquals("onCreate", ShadowLog.getLogsForTag("GooglePlayAuth").get(0).msg);
        assertEquals("onCreate", ShadowLog.getLogsForTag("AmazonAuthActivity").get(0).msg);
        // The built-in proxies ran their onCreate during launch; the BBBLIC tag must carry exactly
        // one log line.
        assertEquals(1, ShadowLog.getLogsForTag("BBBLIC").size());
        assertEquals(Arrays.asList("OneArgProxy.onCreate"), calls);
    }

    @Test
    public void lifecycleCallsAreForwardedToEachProxy() {
        launch(RecordingProxy.class);
        Bundle state = new Bundle();
        state.putString("k", "v");
        Configuration config = new Configuration();
        config.fontScale = 2f;
        // These calls go directly to the activity rather than through the controller, and each
        // must reach the proxy once, in this order.
        activity.onNewIntent(new Intent("next"));
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onSaveInstanceState(state);
        activity.onRestoreInstanceState(state);
        activity.onConfigurationChanged(config);
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        controller.pause().stop().restart().resume();
        activity.onBackPressed();
        controller.pause().stop().destroy();
        // The list opens with the launch calls from setup(). Here 82 is KEYCODE_MENU and -1 is
        // RESULT_OK, and the restart is followed by onStart before onResume.
        assertEquals(Arrays.asList("onCreate MasterPlayerActivity", "onStart", "onResume", "onNewIntent next",
                "onActivityResult 7 -1", "onSaveInstanceState v", "onRestoreInstanceState v", "onConfigurationChanged 2.0",
                "onKeyDown 82", "onPause", "onStop", "onRestart", "onStart", "onResume", "onBackPressed",
                "onPause", "onStop", "onDestroy"), calls);
    }

    @Test
    public void backGoesToTheGameWhoseAnswerDecidesTheKey() {
        launch();
        ShadowActivityEvents.backConsumed = true;
        KeyEvent consumed = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, consumed));
        // The game answered true, so the key is consumed and the missing FLAG_START_TRACKING shows
        // that Unity's own onKeyDown was not called.
        assertFalse("Unity's onKeyDown is skipped", (consumed.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0);

        ShadowActivityEvents.backConsumed = false;
        KeyEvent passed = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With the game answering false, the result is still true, because Unity's own onKeyDown
        // handles the key and sets the tracking flag.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, passed));
        assertTrue("Unity's onKeyDown handles it", (passed.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0);

        // The repeat (repeat count 1), the MENU key and onBackPressed together may add only one
        // more game call. MENU answers false because no proxy claims it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(passed, 1, 1));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        activity.onBackPressed();
        assertEquals(Arrays.asList("onBackPressedEvent() -> true", "onBackPressedEvent() -> false",
                "onBackPressedEvent() -> false"), NativeCalls.calls);
    }
}
