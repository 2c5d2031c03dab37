/*
 * Shader program for particles. Besides the shared matrix and texture, it reads colour, direction
 * and start time per particle, and the current time as a uniform. The attribute locations are
 * public so ParticleSystem can point its buffer at them.
 */
package com.zaltatec.programs;

import static android.opengl.GLES20.*;

import android.content.Context;

import com.zaltatec.krishna_4d.R;

public class ParticleSP extends ShaderProgram {
	private final int uTimeLocation;

	public final int aColorLocation;
	public final int aDirectionVectorLocation;
	public final int aParticleStartTimeLocation;

	public ParticleSP(Context context) {
		super(context, R.raw.particle_vertex, R.raw.particle_fragment);
		uTimeLocation = glGetUniformLocation(program, "u_Time");
		aColorLocation = glGetAttribLocation(program, "a_Color");
		aDirectionVectorLocation = glGetAttribLocation(program, "a_DirectionVector");
		aParticleStartTimeLocation = glGetAttribLocation(program, "a_ParticleStartTime");
	}

	/**
	 * Call this after useProgram, because glUniform calls apply to the program currently in use.
	 */
	public void setUniforms(float[] matrix, float elapsedTime, int textureId) {
		setMatrix(matrix);
		glUniform1f(uTimeLocation, elapsedTime);
		setTextureUnit(0, textureId, uTextureUnitLocation);
	}
}
