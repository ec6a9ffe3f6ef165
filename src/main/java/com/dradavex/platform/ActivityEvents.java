/*
 * Forwards Android back-button input to native code through onBackPressedEvent and logs each call.
 * onKeyDown reports whether the native side consumed the press.
 */
package com.dradavex.platform;

import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

public class ActivityEvents {

	public static native boolean onBackPressedEvent();

	public static void onBackPressed() {
		Log.d("ActivityEvents", "onBackPressed");
		onBackPressedEvent();
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("ActivityEvents", "onKeyDown");
		boolean isBackDown = false;
        // Only a first, non-repeating back press on API levels above ECLAIR reaches native code.
        // Any other key returns false.
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Log.d("ActivityEvents", "onKeyDown Back");
        	isBackDown = onBackPressedEvent();
        }
        return isBackDown;
	}
}
