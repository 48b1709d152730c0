/*
 * Gives callers the shared playback controller, connecting it to the player service on each
 * lookup.
 */
package com.j.velvatix.presentation.service;

import android.content.Context;

public class PlayerLocator {
	
	public static PlayerController get(Context context) {
		return PlaybackManager.getInstance().connect(context);
	}
	
}
