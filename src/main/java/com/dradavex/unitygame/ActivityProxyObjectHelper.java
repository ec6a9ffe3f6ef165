/*
 * Lets classes declared in the manifest receive activity lifecycle callbacks without subclassing
 * the activity. onCreate scans the application meta-data and treats every key whose string value
 * matches "UnityPlayerActivityProxy" (ignoring case) as a class name, loading each one into
 * _proxyClasses. Each forwarding method then looks up a static method of the same name and
 * parameters on every loaded class and invokes it with a null receiver. Failures are swallowed per
 * class. onCreate must run first, because it alone fills the list. onKeyDown stops at the first
 * proxy that reports the key handled.
 */
package com.dradavex.unitygame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// This class may be used instead of the lack of support for subclassing activities in Unity3D in general
public class ActivityProxyObjectHelper {
    
	private Activity _context;
	final protected static String TAG = "MasterActivityProxyHelper";
	public static final String metaDataValue = "UnityPlayerActivityProxy";
	
	/**
	 * Filled only by onCreate, and every other method iterates it. Calls made before onCreate
	 * reach no proxy, and a second onCreate would add each class again.
	 */
	private List<Class<?>> _proxyClasses = new ArrayList<Class<?>>();
	
	public ActivityProxyObjectHelper(Activity context)
	{
		_context = context;
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
    // Get Activity Proxy class in Unity3D
		try
		{
			// If the application declares no meta-data, metaData is null. The NullPointerException
			// handler below then logs it and the list stays empty.
			ApplicationInfo ai = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle = ai.metaData; 
			
			Iterator<String> keys = aBundle.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				
				// An exception while reading one key is swallowed, so the remaining keys are still
				// scanned.
				try {
					Object value = aBundle.get(key);
					
					if (value instanceof String) {
						String stringValue = (String)value;
						
						if (stringValue.equalsIgnoreCase(metaDataValue)) {
							try {
								// The key itself is the fully qualified class name. For example,
								// key com.example.MyProxy with value unityplayeractivityproxy
								// matches, because the comparison ignores case.
								Class<?> proxyClass = Class.forName(key);	
									_proxyClasses.add(proxyClass);
									
									Log.i("MasterActivity", "found Activity proxy class: " + proxyClass);
							}
							catch (ClassNotFoundException ignorable) {
								Log.e("MasterActivity", "no proxy class found for " + key);
							}
						}
					}
				}
				catch (Exception e)
				{
				}
			}
			
		} 
		catch (PackageManager.NameNotFoundException e) {
			Log.e("MasterActivity", "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} 
		catch (NullPointerException e) {
			Log.e("MasterActivity", "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		
    // create proxy objects
		for(Class<?> vClass : _proxyClasses)
		{
			try
			{
				// Prefers onCreate(Bundle, Activity). If that lookup or the call fails for any
				// reason, it falls back to onCreate(Bundle), so a proxy whose two-argument version
				// throws is tried again with one argument.
				Method nameMethod = vClass.getMethod("onCreate", new Class[]{Bundle.class, Activity.class});
				// The null receiver means proxy methods must be static. An instance method makes
				// invoke throw, and that class is skipped.
				nameMethod.invoke(null, new Object[]{savedInstanceState, _context});
			}
			catch(Exception e)
			{
				try{
					Method nameMethod = vClass.getMethod("onCreate", new Class[]{Bundle.class});
					nameMethod.invoke(null, new Object[]{savedInstanceState});
				}
				catch(Exception e2){
				}
			}
		}
	}
	

	protected void onNewIntent(Intent intent)
	{
		for(Class<?> vClass : _proxyClasses)
		{
			try{
				// A proxy lacking the method, or whose method throws, is skipped without logging.
				// The same pattern applies in each forwarding method below.
				Method nameMethod = vClass.getMethod("onNewIntent", new Class[]{Intent.class});
				nameMethod.invoke(null, new Object[]{intent});
			}
			catch(Exception e){
			}
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for(Class<?> vClass : _proxyClasses)
		{
			try{
				// Integer.TYPE matches primitive int parameters only, so a proxy declaring Integer
				// parameters is not found.
				Method nameMethod = vClass.getMethod("onActivityResult", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class});
				nameMethod.invoke(null, new Object[]{requestCode, resultCode, data});
			}
			catch(Exception e){
			}
		}
	}
	
	protected void onStart()
	{
		for(Class<?> vClass : _proxyClasses)
		{
			try{
				Method nameMethod = vClass.getMethod("onStart");
				nameMethod.invoke(null);
			}
			catch(Exception e){
			}
		}
	}
	
	protected void onStop()
	{
		for(Class<?> vClass : _proxyClasses)
		{
			try{
				Method nameMethod = vClass.getMethod("onStop");
				nameMethod.invoke(null);
			}
			catch(Exception e){
			}
		}
	}
	
	protected void onDestroy()
	{
		for(Class<?> vClass : _proxyClasses)
		{
			try{
				Method nameMethod = vClass.getMethod("onDestroy");
				nameMethod.invoke(null);
			}
			catch(Exception e){
			}
			
		}
	}
	
	protected void onRestart()
	{
		for(Class<?> vClass : _proxyClasses)
		{
			try{
				Method nameMethod = vClass.getMethod("onRestart");
				nameMethod.invoke(null);
			}
			catch(Exception e){
			}
		}
	}
	
	public void onPause()
	{
		for(Class<?> vClass : _proxyClasses)
		{
			try
			{
				Method nameMethod = vClass.getMethod("onPause");
				nameMethod.invoke(null);
			}
			catch(Exception e){
			}
		}
	}
	
	public void onResume()
	{
		for (Class<?> vClass : _proxyClasses)
		{
			try
			{
				Method nameMethod = vClass.getMethod("onResume");
				nameMethod.invoke(null);
			}
			catch(Exception e){
			}
		}
	}
	
	public void onBackPressed() {
		for (Class<?> vClass : _proxyClasses)
		{
			try
			{
				Method nameMethod = vClass.getMethod("onBackPressed");
				nameMethod.invoke(null);
			}
			catch(Exception e){
			}
		}
	}
	
	public void onSaveInstanceState(Bundle outState)
	{
		for(Class<?> vClass : _proxyClasses)
		{
			try
			{
				Method nameMethod = vClass.getMethod("onSaveInstanceState", new Class[]{Bundle.class});
				nameMethod.invoke(null, new Object[]{outState});
			}
			catch(Exception e){
			}
		}
	}
	
	public void onRestoreInstanceState(Bundle outState)
	{
		for (Class<?> vClass : _proxyClasses) {
			try {
				Method nameMethod = vClass.getMethod("onRestoreInstanceState", 	new Class[] { Bundle.class });
				nameMethod.invoke(null, new Object[] { outState });	
			} catch (Exception e) {
			}
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		for (Class<?> vClass : _proxyClasses) {
			try {
				Method nameMethod = vClass.getMethod("onConfigurationChanged", Configuration.class);	
				nameMethod.invoke(null, new Object[] { newConfig });				
			} catch (Exception e) {
			}
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		for (Class<?> vClass : _proxyClasses) {
			try {
				Method nameMethod = vClass.getMethod("onKeyDown", Integer.TYPE, KeyEvent.class);	
				// A proxy method returning void yields null. The unboxing then throws, and the
				// exception is swallowed, so the key counts as not handled.
				boolean handled = (Boolean)(nameMethod.invoke(null, new Object[] { keyCode, event }));
				// onKeyDown(..) should return true if an event occurs.
				if (handled)
				{
					// Later proxies never see a key that an earlier proxy handled.
					return true;
				}
			} catch (Exception e) {
			}
		}
		// Returns false when no proxy exists or none handled the key, which leaves handling to the
		// caller.
		return false;
	}
}
