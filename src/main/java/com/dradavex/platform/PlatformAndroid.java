/*
 * Wraps the activity's application context to give callers file and cache paths, package and
 * device details, a key-value store in SharedPreferences, and a browser launcher. The constructor
 * publishes itself in a static field that GetInstance returns. The advertising id is shared
 * through a static cache. fetchGoogleAdvertisingId fills that cache on a background thread, and
 * getCachedGoogleAdvertisingId fills it on the caller's thread if it is still empty.
 * writeSecureStorage and readSecureStorage exchange string maps under a named preferences file.
 */
package com.dradavex.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

public class PlatformAndroid {

	protected final String APP_TAG = "PlatformAndroid";
	protected final Context mContext;
	protected final Activity mActivity;
	/**
	 * Each constructor call overwrites this, so GetInstance returns the most recently constructed
	 * object, or null before any has been constructed.
	 */
	protected static PlatformAndroid mInstance;
	/**
	 * Holds the advertising id for all instances. It is written by the background task or by the
	 * lazy lookup, whichever runs first.
	 */
	protected static String mGoogleAdId;
	
	public PlatformAndroid(Activity aActivity) {
		mContext = aActivity.getApplicationContext();
		mActivity = aActivity;
		mInstance = this;
	}

    public static PlatformAndroid GetInstance() {
	    return mInstance;
    }

	public Context getContext() {
		return mContext;
	}

	public Activity getActivity() {
		if (mActivity != null) {
			return mActivity;
		}
		else {
			return (Activity)mContext;
		}
	}

	public String getCachedGoogleAdvertisingId()
	{
		// Once set, even to the default value from a failed lookup, the id is not looked up again
		// through this method.
		if (mGoogleAdId == null) {
			mGoogleAdId = getGoogleAdvertisingId(getContext());
		}
		return mGoogleAdId;
	}

	public static void fetchGoogleAdvertisingId(final Context ctx)
	{
		// The lookup runs on an AsyncTask worker thread and returns nothing to the caller. Read
		// the result later through the cache.
		AsyncTask<Context,Void,Void> task = new AsyncTask<Context,Void,Void>()
		{
			@Override
			protected Void doInBackground(Context... ctx)
			{
				setGoogleAdvertisingId( getGoogleAdvertisingId(ctx[0]) );
				return null;
			}
		};
		task.execute(ctx);
	}

	protected static void setGoogleAdvertisingId( String aId ) {
        mGoogleAdId = aId;
	}

	// Looks up the advertising id via reflection so Play Services stays optional
	protected static String getGoogleAdvertisingId( Context ctx ) {
		final String INVALID_AD_ID = "00000000-0000-0000-0000-000000000000";
		// Any failure, such as the Play Services class being absent, a method missing, or the
		// invoked call throwing, lands in the empty catch and returns this fixed default.
		String retval = INVALID_AD_ID;
		try {
			Class adIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");

			Method getAdvertisingIdInfo = adIdClientClass.getMethod("getAdvertisingIdInfo", Context.class );
			if (getAdvertisingIdInfo == null) throw new Exception();

			// Passing the class as the receiver works only for a static method. Otherwise invoke
			// throws and the default is returned.
			Object adIdInfo = getAdvertisingIdInfo.invoke(adIdClientClass, ctx);
			if (adIdInfo == null) throw new Exception();

			Method getId = adIdInfo.getClass().getMethod("getId");
			if (getId == null) throw new Exception();

			retval = (String)getId.invoke(adIdInfo);
		}
		catch (Exception e) {
		}
		return retval;
	}

	public String GetFilePath() {
		return getContext().getFilesDir().getAbsolutePath();
	}

	public String GetCachePath() {
		return getContext().getCacheDir().getAbsolutePath();
	}

	public String getApkPath() {
		return getContext().getApplicationInfo().sourceDir;
	}
	
	public String getAndroidID() {
        String androidId = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null from Settings becomes an empty string, so callers never receive null.
        if (androidId == null) {
        	androidId = "";
        }
        return androidId;
	}
	
	public String getPackage() {
		return getContext().getPackageName();
	}

	/**
	 * Returns true when the parent directory already exists or mkdirs created it. A
	 * SecurityException is logged and yields false.
	 */
	public boolean CreateParentDirs(String aFilePath) {
		boolean result = false;
		try {
			File file = new File(aFilePath);
			if (file.getParentFile().exists()) {
				result = true;
			}
			else {
				result = file.getParentFile().mkdirs();
			}
		}
		catch (SecurityException e) {
			final String errMsg = "ERROR: Unable to create parent directories for '" + aFilePath + "'";
			Log.e(APP_TAG, errMsg, e);
		}
		return result;
	}

	/**
	 * The argument is used only in the error message. The result is the public Documents
	 * directory, or null when access is denied.
	 */
	public String GetDocumentFilePath(String aFilePath) {
		String result = null;
		try {
			result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
		}
		catch (SecurityException e) {
			final String errMsg = "ERROR: Unable get document directories path for '" + aFilePath + "'";
			Log.e(APP_TAG, errMsg, e);
		}
		return result;
	}

	public String getVersion() {
		// Stays "unknown" only if the package manager cannot find this app's own package.
		String result = "unknown";
		try {
			PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
			result = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	public String GetCurrentLocaleLang()
	{
		// Returns the three-letter ISO language code of the configuration locale, for example
		// "eng" for English.
		return getContext().getResources().getConfiguration().locale.getISO3Language();
	}
	
	public void writeSecureStorage( final String profileName, final Hashtable<String,String> obj ) {
        final SharedPreferences settings = getContext().getSharedPreferences(profileName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = settings.edit();
        // Clearing first makes this a full replacement, so keys absent from obj are removed.
        // commit writes the clear and all puts together, synchronously.
        edit.clear();
        
        final Enumeration<String> keys = obj.keys();
        while (keys.hasMoreElements()) {
        	final String k = keys.nextElement();
        	final String v = obj.get(k);
        	edit.putString(k, v);
        }
        edit.commit();
	}
	
	public void readSecureStorage( final String profileName, final Hashtable<String,String> obj ) {
        final SharedPreferences settings = getContext().getSharedPreferences(profileName, Context.MODE_PRIVATE);
        final Map<String,?> keyValues = settings.getAll();
        
        // Wipe existing obj
        obj.clear();
        
        // Setup obj with values from storage
        for( Map.Entry<String,?> entry : keyValues.entrySet() ) {
        	final String key = entry.getKey();
        	final Object o = entry.getValue();
        	// Values of other types stored under the same preferences name are skipped, so obj
        	// holds strings only.
        	if( o instanceof String ) {
        		final String v = (String)o;
                obj.put( key, v );
        	}
        }        
	}	
	
	public void launchWebpage(final String aUrl) {
		try {
			Log.d(APP_TAG, "Launching web page '" + aUrl + "'");
			final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));
			// The browser is started from the activity. If no app can handle the URL, the error is
			// logged instead of thrown.
			getActivity().startActivity(browserIntent);
		}
		catch (ActivityNotFoundException e) {
			final String errMsg = "ERROR: Unable to launch web page '" + aUrl + "'";
			Log.e(APP_TAG, errMsg, e);
		}
	}

}
