/*
 * Feeds an infinite view pager with one preview page per image resource ID in the list, plus one
 * extra slot for a native ad view. Preview views are recycled through a ViewHolder kept as the
 * view tag, while the ad slot returns the view held in extraViews. The native ad is requested only
 * when the constructor receives a preview status of 1.
 */
package com.example.themeapk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.client.AndroidSdk;
import com.applock.liu.diamondfeather.R;

import java.util.List;

// Adapter
public class GuideAdapter extends com.zanlabs.widget.infiniteviewpager.a {

		private List items;
		private Context context;

		int itemCount =0;
		int totalCount =0;
		// 保存NativeAdView的数组,加载成功就放在里面显示出来
		View extraViews[];

		public GuideAdapter(List items, Context context,int nativePreviewStatus) {
			this.items = items;
			this.context = context;
			itemCount = items.size();
			totalCount = itemCount;

			/**
			 * 附加的广告位保存在[itemCount]，其他位置为null
			 */
			extraViews = new View[itemCount + 1];

			if (nativePreviewStatus == 1)
			{
			AndroidSdk.loadNativeAd("themeapk_native_preview",
					R.layout.themeapk_layout_native_ad_full,
					new NativeAdLoadCallback(this));
			}
		}

		// 返回条目数量
		@Override
		public int a() {
			return totalCount;
		}

		@Override
		public int a(int i) {
			// 如果是广告位，则ViewType为1，否则为0
			if(i % a() == this.itemCount){
				return 1;
			}else{
				return 0;
			}
		}

		class ViewHolder {
			public ImageView preview;

			public ViewHolder(View view) {
				preview = (ImageView) view.findViewById(R.id.themeapk_id_tv_pic);
			}
		}

		
		@Override
		public View a(int i, View view, ViewGroup viewGroup) {
			if (i < itemCount) {

				ViewHolder viewHolder;
				if (view != null) {
					viewHolder = (ViewHolder) view.getTag();
				} else {
					view = LayoutInflater.from(context).inflate(
							R.layout.themeapk_layout_guide_view, viewGroup, false);
					viewHolder = new ViewHolder(view);
					view.setTag(viewHolder);
				}
				viewHolder.preview.setImageResource((Integer) items.get(i));

			} else {

				// The ad view is detached from any earlier parent so the pager can attach it
				// again.
				view = extraViews[i];
				detachView(view);
			}

			return view;
		}

		void detachView(View view) {
			// A null view or a view with no parent throws here, and the error is only logged.
			try {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// viewtype数量
		@Override
		public int b() {
			return 2;
		}
	}
