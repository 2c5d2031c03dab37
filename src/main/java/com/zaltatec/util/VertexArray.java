/*
 * Wraps vertex floats in a direct, native-order buffer that GL can read. It hands slices of that
 * buffer to attribute pointers and overwrites parts of it in place.
 */
package com.zaltatec.util;

import static android.opengl.GLES20.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexArray {
	private final FloatBuffer floatBuffer;

	public VertexArray(float[] vertexData) {
		// put leaves the position at the end; each method below sets the position before use.
		floatBuffer = ByteBuffer.allocateDirect(vertexData.length * Float.BYTES).order(ByteOrder.nativeOrder())
				.asFloatBuffer().put(vertexData);
	}

	public void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride) {
		// dataOffset counts floats, so offset 3 starts 12 bytes in. The position goes back to 0
		// afterwards.
		floatBuffer.position(dataOffset);
		glVertexAttribPointer(attributeLocation, componentCount, GL_FLOAT, false, stride, floatBuffer);
		glEnableVertexAttribArray(attributeLocation);
		floatBuffer.position(0);
	}

	/**
	 * start counts floats; writing past the capacity throws BufferOverflowException.
	 */
	public void updateBuffer(float[] vertexData, int start) {
		floatBuffer.position(start);
		floatBuffer.put(vertexData);
		floatBuffer.position(0);
	}
}
