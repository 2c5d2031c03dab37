/*
 * Emits particles from a fixed point into a ParticleSystem. Each one travels along the base
 * direction, turned by a small random rotation and scaled by a random speed. The rotation matrix
 * and result vector are reused for every particle, so one shooter belongs to one thread.
 */
package com.zaltatec.objects;

import android.opengl.Matrix;

import com.zaltatec.util.Geometry.Point;
import com.zaltatec.util.Geometry.Vector;

import java.util.Random;

public class ParticleShooter {
	private final Point position;
	private final int color;
	private final float angleVariance;
	private final float speedVariance;
	private final float[] directionVector;

	private final Random random = new Random();
	private final float[] rotationMatrix = new float[16];
	private final float[] resultVector = new float[4];

	public ParticleShooter(Point position, Vector direction, int color, float angleVarianceInDegrees,
			float speedVariance) {
		this.position = position;
		this.color = color;
		this.angleVariance = angleVarianceInDegrees;
		this.speedVariance = speedVariance;
		// w is 0, so the rotation treats this as a direction and applies no translation.
		directionVector = new float[] { direction.x, direction.y, direction.z, 0f };
	}

	public void addParticles(ParticleSystem particleSystem, float currentTime, int count) {
		for (int i = 0; i < count; i++) {
			// Each Euler angle falls in [-angleVariance/2, angleVariance/2) degrees. With a
			// variance of 10, each axis turns between -5 and just under 5 degrees.
			Matrix.setRotateEulerM(rotationMatrix, 0, (random.nextFloat() - 0.5f) * angleVariance,
					(random.nextFloat() - 0.5f) * angleVariance, (random.nextFloat() - 0.5f) * angleVariance);
			Matrix.multiplyMV(resultVector, 0, rotationMatrix, 0, directionVector, 0);
			// Speed lies in [1, 1 + speedVariance), so a variance of zero keeps the length of the
			// base direction.
			final float speed = 1f + random.nextFloat() * speedVariance;
			// The components are copied into a new Vector, so the next pass can overwrite
			// resultVector.
			particleSystem.addParticle(position, color, new Vector(resultVector[0] * speed,
					resultVector[1] * speed, resultVector[2] * speed), currentTime);
		}
	}
}
