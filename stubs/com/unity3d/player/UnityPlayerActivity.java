// Stand-in for Unity's player activity (outside code that can't be had here): a plain Activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here; Unity's activity creates and shows the game's player view.
 */
public class UnityPlayerActivity extends Activity {
}
