package com.dradavex.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

public class GooglePlayAuth implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	static protected String APP_TAG = "GooglePlayAuth";
	static private GoogleApiClient mGoogleApiClient;
	static protected Context mContext;
	static protected Activity mActivity;

	/**
	 * Both codes are matched in onActivityResult, so they must differ from any other request code
	 * the host activity uses.
	 */
	private static int RC_SIGN_IN = 9001; //request code for the sign-in activity result
	private static int RC_CONNECT = 9002; //request code for the connection resolution result

	private static String serverAuthCode = null;
	private static String displayName = null;
	private static String playerId = null; 

	private static boolean hasSignedIn = false;
	/**
	 * When true, a failed connection is reported without starting the resolution UI. It changes
	 * only when connect() starts a new attempt.
	 */
	private static boolean isSilentConnect = false;


	/**
	 * Set once onCreate has been called; this is a singleton
	 */
	static private GooglePlayAuth mGPS;
	/**
	 * Returns null until onCreate has run.
	 */
	static public GooglePlayAuth getInstance() { return mGPS; }
	static private boolean isValid() { return mGPS != null; }

	private GooglePlayAuth() { };

	static public void onCreate(Bundle savedInstanceState, Activity mainAct)
	{
		Log.d(APP_TAG, "onCreate");
		// Store values that we need to access again
		mContext = mainAct;
		mActivity = mainAct;

		// The instance must exist before the client is built, because it is registered as the
		// connection callback and failure listener.
		mGPS = new GooglePlayAuth();

		//init google client, listen for connection results
		Resources res = mContext.getResources();
		String packageName = mContext.getPackageName();
		// Get client id
		String resourceName = "webclient_id";
		// The id is looked up by name, so the app's own resource is read. If the resource is
		// missing, getIdentifier returns 0 and getString throws.
		int resourceId = res.getIdentifier(resourceName, "string", packageName);
		String webClientId = res.getString(resourceId);
		Log.d(APP_TAG, "webclient_id " + webClientId);

        // The server auth code requested here is read from the account in onSignedIn.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/games"))
                .requestServerAuthCode(webClientId, false)
                .build();


        // Build the ApiClient to access the Games API and Google sign-in
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(Games.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(mGPS)
                .addOnConnectionFailedListener(mGPS)
                .build();
	}

	static public void onStart()
	{
		Log.d(APP_TAG, "onStart");
	}

	static public void onStop()
	{
		Log.d(APP_TAG, "onStop()");
		// Nothing in onStart reconnects, so connect() must be called again after a stop.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
	}

    static public boolean isConnected()
    {
        return null == mGoogleApiClient ? false : mGoogleApiClient.isConnected();
    }

    static public void connect(boolean isSilentRequest)
    {
        Log.d(APP_TAG, "connect?");
        if (null == mGoogleApiClient) {
            Log.d(APP_TAG, "Error: mGoogleApiClient is null please ensure onCreate was called");
            GooglePlayAuth.onConnectionFailed();
            return;
        }

        // A call made while an attempt is pending keeps the earlier silent flag, and that
        // attempt's callbacks give the answer.
        if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
            Log.d(APP_TAG, "start trying to connect");
            GooglePlayAuth.isSilentConnect = isSilentRequest;
            // In optional mode the client can connect with no account signed in. Sign-in is a
            // separate step through requestAuthCode.
            mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        } else {
            Log.d(APP_TAG, "Connect can't move on. Connecting: " + mGoogleApiClient.isConnecting() + " connected: " + mGoogleApiClient.isConnected());
            if (mGoogleApiClient.isConnected()) {
                GooglePlayAuth.onConnected();
            }
        }
    }

	static public void logout()
	{
		// Sign the user out of the current client id
		if (null != mGoogleApiClient) {
			handleSignOut();
			onGooglePlayDidLogout();
		}
	}

	static public void requestAuthCode(boolean isSilentRequest)
	{
		Log.d(APP_TAG, "request auth code");
		// Cached values are cleared first, so the getters return null until a new sign-in
		// succeeds.
		serverAuthCode = null;
		displayName = null;
		playerId = null;

		if (null != mGoogleApiClient) {
			handleSignin(isSilentRequest);
        } 
		else {
			Log.d(APP_TAG, "failed request auth code: mGoogleApiClient== null");
			onGooglePlayDidFail();
		}
	}

	static public String getAuthToken()
	{
		return serverAuthCode;
	}

	static public String getPlayerId()
	{
		return playerId;
	}

	static public String getDisplayName()
	{
		return displayName;
	}
	/**
	 * Handles the results of the sign-in activity and the connection resolution flow
	 * @param requestCode request code of activity
	 * @param responseCode response code of activity
	 * @param intent
	 */
	static public void onActivityResult( final int requestCode, final int responseCode, final Intent intent)
	{
		Log.d(APP_TAG, "onActivityResult " + requestCode + " responseCode " + responseCode);

		//check the request code to tell the sign-in flow from the resolution flow
		if (requestCode == RC_SIGN_IN) {
			Log.d(APP_TAG, "onActivityResult RC_SIGN_IN, responseCode=" + responseCode + ", intent="+intent);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key: extras.keySet()) {
                    Object value = extras.get(key);
                    Log.d(APP_TAG, String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
                }
            }

            // Success is decided from the sign-in result alone. responseCode is not checked for
            // this request.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {
                onSignedIn(result.getSignInAccount(), null);
            } else {
                // NOT SUCCESS
                Log.e(APP_TAG, "ERROR: " + result.getStatus().getStatusCode());
                onGooglePlayDidFail();
            }
        } else if (requestCode == RC_CONNECT) {
			// After the user finishes the resolution UI, the retry is always non-silent.
			if (responseCode == Activity.RESULT_OK) {
				connect(false);
			} else {
				GooglePlayAuth.onConnectionFailed();
			}
		}
	}


	/**
	 * Called when the user has been signed in from success login flow
	 * @param acct details of client
	 * @param bundle extra data from signin if any
	 */
    public static void onSignedIn(GoogleSignInAccount acct, @Nullable Bundle bundle) {
        Log.d(APP_TAG, "onSignedIn() called. Sign in successful!");
        hasSignedIn = true;
        // All three values are stored before onGooglePlayDidLogin, so native can read them through
        // the getters inside that callback.
        playerId = Games.Players.getCurrentPlayer(mGoogleApiClient).getPlayerId();
        displayName = Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName();
        serverAuthCode = acct.getServerAuthCode();
        onGooglePlayDidLogin();
    }

	/**
	 * Handles the event when a connection has been established with the services being used
	 * @param connectionHint
	 */
	@Override
	public void onConnected(@Nullable Bundle connectionHint) {
		Log.e(APP_TAG, "onConnected");

        // In optional sign-in mode the client can connect without the Games API. That case is
        // treated as a failure, and clearing the silent flag lets the resolution UI show even for
        // a silent connect.
        if (mGoogleApiClient.hasConnectedApi(Games.API)) {
            onConnected();
        } else {
            Log.d(APP_TAG, "hasConnectedApi failed => " + mGoogleApiClient.getConnectionResult(Games.API).getErrorMessage() + " " + mGoogleApiClient.getConnectionResult(Games.API).getErrorCode());
            GooglePlayAuth.isSilentConnect = false;
            onConnectionFailed(mGoogleApiClient.getConnectionResult(Games.API));
        }
    }

	/**
	 * Handles the event when the Google Play connection has been suspended
	 * @param i the cause of the suspension
	 */
	@Override
	public void onConnectionSuspended(int i) {
		Log.d(APP_TAG, "onConnectionSuspended() called: " + i);
		// A suspension is reported to native as a failure. No reconnect is attempted here.
		GooglePlayAuth.onConnectionFailed();
	}

	/**
	 * Handles the event when a connection was unable to be established
	 * @param result holds results that can be used to determine how to resolve the failed state.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result) {
		Log.d(APP_TAG, "onConnectionFailed() called, result: " + result);


        // Check for resolutions
        if (result.hasResolution() && !isSilentConnect) {
            try {
                result.startResolutionForResult(mActivity, RC_CONNECT);
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent. Try again.
                connect(false);
            }
        } else {
            // Disconnect and report the failure
            mGoogleApiClient.disconnect();
            GooglePlayAuth.onConnectionFailed();
        }
    }

    private static void handleSignOut()
    {
        Log.d(APP_TAG, "handleSignOut");
        hasSignedIn = false;
        serverAuthCode = null;
        displayName = null;
        playerId = null;
        // Each sign-out is issued only for an API that is currently connected.
        if (mGoogleApiClient.hasConnectedApi(Games.API)) {
            Games.signOut(mGoogleApiClient);
        }
        if (mGoogleApiClient.hasConnectedApi(Auth.GOOGLE_SIGN_IN_API)) {
            //This signout your google account from your app
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
	}

	/**
	 * Silent sign-in is always tried first. The interactive screen is shown only when
	 * isSilentRequest is false.
	 */
	private static void handleSignin(final boolean isSilentRequest)
    {
        Log.d(APP_TAG, "Silent login");
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
            @Override
            public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                if (googleSignInResult.isSuccess()) {
                    GoogleSignInAccount acct = googleSignInResult.getSignInAccount();
                    GooglePlayAuth.onSignedIn(acct, null);
                } else {
                    Log.e(APP_TAG, "Error with silentSignIn: " + googleSignInResult.getStatus());
                    // Silent sign-in failed: sign out, then either report the failure
                    // or show the sign-in interface
                    handleSignOut();
                    if (isSilentRequest) {
                        Log.e(APP_TAG, "Silent request don't show google play interface");
                        GooglePlayAuth.onGooglePlayDidFail();
                        return;
                    }
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    // The result comes back through onActivityResult with RC_SIGN_IN, so the host
                    // activity must forward its results there.
                    mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
                }
            }
        });
    }

	/**
	 * Native callbacks
	 */
	static public native void onConnected();
	/**
	 * This native overload takes no arguments. It is distinct from the instance method
	 * onConnectionFailed(ConnectionResult) above.
	 */
	static public native void onConnectionFailed();
	static public native void onGooglePlayDidLogin();
	static public native void onGooglePlayDidLogout();
	static public native void onGooglePlayDidFail();
}
