/*
 * A TexturedModel whose triangles come from the talent_stage raw resource.
 */
package com.zaltatec.objects;

import android.content.Context;

import com.zaltatec.krishna_4d.R;

public class TalentStage extends TexturedModel {
	public TalentStage(Context context) {
		super(context, R.raw.talent_stage);
	}
}
