/*
 * Click handler for the apply button that hands the click straight to the activity's applyTheme
 * method.
 */
package com.example.themeapk;

import android.view.View;

// 点击应用按钮
class ApplyClickListener implements View.OnClickListener
{
	final ThemeMainActivity activity;
	ApplyClickListener(ThemeMainActivity act)
	{
		activity = act;
	}
	@Override
	public void onClick(View v)
	{
		activity.applyTheme();
	}
}
