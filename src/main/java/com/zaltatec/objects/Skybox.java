/*
 * Draws a cube with corners at ±1 around the origin as a single 14-vertex triangle strip, with
 * positions only, for SkyboxSP.
 */
package com.zaltatec.objects;

import static android.opengl.GLES20.*;

import android.content.Context;

import com.zaltatec.programs.SkyboxSP;
import com.zaltatec.util.VertexArray;

/**
 * A cube around the camera; its shader wraps the 2D background around it.
 */
public class Skybox {
	/**
	 * 42 floats, three per vertex; the strip order lets 14 vertices cover all six faces.
	 */
	private final VertexArray vertexArray = new VertexArray(new float[] {
			-1, -1, -1, -1, -1, 1, -1, 1, -1, -1, 1, 1, 1, 1, 1, -1, -1, 1, 1, -1, 1,
			-1, -1, -1, 1, -1, -1, -1, 1, -1, 1, 1, -1, 1, 1, 1, 1, -1, -1, 1, -1, 1 });

	public Skybox(Context context) {
	}

	public void bindData(SkyboxSP program) {
		// A stride of 0 means tightly packed, three floats per vertex.
		vertexArray.setVertexAttribPointer(0, program.aPositionLocation, 3, 0);
	}

	public void draw() {
		glDrawArrays(GL_TRIANGLE_STRIP, 0, 14);
	}
}
