/*
 * Hosts the OpenGL ES 2.0 surface that KRenderer draws into, passes finger drags to that renderer,
 * and opens the settings screen from the options menu. Drag deltas are worked out on the UI thread
 * and handed to the GL thread through queueEvent. The activity's pause and resume are passed on to
 * the surface view.
 */
package com.zaltatec.krishna_4d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

public class MainActivity extends Activity {
	private OverGLSurface glSurfaceView;
	/**
	 * Last touch position seen. It is updated on every event, so each move measures from the event
	 * just before it.
	 */
	private float previousX, previousY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glSurfaceView = new OverGLSurface(this);
		// Must come before setRenderer, because GLSurfaceView rejects a version change once a
		// renderer is set.
		glSurfaceView.setEGLContextClientVersion(2);
		final KRenderer renderer = new KRenderer(this);
		glSurfaceView.setRenderer(renderer);
		glSurfaceView.setOnTouchListener((view, event) -> {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Example: a down at (100, 100) and then a move to (400, 100) give deltaX 300 and
				// deltaY 0.
				final float deltaX = event.getX() - previousX, deltaY = event.getY() - previousY;
				// The deltas are final copies, so the queued task runs on the GL thread with this
				// event's values.
				glSurfaceView.queueEvent(() -> renderer.handleTouchDrag(deltaX, deltaY));
			}
			previousX = event.getX();
			previousY = event.getY();
			// Returning true keeps the later move events of the gesture coming to this listener.
			return true;
		});
		setContentView(glSurfaceView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only one item is added, so onOptionsItemSelected opens the settings whichever item it
		// gets.
		menu.add(R.string.settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, SettingsActivity.class));
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The surface view is paused and resumed with the activity so that its render thread stops
		// and restarts with it.
		glSurfaceView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glSurfaceView.onResume();
	}
}
