/*
 * A TexturedModel whose triangles come from the talent_old raw resource.
 */
package com.zaltatec.objects;

import android.content.Context;

import com.zaltatec.krishna_4d.R;

public class TalentOld extends TexturedModel {
	public TalentOld(Context context) {
		super(context, R.raw.talent_old);
	}
}
