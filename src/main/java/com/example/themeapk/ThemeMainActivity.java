/*
 * Shows a theme's three preview images in a swipeable pager with dot indicators and tappable
 * thumbnails, reads ad and analytics switches from a JSON string supplied by AndroidSdk, and hands
 * the theme to a main app named in an asset properties file. onCreate fixes the order: SDK start,
 * window setup, config parsing, then view building, and finally a one-shot timer. Parsing must
 * come before view building because the pager adapter is built with the parsed preview-ad flag.
 * Pressing back opens an exit dialog instead of closing, and applying either launches the main app
 * and disables this activity or opens the store page.
 */
package com.example.themeapk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.client.AndroidSdk;
import com.applock.liu.diamondfeather.R;
import com.flurry.android.FlurryAgent;
import com.zanlabs.widget.infiniteviewpager.InfiniteViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 *
 */
public class ThemeMainActivity extends Activity implements View.OnClickListener
{
	public static String logTag = "ThemeAPK AppLock";

	private LinearLayout nativeContainer;
	private ImageView applyButton;
	private InfiniteViewPager guideViewPager; // 滑动预览图容器
	private Timer timer; // 2s定时弹出插页

	private ImageView smallPreview1,smallPreview2,smallPreview3;
	private List smallPreviewList;

	private ViewGroup dotLayout; // 小点圆点容器
	ImageView[] dotViews; // 小圆点图片的集合
	ImageView selectedImg1,selectedImg2,selectedImg3;

	private GuideAdapter guideAdapter; // 预览图适配器
	private String configJson; // 配置数据
	private String flurryId;
	
	/**
	 * Stays 0 unless the config JSON supplies open_native_ad_preview; it is read once, when the
	 * adapter is built in initViews.
	 */
	private int nativePreviewStatus;
	/**
	 * Only the value 1 allows the exit dialog to show a native ad.
	 */
	private int nativeExitStatus;
	
	int fullAdStatus; // 插页广告开关
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		guideViewPager = (InfiniteViewPager) findViewById(R.id.themeapk_id_vp_guide);
		applyButton = (ImageView) findViewById(R.id.themeapk_id_apply);
		dotLayout = (ViewGroup) findViewById(R.id.themeapk_id_dot);
		nativeContainer = (LinearLayout) findViewById(R.id.themeapk_id_native_container);
		
		guideViewPager.b();
		selectedImg1 = (ImageView) findViewById(R.id.themeapk_selected_img1);
		selectedImg2 = (ImageView) findViewById(R.id.themeapk_selected_img2);
		selectedImg3 = (ImageView) findViewById(R.id.themeapk_selected_img3);
		selectedImg1.setImageResource(R.drawable.themeapk_selected_preview_small);
		
		smallPreview1 = (ImageView) findViewById(R.id.themeapk_small_preview_img1);
		smallPreview2 = (ImageView) findViewById(R.id.themeapk_small_preview_img2);
		smallPreview3 = (ImageView) findViewById(R.id.themeapk_small_preview_img3);
		
		smallPreview1.setOnClickListener(this);
		smallPreview2.setOnClickListener(this);
		smallPreview3.setOnClickListener(this);
		
		// Holds the three thumbnails in the same order as the pager pages, so index 0 corresponds
		// to page 0.
		smallPreviewList = new ArrayList<ImageView>();
		smallPreviewList.add(smallPreview1);
		smallPreviewList.add(smallPreview2);
		smallPreviewList.add(smallPreview3);

		// 填充layout和预览图
		View guideView1 = View.inflate(ThemeMainActivity.this, R.layout.themeapk_layout_guide_view, null);

		View guideView2 = View.inflate(ThemeMainActivity.this, R.layout.themeapk_layout_guide_view, null);
		View guideView3 = View.inflate(ThemeMainActivity.this, R.layout.themeapk_layout_guide_view, null);
		ImageView preview1 = (ImageView) guideView1
				.findViewWithTag("themeapk_id_preview");
		ImageView preview2 = (ImageView) guideView2
				.findViewWithTag("themeapk_id_preview");
		ImageView preview3 = (ImageView) guideView3
				.findViewWithTag("themeapk_id_preview");
		// getIdentifier returns 0 when no drawable has that name, and a background resource of 0
		// leaves the preview without a background.
		preview1.setBackgroundResource(getResources().getIdentifier(
				"themeapk_drawable_preview1", "drawable", getPackageName()));
		preview2.setBackgroundResource(getResources().getIdentifier(
				"themeapk_drawable_preview2", "drawable", getPackageName()));
		preview3.setBackgroundResource(getResources().getIdentifier(
				"themeapk_drawable_preview3", "drawable", getPackageName()));

		ArrayList<View> views = new ArrayList<View>();
		views.add(guideView1);
		views.add(guideView2);
		views.add(guideView3);

		applyButton.setOnClickListener(new ApplyClickListener(this));

		// 根据预览view数量来决定小圆点个数
		dotViews = new ImageView[views.size()];

		for (int i = 0; i < views.size(); i++) {

			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams dots = new LinearLayout.LayoutParams(
					DisplayUtil.dpToPx(20.0F, this), DisplayUtil.dpToPx(20.0F, this));
			imageView.setLayoutParams(dots);

			dotViews[i] = imageView;
			// Only the first dot starts focused, which matches the pager being set to item 0
			// further down.
			if (i == 0) {
				dotViews[i]
						.setBackgroundResource(R.drawable.thememapk_drawable_dot_focus);
			} else {
				dotViews[i]
						.setBackgroundResource(R.drawable.thememapk_drawable_dot_unfocus);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// Layout margins are in pixels, not dp, so the dot spacing varies with screen density.
			params.leftMargin = 5;
			params.rightMargin = 5;
			dotLayout.addView(imageView, params);
		}
		
		List<Integer> previewResIds = new ArrayList<Integer>();
		previewResIds.add(R.drawable.themeapk_drawable_preview1);
		previewResIds.add(R.drawable.themeapk_drawable_preview2);
		previewResIds.add(R.drawable.themeapk_drawable_preview3);
		// nativePreviewStatus must already be parsed at this point, which is why initConfig runs
		// before initViews in onCreate.
		guideAdapter = new GuideAdapter(previewResIds, this,nativePreviewStatus);
		guideViewPager.setAdapter(guideAdapter);

		// The second argument false jumps straight to page 0 without a scroll animation.
		guideViewPager.setCurrentItem(0, false);
		guideViewPager.setOnPageChangeListener(new GuidePageListener(this));

	}
	private void showExitDialog() {
		// show() is called before setContentView so that the dialog window already exists when its
		// default content is replaced by the custom layout.
		Dialog exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.show();
		View view = LayoutInflater.from(this).inflate(
				R.layout.themeapk_exit, null);
		exitDialog.setContentView(view);
		// The transparent window background lets only the inflated layout's own drawing show.
		exitDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView close = (TextView) view
				.findViewById(R.id.themeapk_id_exit);

		TextView cancel = (TextView) view.findViewById(R.id.ivy_flash_cancel);
		LinearLayout exitNativeContainer = (LinearLayout) view.findViewById(R.id.themeapk_id_exit_native_contain);
		
		ImageView adIcon = (ImageView) view.findViewById(R.id.themeapk_id_ad_icon);
		close.setOnClickListener(new ExitClickListener(this));
		cancel.setOnClickListener(new DismissClickListener(this,exitDialog));

		// The ad is only requested when the config flag is 1 and the SDK reports an ad ready for
		// the themeapk_native_exit tag; otherwise the layout's default content stays.
		if (nativeExitStatus == 1 && AndroidSdk.hasNativeAd(
				"themeapk_native_exit", 2)) {
			
			View exitAdView = AndroidSdk
					.peekNativeAdViewWithLayout("themeapk_native_exit", 2,
							R.layout.themeapk_native_ad_exit, null);
			Log.e(logTag, "native_exit_view = " + exitAdView);
			// The default ad icon is hidden and the container is cleared first, so the ad view
			// becomes its only child.
			if (exitAdView != null && exitNativeContainer != null) {
				if (adIcon != null) adIcon.setVisibility(View.GONE);
				exitNativeContainer.removeAllViews();
				exitNativeContainer.addView(exitAdView);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// super is never called, so the back key never closes the activity directly; leaving goes
		// through the dialog's buttons.
		showExitDialog();
	}

	/**
	 * 初始化配置文件,如果flurryID不为空则初始化FlurryAgent
	 */
	private void initConfig() {
		configJson = AndroidSdk.getExtraData();
		try {
			// Keys are read in order and getString/getInt throw on a missing key, so parsing stops
			// there. For example, if open_full_ad is absent, flurryId is set but all three status
			// fields stay 0.
			JSONObject jsonObject = new JSONObject(configJson);
			flurryId = jsonObject.getString("flurry");
			fullAdStatus = jsonObject.getInt("open_full_ad");
			nativePreviewStatus = jsonObject.getInt("open_native_ad_preview");
			nativeExitStatus = jsonObject.getInt("open_native_ad_exit");
			
			Log.e(logTag, "FlurryID =" + flurryId);
			Log.e(logTag, "FullAdStatus =" + fullAdStatus);
			Log.e(logTag, "NativeExitStatus =" + nativeExitStatus);
			Log.e(logTag, "NativePreviewStatus =" + nativePreviewStatus);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(logTag, "get json data failed");
		}
		Log.e("Flurry","FlurryID =" + flurryId);
		// flurryId stays null when the JSON fails to parse or lacks the flurry key, and in that
		// case Flurry is not initialized.
		if (flurryId != null) {
			new FlurryAgent.Builder().build(ThemeMainActivity.this, flurryId);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化AndroidSdk
		AndroidSdk.onCreate(this);

		// requestWindowFeature has to run before setContentView, which fails otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.themeapk_layout_main_activity);

		// 初始化配置
		initConfig();

		// 初始化视图
		initViews();

		// 2秒后弹出插页广告
		timer = new Timer();
		// Runs AdTimerTask once, 2000 ms after creation, on the Timer's own background thread.
		timer.schedule(new AdTimerTask(this), 2000);

	}
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.themeapk_small_preview_img1)
		{
			// The three thumbnails map to pages 0, 1 and 2; setCurrentItem without a flag scrolls
			// smoothly.
			guideViewPager.setCurrentItem(0);
		}else if ( v.getId() == R.id.themeapk_small_preview_img2 )
		{
			guideViewPager.setCurrentItem(1);
		}else if ( v.getId() == R.id.themeapk_small_preview_img3 )
		{
			guideViewPager.setCurrentItem(2);
		}
	}
	
	/**
	 * 开始统计FlurryAgent的Session
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so a session covers the time the activity is
		// visible. It runs after the Flurry init in onCreate.
		FlurryAgent.onStartSession(this);
	}

	/**
	 * 结束统计FlurryAgent的Session
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * 应用主题：主应用已安装则启动它并隐藏本应用图标，否则打开应用商店
	 */
	final void applyTheme() {

		// The event name is this package name followed by a fixed suffix, so each theme package
		// logs its own event.
		FlurryAgent.logEvent(getPackageName() + "点击apply");
		Properties properties = new Properties();

		try {
			// If the asset cannot be read, properties stays empty and every getProperty below
			// returns null.
			properties.load(getAssets().open("theme/config.properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		String app_package_name = properties
				.getProperty("our_theme_main_app_package_name");

		// 启动主应用,应用皮肤
		Intent intent = new Intent(
				properties
						.getProperty("our_theme_main_app_activity_action"))
				.setPackage(
						properties.getProperty("our_theme_main_app_package_name"))
				.putExtra("theme_package_name", getPackageName())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		// isPackageInstalled returns false for a null or empty name, so a missing property leads
		// to the else branch.
		if ((AppMarketHelper.isPackageInstalled(this, app_package_name))) {
			// 启动主应用
			ThemeMainActivity.this.hideLauncherIcon();
			ThemeMainActivity.this.startActivity(intent);
			ThemeMainActivity.this.finish();
		} else {
			// 主应用未安装
			Toast.makeText(this, R.string.apply_failed, Toast.LENGTH_SHORT).show();
			AppMarketHelper.openStorePage(this, properties.getProperty("our_theme_main_app_package_name"));
		}
	}

	/**
	 * 隐藏启动图标
	 */
	private void hideLauncherIcon() {
		// Disables this activity's own component; the change persists until the component is
		// enabled again.
		getPackageManager().setComponentEnabledSetting(getComponentName(),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

	}
}
