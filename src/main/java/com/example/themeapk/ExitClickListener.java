/*
 * Click handler that finishes the owning activity, closing it when the view is clicked.
 */
package com.example.themeapk;

import android.view.View;

class ExitClickListener implements View.OnClickListener 
{
	final ThemeMainActivity activity;
	ExitClickListener(ThemeMainActivity act)
	{
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.finish();

	}
}
