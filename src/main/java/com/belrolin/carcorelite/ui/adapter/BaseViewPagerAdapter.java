/*
 * Pages a ViewPager from a list with one View slot per page. instantiateItem hands the slot's
 * current view to the subclass's getView as convertView; that view is null before the page is
 * first built. It then stores the result back in the slot and adds it to the container.
 */
package com.belrolin.carcorelite.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Description ： ViewPager适配器基类，每页一个View位置(初始可为null)，页面View由子类getView生成并复用
 */
public abstract class BaseViewPagerAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public BaseViewPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, views.get(position), container);
		// Storing the built view lets the page reuse it as convertView after destroyItem has
		// removed it from the container.
		views.set(position, view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
