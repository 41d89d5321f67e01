/*
 * Starts GameActivity on creation and finishes itself, serving only as a launch entry point.
 */
package com.bribenix.railmaze;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnedor.game.GameActivity;

public class mainA extends Activity {
	public static String nnnkey;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, GameActivity.class));
		// Finishing keeps this screen off the back stack, so Back from the game does not return
		// here.
		this.finish();
	}

}
