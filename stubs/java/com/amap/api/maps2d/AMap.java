// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.AMap): a plain map object that keeps what the app sets
// (click listener, POI markers from overlays); it draws nothing.
package com.amap.api.maps2d;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.services.core.PoiItem;

public class AMap {

	/**
	 * Has no onMapClick method, unlike the real AMap listener.
	 */
	public interface OnMapClickListener {
	}

	private OnMapClickListener onMapClickListener;
	private final List<PoiItem> markers = new ArrayList<PoiItem>();

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.onMapClickListener = listener;
	}

	/** 清除所有标记 */
	public void clear() {
		markers.clear();
	}

	/** 地图上标出的 POI */
	public List<PoiItem> getMarkers() {
		return markers;
	}
}
