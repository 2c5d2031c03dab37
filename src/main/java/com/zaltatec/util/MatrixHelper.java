package com.zaltatec.util;

import android.opengl.Matrix;

public class MatrixHelper {

	/**
	 * Fills all 16 values of m from offset 0; the angle is the full vertical field of view in
	 * degrees.
	 */
	public static void perspectiveM(float[] m, float yFovInDegrees, float aspect, float n, float f) {
		Matrix.perspectiveM(m, 0, yFovInDegrees, aspect, n, f);
	}
}
