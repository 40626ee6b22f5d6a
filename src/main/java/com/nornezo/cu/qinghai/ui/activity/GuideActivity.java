/*
 * Shows three guide pages in a ViewPager. Every page view is inflated once in onCreate, the
 * adapter attaches and detaches those same views, and the button on the last page ends the guide.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.utils.StoragePreference;

/**
 * 引导页: shown on the first start only. The last page's button stores isFirstIn as "FALSE", so
 * WelcomeActivity goes straight to ActivityMain from then on.
 */
public class GuideActivity extends Activity {

	private static final int[] PAGES = { R.layout.guide_img1_layout, R.layout.guide_img2_layout,
			R.layout.guide_img3_layout };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Kept in an array so instantiateItem reuses each view; destroyItem removes it from the
		// pager first, so adding it again later does not fail because it already has a parent.
		final View[] views = new View[PAGES.length];
		for (int i = 0; i < PAGES.length; i++) {
			views[i] = getLayoutInflater().inflate(PAGES[i], null);
		}
		// Only the last page, index 2 of the three layouts, has its button wired up.
		views[PAGES.length - 1].findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoragePreference.ShareInstance().put("isFirstIn", "FALSE");
				startActivity(new Intent(GuideActivity.this, ActivityMain.class));
				// Finishing means Back from ActivityMain does not return to the guide.
				finish();
			}
		});
		((ViewPager) findViewById(R.id.viewpager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so identity is the
				// match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views[position]);
				return views[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
