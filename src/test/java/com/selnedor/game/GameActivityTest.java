/*
 * Tests GameActivity together with GameDataManager and GameRenderer under Robolectric. The first
 * test checks that unpacking reproduces data/game.zip, that the .ready marker stops a repeat, and
 * that a failed write leaves no marker. The second drives the renderer with a recording GL10 to
 * check the loading bar's geometry, and that nothing is drawn once the data is ready.
 */
package com.selnedor.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Test
	public void firstStartUnpacksEveryEntryOnce() throws Exception {
		// setup runs onCreate through onResume, which starts the unpacking thread.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		for (int i = 0; i < 500 && !game.drawFrame(); i++)
			Thread.sleep(10);
		assertTrue(game.drawFrame());

		File dir = game.getFilesDir();
		ZipInputStream zis = new ZipInputStream(game.getAssets().open("data/game.zip"));
		int files = 0;
		for (ZipEntry ze; (ze = zis.getNextEntry()) != null;) {
			File out = new File(dir, ze.getName());
			if (ze.isDirectory()) {
				assertTrue(out.isDirectory());
			} else {
				// On a ZipInputStream, readAllBytes reads only the current entry, up to its end.
				assertArrayEquals(zis.readAllBytes(), Files.readAllBytes(out.toPath()));
				files++;
			}
		}
		// Two files, the same total that is passed to the renderers below.
		assertEquals(2, files);
		assertTrue(new File(dir, ".ready").exists());

		// With the marker already present, the copy is expected to return false without unpacking
		// anything, so the null renderer is never stepped.
		assertFalse(new GameDataManager(game.getAssets(), null)
				.copyAssetsToInternalStorage(dir.getPath(), "data"));

		// A file that cannot be written leaves no marker, so the next start unpacks again.
		GameDataManager manager = new GameDataManager(game.getAssets(),
				new GameRenderer(game, GameActivity.R_DEFAULT_2X, GameActivity.R_PROGRESS, 2));
		File gameTxt = new File(dir, "game.txt");
		// Replacing game.txt with a directory of that name makes writing that file fail.
		assertTrue(new File(dir, ".ready").delete() && gameTxt.delete() && gameTxt.mkdir());
		assertFalse(manager.copyAssetsToInternalStorage(dir.getPath(), "data"));
		assertFalse(new File(dir, ".ready").exists());
		assertTrue(gameTxt.delete());
		// With the directory gone, the unpack completes, returns true and writes the marker again.
		assertTrue(manager.copyAssetsToInternalStorage(dir.getPath(), "data"));
		assertTrue(gameTxt.isFile() && new File(dir, ".ready").exists());
	}

	@Test
	public void loadingScreenDrawsBackgroundThenGrowingBar() throws Exception {
		// A GL10 that records the name and arguments of each call.
		List<Object[]> calls = new ArrayList<>();
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, (proxy, method, args) -> {
					calls.add(new Object[] { method.getName(), args });
					return null;
				});

		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
		// get() builds the activity without onCreate, so no unpacking runs and drawFrame stays
		// false.
		GameActivity game = controller.get(); // not created yet: its data is not ready
		GameRenderer renderer = new GameRenderer(game, GameActivity.R_DEFAULT_2X,
				GameActivity.R_PROGRESS, 2);
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 854);

		// Each frame: how many squares are drawn, and the bar's x offset.
		float[] barX = new float[4];
		for (int frame = 0; frame < 4; frame++) {
			calls.clear();
			renderer.onDrawFrame(gl);
			int squares = 0;
			for (Object[] call : calls) {
				if (call[0].equals("glDrawArrays"))
					squares++;
				if (call[0].equals("glTranslatef"))
					barX[frame] = (Float) ((Object[]) call[1])[0];
			}
			// Frame 0 draws only the background. From the first step on, the bar is drawn as a
			// second square.
			assertEquals(frame == 0 ? 1 : 2, squares);
			renderer.step();
		}
		// The bar starts at the left border and is 16 + (480 - 16 - 48) / 2 wide per entry.
		assertEquals(0f, barX[0], 0f);
		// After one step the bar is 16 + 208 = 224 wide. Its centre is the left border (-240) plus
		// the 24 margin plus half its width: -240 + 24 + 112 = -104.
		assertEquals(-240 + 24 + 224 / 2f, barX[1], 0.001f);
		assertEquals(-240 + 24 + 432 / 2f, barX[2], 0.001f);
		// After three steps the bar stays at its two-entry width, since the total is 2.
		assertEquals(barX[2], barX[3], 0.001f);

		controller.setup();
		for (int i = 0; i < 500 && !game.drawFrame(); i++)
			Thread.sleep(10);
		calls.clear();
		renderer.onDrawFrame(gl);
		// Once drawFrame is true, the renderer makes no GL calls at all.
		assertTrue(calls.isEmpty());
	}
}
