/*
 * Tests the PlatformAndroid calls that a game script makes: paths, device and app info, secure
 * storage, opening a web page, and the advertising id. create launches a fresh activity, builds
 * the platform object on it, and clears the static advertising-id field before each test. table
 * builds the expected and input Hashtables from alternating keys and values.
 */
package com.dradavex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;

import com.dradavex.unitygame.MasterPlayerActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Hashtable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class PlatformAndroidTest {
    private MasterPlayerActivity activity;
    private PlatformAndroid platform;

    @Before
    public void create() {
        activity = Robolectric.buildActivity(MasterPlayerActivity.class).setup().get();
        platform = new PlatformAndroid(activity);
        // The advertising id is static and would otherwise carry a value over from an earlier
        // test.
        PlatformAndroid.mGoogleAdId = null;
    }

    private static Hashtable<String, String> table(String... keysAndValues) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        // Arguments are taken in pairs; an odd count makes keysAndValues[i + 1] go out of range on
        // the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            table.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return table;
    }

    @Test
    public void pathsPointIntoTheAppAndParentDirsAreMade() {
        assertEquals(activity.getFilesDir().getAbsolutePath(), platform.GetFilePath());
        assertEquals(activity.getCacheDir().getAbsolutePath(), platform.GetCachePath());
        assertEquals(activity.getApplicationInfo().sourceDir, platform.getApkPath());
        // Only the Documents ending is checked, which shows that the file name passed in does not
        // appear in the returned path.
        assertTrue(platform.GetDocumentFilePath("save.dat").endsWith("Documents"));
        File save = new File(platform.GetFilePath(), "saves/slot1/game.sav");
        assertTrue(platform.CreateParentDirs(save.getPath()));
        assertTrue(save.getParentFile().isDirectory());
        // Calling it again when the parent already exists still returns true.
        assertTrue("an existing parent counts", platform.CreateParentDirs(save.getPath()));
    }

    @Test
    public void deviceAndAppInfo() {
        // No ANDROID_ID is set in the test environment, so the first read returns an empty string.
        assertEquals("", platform.getAndroidID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", platform.getAndroidID());
        assertEquals("com.dradavex.unitygame", platform.getPackage());
        assertEquals("1.0", platform.getVersion());
        // This is the three-letter ISO language code of the default English locale.
        assertEquals("eng", platform.GetCurrentLocaleLang());
        assertSame(platform, PlatformAndroid.GetInstance());
    }

    @Test
    public void secureStorageWriteReplacesAndReadKeepsOnlyStrings() {
        platform.writeSecureStorage("profile", table("name", "Ada", "level", "7"));
        platform.writeSecureStorage("profile", table("name", "Ann"));
        // A non-string value is added directly to the same preferences file; read must skip it, so
        // the result holds only the string entries.
        activity.getSharedPreferences("profile", Context.MODE_PRIVATE).edit().putInt("coins", 5).commit();
        Hashtable<String, String> read = table("stale", "x");
        platform.readSecureStorage("profile", read);
        assertEquals(table("name", "Ann"), read);

        // Reading a name that was never written still clears the target table, leaving it empty.
        platform.readSecureStorage("empty", read);
        assertTrue(read.isEmpty());
    }

    @Test
    public void launchWebpageStartsAView() {
        platform.launchWebpage("https://example.org/news");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/news", started.getDataString());
    }

    @Test
    public void advertisingIdIsFetchedInTheBackgroundAndCachedOnce() throws Exception {
        // The id is read directly from AdvertisingIdClient first, so the background fetch has a
        // value to match.
        String deviceId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        PlatformAndroid.fetchGoogleAdvertisingId(activity);
        FutureTask<Void> done = new FutureTask<Void>(new Runnable() {
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        // An empty task on SERIAL_EXECUTOR finishes only after the tasks queued before it, so
        // after done.get() the fetch has stored its result.
        done.get();
        assertEquals(deviceId, PlatformAndroid.mGoogleAdId);

        PlatformAndroid.mGoogleAdId = null;
        // With the static field cleared, getCachedGoogleAdvertisingId still returns the id, found
        // in the advertising_id preferences that the fetch wrote.
        String cached = platform.getCachedGoogleAdvertisingId();
        assertEquals(deviceId, cached);
        activity.getSharedPreferences("advertising_id", Context.MODE_PRIVATE).edit().clear().commit();
        // The preferences are emptied, yet the same object comes back, so after the first lookup
        // the id is held in memory.
        assertSame("looked up once", cached, platform.getCachedGoogleAdvertisingId());
    }
}
