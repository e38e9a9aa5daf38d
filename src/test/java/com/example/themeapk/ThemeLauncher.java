package com.example.themeapk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applock.liu.diamondfeather.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts ThemeMainActivity as Android would, under Robolectric: saves pictures of its window, of the
 * interstitial and of the page after the previews under target/, and prints what they show.
 * Not a test: the README runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeLauncher {

	@Test
	public void launch() throws Exception {
		ThemeMainActivity activity = Robolectric.buildActivity(ThemeMainActivity.class)
				.create().start().resume().visible().get();
		// runs what create, start and resume posted before the first picture
		shadowOf(Looper.getMainLooper()).idle();
		show("main screen", activity.getWindow().getDecorView(), "target/theme-main.png");
		// the 2-second ad timer
		Thread.sleep(2500);
		// the sleep lets the timer fire in real time; idle then runs what it posted
		shadowOf(Looper.getMainLooper()).idle();
		Dialog ad = ShadowDialog.getLatestDialog();
		// the picture is skipped when no dialog is showing, as when there are no ads
		if (ad != null && ad.isShowing()) {
			show("interstitial", ad.getWindow().getDecorView(), "target/theme-interstitial.png");
			// dismissed so that the next picture shows the activity rather than the ad
			ad.dismiss();
		}
		// the page after the previews: the native ad, once it has loaded
		((ViewPager) activity.findViewById(R.id.themeapk_id_vp_guide)).setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		show("fourth page", activity.getWindow().getDecorView(), "target/theme-page4.png");
	}

	private static void show(String title, View window, String png) throws Exception {
		// the view must already be laid out: createBitmap throws on a width or height of 0
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// written relative to the working directory, so target/ must already exist
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + title + " (" + png + ")");
		print(window.findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		// hidden and gone views are left out, together with their children
		if (view.getVisibility() != View.VISIBLE)
			return;
		String line = indent + view.getClass().getSimpleName();
		// View.NO_ID is -1, so views without an id print no name
		if (view.getId() > 0)
			line += " " + view.getResources().getResourceEntryName(view.getId());
		if (view instanceof TextView)
			line += " \"" + ((TextView) view).getText() + "\"";
		System.out.println(line);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
