/*
 * Keeps particles in one interleaved float buffer used as a ring. Each add writes the next slot
 * and wraps to slot 0 when the buffer is full, and draw renders every filled slot as a point.
 * bindData points the particle shader's four attributes into that buffer and must come before draw
 * while that program is in use.
 */
package com.zaltatec.objects;

import static android.opengl.GLES20.*;

import android.graphics.Color;

import com.zaltatec.programs.ParticleSP;
import com.zaltatec.util.Geometry.Point;
import com.zaltatec.util.Geometry.Vector;
import com.zaltatec.util.VertexArray;

/**
 * Position, colour, direction and start time a particle; the oldest is overwritten.
 */
public class ParticleSystem {
	/**
	 * Ten floats per particle: position 3, colour 3, direction 3 and start time 1. That makes
	 * STRIDE 40 bytes.
	 */
	private static final int TOTAL_COMPONENT_COUNT = 3 + 3 + 3 + 1;
	private static final int STRIDE = TOTAL_COMPONENT_COUNT * Float.BYTES;

	private final VertexArray vertexArray;
	private final int maxParticleCount;
	private int currentParticleCount;
	private int nextParticle;

	/**
	 * maxParticleCount must be positive, because zero makes the modulo in addParticle throw.
	 */
	public ParticleSystem(int maxParticleCount) {
		vertexArray = new VertexArray(new float[maxParticleCount * TOTAL_COMPONENT_COUNT]);
		this.maxParticleCount = maxParticleCount;
	}

	public void addParticle(Point position, int color, Vector direction, float particleStartTime) {
		// Colour channels are scaled from 0–255 to 0–1. The write offset counts floats, so slot 2
		// starts at float 20.
		vertexArray.updateBuffer(new float[] { position.x, position.y, position.z, Color.red(color) / 255f,
				Color.green(color) / 255f, Color.blue(color) / 255f, direction.x, direction.y, direction.z,
				particleStartTime }, nextParticle * TOTAL_COMPONENT_COUNT);
		nextParticle = (nextParticle + 1) % maxParticleCount;
		// Example with a maximum of 3: the fourth add overwrites slot 0 and the count stays at 3.
		currentParticleCount = Math.min(currentParticleCount + 1, maxParticleCount);
	}

	public void bindData(ParticleSP program) {
		// The offsets are float indexes into each 10-float record and match the layout written in
		// addParticle.
		vertexArray.setVertexAttribPointer(0, program.aPositionLocation, 3, STRIDE);
		vertexArray.setVertexAttribPointer(3, program.aColorLocation, 3, STRIDE);
		vertexArray.setVertexAttribPointer(6, program.aDirectionVectorLocation, 3, STRIDE);
		vertexArray.setVertexAttribPointer(9, program.aParticleStartTimeLocation, 1, STRIDE);
	}

	public void draw() {
		// Draws from index 0. Once the ring has wrapped, every slot holds a live particle, so the
		// overwrite order does not matter here.
		glDrawArrays(GL_POINTS, 0, currentParticleCount);
	}
}
