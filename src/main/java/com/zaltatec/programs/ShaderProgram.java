/*
 * Base for the shader programs. It compiles a vertex and a fragment shader from raw text
 * resources, links them, and looks up the locations every program shares. Subclasses look up their
 * own locations after super returns. Setters must run after useProgram, because uniforms are set
 * on the current program.
 */
package com.zaltatec.programs;

import static android.opengl.GLES20.*;

import android.content.Context;

import java.util.Scanner;

/**
 * Every shader here has u_Matrix, u_TextureUnit and a_Position.
 */
public class ShaderProgram {
	protected final int program;
	private final int uMatrixLocation;
	/**
	 * Package-private so the subclasses here can point their sampler at a unit.
	 */
	final int uTextureUnitLocation;
	public final int aPositionLocation;

	ShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {
		program = glCreateProgram();
		glAttachShader(program, compileShader(context, GL_VERTEX_SHADER, vertexShaderResourceId));
		glAttachShader(program, compileShader(context, GL_FRAGMENT_SHADER, fragmentShaderResourceId));
		glLinkProgram(program);
		// A name the linked program lacks gives location -1, and GL ignores uniform calls on -1.
		uMatrixLocation = glGetUniformLocation(program, "u_Matrix");
		uTextureUnitLocation = glGetUniformLocation(program, "u_TextureUnit");
		aPositionLocation = glGetAttribLocation(program, "a_Position");
	}

	private static int compileShader(Context context, int type, int resourceId) {
		final int shaderObjectId = glCreateShader(type);
		glShaderSource(shaderObjectId,
				new Scanner(context.getResources().openRawResource(resourceId)).useDelimiter("\\A").next());
		glCompileShader(shaderObjectId);
		return shaderObjectId;
	}

	public void useProgram() {
		glUseProgram(program);
	}

	void setMatrix(float[] matrix) {
		glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
	}

	/**
	 * Activates the unit, binds the texture there, then sets the sampler uniform to the unit index
	 * (0 for GL_TEXTURE0), not to the texture id.
	 */
	void setTextureUnit(int unit, int textureId, int uniformLocation) {
		glActiveTexture(GL_TEXTURE0 + unit);
		glBindTexture(GL_TEXTURE_2D, textureId);
		glUniform1i(uniformLocation, unit);
	}
}
