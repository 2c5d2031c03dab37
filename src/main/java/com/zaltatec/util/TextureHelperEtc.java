/*
 * Uploads an ETC1 .pkm raw resource as a compressed 2D texture and wraps read errors in a
 * RuntimeException.
 */
package com.zaltatec.util;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.opengl.ETC1;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class TextureHelperEtc {

	/**
	 * A .pkm has a 16-byte header, the size at bytes 12 to 15, then 8 bytes a 4x4 block.
	 */
	public static int loadTexture(Context context, int resourceId) {
		try (DataInputStream in = new DataInputStream(context.getResources().openRawResource(resourceId))) {
			in.readFully(new byte[12]);
			final int width = in.readUnsignedShort();
			final int height = in.readUnsignedShort();
			// Both sides round up to a multiple of 4, and each pixel takes half a byte. For 30 by
			// 17 that is 32 × 20 / 2 = 320 bytes, or 40 blocks of 8 bytes.
			final byte[] data = new byte[((width + 3) & ~3) * ((height + 3) & ~3) / 2];
			// A file shorter than this throws EOFException, which ends up inside the
			// RuntimeException.
			in.readFully(data);
			final int textureId = TextureHelper.bindNewTexture();
			glCompressedTexImage2D(GL_TEXTURE_2D, 0, ETC1.ETC1_RGB8_OES, width, height, 0, data.length,
					ByteBuffer.allocateDirect(data.length).put(data).position(0));
			return textureId;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
