// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.overlay.PoiOverlay): puts POIs on an AMap as markers.
package com.amap.api.maps2d.overlay;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.PoiItem;

public class PoiOverlay {

	private final AMap amap;
	private final List<PoiItem> pois;

	public PoiOverlay(AMap amap, List<PoiItem> pois) {
		this.amap = amap;
		this.pois = new ArrayList<PoiItem>(pois);
	}

	public void addToMap() {
		amap.getMarkers().addAll(pois);
	}

	public void removeFromMap() {
		amap.getMarkers().removeAll(pois);
	}

	/** 调整视野到所有 POI（不绘制的地图上无事可做） */
	public void zoomToSpan() {
	}
}
