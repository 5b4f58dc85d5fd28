// Stand-in for the AMap search SDK 2.x (com.amap.api.services.poisearch.PoiSearch): with no map data service,
// every search answers its listener on the main thread with code 0 and no places for the same query.
package com.amap.api.services.poisearch;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String query;
		private final String ctgr;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String query, String ctgr, String city) {
			this.query = query;
			this.ctgr = ctgr;
			this.city = city;
		}

		public void setPageSize(int size) {
			this.pageSize = size;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radiusInMeters;
		private final boolean isDistanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.radiusInMeters = radiusInMeters;
			this.isDistanceSort = isDistanceSort;
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;
	private SearchBound bound;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	/**
	 * Unlike the real SDK, which queries the AMap server, this stub ignores the bound, page size
	 * and page number and always answers code 0 with an empty list.
	 */
	public void searchPOIAsyn() {
		final OnPoiSearchListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onPoiSearched(new PoiResult(query, new ArrayList<PoiItem>()), 0);
			}
		});
	}
}
