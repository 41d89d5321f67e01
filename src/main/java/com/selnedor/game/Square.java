package com.selnedor.game;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A square whose center is at (0,0,0)
 */
class Square {

	private static final float OPTIMIZED_WIDTH = 480.0f;
	private static final float OPTIMIZED_HEIGHT = 854.0f;
	private static final float REQUIRED_WIDTH = 512.0f;
	private static final float REQUIRED_HEIGHT = 1024.0f;

	public static final float border_delta = 24.0f;

	private float[] vertices;
	private float[] texture;
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;

	/**
	 * A square of the given texture size that shows the whole texture
	 */
	public Square(int screenWidth, int screenHeight, float textureWidth,
			float textureHeight) {

		float w = textureWidth / 2;
		float h = textureHeight / 2;
		vertices = new float[] { w, -h, 0.0f, -w, -h, 0.0f, w, h, 0.0f, -w, h,
				0.0f };

		// These coordinates map the whole texture onto the quad.
		texture = new float[] { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f };

		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length
				* (Float.SIZE / 8));
		// glVertexPointer needs direct buffers in native byte order.
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		byteBuffer = ByteBuffer.allocateDirect(texture.length
				* (Float.SIZE / 8));
		byteBuffer.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuffer.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);
	}

	/**
	 * The full-screen background Square, it's based on resolution and
	 * texture ratio
	 */
	public Square(int screenWidth, int screenHeight) {
		// In portrait the image is 480x854 inside a 512x1024 texture. In landscape the sizes swap.
		float textureWidth = screenWidth < screenHeight ? OPTIMIZED_WIDTH
				: OPTIMIZED_HEIGHT;

		float textureHeight = screenWidth < screenHeight ? OPTIMIZED_HEIGHT
				: OPTIMIZED_WIDTH;

		float requiredWidth = screenWidth < screenHeight ? REQUIRED_WIDTH
				: REQUIRED_HEIGHT;

		float requiredHeight = screenWidth < screenHeight ? REQUIRED_HEIGHT
				: REQUIRED_WIDTH;

		float ratio_image = textureWidth / textureHeight;
		float ratio_screen = (float) screenWidth / screenHeight;

		// For a 480x800 portrait screen: 0.6 / 0.562 gives about 1.067, so h is about 427. The
		// quad keeps the image's aspect and is cropped at the top and bottom.
		float multi = ratio_screen / ratio_image;

		// This is integer division, so an odd screen size loses half a pixel.
		float w = screenWidth / 2;
		float h = screenHeight / 2 * multi;
		// The vertex order must stay paired with the texture coordinate order below for the
		// triangle strip.
		vertices = new float[] { -w, h, 0.0f, w, h, 0.0f, -w, -h, 0.0f, w, -h,
				0.0f };

		// Only the image part of the texture is sampled. For example, 480 / 512 = 0.9375 across
		// and 854 / 1024 ≈ 0.834 down, measured from v = 1.
		float mwidth = textureWidth / requiredWidth;
		float mheight = textureHeight / requiredHeight;

		texture = new float[] { 0.0f, 1 - mheight, mwidth, 1 - mheight, 0.0f,
				1, mwidth, 1 };

		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length
				* (Float.SIZE / 8));
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		byteBuffer = ByteBuffer.allocateDirect(texture.length
				* (Float.SIZE / 8));
		byteBuffer.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuffer.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);
	}

	public void draw(GL10 gl, int textureId) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		// Enable the vertex and texture state
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Set the face rotation
		gl.glFrontFace(GL10.GL_CW);

		/*
		 * Describe how the vertex buffer is to be played back in terms of
		 * number of dimensions, type of variables and offset between vertex
		 * arrays (0 here means each vertex is listed next to each other in the
		 * array) and the buffer with which to access the array
		 */
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		// Point to our texture coordinate buffer
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	}
}
