/*
 * Click handler tied to an exit dialog; a click only dismisses that dialog and leaves the activity
 * running.
 */
package com.example.themeapk;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener 
{
	final ThemeMainActivity activity; 
	final Dialog exitDialog;
	DismissClickListener(ThemeMainActivity act, Dialog dialog)
	{
		activity = act;
		exitDialog = dialog;
	}
	@Override
	public void onClick(View v) {
		exitDialog.dismiss();

	}
}
