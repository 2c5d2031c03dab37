/*
 * A TexturedModel whose triangles come from the stage_jungle raw resource.
 */
package com.zaltatec.objects;

import android.content.Context;

import com.zaltatec.krishna_4d.R;

public class StageJungle extends TexturedModel {
	public StageJungle(Context context) {
		super(context, R.raw.stage_jungle);
	}
}
