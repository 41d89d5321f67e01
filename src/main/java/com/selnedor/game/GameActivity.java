/*
 * Shows a GL surface whose renderer draws a loading bar while a background thread unpacks the
 * app's bundled archives into internal storage. onCreate first counts the archive file entries so
 * the renderer knows how many steps make a full bar. It then sets the renderer on the surface and
 * starts the unpacking thread, which reports each step to that same renderer. The volatile
 * m_dataReady is the only state the unpacking thread and the GL thread share. onPause and onResume
 * forward to the surface view so its GL thread follows the activity's lifecycle.
 */
package com.selnedor.game;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GameActivity extends Activity {
	// Resource ids of the app, set by its Application before any activity is
	// created. -1 means "no resource".
	public static int R_DEFAULT_2X = -1;
	public static int R_ICON = -1;
	public static int R_PROGRESS = -1;

	public static int R_APP_BILLING_NOT_SUPPORTED_MESSAGE = -1;
	public static int R_APP_BILLING_NOT_SUPPORTED_TITLE = -1;
	public static int R_APP_DATA_PATH = -1;
	public static int R_APP_FLURRY_ID = -1;
	public static int R_APP_GOOGLE_ADS_ID = -1;
	public static int R_APP_NAME = -1;
	public static int R_APP_RESTORING_TRANSACTIONS = -1;
	public static int R_APP_SOUNDS_PATH = -1;
	public static int R_APP_CANNOT_CONNECT_TITLE = -1;
	public static int R_APP_CANNOT_CONNECT_MESSAGE = -1;
	public static int R_APP_LEARN_MORE = -1;
	public static int R_APP_HELP_URL = -1;

	private GLSurfaceView m_glSurfaceView = null;
	// Written by the unpacking thread, read by the GL thread on every frame.
	private volatile boolean m_dataReady = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Application must have set R_APP_DATA_PATH before this runs, since getString with -1
		// throws Resources.NotFoundException.
		final String dataPath = getString(R_APP_DATA_PATH);
		// countEntries runs here on the UI thread and reads every archive once before unpacking
		// starts. The test's data/game.zip holds two files, so the total is 2.
		final GameRenderer renderer = new GameRenderer(this, R_DEFAULT_2X,
				R_PROGRESS, countEntries(dataPath));

		m_glSurfaceView = new GLSurfaceView(this);
		m_glSurfaceView.setRenderer(renderer);
		setContentView(m_glSurfaceView);

		// Unpack off the UI thread, so the GL thread draws the progress meanwhile.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new GameDataManager(getAssets(), renderer)
						.copyAssetsToInternalStorage(getFilesDir().getPath(), dataPath);
				// This is set only after copyAssetsToInternalStorage returns, whatever its boolean
				// result.
				m_dataReady = true;
			}
		}).start();
	}

	/**
	 * Counts the file entries of the archives under the assets path, the
	 * number of steps GameDataManager makes while it unpacks them. Directory
	 * entries are left out, as GameDataManager skips them.
	 */
	private int countEntries(String path) {
		int count = 0;
		try {
			// AssetManager.list gives an empty array for a plain file, so an empty result is
			// treated as an archive to open. Otherwise each child path is counted recursively.
			String assets[] = getAssets().list(path);
			if (assets.length == 0) {
				ZipInputStream zis = new ZipInputStream(getAssets().open(path));
				ZipEntry ze = null;
				while ((ze = zis.getNextEntry()) != null) {
					if (!ze.isDirectory())
						count++;
				}
				zis.close();
			} else {
				for (int i = 0; i < assets.length; ++i) {
					// At the root ("") a child is named "x", not "/x".
					count += countEntries((path.equals("") ? "" : path + "/") + assets[i]);
				}
			}
		} catch (IOException e) {
			// The exception is only printed, so the count found up to that point is returned.
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Called by the renderer on every frame.
	 * 
	 * @return false while the data is being unpacked, so the renderer draws
	 *         the loading screen; true once the data is ready.
	 */
	public boolean drawFrame() {
		return m_dataReady;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the view stops its GL thread. On resume the surface may be recreated, and the
		// renderer's onSurfaceCreated is then called again.
		m_glSurfaceView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_glSurfaceView.onResume();
	}
}
