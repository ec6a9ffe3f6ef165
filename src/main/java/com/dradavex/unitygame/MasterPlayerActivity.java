/*
 * Extends Unity's player activity so that each lifecycle callback runs the Unity behaviour and
 * also reaches the proxy classes found by ActivityProxyObjectHelper. Most callbacks call the
 * superclass first and then the helper. onSaveInstanceState reverses that order, and onKeyDown
 * asks the proxies first, calling the superclass only when none handled the key.
 */
package com.dradavex.unitygame;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;

public class MasterPlayerActivity extends UnityPlayerActivity {

	/**
	 * Created in onCreate after Unity's own setup. Every other callback forwards through it.
	 */
	private ActivityProxyObjectHelper _proxyHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Invoke original function
		super.onCreate(savedInstanceState);    

		try {
			_proxyHelper = new ActivityProxyObjectHelper(this);
			// Proxy discovery happens here, so each proxy's onCreate runs after Unity's onCreate
			// has finished.
			_proxyHelper.onCreate(savedInstanceState);
		}
		catch(Exception e){
			Log.i("MasterActivity", "Failed to create proxyHelper: " + e.getMessage());
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		_proxyHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		_proxyHelper.onNewIntent(intent);
	}
	
	protected void onStart() {
		super.onStart();
		_proxyHelper.onStart();
	}
	
	protected void onStop() {
		super.onStop();
		_proxyHelper.onStop();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		_proxyHelper.onDestroy();
	}
	
	protected void onRestart() {
		super.onRestart();
		_proxyHelper.onRestart();
	}
	
	public void onPause()
	{
		super.onPause();
		_proxyHelper.onPause();
	}
	
	public void onResume()
	{
		super.onResume();
		_proxyHelper.onResume();
	}
	
	public void onBackPressed() {
		// Unity handles the back press first. Proxies are notified afterwards, whatever Unity did.
		super.onBackPressed();
		_proxyHelper.onBackPressed();
	}
	
	public void onSaveInstanceState(Bundle outState)
	{
		// Proxies write into outState before the superclass saves it.
		_proxyHelper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}
	
	public void onRestoreInstanceState(Bundle outState)
	{
		super.onRestoreInstanceState(outState);
		_proxyHelper.onRestoreInstanceState(outState);
	}
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		_proxyHelper.onConfigurationChanged(newConfig);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Proxies see the key first, and any true return keeps Unity from handling that key.
		boolean handled = _proxyHelper.onKeyDown(keyCode, event);
		// Invoke Unity3D onKeyDown(..) if the event is not handled by the proxy helper.
		if (!handled)
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
