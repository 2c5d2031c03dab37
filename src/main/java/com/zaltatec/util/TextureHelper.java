/*
 * Loads a bitmap resource into a new 2D texture with linear filtering and returns the texture id.
 */
package com.zaltatec.util;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

public class TextureHelper {

	public static int loadTexture(Context context, int resourceId) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Without this, the decoder may scale the image to the screen density and change its pixel
		// size.
		options.inScaled = false;
		final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
		final int textureId = bindNewTexture();
		GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
		// GL keeps its own copy after texImage2D, so the bitmap memory can be freed at once.
		bitmap.recycle();
		return textureId;
	}

	/**
	 * Leaves the new texture bound on the active unit, so the caller's next upload fills it. No
	 * mipmaps are made, which is why minification is plain linear.
	 */
	static int bindNewTexture() {
		final int[] textureObjectIds = new int[1];
		glGenTextures(1, textureObjectIds, 0);
		glBindTexture(GL_TEXTURE_2D, textureObjectIds[0]);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		return textureObjectIds[0];
	}
}
