/*
 * Grid picker for the photos of one album, handed over as a serialized list extra. Taps toggle
 * items in mSelected. A new pick is refused once the photos already in PhotoUtils.bitmaps plus the
 * current picks reach GridImageAdapter.MAX_PHOTOS. The finish button adds the picks to the shared
 * list in tap order and returns RESULT_OK, which the album screen uses to close as well. Leaving
 * this screen any other way adds nothing.
 */
package com.belrolin.carcorelite.ui.aboutphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.ui.adapter.GridImageAdapter;
import com.belrolin.carcorelite.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册里的图片, 最多选到GridImageAdapter.MAX_PHOTOS张(含已选的), 完成后加入PhotoUtils.bitmaps
 */
public class PhotoMoreAct extends AppActivity {

	private static final String PHOTOS = "photos";

	private ArrayList<PhotoItem> mPhotos;
	private ArrayList<PhotoItem> mSelected = new ArrayList<PhotoItem>();
	private PhotoAdapter mAdapter;
	private Button mFinishBtn;

	public static Intent createIntent(List<PhotoItem> list) {
		Intent intent = new Intent(App.getCurrentActivity(), PhotoMoreAct.class);
		// Copied into an ArrayList because the extra must be Serializable and an arbitrary List
		// may not be.
		intent.putExtra(PHOTOS, new ArrayList<PhotoItem>(list));
		return intent;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_picturemove_grid);
		setBarCenterText("选择图片");
		hideBarRight();
		mPhotos = (ArrayList<PhotoItem>) getIntent().getSerializableExtra(PHOTOS);

		GridView gridView = (GridView) findViewById(R.id.gridview);
		mAdapter = new PhotoAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhotoItem item = mPhotos.get(position);
				// contains and remove rely on equals, which PhotoItem does not override, so
				// matching is by object identity; this works because every item comes from the
				// same deserialized mPhotos list.
				if (mSelected.contains(item)) {
					mSelected.remove(item);
				} else if (PhotoUtils.bitmaps.size() + mSelected.size() >= GridImageAdapter.MAX_PHOTOS) {
					toastShort("最多选择" + GridImageAdapter.MAX_PHOTOS + "张图片");
					return;
				} else {
					mSelected.add(item);
				}
				mAdapter.notifyDataSetChanged();
				// The label shows the current count, for example "完成(2)" after two picks.
				mFinishBtn.setText("完成(" + mSelected.size() + ")");
			}
		});

		// Assigned after the item listener is registered, but that listener only runs on a tap, by
		// which time this line has run.
		mFinishBtn = (Button) findViewById(R.id.bt);
		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (PhotoItem item : mSelected) {
					PhotoUtils.addImageItem(item);
				}
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A missing extra leaves mPhotos null, and the grid then shows no items.
			return mPhotos == null ? 0 : mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoMoreAct.this).inflate(R.layout.gv_album_grid, null);
			}
			PhotoItem item = mPhotos.get(position);
			ImageUtil.getImage("file://" + item.getThumbnailPath(), (ImageView) convertView.findViewById(R.id.image),
					R.drawable.found_no_image);
			((CheckBox) convertView.findViewById(R.id.isselected)).setChecked(mSelected.contains(item));
			return convertView;
		}
	}
}
