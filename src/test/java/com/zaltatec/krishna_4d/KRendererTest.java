/*
 * Drives MainActivity and KRenderer under Robolectric with GL calls recorded by RecordingGLES20.
 * Per scene and background, it checks which model, textures and camera matrix each draw uses, and
 * it also covers rotation, particles, dragging and the settings screen. Each test writes
 * preferences, calls the renderer's surface callbacks and onDrawFrame itself on the test thread,
 * and reads back one frame's draws. Draw 0 is the sky, 1 the figure, and 2 either the stage or the
 * particles.
 */
package com.zaltatec.krishna_4d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.zaltatec.krishna_4d.RecordingGLES20.Draw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class KRendererTest {
	/**
	 * Built through create, start and resume, so the surface view made in onCreate is in place.
	 */
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	/**
	 * The first child of the content frame is the view passed to setContentView.
	 */
	private final OverGLSurface view = (OverGLSurface) ((ViewGroup) activity.findViewById(android.R.id.content))
			.getChildAt(0);
	/**
	 * Read by reflection because the view keeps its renderer in a private field.
	 */
	private final KRenderer renderer = ReflectionHelpers.getField(view, "mRenderer");

	// Plays the GL thread.
	private List<Draw> start(String anim, String bg, boolean rotate, boolean particle) {
		// commit writes synchronously, so the values are stored before onSurfaceCreated runs.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("anim", anim).putString("bg", bg)
				.putBoolean("rotate", rotate).putBoolean("particle", particle).commit();
		renderer.onSurfaceCreated(null, null);
		// 800 by 400 gives the aspect ratio of 2 expected in assertFigure.
		renderer.onSurfaceChanged(null, 800, 400);
		return frame();
	}

	private List<Draw> frame() {
		RecordingGLES20.draws.clear();
		renderer.onDrawFrame(null);
		// Copied because draws is a static list that the next frame clears.
		return new ArrayList<>(RecordingGLES20.draws);
	}

	private void assertTexture(int resourceId, int texture) throws IOException {
		final byte[] file = activity.getResources().openRawResource(resourceId).readAllBytes();
		// The upload must equal the file minus its 16-byte header. ByteBuffer equality compares
		// only the remaining bytes, hence the rewind.
		assertEquals(ByteBuffer.wrap(file, 16, file.length - 16), RecordingGLES20.uploads.get(texture).position(0));
	}

	private void assertFigure(Draw draw, int model, int color, int alpha, float fov, float distance)
			throws IOException {
		// Locale.ROOT makes nextFloat read a dot decimal, as Float.parseFloat does in
		// TexturedModel. This compares the model's first x with the recorded first value.
		assertEquals(new Scanner(activity.getResources().openRawResource(model)).useLocale(Locale.ROOT).nextFloat(),
				draw.firstValue(), 0f);
		assertTexture(color, draw.texture());
		assertTexture(alpha, draw.alpha());
		final float[] projection = new float[16], view = new float[16], camera = new float[16];
		// Expected camera: a perspective with the given field of view, aspect 2, near 1 and far
		// 150. It is multiplied by a view from (0, 4.2, distance) looking along -z at height 4.2,
		// with y up.
		Matrix.perspectiveM(projection, 0, fov, 2f, 1f, 150f);
		Matrix.setLookAtM(view, 0, 0, 4.2f, distance, 0, 4.2f, 0, 0, 1, 0);
		Matrix.multiplyMM(camera, 0, projection, 0, view, 0);
		assertArrayEquals(camera, draw.matrix(), 1e-4f);
	}

	@Test
	public void eachSceneDrawsItsModelAndTexturesThroughItsCamera() throws IOException {
		// Scenes "0" and "7" give the same figure and camera. Scene "1" gives the same figure with
		// a narrow 12-degree view from farther away.
		final int old = R.raw.talent_old, color = R.raw.collage10, alpha = R.raw.collage10_alpha;
		assertFigure(start("0", "2", false, false).get(1), old, color, alpha, 30, 48);
		assertFigure(start("7", "2", false, false).get(1), old, color, alpha, 30, 48);
		assertFigure(start("1", "2", false, false).get(1), old, color, alpha, 12, 85);
		assertFigure(start("2", "2", false, false).get(1), R.raw.talent_simple, R.raw.collage11d,
				R.raw.collage11d_alpha, 50, 31);
		// The stage scene draws three things: the g2 sky, even though bg is "2", then the figure
		// and the jungle, both through one camera.
		final List<Draw> stage = start("3", "2", false, false);
		assertTexture(R.raw.g2, stage.get(0).texture());
		assertFigure(stage.get(1), R.raw.talent_stage, color, alpha, 35, 42);
		assertFigure(stage.get(2), R.raw.stage_jungle, R.raw.tree06, R.raw.tree06_alpha, 35, 42);
	}

	@Test
	public void eachBackgroundBindsItsOwnTextureAndOnlyTheDefaultNarrowsTheView() throws IOException {
		// Index 5 stands for the value "9", which falls back to the same g2 texture as "0".
		final int[] backgrounds = { R.raw.g2, R.raw.diwali, R.raw.h1, R.raw.bokeh, R.raw.sea, R.raw.g2 };
		for (int bg = 0; bg < backgrounds.length; bg++) {
			final Draw sky = start("0", bg < 5 ? "" + bg : "9", false, false).get(0);
			assertTexture(backgrounds[bg], sky.texture());
			// matrix[5] of a perspective matrix is 1/tan(half the field of view). Backgrounds 0
			// and "9" give a half-angle of 25 (a 50-degree view); the others give 40 (an 80-degree
			// view).
			assertEquals(1 / Math.tan(Math.toRadians(bg % 5 == 0 ? 25 : 40)), sky.matrix()[5], 1e-5);
		}
		final int textures = RecordingGLES20.uploads.size();
		// A size change on its own must not upload any texture again.
		renderer.onSurfaceChanged(null, 800, 400);
		assertEquals(textures, RecordingGLES20.uploads.size());
	}

	@Test
	public void rotateTurnsFigureAndSkyBetweenFramesAndOffHoldsThemStill() {
		for (boolean rotate : new boolean[] { true, false }) {
			final List<Draw> first = start("0", "0", rotate, false);
			// Moves Robolectric's clock by one second, the only thing that changes between the two
			// frames.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			final List<Draw> second = frame();
			for (int i = 0; i < 2; i++) {
				// The sky (0) and figure (1) matrices must change exactly when rotate is on.
				assertEquals(rotate, !Arrays.equals(first.get(i).matrix(), second.get(i).matrix()));
			}
		}
	}

	@Test
	public void particlesAddOneEachFrameFromTheTopOfTheViewAndOffDrawNone() {
		Draw particles = start("0", "0", false, true).get(2);
		// One particle is added per frame, so the count equals the frame number.
		for (int frame = 1; frame <= 3; frame++, particles = frame().get(2)) {
			assertEquals(GLES20.GL_POINTS, particles.mode());
			assertEquals(frame, particles.count());
			// Column 3 of the matrix is where the origin lands in clip space, and y over w is its
			// normalised height. So 0.5 < y < 1 puts it in the top quarter of the view, and w > 0
			// puts it in front of the camera.
			final float w = particles.matrix()[15], y = particles.matrix()[13] / w;
			assertTrue(w > 0 && y > 0.5f && y < 1f);
		}
		// With particles off, only the sky and the figure are drawn.
		assertEquals(2, start("0", "0", false, false).size());
	}

	@Test
	public void horizontalDragTurnsTheNextFrameAndVerticalDoesNot() throws InterruptedException {
		// Rotate is on but the clock does not move, so only a drag can change the figure's matrix.
		final float[] still = start("0", "0", true, false).get(1).matrix();
		drag(0, 300);
		assertArrayEquals(still, frame().get(1).matrix(), 0f);
		drag(300, 0);
		assertFalse(Arrays.equals(still, frame().get(1).matrix()));
	}

	private void drag(float deltaX, float deltaY) throws InterruptedException {
		// The down event sets the previous position, so the move yields exactly the given delta.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100 + deltaX, 100 + deltaY, 0));
		// The GL thread runs queued events in order.
		final CountDownLatch done = new CountDownLatch(1);
		// Once this task runs, the drag handling queued before it has finished. Five seconds
		// without it fails the test.
		view.queueEvent(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void menuOpensSettingsWhichStoreWhatKRendererReads() {
		final RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// Whatever the item is, selecting it must start SettingsActivity.
		activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Choosing value indexes 3 and 4 stores the entry values "3" and "4", the same strings
		// that start writes.
		final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((ListPreference) settings.findPreference("anim")).setValueIndex(3);
		((ListPreference) settings.findPreference("bg")).setValueIndex(4);
		// Items 2 and 3 of the list are the rotate and particle checkboxes, and a click flips each
		// one.
		settings.getListView().performItemClick(null, 2, 0);
		settings.getListView().performItemClick(null, 3, 0);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);
		assertEquals("3", preferences.getString("anim", null));
		assertEquals("4", preferences.getString("bg", null));
		// The true fallback makes a missing key fail, so the click must have stored false.
		assertFalse(preferences.getBoolean("rotate", true));
		assertFalse(preferences.getBoolean("particle", true));
	}
}
