/*
 * Stand-in for Unity's UnityPlayerActivity (the engine is the host program and is not rebuilt):
 * a plain Activity, so that the game activity and its proxies run without the engine.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
