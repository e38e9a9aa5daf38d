/*
 * converts dp to whole pixels with the screen's density, rounded.
 */
package com.example.themeapk;

import android.content.Context;

class DisplayUtil
{
	static int dpToPx(float dp, Context context)
	{
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
