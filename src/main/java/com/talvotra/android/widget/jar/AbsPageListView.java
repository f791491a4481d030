/*
 * Adapts PullToRefreshListView for simple callers. setSimpleAdapter wraps a row builder and a list
 * the caller owns in a BaseAdapter that reads the list live. setHeaderRefreshListener bridges the
 * library's pull callback to a no-argument one. updateChanged makes the adapter re-read the list
 * and can end the refresh animation.
 */
package com.talvotra.android.widget.jar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 一页数据的列表: 下拉刷新 (OnRefreshListener), 每行由 SimpleAdaper.flateView 生成;
 * 数据列表由调用方持有并修改, 改完调用 updateChanged
 */
public class AbsPageListView extends PullToRefreshListView {
	private BaseAdapter adapter;

	public static abstract class SimpleAdaper<T> {
		public abstract View flateView(T entry, View convertView, int position);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public AbsPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The list is not copied, so changes to it show only after updateChanged; a different list
	 * needs another call here.
	 */
	public <T> void setSimpleAdapter(final SimpleAdaper<T> simpleAdapter, final List<T> entries) {
		adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return entries.size();
			}

			@Override
			public Object getItem(int position) {
				return entries.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Ids are positions, so they are not stable when the data changes.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return simpleAdapter.flateView(entries.get(position), convertView, position);
			}
		};
		setAdapter(adapter);
	}

	public void setHeaderRefreshListener(final OnRefreshListener listener) {
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				listener.onRefresh();
			}
		});
	}

	/** 数据已改变: 刷新列表; finished 为 true 时结束下拉刷新状态 */
	public void updateChanged(boolean finished) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// This runs even before setSimpleAdapter has been called, since only the adapter step is
		// skipped.
		if (finished) {
			onRefreshComplete();
		}
	}
}
