/*
 * Shader program for textured figures. It takes a colour texture on unit 0, a separate alpha
 * texture on unit 1, and the combined matrix.
 */
package com.zaltatec.programs;

import static android.opengl.GLES20.*;

import android.content.Context;

import com.zaltatec.krishna_4d.R;

public class JaganathSP extends ShaderProgram {
	private final int uAlphaUnitLocation;

	public final int aTextureCoordinatesLocation;

	public JaganathSP(Context context) {
		super(context, R.raw.jaganath_vertex, R.raw.jaganath_fragment);
		uAlphaUnitLocation = glGetUniformLocation(program, "u_AlphaUnit");
		aTextureCoordinatesLocation = glGetAttribLocation(program, "a_TextureCoordinates");
	}

	public void setMVP(float[] matrix) {
		setMatrix(matrix);
	}

	public void setTexture(int textureId) {
		setTextureUnit(0, textureId, uTextureUnitLocation);
	}

	/**
	 * Leaves unit 1 active. Each texture setter activates its own unit first, so the order of
	 * setTexture and setAlpha does not matter.
	 */
	public void setAlpha(int textureId) {
		setTextureUnit(1, textureId, uAlphaUnitLocation);
	}
}
