/*
 * Runs on a timer and shows the "pause" full-screen ad, but only while the activity's fullAdStatus
 * equals 1.
 */
package com.example.themeapk;

import com.android.client.AndroidSdk;

import java.util.TimerTask;

// 插页广告
class AdTimerTask extends TimerTask
{
	final ThemeMainActivity activity;
	AdTimerTask(ThemeMainActivity act)
	{
		activity=act;
	}
	@Override
    public void run() {
    	if (activity.fullAdStatus == 1)
		AndroidSdk.showFullAd("pause");
    }
}
