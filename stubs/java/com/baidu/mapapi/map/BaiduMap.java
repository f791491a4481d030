// Stand-in for the Baidu map SDK (not served by any registry here): the map model (overlays, status, my-location data, listeners) and its plain renderer.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final MapView mView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final UiSettings mUiSettings = new UiSettings();
	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12, 0);
	private MyLocationData mLocationData;
	private boolean mTrafficEnabled;
	private boolean mMyLocationEnabled;
	private InfoWindow mInfoWindow;
	private OnMapClickListener mMapClickListener;
	private OnMarkerClickListener mMarkerClickListener;

	BaiduMap(MapView view) {
		mView = view;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/**
	 * Only stored here and never drawn, whereas the Baidu SDK lays a live traffic layer over the
	 * map when this is on.
	 */
	public void setTrafficEnabled(boolean enabled) {
		mTrafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return mTrafficEnabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		mView.invalidateMap();
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
		mView.invalidateMap();
	}

	public MyLocationData getLocationData() {
		return mLocationData;
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mStatus = update.apply(mStatus);
		mView.invalidateMap();
	}

	/**
	 * Jumps straight to the new status through setMapStatus with no animation, unlike the Baidu
	 * SDK, which moves the camera there gradually.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.mMap = this;
		mOverlays.add(overlay);
		mView.invalidateMap();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
		mView.invalidateMap();
	}

	/** The overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(mOverlays);
	}

	public void clear() {
		for (Overlay o : mOverlays) {
			o.mMap = null;
		}
		mOverlays.clear();
		mInfoWindow = null;
		mView.invalidateMap();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
		mView.invalidateMap();
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
		mView.invalidateMap();
	}

	/** The info window shown, or null. */
	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public OnMapClickListener getOnMapClickListener() {
		return mMapClickListener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return mMarkerClickListener;
	}

	/** Hands the callback, on the main looper, a picture of the map view at its size. */
	public void snapshot(final SnapshotReadyCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()), Math.max(1, mView.getHeight()),
						Bitmap.Config.ARGB_8888);
				mView.draw(new Canvas(bitmap));
				callback.onSnapshotReady(bitmap);
			}
		});
	}

	/**
	 * Draws on a blank canvas with no base map tiles, unlike the Baidu SDK, which renders tiles
	 * under its overlays; only polylines and markers are drawn, in z-index order, and other
	 * overlay kinds are skipped, followed by the my-location dot and the info window.
	 */
	void draw(Canvas canvas, int width, int height) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		Collections.sort(overlays, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.mZIndex - b.mZIndex;
			}
		});
		for (Overlay o : overlays) {
			if (o instanceof Polyline) {
				Polyline line = (Polyline) o;
				Path path = new Path();
				for (int i = 0; i < line.mPoints.size(); i++) {
					PointF p = toScreen(line.mPoints.get(i), width, height);
					if (i == 0) {
						path.moveTo(p.x, p.y);
					} else {
						path.lineTo(p.x, p.y);
					}
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(line.mColor);
				paint.setStrokeWidth(line.mWidth);
				canvas.drawPath(path, paint);
			} else if (o instanceof Marker) {
				Marker marker = (Marker) o;
				drawIcon(canvas, paint, marker.mIcon, toScreen(marker.mPosition, width, height), 0, 0xffe84c3d);
			}
		}
		if (mMyLocationEnabled && mLocationData != null) {
			PointF p = toScreen(new LatLng(mLocationData.latitude, mLocationData.longitude), width, height);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xff1e88e5);
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
		if (mInfoWindow != null) {
			drawIcon(canvas, paint, mInfoWindow.mView, toScreen(mInfoWindow.mPosition, width, height),
					mInfoWindow.mYOffset, 0xffffffff);
		}
	}

	private static void drawIcon(Canvas canvas, Paint paint, BitmapDescriptor icon, PointF p, int yOffset, int color) {
		if (icon != null && icon.mBitmap != null && !icon.mBitmap.isRecycled()) {
			canvas.drawBitmap(icon.mBitmap, p.x - icon.mBitmap.getWidth() / 2f, p.y + yOffset - icon.mBitmap.getHeight(), paint);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			canvas.drawCircle(p.x, p.y + yOffset, 12, paint);
		}
	}

	/** Web Mercator projection around the map status target. */
	private PointF toScreen(LatLng ll, int width, int height) {
		double world = 256 * Math.pow(2, mStatus.zoom);
		return new PointF((float) ((mercatorX(ll) - mercatorX(mStatus.target)) * world + width / 2.0),
				(float) ((mercatorY(ll) - mercatorY(mStatus.target)) * world + height / 2.0));
	}

	private static double mercatorX(LatLng ll) {
		return (ll.longitude + 180) / 360;
	}

	private static double mercatorY(LatLng ll) {
		double lat = Math.toRadians(ll.latitude);
		return (1 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / Math.PI) / 2;
	}
}
