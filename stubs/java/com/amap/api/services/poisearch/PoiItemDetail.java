// Stand-in for the AMap search SDK 2.x (com.amap.api.services.poisearch.PoiItemDetail): a place with details.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {

	public PoiItemDetail(String id, LatLonPoint point, String title, String snippet) {
		super(id, point, title, snippet);
	}
}
