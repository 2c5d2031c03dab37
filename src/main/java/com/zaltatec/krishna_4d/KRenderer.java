/*
 * Draws an OpenGL ES 2.0 scene each frame: a skybox behind one of several textured figures, chosen
 * by a stored preference, with an optional particle fountain on top. onSurfaceCreated builds the
 * shader programs, meshes and textures. onSurfaceChanged reads the preferences, builds a
 * projection and camera for each figure and reloads the sky texture. onDrawFrame then clears the
 * buffers and draws the sky, the chosen figure or figures, and the particles. Rotation combines
 * the drag offset in xRotation with an optional time-driven angle, and the draw methods reuse
 * shared scratch matrices, so each rebuilds them before use.
 */
package com.zaltatec.krishna_4d;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.zaltatec.objects.ParticleShooter;
import com.zaltatec.objects.ParticleSystem;
import com.zaltatec.objects.Skybox;
import com.zaltatec.objects.StageJungle;
import com.zaltatec.objects.TalentOld;
import com.zaltatec.objects.TalentSimple;
import com.zaltatec.objects.TalentStage;
import com.zaltatec.programs.JaganathSP;
import com.zaltatec.programs.ParticleSP;
import com.zaltatec.programs.SkyboxSP;
import com.zaltatec.util.Geometry;
import com.zaltatec.util.MatrixHelper;
import com.zaltatec.util.TextureHelper;
import com.zaltatec.util.TextureHelperEtc;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class KRenderer implements GLSurfaceView.Renderer {
	/**
	 * Keys into the default shared preferences read in onSurfaceChanged; the bg and anim choices
	 * are stored as strings holding integers.
	 */
	private static final String ANIMATION = "anim";
	private static final String BACKGROUND = "bg";
	private static final String ROTATE = "rotate";
	private static final String PARTICLE = "particle";
	private static final String TAG = "Narasimha";
	/**
	 * Divisor for drag distance: a deltaX of 52 adds 2 degrees to xRotation.
	 */
	private static final float ROTATION_SPEED = 26f;
	
	/**
	 * Each MOD/ADD pair gives the angle MOD * (uptime % ADD); here -0.003 * 120000 ms makes one
	 * full -360 degree turn every two minutes, after which the angle wraps to 0 without a visible
	 * jump.
	 */
	private static final float ROT_SPEED_OLD_MOD = -0.003f;
	private static final long ROT_SPEED_OLD_ADD = 120000L;
	
	private static final float ROT_SPEED_LARGE_MOD = -0.003f;
	private static final long ROT_SPEED_LARGE_ADD = 120000L;
	
	/**
	 * -0.0045 * 80000 is also one full turn, here every 80 seconds.
	 */
	private static final float ROT_SPEED_SIMPLE_MOD = -0.0045f;
	private static final long ROT_SPEED_SIMPLE_ADD = 80000L;
	
	/**
	 * One full turn every 150 seconds, used by both the stage figure and the jungle so they turn
	 * together.
	 */
	private static final float ROT_SPEED_STAGE_MOD = -0.0024f;
	private static final long ROT_SPEED_STAGE_ADD = 150000L;
	
	/**
	 * Positive sign, so the sky turns the other way from the figures, once every 120 seconds.
	 */
	private static final float ROT_SPEED_SKY_MOD = 0.003f;
	private static final long ROT_SPEED_SKY_ADD = 120000L;
	
	// Skybox
	private Skybox skybox;
	private SkyboxSP skyboxProgram;
	private final Context context;
	
	// TALENT
	private TalentSimple talentSimple;
	private TalentOld talentOld;
	
	private TalentStage talentStage;
	private JaganathSP jagganathProgram;
	private StageJungle stageJungle;
	
	/**
	 * Accumulated drag angle in degrees, added to every figure's model rotation and applied to the
	 * sky at minus half.
	 */
	private float xRotation;
	/**
	 * GL texture name of the current sky; zero until onSurfaceChanged loads one, and deleted and
	 * replaced on each surface change.
	 */
	private int skyboxTexture;
	private int texture;
	/**
	 * Each figure is drawn with a color texture and a separate alpha texture, passed to the shader
	 * through setTexture and setAlpha.
	 */
	private int talentColor, talentAlpha;
	private int talentColorOld, talentAlphaOld;
	private int stageJungleColor, stageJungleAlpha;

	// Matrices
	private final float[] projectionMatrixTalentSimple = new float[16];
	private final float[] projectionMatrixTalentLarge = new float[16];
	private final float[] projectionMatrixTalentOld = new float[16];
	private final float[] projectionMatrixTalentStage = new float[16];
	private final float[] projectionMatrixSkyBox = new float[16];
	private final float[] projectionMatrixParticle = new float[16];
	/**
	 * Shared by drawSkybox and drawParticle; each rebuilds them from identity first.
	 */
	private final float[] viewMatrix = new float[16];
	private final float[] viewProjectionMatrix = new float[16];
	/**
	 * Scratch model and MVP matrices reused by every figure draw method.
	 */
	private final float[] mModelMatrix = new float[16];
	/**
	 * Fixed camera per figure, set on each surface change.
	 */
	private final float[] mViewMatrixSimple = new float[16];
	private final float[] mViewMatrixStage = new float[16];
	private final float[] mViewMatrixOld = new float[16];
	private final float[] mViewMatrixLarge = new float[16];
	private final float[] mMVPMatrix = new float[16];
	
	private int bgOption;

	// Particle
	private ParticleSystem particleSystem;
	private ParticleShooter particleShooter;
	private ParticleSP particleProgram;
	/**
	 * nanoTime origin for the particle clock, set when the surface is created.
	 */
	private long globalStartTime;
	private int animOption;
	private boolean rotate;
	private boolean particle;

	public KRenderer(Context context) {
		this.context = context;
	}

	/**
	 * Only deltaX turns the scene; deltaY is not used.
	 */
	public void handleTouchDrag(float deltaX, float deltaY) {
		xRotation += deltaX / ROTATION_SPEED;
	}

	/**
	 * Runs when the GL context is created, so every program, mesh and texture is built here, where
	 * they belong to the new context.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Set the background clear color to black
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0f);

		// Enable depth testing
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		skyboxProgram = new SkyboxSP(context);
		skybox = new Skybox(context);

		jagganathProgram = new JaganathSP(context);
		talentSimple = new TalentSimple(context);
		talentOld = new TalentOld(context);
		
		talentStage = new TalentStage(context);
		stageJungle = new StageJungle(context);

		// Particle
		particleProgram = new ParticleSP(context);
		// Particle system built with a count of 3000.
		particleSystem = new ParticleSystem(3000);
		globalStartTime = System.nanoTime();
		// Zero means no sky texture exists yet, so the first glDeleteTextures in onSurfaceChanged
		// deletes nothing.
		skyboxTexture = 0;

		talentColorOld = TextureHelperEtc.loadTexture(context, R.raw.collage10);
		talentAlphaOld = TextureHelperEtc.loadTexture(context,
				R.raw.collage10_alpha);

		talentColor = TextureHelperEtc.loadTexture(context, R.raw.collage11d);
		talentAlpha = TextureHelperEtc.loadTexture(context,
				R.raw.collage11d_alpha);

		stageJungleColor = TextureHelperEtc.loadTexture(context, R.raw.tree06);
		stageJungleAlpha = TextureHelperEtc.loadTexture(context, R.raw.tree06_alpha);
		// The particle sprite is loaded with TextureHelper from a drawable resource, unlike the
		// raw resources above.
		texture = TextureHelper.loadTexture(context, R.drawable.red_flower);

		// Particles start at the origin, heading down at -0.5 in y, colored white.
		Geometry.Vector particleDirection = new Geometry.Vector(0f, -0.5f, 0f);

		particleShooter = new ParticleShooter(
				new Geometry.Point(0f, 0f, 0f), particleDirection,
				Color.WHITE, 30f, 1f);
	}

	/**
	 * Runs after onSurfaceCreated and again on every size change, so preference edits take effect
	 * here rather than per frame.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		// A stored value that is not an integer string makes parseInt throw.
		bgOption = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(BACKGROUND, "0"));
		animOption = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(ANIMATION, "0"));
		rotate = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ROTATE, true);
		particle = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PARTICLE, true);
		// For example, 1080 by 1920 gives 0.5625.
		final float ratio = (float) width / height;

		MatrixHelper.perspectiveM(projectionMatrixTalentSimple, 50, ratio, 1f,
				150f);
	
		// A narrow 12-degree field of view magnifies the distant camera used by drawLarge.
		MatrixHelper
				.perspectiveM(projectionMatrixTalentLarge, 12, ratio, 1f, 150f);

		MatrixHelper.perspectiveM(projectionMatrixTalentOld, 30, ratio, 1f,
				150f);
		
			MatrixHelper.perspectiveM(projectionMatrixTalentStage, 35, ratio, 1f,
					150f);
		
		
		MatrixHelper.perspectiveM(projectionMatrixParticle, 25, ratio, 1f, 100f);
		MatrixHelper.perspectiveM(projectionMatrixSkyBox, 80, ratio, 1f, 150f);
		
		
		// Every camera sits on the z axis at height 4.2, looking at (0, 4.2, 0) with y up; only
		// the distance differs: 31, 48, 85 and 42.
		Matrix.setLookAtM(mViewMatrixSimple, 0, 0, 4.2f, 31f, 0f, 4.2f, 0f, 0f,
				1f, 0f);
																

		Matrix.setLookAtM(mViewMatrixOld, 0, 0, 4.2f, 48f, 0f, 4.2f, 0f, 0f,
				1f, 0f);

		Matrix.setLookAtM(mViewMatrixLarge, 0, 0, 4.2f, 85f, 0f, 4.2f, 0f, 0f,
				1f, 0f);
		
		Matrix.setLookAtM(mViewMatrixStage, 0, 0, 4.2f, 42f, 0f, 4.2f, 0f, 0f,
				1f, 0f);

		// BG Options
		GLES20.glDeleteTextures(1, new int[] { skyboxTexture }, 0);
		// Any bgOption outside 1 to 4 gets the default sky and a 50-degree projection in place of
		// the 80 set above.
		switch (bgOption) {
		case 1:
			skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.diwali);
			break;
		case 2:
			skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.h1);
			break;
		case 3:
			skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.bokeh);
			break;
		case 4:
			skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.sea);
			break;
		default:
			skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.g2);
			MatrixHelper.perspectiveM(projectionMatrixSkyBox, 50, ratio, 1f,
			150f);	
		}
		
		
				

		// Stage mode forces the default sky and its 50-degree projection whatever bgOption chose,
		// deleting the texture just loaded.
		if (animOption == 3) {
			GLES20.glDeleteTextures(1, new int[] { skyboxTexture }, 0);
			skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.g2);
			MatrixHelper.perspectiveM(projectionMatrixSkyBox, 50, ratio, 1f,
			150f);
		}
	}

	/**
	 * The sky is drawn first into cleared buffers and the figures are then depth-tested against
	 * it; particles come last so their additive blend lands on the finished scene.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		drawSkybox();

		// 1 draws the large view, 2 the simple figure, 3 the stage figure plus jungle, and any
		// other value the old figure.
		switch (animOption) {
		case 1:
			drawLarge();
			break;
		case 2:
			drawSimple();
			break;
		case 3:
			drawStageTalent();
			drawJungle();
			break;
		default:
			drawOld();
		}
		
		if (particle) {
			drawParticle();
		}
	}

	/**
	 * The model matrix is the drag rotation followed by the optional timed rotation about y; the
	 * MVP is then built as view times model, then projection times that.
	 */
	private void drawOld() {
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.rotateM(mModelMatrix, 0, xRotation, 0f, 1f, 0f);
		if (rotate) {
			// At an uptime of 30000 ms the angle is -0.003 * 30000 = -90 degrees.
			final float angleInDegrees = ROT_SPEED_OLD_MOD
					* (SystemClock.uptimeMillis() % ROT_SPEED_OLD_ADD);
			Matrix.rotateM(mModelMatrix, 0, angleInDegrees, 0f, 1f, 0f);
		}

		// set orbital and geo matrix
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrixOld, 0, mModelMatrix, 0);

		// Bind Program
		jagganathProgram.useProgram();

		Matrix.multiplyMM(mMVPMatrix, 0, projectionMatrixTalentOld, 0,
				mMVPMatrix, 0);

		jagganathProgram.setMVP(mMVPMatrix);
		jagganathProgram.setTexture(talentColorOld);
		jagganathProgram.setAlpha(talentAlphaOld);
		talentOld.bindData(jagganathProgram);
		talentOld.draw();

	}

	/**
	 * Same mesh and textures as drawOld; only the farther camera and 12-degree projection differ.
	 */
	private void drawLarge() {
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.rotateM(mModelMatrix, 0, xRotation, 0f, 1f, 0f);
		if (rotate) {
			final float angleInDegrees = ROT_SPEED_LARGE_MOD
					* (SystemClock.uptimeMillis() % ROT_SPEED_LARGE_ADD);
			Matrix.rotateM(mModelMatrix, 0, angleInDegrees, 0f, 1f, 0f);
		}

		// set orbital and geo matrix
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrixLarge, 0, mModelMatrix, 0);

		// Bind Program
		jagganathProgram.useProgram();

		Matrix.multiplyMM(mMVPMatrix, 0, projectionMatrixTalentLarge, 0,
				mMVPMatrix, 0);

		jagganathProgram.setMVP(mMVPMatrix);
		jagganathProgram.setTexture(talentColorOld);
		jagganathProgram.setAlpha(talentAlphaOld);
		talentOld.bindData(jagganathProgram);
		talentOld.draw();

	}

	/**
	 * Uses its own mesh and the collage11d texture pair, with an 80-second turn.
	 */
	private void drawSimple() {
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.rotateM(mModelMatrix, 0, xRotation, 0f, 1f, 0f);
		if (rotate) {
			final float angleInDegrees = ROT_SPEED_SIMPLE_MOD
					* (SystemClock.uptimeMillis() % ROT_SPEED_SIMPLE_ADD);
			Matrix.rotateM(mModelMatrix, 0, angleInDegrees, 0f, 1f, 0f);
		}

		// set orbital and geo matrix
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrixSimple, 0, mModelMatrix, 0);

		// Bind Program
		jagganathProgram.useProgram();

		Matrix.multiplyMM(mMVPMatrix, 0, projectionMatrixTalentSimple, 0,
				mMVPMatrix, 0);

		jagganathProgram.setMVP(mMVPMatrix);
		jagganathProgram.setTexture(talentColor);
		jagganathProgram.setAlpha(talentAlpha);
		talentSimple.bindData(jagganathProgram);
		talentSimple.draw();
	}

 
	/**
	 * Draws the stage mesh with the old figure's textures.
	 */
	private void drawStageTalent() {
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.rotateM(mModelMatrix, 0, xRotation, 0f, 1f, 0f);
		if (rotate) {
			final float angleInDegrees = ROT_SPEED_STAGE_MOD
					* (SystemClock.uptimeMillis() % ROT_SPEED_STAGE_ADD);

			Matrix.rotateM(mModelMatrix, 0, angleInDegrees, 0f, 1f, 0f);
		}

		// set orbital and geo matrix for Stage
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrixStage, 0, mModelMatrix, 0);

		// Bind Program
		jagganathProgram.useProgram();

		Matrix.multiplyMM(mMVPMatrix, 0, projectionMatrixTalentStage, 0,
				mMVPMatrix, 0);

		jagganathProgram.setMVP(mMVPMatrix);
		jagganathProgram.setTexture(talentColorOld);
		jagganathProgram.setAlpha(talentAlphaOld);
		talentStage.bindData(jagganathProgram);
		talentStage.draw();
	}
	
	/**
	 * Repeats the stage figure's model, view and projection exactly, so the jungle stays aligned
	 * with it as both turn.
	 */
	private void drawJungle() {
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.rotateM(mModelMatrix, 0, xRotation, 0f, 1f, 0f);
		if (rotate) {
			final float angleInDegrees = ROT_SPEED_STAGE_MOD
					* (SystemClock.uptimeMillis() % ROT_SPEED_STAGE_ADD);

			Matrix.rotateM(mModelMatrix, 0, angleInDegrees, 0f, 1f, 0f);
		}

		// set orbital and geo matrix for Stage
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrixStage, 0, mModelMatrix, 0);

		// Bind Program
		jagganathProgram.useProgram();

		Matrix.multiplyMM(mMVPMatrix, 0, projectionMatrixTalentStage, 0,
				mMVPMatrix, 0);

		jagganathProgram.setMVP(mMVPMatrix);
		jagganathProgram.setTexture(stageJungleColor);
		jagganathProgram.setAlpha(stageJungleAlpha);
		stageJungle.bindData(jagganathProgram);
		stageJungle.draw();
	}


	/**
	 * The sky gets only rotation and no translation, so it stays centered on the camera; dragging
	 * turns it by half of xRotation with the sign flipped.
	 */
	private void drawSkybox() {
		Matrix.setIdentityM(viewMatrix, 0);
		Matrix.rotateM(viewMatrix, 0, -xRotation / 2, 0f, 1f, 0f);
		if (rotate) {
			final float angleInDegrees = ROT_SPEED_SKY_MOD
					* (SystemClock.uptimeMillis() % ROT_SPEED_SKY_ADD);
			Matrix.rotateM(viewMatrix, 0, angleInDegrees, 0f, 1f, 0f);
		}

		Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrixSkyBox, 0,
				viewMatrix, 0);
		skyboxProgram.useProgram();
		skyboxProgram.setUniforms(viewProjectionMatrix, skyboxTexture);
		skybox.bindData(skyboxProgram);
		skybox.draw();
	}

	/**
	 * Fixed view: the emitter sits 50 units in front of the camera and 10 up, unaffected by drag
	 * or rotation.
	 */
	private void drawParticle() {

		Matrix.setIdentityM(viewMatrix, 0);
		// Moves the particle origin to (0, 10, -50) in eye space.
		Matrix.translateM(viewMatrix, 0, 0, 10f, -50f);

		Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrixParticle, 0,
				viewMatrix, 0);

		// Nanoseconds since onSurfaceCreated, converted to seconds: 2.5e9 ns gives 2.5 s; the
		// shooter and the shader both use this same clock.
		float elapsedSeconds = (float) (System.nanoTime() - globalStartTime) / 1000000000L;

		particleShooter.addParticles(particleSystem, elapsedSeconds, 1);

		// Enable additive blending
		GLES20.glDepthMask(false);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

		particleProgram.useProgram();
		particleProgram.setUniforms(viewProjectionMatrix, elapsedSeconds,
				texture);
		particleSystem.bindData(particleProgram);
		particleSystem.draw();

		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDepthMask(true);

	}
	
	
	
}
