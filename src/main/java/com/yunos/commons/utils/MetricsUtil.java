package com.yunos.commons.utils;

import android.content.Context;

public class MetricsUtil {
	/** dp to pixels at the screen's density: 60dp is 90px at density 1.5. */
	public static float dpToPixel(Context ctx, float dp) {
		// The result is a float, so round it before using it as a whole-pixel size.
		return dp * ctx.getResources().getDisplayMetrics().density;
	}
}
