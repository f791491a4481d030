/*
 * Full-screen picture viewer. It reads a start index and a list of PicturesInfo from the intent
 * extras, adds one dot indicator per picture to a view group, and shows the pictures in a
 * ViewPager. The pager's adapter inflates a page per picture, loads its logo URL asynchronously
 * and shows a spinning progress bar while the image loads. The page-change listener recolours the
 * dots to mark the selected page. Tapping a picture or pressing back closes the activity.
 */
package com.belrolin.carcorelite.ui.aboutphoto;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.object.PicturesInfo;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @类名称 PhotoCheckAct.java
 * @类描述 图片浏览
 */
@SuppressLint("HandlerLeak")
public class PhotoCheckAct extends AppActivity {
	private ImageView[] circle = null;
	private ImageView imageView = null;
	private ViewPager mPager = null;
	private ViewGroup group;
	private AtomicInteger currentPage = new AtomicInteger(0);

	/**
	 * Intent extra keys: CURRENTITEM holds the int index of the first page to show, and PICTURES
	 * holds a serializable ArrayList of PicturesInfo.
	 */
	public static final String CURRENTITEM = "currentItem";
	public static final String PICTURES = "pictures";
	private ArrayList<PicturesInfo> info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_picture_check);
		// initViewPager must run before getData, because getData adds dots to group and sets the
		// adapter on mPager, and both would still be null otherwise.
		initViewPager();
		getData();
	}

	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
		finish();
	}

	/**
	 * 
	 * @方法描述:取得传过来的参数
	 * @return void
	 */
	@SuppressWarnings("unchecked")
	private void getData() {
		// The caller must supply extras; if the CURRENTITEM key is absent, Bundle.getInt returns
		// 0, so the first picture is shown.
		int currentItem = getIntent().getExtras().getInt(CURRENTITEM);
		info = (ArrayList<PicturesInfo>) getIntent().getExtras().getSerializable(PICTURES);
		// There is one dot per picture; for three pictures and currentItem 1, the dots come out
		// gray, white, gray.
		circle = new ImageView[info.size()];

		for (int i = 0; i < info.size(); i++) {
			imageView = new ImageView(this);
			// Each dot is 15 by 15 pixels with 5 pixels of padding on every side.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			imageView.setPadding(5, 5, 5, 5);
			circle[i] = imageView;
			if (i == currentItem) {
				circle[i].setBackgroundResource(R.drawable.ico_circle_white);
			} else {
				circle[i].setBackgroundResource(R.drawable.ico_circle_gray);
			}
			group.addView(circle[i]);
		}
		mPager.setAdapter(new AdvAdapter(info));
		// The start page is set after the adapter, so the index is applied against the real page
		// count.
		mPager.setCurrentItem(currentItem);
		// The listener is attached after the start page is set, so the initial dot colours come
		// from the loop above.
		mPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * 
	 * @方法描述:初始化控件
	 * @return void
	 */
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.adv_pager);
		group = (ViewGroup) findViewById(R.id.viewGroup);
	}

	/**
	 * 
	 * @类名称： PhotoCheckAct.java
	 * @类描述： 图片浏览适配类
	 */
	private final class AdvAdapter extends PagerAdapter {
		private ArrayList<PicturesInfo> info;
		private LayoutInflater inflater;

		public AdvAdapter(ArrayList<PicturesInfo> info) {
			this.info = info;
			inflater = getLayoutInflater();
		}

		public int getCount() {
			return info.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the inflated layout that instantiateItem returns, so
			// identity comparison is enough.
			return view.equals(object);
		}

		public void finishUpdate(View view) {
		}

		public Object instantiateItem(ViewGroup view, int position) {
			// The layout is inflated without attaching it to the pager, and is added explicitly
			// further down.
			View imageLayout = inflater.inflate(R.layout.page_image_item, view, false);
			assert imageLayout != null;

			final ProgressBar loadBar = (ProgressBar) imageLayout.findViewById(R.id.loadimagebar);

			ImageView img = (ImageView) imageLayout.findViewById(R.id.image);
			// Loads the picture's logo into img with a default drawable as placeholder; the
			// listener below drives loadBar, and every end callback hides it and stops its
			// animation.
			ImageUtil.loadAndListen(info.get(position).getLogoUrl(), img, R.drawable.ico_activitylist_default,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						loadBar.setVisibility(View.VISIBLE);
						Animation turnAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.turn_animation);
						loadBar.startAnimation(turnAnimation);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						String message = null;
						// Turns the failure type into a log message.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "缓存输入/输出异常";
							break;
						case DECODING_ERROR:
							message = "图片解码异常";
							break;
						case NETWORK_DENIED:
							message = "图片下载失败";
							break;
						case OUT_OF_MEMORY:
							message = "内存溢出异常";
							break;
						case UNKNOWN:
							message = "未知异常";
							break;
						}
						Log.e("ImageASyncTask", message);
						loadBar.setVisibility(View.GONE);
						loadBar.clearAnimation();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loadBar.setVisibility(View.GONE);
						loadBar.clearAnimation();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						loadBar.clearAnimation();
						loadBar.setVisibility(View.GONE);
					}
				});

			// tapping the picture closes the viewer
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backKeyCallBack();
				}
			});
			// The view added here is the same one destroyItem later removes.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			// Returns null, so no adapter state is saved across configuration changes, and
			// restoreState has nothing to read.
			return null;
		}

		public void startUpdate(View view) {
		}
	}

	/**
	 * 
	 * @类名称： PhotoCheckAct.java
	 * @类描述： 页面切换监听类
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Stores the selected index, then paints the selected dot white and every other dot
			// gray; for example, position 2 of 4 gives gray, gray, white, gray.
			currentPage.getAndSet(position);
			for (int i = 0; i < circle.length; i++) {
				circle[position].setBackgroundResource(R.drawable.ico_circle_white);
				if (position != i) {
					circle[i].setBackgroundResource(R.drawable.ico_circle_gray);
				}
			}
		}
	}
}
