/*
 * Skybox shader program: setUniforms loads the matrix and binds the background texture to unit 0.
 */
package com.zaltatec.programs;

import android.content.Context;

import com.zaltatec.krishna_4d.R;

public class SkyboxSP extends ShaderProgram {

	public SkyboxSP(Context context) {
		super(context, R.raw.skybox_vertex, R.raw.skybox_fragment);
	}

	public void setUniforms(float[] matrix, int textureId) {
		setMatrix(matrix);
		setTextureUnit(0, textureId, uTextureUnitLocation);
	}
}
