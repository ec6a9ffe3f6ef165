/*
 * Runs a Google Play license check for the activity, keeping all state in static fields. Its
 * static onCreate(Bundle, Activity), onResume and onDestroy have the shapes the proxy helper
 * invokes. onCreate stores the activity, builds a LicenseChecker with a ServerManagedPolicy, and
 * starts an asynchronous check. MyLicenseCheckerCallback records the outcome in mLicensed and
 * mRetryLicense, and on denial or error shows a non-cancelable dialog. From that dialog the user
 * can retry, open the store page, or finish the activity. A check deferred while the store page is
 * open runs again in onResume, and isLicensed reports the latest result.
 */
package com.dradavex.unitygame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class LicenseActivity {
	/**
	 * Generated from the Publisher Account for use with server managed policy
	 */
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    // Generate 20 random bytes, and put them here.
    private static final byte[] SALT = new byte[] { 
    	0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Built once in initLicenseCheck and reused for every check, including retries from the dialog
     * and from onResume.
     */
    private static LicenseCheckerCallback mLicenseCheckerCallback;

    private static LicenseChecker mChecker;

    private static final String LIC_TAG = "BBBLIC";
    /**
     * Set by dontAllow for a retryable denial, or after the store page is opened. onResume
     * consumes it.
     */
    private static boolean mRetryLicense = false;
	/**
	 * Stays false until allow runs, and is reset to false by a denial or an error.
	 */
	private static boolean mLicensed = false;
    /**
     * Kept static so the callback and dialog listeners can reach it. Cleared in onDestroy.
     */
    private static Activity mActivity;
    
    private static final String res_license_ok = "Game is licensed.";
    private static final String res_license_retry = "Unable to validate license. Check to see if a network connection is available.";
    private static final String res_license_fail = "This game is not licensed for the current Google Play user. Please check that you are signed into the correct Google account or click OK to visit the store page.";
    private static final String res_license_err = "Licensing Error: %d";
    /**
     * Opened by the dialog's positive button when the denial is not retryable.
     */
    private static final String res_market_link = "market://details?id=com.dradavex.chaosreborn";

    // -- Replace with dialog code of your choice
	private static final String res_retry_text = "Retry";
	private static final String res_exit_text = "Exit";
	private static final String res_ok_text = "OK";
    
    private static Activity getActivity()
    {
    	return mActivity;
    }
    
    private static void initLicenseCheck()
    {
        String deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        // Construct the LicenseChecker with a policy.
        mChecker = new LicenseChecker(getActivity(),
                new ServerManagedPolicy(getActivity(),
                    new AESObfuscator(SALT, getActivity().getPackageName(), deviceId)),
                    BASE64_PUBLIC_KEY);
    }

    private static void doLicenseCheck()
    {
        // checkAccess reports through the callback later, so no result exists when this returns.
        mChecker.checkAccess(mLicenseCheckerCallback);
    }

    private static void showExplanation(final CharSequence msg, final CharSequence okLabel, 
    		final CharSequence cancelLabel, final DialogInterface.OnClickListener onOk, final DialogInterface.OnClickListener onCancel)
    {
    	// Not cancelable, so the user must press one of the two buttons. Callers pass one listener
    	// for both buttons, and it tells them apart by the which argument.
    	AlertDialog builder = new AlertDialog.Builder(getActivity()).setMessage(msg)
        	.setPositiveButton(okLabel, onOk)
        	.setNegativeButton(cancelLabel, onCancel)
        	.setCancelable(false)
        	.create();
    	
    	builder.show();
    }
    
    public static void onCreate(Bundle savedInstanceState, Activity activity)
    {
        // Try to use more data here. ANDROID_ID is a single point of attack.
    	mActivity = activity;
    	// The checker must exist before doLicenseCheck uses it, so this order is required.
    	initLicenseCheck();
    	doLicenseCheck();
    }

    public static void onResume()
    {
        // Re-run a check that was deferred while the store page was open
        if (mRetryLicense)
        {
            // Clearing the flag first means a later resume starts no extra check unless a callback
            // sets the flag again.
            mRetryLicense = false;
        	doLicenseCheck();
        }
    }

    public static void onDestroy()
    {
        mChecker.onDestroy();
        mActivity = null;
    }
    
    /**
     * Returns false while the first check is still pending.
     */
    public static boolean isLicensed()
    {
    	return mLicensed;
    }
    
    private static class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int policyReason) {
            Log.d(LIC_TAG, String.format("Licensing ALLOWED with reason: %d", policyReason));
            // A result arriving while the activity is finishing changes no state.
            if (!getActivity().isFinishing()) {
            	mRetryLicense = false;
            	mLicensed = true;
            }
        }

        public void dontAllow(int policyReason) {
        	Log.d(LIC_TAG, String.format("Licensing DENIED with reason: %d", policyReason));
            if (!getActivity().isFinishing()) 
            {
	            // 291 is the policy's retry reason
	            mRetryLicense = policyReason == 291;
	            mLicensed = false;
	            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {
					// The positive button retries when the denial allowed it, and otherwise opens
					// the store page. The negative button finishes the activity.
					if (which == DialogInterface.BUTTON_POSITIVE) 
					{
	                        if (mRetryLicense)
	                        {
	                            doLicenseCheck();
	                        }
	                        else 
	                        {
								Intent marketIntent = new Intent(Intent.ACTION_VIEW);
								marketIntent.setData(Uri.parse(res_market_link));
								getActivity().startActivity(marketIntent);
								// Arms a re-check that onResume runs when the user returns from
								// the store.
								mRetryLicense = true;
	                        }
	                    }
	                    else
						{
						   getActivity().finish();
	                    }
	                }
	            };
	            // The positive label is Retry for a retryable denial and OK otherwise. For
	            // example, reason 291 shows Retry.
	            showExplanation(res_license_fail, mRetryLicense ? res_retry_text : res_ok_text, res_exit_text, listener, listener);
	        }
        }

        public void applicationError(int errorCode) {
        	Log.d(LIC_TAG, String.format("Licensing ERROR with code: %d", errorCode));
            if (!getActivity().isFinishing()) 
            {
            	mRetryLicense = false;
            	mLicensed = false;
	            // This is a polite way of saying the developer made a mistake
        	    // while setting up or calling the license checker library.
	            // Please examine the error code and fix the error.
            	final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
            	{
            		public void onClick(DialogInterface dialog, int which)
            		{
		                	// Both buttons finish the activity, so any licensing error ends it.
		                	getActivity().finish();
            		}
            	};
                // The error code fills the %d. For example, code 3 shows "Licensing Error: 3".
                showExplanation(String.format(res_license_err, errorCode), res_ok_text, res_exit_text, listener, listener);
            }
        }
    }
}
