/*
 * Groups all images in the external MediaStore into albums by bucket display name and shows them
 * as a grid, each cell with the album name, photo count and a cover image. loadAlbums runs once in
 * onCreate, before the adapter is set. mNames keeps the albums in order of first appearance and
 * mAlbums maps each name to its photos, so the two must stay in step. A tap sends that album's
 * list to the picker with REQUEST_PICK, and a RESULT_OK from the picker closes this screen too.
 */
package com.belrolin.carcorelite.ui.aboutphoto;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.utils.ImageUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册列表(MediaStore的图片按相册分组), 点一个相册进入PhotoMoreAct选图
 */
public class PhotoAlbumAct extends AppActivity {

	public static final int REQUEST_PICK = 4;

	/**
	 * Position-to-name index for the adapter, since mAlbums offers no access by position.
	 */
	private List<String> mNames = new ArrayList<String>();
	private LinkedHashMap<String, List<PhotoItem>> mAlbums = new LinkedHashMap<String, List<PhotoItem>>();

	public static Intent createIntent() {
		return new Intent(App.getCurrentActivity(), PhotoAlbumAct.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_picture_bucket);
		setBarCenterText("相册");
		hideBarRight();
		loadAlbums();

		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new AlbumAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Navigator.goToPictureMoreAct(mAlbums.get(mNames.get(position)), REQUEST_PICK);
			}
		});
	}

	private void loadAlbums() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves both collections empty, so the grid shows nothing.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			String name = cursor.getString(1);
			// The first time a bucket name is seen, it gets a new list and a place in mNames.
			List<PhotoItem> list = mAlbums.get(name);
			if (list == null) {
				list = new ArrayList<PhotoItem>();
				mAlbums.put(name, list);
				mNames.add(name);
			}
			PhotoItem item = new PhotoItem();
			// No separate thumbnail is looked up; the full image path serves as both paths.
			item.setThumbnailPath(path);
			item.setImagePath(path);
			list.add(item);
		}
		cursor.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closing on success takes the user past the album list once photos have been chosen.
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
			finish();
		}
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mNames.size();
		}

		@Override
		public Object getItem(int position) {
			return mAlbums.get(mNames.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoAlbumAct.this).inflate(R.layout.gv_album_bucket, null);
			}
			String name = mNames.get(position);
			List<PhotoItem> list = mAlbums.get(name);
			((TextView) convertView.findViewById(R.id.name)).setText(name);
			((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(list.size()));
			ImageUtil.getImage("file://" + list.get(0).getThumbnailPath(),
					(ImageView) convertView.findViewById(R.id.image), R.drawable.found_no_image);
			return convertView;
		}
	}
}
