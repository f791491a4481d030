/*
 * Adds a header whose height follows the finger and a footer with a pull counter, both driven from
 * onTouchEvent. Each MOVE first tries the header (at the top of the list), otherwise the footer
 * (at the last row, with load-more enabled). The release step decides whether to call onRefresh or
 * onLoadMore. pullRefreshing and pullLoading block a second request until the owner calls
 * stopRefresh or stopLoadMore.
 */
package com.belrolin.carcorelite.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrolin.carcorelite.R;

/**
 * 下拉刷新 / 上拉(或点击底部)加载更多的 ListView.
 * 在顶部下拉超过头部高度后松手 -> onRefresh, 直到 stopRefresh;
 * setPullLoadEnable(true) 后在底部上拉超过一段距离松手或点击底部 -> onLoadMore, 直到 stopLoadMore
 */
public class XListView extends ListView {
	/**
	 * Finger travel is divided by this factor, so a 90 px drag changes the header height or the
	 * footer pull by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int HEADER_HEIGHT_DP = 60;
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;

	/**
	 * -1 means there is no reference point yet. The first event after a release sets it, even if
	 * no ACTION_DOWN reached this view.
	 */
	private float lastY = -1;
	private IXListViewListener listener;

	private View headerContent;
	private TextView headerHint;
	private ProgressBar headerProgress;
	private int headerHeight;
	private int headerVisibleHeight;
	private boolean pullRefreshing;

	private View footerView;
	private View footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private boolean isFooterReady;
	private boolean enablePullLoad;
	private boolean pullLoading;
	private int pullLoadDelta;
	/**
	 * How far past the last row the user has pulled up, in px after damping. It is compared with
	 * pullLoadDelta on release.
	 */
	private float footerPull;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to px. At density 2 the refresh threshold is 120 px and the load-more
		// threshold is 100 px.
		headerHeight = (int) (HEADER_HEIGHT_DP * density);
		pullLoadDelta = (int) (PULL_LOAD_MORE_DELTA_DP * density);

		LayoutInflater inflater = LayoutInflater.from(context);
		View headerView = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderVisibleHeight(0);
		// The header is not selectable and starts at height 0, so it stays invisible until pulled.
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
		footerContent.setVisibility(View.GONE);
		footerContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, however often setAdapter is called. It is added before
		// super.setAdapter so the list includes it.
		if (!isFooterReady) {
			isFooterReady = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enable) {
			pullLoading = false;
		}
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		showFooterNormal();
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			// pullRefreshing is cleared before the header collapses, so setHeaderVisibleHeight
			// resets the hint to normal.
			pullRefreshing = false;
			headerProgress.setVisibility(View.GONE);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			showFooterNormal();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Header branch: the list must be at the top, and either the header is already showing
			// or the finger is moving down. setSelection(0) keeps the first row pinned while the
			// header grows or shrinks.
			if (!pullRefreshing && getFirstVisiblePosition() == 0 && (headerVisibleHeight > 0 || deltaY > 0)) {
				setHeaderVisibleHeight((int) (headerVisibleHeight + deltaY / OFFSET_RADIO));
				setSelection(0);
			} else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || deltaY < 0)) {
				// Moving up gives a negative deltaY, which raises footerPull. It never drops below
				// 0.
				footerPull = Math.max(0, footerPull - deltaY / OFFSET_RADIO);
				footerHint.setText(footerPull > pullLoadDelta ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		// Reached by UP, CANCEL and any action other than DOWN or MOVE. Clearing lastY makes the
		// next gesture take a fresh reference point.
		default:
			lastY = -1;
			if (!pullRefreshing && headerVisibleHeight > 0) {
				// Worked example: at density 2 headerHeight is 120 px, so a 240 px drag (133 px
				// after damping) refreshes on release. A shorter drag, or no listener, just
				// collapses the header.
				if (headerVisibleHeight > headerHeight && listener != null) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (footerPull > 0) {
				boolean load = footerPull > pullLoadDelta;
				footerPull = 0;
				if (load) {
					startLoadMore();
				} else {
					showFooterNormal();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		// pullRefreshing is set first, so setHeaderVisibleHeight leaves the hint alone and the
		// loading text set below stays.
		pullRefreshing = true;
		setHeaderVisibleHeight(headerHeight);
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		listener.onRefresh();
	}

	private void startLoadMore() {
		// Both the release path and a footer click end up here. The guard prevents a second load
		// while one runs, and any load when loading is disabled or there is no listener.
		if (!enablePullLoad || pullLoading || listener == null) {
			return;
		}
		pullLoading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setVisibility(View.INVISIBLE);
		listener.onLoadMore();
	}

	private void showFooterNormal() {
		footerProgress.setVisibility(View.GONE);
		footerHint.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void setHeaderVisibleHeight(int height) {
		// Negative heights from an upward drag are clamped to 0.
		headerVisibleHeight = Math.max(0, height);
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = headerVisibleHeight;
		headerContent.setLayoutParams(lp);
		if (!pullRefreshing) {
			headerHint.setText(headerVisibleHeight > headerHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}
}
