/*
 * Loads the triangle vertices of a figure from a whitespace-separated text resource into a vertex
 * array and draws them as plain triangles. Subclasses only choose the resource.
 */
package com.zaltatec.objects;

import static android.opengl.GLES20.*;

import android.content.Context;

import com.zaltatec.programs.JaganathSP;
import com.zaltatec.util.VertexArray;

import java.util.Scanner;

/**
 * A figure read from a raw resource of triangles, one vertex a line: x y z s t.
 */
public class TexturedModel {
	private static final int STRIDE = 5 * Float.BYTES;

	private final VertexArray vertexArray;
	private final int vertexCount;

	TexturedModel(Context context, int resourceId) {
		// The \A delimiter makes next() return the whole stream as one token. An empty resource
		// makes it throw NoSuchElementException.
		final String[] values = new Scanner(context.getResources().openRawResource(resourceId)).useDelimiter("\\A")
				.next().trim().split("\\s+");
		final float[] vertexData = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			// Float.parseFloat ignores the locale, so values need a dot as the decimal point; any
			// other token throws NumberFormatException.
			vertexData[i] = Float.parseFloat(values[i]);
		}
		vertexArray = new VertexArray(vertexData);
		// Five floats per vertex: 15 values give 3 vertices, which is one triangle. Leftover
		// values are dropped by the integer division.
		vertexCount = vertexData.length / 5;
	}

	public void bindData(JaganathSP program) {
		vertexArray.setVertexAttribPointer(0, program.aPositionLocation, 3, STRIDE);
		vertexArray.setVertexAttribPointer(3, program.aTextureCoordinatesLocation, 2, STRIDE);
	}

	public void draw() {
		glDrawArrays(GL_TRIANGLES, 0, vertexCount);
	}
}
