package com.selnedor.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
	private GameActivity m_activity = null;

	private Square m_Logo = null;
	private int m_BackgroundID = -1;
	private int m_backgroundResId = -1;

	private int m_SpinnerID = -1;
	private Square m_Spinner = null;

	private int m_ProgressID = -1;
	private int m_progressResId = -1;
	private Square m_Progress = null;

	private int m_ProgressWidth = 0;
	private int m_ProgressHeight = 0;

	private int m_width = 0;
	private int m_height = 0;

	private long m_startTime = 0;

	private int m_assetsFileNumber = -1;
	private int m_currentFileNumber = 0;

	/**
	 * Constructor to set the handed over context
	 */
	public GameRenderer(GameActivity activity, int backgroundResId,
			int progressResId, int assetsNumber) {
		this.m_activity = activity;

		m_assetsFileNumber = assetsNumber;

		m_backgroundResId = backgroundResId;
		m_progressResId = progressResId;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!m_activity.drawFrame()) {
			// create logo Square if missing
			if (m_Logo == null)
				m_Logo = new Square(m_width, m_height);

			// clear Screen and Depth Buffer, and reset modelview
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();

			// draw logo Square
			m_Logo.draw(gl, m_BackgroundID);

			if (m_SpinnerID != -1) {
				// The spinner appears only 2000 ms after the surface was created.
				if ((SystemClock.uptimeMillis() - m_startTime) > 2000) {
					// create spinner Square if missing
					if (m_Spinner == null)
						m_Spinner = new Square(m_width, m_height,
								m_ProgressWidth, m_ProgressHeight);

					// basic rotate setup
					long rot_time = 4000;
					// The angle is 0.27 degrees per millisecond over a 4000 ms cycle, which is
					// three turns per cycle. It then snaps down to 45-degree steps: at 1100 ms,
					// 297 degrees becomes step 6, which is 270 degrees.
					float rotate_degrees = 0.27f
							* (SystemClock.uptimeMillis() % rot_time);
					float rotate_increment = 45;
					int number_steps = (int) (rotate_degrees / rotate_increment);

					rotate_degrees = number_steps * rotate_increment;

					// floating position indicator is navigated to lower right
					// corner
					gl.glTranslatef(
							m_width / 2 - Square.border_delta
									- m_ProgressWidth / 2, -m_height / 2
									+ Square.border_delta + m_ProgressHeight
									/ 2, 0.0f);

					// rotate
					gl.glRotatef(-rotate_degrees, 0.0f, 0.0f, 1.0f);

					// draw spinner Square
					m_Spinner.draw(gl, m_SpinnerID);
				}
			} else if (m_ProgressID != -1 && m_currentFileNumber > 0) {

				// This clamp keeps the bar within the screen if more entries arrive than the
				// expected total.
				int curr_file_number = Math.min(m_currentFileNumber,
						m_assetsFileNumber);

				// The bar starts 16 px wide and grows evenly per file. With a width of 480, 10
				// files and 3 done: 16 + (480 - 16 - 48) / 10 * 3 = 140.8. The asset count must be
				// positive here.
				float width = 16.0f
						+ ((m_width - 16.0f - 2 * Square.border_delta) / m_assetsFileNumber)
						* curr_file_number;

				// create progress Square for the current width
				m_Progress = new Square(m_width, m_height, width,
						m_ProgressHeight);

				// progress bar grows from the lower left corner
				gl.glTranslatef(-m_width / 2 + Square.border_delta + width
						/ 2.0f, -m_height / 2 + Square.border_delta, 0.0f);

				// draw progress Square
				m_Progress.draw(gl, m_ProgressID);
				// The Square is rebuilt on every frame because its width follows the progress.
				m_Progress = null;
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		m_width = width;
		m_height = height;
		// Sets the current view port to the new size.
		gl.glViewport(0, 0, m_width, m_height);
		// Select the projection matrix
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// Reset the projection matrix
		gl.glLoadIdentity();
		// Orthographic projection centered on the screen
		gl.glOrthof(-m_width / 2, m_width / 2, -m_height / 2, m_height / 2,
				-1.0f, 100.0f);

		// Select the modelview matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Reset the modelview matrix
		gl.glLoadIdentity();
	}

	public int loadGLTexture(GL10 gl, int drawableInt, int min_filter,
			int mag_filter) {
		// Defines an array to hold the texture name
		int textureIds[] = new int[1];

		int ret = -1;
		gl.glGenTextures(1, textureIds, 0);
		ret = textureIds[0];

		gl.glBindTexture(GL10.GL_TEXTURE_2D, ret);
		// minification and magnification filters
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				min_filter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				mag_filter);

		// The cast requires the resource to be a bitmap drawable.
		BitmapDrawable br = (BitmapDrawable) m_activity.getBaseContext()
				.getResources().getDrawable(drawableInt);
		DisplayMetrics metrics = m_activity.getBaseContext().getResources()
				.getDisplayMetrics();

		// Dividing by density converts the drawable's pixel size to dp. For example, 96 px at
		// density 2 gives a 48-unit texture.
		m_ProgressWidth = (int) (br.getIntrinsicWidth() / metrics.density);
		m_ProgressHeight = (int) (br.getIntrinsicHeight() / metrics.density);

		Rect rec = new Rect(0, 0, m_ProgressWidth, m_ProgressHeight);

		br.setBounds(rec);

		// Draws the bitmap
		Bitmap b = Bitmap.createBitmap(m_ProgressWidth, m_ProgressHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		br.draw(canvas);

		// Builds our texture from the drawn bitmap
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);

		// Clean up
		b.recycle();

		return ret;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// first load textures
		if (m_backgroundResId != -1)
			m_BackgroundID = loadGLTexture(gl, m_backgroundResId,
					GL10.GL_LINEAR, GL10.GL_LINEAR);

		if (m_assetsFileNumber == -1)
			m_SpinnerID = -1;

		// This must load after the background, because loadGLTexture overwrites m_ProgressWidth
		// and m_ProgressHeight with the size of the last drawable it loads.
		if (m_progressResId != -1)
			m_ProgressID = loadGLTexture(gl, m_progressResId, GL10.GL_NEAREST,
					GL10.GL_NEAREST);

		// next: setup default GL
		// Enable Texture Mapping
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Enable smooth shading of color
		gl.glShadeModel(GL10.GL_SMOOTH);

		// This one is important - BLACK Background
		gl.glClearColor(0f, 0f, 0f, 0.5f);

		// setup depth buffer
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		// Really Nice Perspective Calculations
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		// enable transparency
		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE as the source factor assumes premultiplied alpha, which Android bitmaps use.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// This runs on every surface creation, so the spinner delay restarts too.
		m_startTime = SystemClock.uptimeMillis();
	}

	public int getWidth() {
		return m_width;
	}

	public int getHeight() {
		return m_height;
	}

	public void step() {
		m_currentFileNumber++;
	}
}
