/*
 * A TexturedModel whose triangles come from the talent_simple raw text resource.
 */
package com.zaltatec.objects;

import android.content.Context;

import com.zaltatec.krishna_4d.R;

public class TalentSimple extends TexturedModel {
	public TalentSimple(Context context) {
		super(context, R.raw.talent_simple);
	}
}
