/*
 * GLSurfaceView whose setRenderer overload accepts only a KRenderer and passes it on to the base
 * view.
 */
package com.zaltatec.krishna_4d;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class OverGLSurface extends GLSurfaceView {

	
	
	public OverGLSurface(Context context) {
		super(context);
	}
	
	public OverGLSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    public void setRenderer(KRenderer renderer) {
        super.setRenderer(renderer);
    }
	
	
}
