/*
 * Pages through a fixed list of views, adding each one to the pager when it is shown and removing
 * it when it is dropped.
 */
package com.misarix.coach.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over ready-made views (the home page ad banner).
 */
public class ViewAdapter extends PagerAdapter {

	private final List<View> mViews;

	public ViewAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is its own page key, which is why isViewFromObject compares identity; a view
		// still attached to another parent cannot be added.
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
