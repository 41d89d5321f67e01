/*
 * Runs the real launch chain under Robolectric. It checks that the Application has already filled
 * GameActivity's static ids, that mainA starts GameActivity and finishes, and then that
 * GameActivity unpacks its data.
 */
package com.bribenix.railmaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selnedor.game.GameActivity;
import com.selnedor.railmaze.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start, as Android makes it: the manifest's Application, then mainA, then the game. */
@RunWith(RobolectricTestRunner.class)
public class mainATest {
	@Test
	public void launcherStartsGameActivityAndFinishes() throws Exception {
		// Robolectric creates the manifest's Application before any activity, so a value other
		// than -1 here proves the ids were set.
		assertEquals(R.drawable.progress, GameActivity.R_PROGRESS);

		mainA launcher = Robolectric.buildActivity(mainA.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
		// Polls for up to 500 × 10 ms, about 5 s, for the unpacking thread to finish.
		for (int i = 0; i < 500 && !game.drawFrame(); i++)
			Thread.sleep(10);
		assertTrue(game.drawFrame());
		// The .ready marker exists only after a complete unpack.
		assertTrue(new File(game.getFilesDir(), ".ready").exists());
		System.out.println("mainA started GameActivity; game data unpacked into "
				+ game.getFilesDir() + ": " + Arrays.toString(game.getFilesDir().list()));
	}
}
