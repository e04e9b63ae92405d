/*
 * Stand-in for the Unity engine's player activity, which the game's Unity build supplies and which
 * is not rebuilt here: a plain Activity, so that the notifications' tap intents have their target.
 */
package com.garrobex.horsecoloringbook;

import android.app.Activity;

/**
 * Its body is empty, so unlike Unity's activity it starts no player.
 */
public class UnityPlayerActivity extends Activity {
}
