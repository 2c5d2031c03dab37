/*
 * Robolectric shadow of GLES20 that tracks the textures bound on units 0 and 1, the last matrix
 * uniform, and the first float of the attribute set at offset 0. Each glDrawArrays call becomes a
 * Draw. Compressed uploads are kept by texture id so tests can compare their bytes with the
 * resource files. All state is static and shared across tests, and the test clears draws before
 * each frame.
 */
package com.zaltatec.krishna_4d;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records draws, with the textures on units 0 and 1, the matrix and the first vertex value.
 */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
	record Draw(int mode, int count, int texture, int alpha, float[] matrix, float firstValue) {
	}

	static final List<Draw> draws = new ArrayList<>();
	static final Map<Integer, Buffer> uploads = new HashMap<>();
	/**
	 * Only units 0 and 1 fit; activating a higher unit makes glBindTexture throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] bound = new int[2];
	private static int unit;
	private static float[] matrix;
	private static float firstValue;

	@Implementation
	protected static void glActiveTexture(int texture) {
		unit = texture - GLES20.GL_TEXTURE0;
	}

	@Implementation
	protected static void glBindTexture(int target, int texture) {
		bound[unit] = texture;
	}

	@Implementation
	protected static void glDeleteTextures(int n, int[] textures, int offset) {
		// Deleted textures leave uploads, so its size counts only live uploads.
		uploads.remove(textures[offset]);
	}

	@Implementation
	protected static void glCompressedTexImage2D(int t, int l, int f, int w, int h, int b, int size, Buffer data) {
		// Keyed by the texture bound on the active unit, which TextureHelper.bindNewTexture binds
		// just before the upload.
		uploads.put(bound[unit], data);
	}

	@Implementation
	protected static void glUniformMatrix4fv(int location, int count, boolean t, float[] value, int offset) {
		// Cloned because callers may reuse and change their array after the call.
		matrix = value.clone();
	}

	@Implementation
	protected static void glVertexAttribPointer(int i, int size, int type, boolean n, int stride, Buffer data) {
		// Only the attribute at offset 0, the position, sets firstValue, because VertexArray moves
		// the buffer position to the offset for the others.
		if (data.position() == 0) {
			firstValue = ((FloatBuffer) data).get(0);
		}
	}

	@Implementation
	protected static void glDrawArrays(int mode, int first, int count) {
		// Each draw captures the state at that moment, so values set after a draw belong to the
		// next one.
		draws.add(new Draw(mode, count, bound[0], bound[1], matrix, firstValue));
	}
}
