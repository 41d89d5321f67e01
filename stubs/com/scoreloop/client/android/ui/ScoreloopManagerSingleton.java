// Stand-in for the Scoreloop leaderboard service, which is not rebuilt here: it holds only the two
// calls that Application makes, so that the app starts; it keeps no scores and sends nothing.
package com.scoreloop.client.android.ui;

import android.content.Context;

public final class ScoreloopManagerSingleton {
	private ScoreloopManagerSingleton() {
	}

	/**
	 * Ignores both arguments, whereas Scoreloop's init sets up its client with them.
	 */
	public static void init(Context context, String gameSecret) {
	}

	public static void destroy() {
	}
}
