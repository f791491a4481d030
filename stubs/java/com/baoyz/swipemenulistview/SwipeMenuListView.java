// Stand-in for SwipeMenuListView (not served here): a ListView whose rows show their SwipeMenu when swiped left.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private int touchSlop;
	private float downX, downY;
	private int downPosition;
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * A horizontal move past the touch slop closes every visible row and then shows or hides the
	 * touched row's menu at once, without the library's sliding animation; the list then gets a
	 * cancel and sees no more of that gesture.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
		} else if (action == MotionEvent.ACTION_MOVE && !swiping) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				View child = getChildAt(downPosition - getFirstVisiblePosition());
				if (child instanceof MenuRow) {
					for (int i = 0; i < getChildCount(); i++) {
						if (getChildAt(i) instanceof MenuRow) {
							((MenuRow) getChildAt(i)).setOpen(false);
						}
					}
					((MenuRow) child).setOpen(dx < 0);
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
		}
		if (swiping) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				swiping = false;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private class MenuRow extends LinearLayout {
		private View content;
		private final LinearLayout menuView;
		private int position;

		MenuRow(View content, final SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			setOrientation(HORIZONTAL);
			menuView = new LinearLayout(getContext());
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = items.get(i);
				TextView button = new TextView(getContext());
				button.setText(item.getTitle());
				if (item.getTitleSize() > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTitleSize());
				}
				button.setTextColor(item.getTitleColor());
				button.setBackground(item.getBackground());
				button.setGravity(Gravity.CENTER);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
							setOpen(false);
						}
					}
				});
				menuView.addView(button, new LayoutParams(item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT));
			}
			menuView.setVisibility(GONE);
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			setContent(content);
		}

		void setContent(View v) {
			if (v == content) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = v;
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			addView(v, 0, new LayoutParams(0, lp != null ? lp.height : LayoutParams.WRAP_CONTENT, 1));
		}

		/**
		 * Only toggles the buttons' visibility, so the row content narrows beside them instead of
		 * sliding aside as it does in the library.
		 */
		void setOpen(boolean open) {
			menuView.setVisibility(open ? VISIBLE : GONE);
		}
	}

	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			if (row == null) {
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new MenuRow(content, menu);
			} else {
				row.setContent(content);
				row.setOpen(false);
			}
			row.position = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
