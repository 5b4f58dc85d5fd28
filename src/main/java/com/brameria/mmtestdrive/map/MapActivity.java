/*
 * Lets the user pick a test-drive location from a map and a list of nearby places, then hands the
 * chosen place back to the calling screen. The caller's coordinates come in through the intent. On
 * every resume the screen asks the server for a nearby drive address, pins it as the first list
 * item, and starts a paged AMap nearby search. Results arrive asynchronously in onPoiSearched,
 * which redraws the map overlay and the XListView. The shared fields query, currentPage, flag,
 * more_flag and btn_search_flag tell that callback which request it is answering and whether to
 * replace or append items. Tapping a row stores its fields, and the right title button returns
 * them with RESULT_OK.
 */
package com.brameria.mmtestdrive.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Inputtips.InputtipsListener;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.framework.activity.RightSwipeActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.testdriver.parser.NearDriveAddressParser;
import com.brameria.mmtestdrive.testdriver.response.NearDriveAddressResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.brameria.mmtestdrive.widget.xlistview.XListView.IXListViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own POI search listener and click handler, so every search started here
 * reports back to onPoiSearched below.
 */
public class MapActivity extends RightSwipeActivity implements OnPoiSearchListener,OnClickListener {
	private static final String tag = "MapActivity";
	@ViewInject(R.id.mapView)
	private MapView mapView;// 地图控件
	@ViewInject(R.id.searchText)
	private AutoCompleteTextView searchText;// 搜索输入框(自动补全)
	@ViewInject(R.id.btn_search)
	private Button btn_search;
	@ViewInject(R.id.lv_location)
	private XListView lv_location;// 显示POI信息的ListView
	@ViewInject(R.id.tv_delete)
	private TextView tv_delete;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;

	private MapAdapter mapAdapter;
	private AMap aMap;
	private PoiSearch poiSearch;
	private PoiResult poiResult; // poi返回的结果
	private List<PoiItem> poiItems;// poi数据
	private PoiOverlay poiOverlay;// poi图层
	private Context context;
	private PoiItem poiItem;

	/**
	 * address, snippet, city, latitude and longitude hold the row last tapped; they stay null
	 * until a row is tapped, and confirm sends them as they are.
	 */
	private String address;
	private String snippet;

	private String city;
	private Double latitude;
	private Double longitude;

	// 传进来的需要搜索的地址
	private String lat;
	private String lon;
	/**
	 * Stays null when the incoming strings don't parse; doSearch and doSearchMore then send no
	 * request at all.
	 */
	private LatLonPoint lp;

	/**
	 * Latest query sent; onPoiSearched drops any result whose query doesn't equal it, so a late
	 * reply from an older search can't overwrite the list.
	 */
	private Query query;

	/** 是否未做下拉刷新（下拉刷新时置为false） */
	private boolean flag = true;
	/** 是否做上拉加载 */
	private boolean more_flag = false;
	/** 是否做搜索 */
	private boolean btn_search_flag = true;

	private int currentPage = 0;// 当前页面，从0开始计数
	/**
	 * Empty category string passed to every nearby query.
	 */
	private String deepType = "";

	/**
	 * 初始化AMap对象
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.activity_map);
		ViewUtils.inject(this);
		mapView.onCreate(savedInstanceState);
		// The caller must nest a Bundle under the key "bundle" holding "lat" and "lon" strings;
		// getBundle returns null otherwise, and the next line would then throw.
		Bundle bundle = getIntent().getExtras().getBundle("bundle");
		lat = bundle.getString("lat");
		lon = bundle.getString("lon");
		try {
			// A null or non-numeric string makes Double.valueOf throw; the catch leaves lp null.
			lp = new LatLonPoint(Double.valueOf(lat), Double.valueOf(lon));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mapAdapter = new MapAdapter(this);
		poiItems = new ArrayList<PoiItem>();
		initView();
	}

	private void initView() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("试驾地点");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("确定");
		tv_delete.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while the trimmed text is non-empty.
				String trim = searchText.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(trim)) {
					tv_delete.setVisibility(View.GONE);
				} else if (trim.length() > 0) {
					tv_delete.setVisibility(View.VISIBLE);
				} else {
					tv_delete.setVisibility(View.GONE);
				}
				if (!NetUtil.isNetDeviceAvailable(MapActivity.this)) {
					showToast(R.string.network_is_not_available);
				} else {
					String newText = s.toString().trim();
					// Every keystroke sends a fresh tip request, and the reply rebuilds the
					// dropdown adapter from the tip names.
					Inputtips inputtips = new Inputtips(MapActivity.this, new InputtipsListener() {

						@Override
						public void onGetInputtips(List<Tip> tipList, int rCode) {
							// Only rCode 0 is treated as success; on any other code the previous
							// suggestions stay.
							if (rCode == 0) {// 正确返回
								List<String> listString = new ArrayList<String>();
								for (int i = 0; i < tipList.size(); i++) {
									listString.add(tipList.get(i).getName());
								}
								ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getApplicationContext(),
										R.layout.route_inputs, listString);
								searchText.setAdapter(aAdapter);
								aAdapter.notifyDataSetChanged();
							}
						}
					});
					try {
						inputtips.requestInputtips(newText, "");// 第一个参数表示提示关键字，第二个参数默认代表全国，也可以为城市区号
					} catch (AMapException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Load-more stays off until onPoiSearched sees at least 10 items.
		lv_location.setPullLoadEnable(false);
		lv_location.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// XListView puts its refresh header at position 0, so rows are shifted by one;
				// tapping position 3 selects adapter item 2.
				if (position == 0) {// 下拉刷新的item
					LogUtil.log(tag, Log.INFO, "点击的是下拉刷新Item");
				} else {
					mapAdapter.setPos(position - 1);
					mapAdapter.notifyDataSetChanged();
					PoiItem poiItem = (PoiItem) mapAdapter.getItem(position - 1);
					address = poiItem.getTitle();
					snippet = poiItem.getSnippet();
					LatLonPoint latLonPoint = poiItem.getLatLonPoint();
					latitude = latLonPoint.getLatitude();
					longitude = latLonPoint.getLongitude();
					city = poiItem.getCityName();
				}
			}
		});
		lv_location.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					lv_location.stopRefresh();
				} else {
					// flag false tells onPoiSearched to stop the refresh spinner; more_flag false
					// makes the reply replace the list rather than append.
					flag = false;
					more_flag = false;
					doSearch("");
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					lv_location.stopLoadMore();
				} else {
					// The page is advanced before the request and rolled back if the request can't
					// be sent or fails.
					currentPage++;
					more_flag = true;
					doSearchMore(currentPage);
				}
			}
		});
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Runs on every resume, and a successful reply calls doSearch(""), so returning to this
		// screen resets the list to page 0 of the nearby search.
		getNearDriveAddress();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			// The extras are read by the caller in onActivityResult; latitude and longitude go in
			// as boxed Double values.
			Intent intent = new Intent();
			intent.putExtra("address", address);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			intent.putExtra("city", city);
			intent.putExtra("snippet", snippet);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_search://搜索
			dismissSoftKeyboard(this);
			// Switches onPoiSearched to its second branch, which turns off pull-to-refresh and
			// load-more; no code here sets it back to true.
			btn_search_flag = false;
			String trim = searchText.getText().toString().trim();
			doSearch(trim);
			break;
		case R.id.tv_delete:
			searchText.setText("");
			tv_delete.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 网络请求
	 * 
	 * @param request
	 * @param completeListener
	 */
	public void getNetWorkDate(Request request, OnCompleteListener<?> completeListener) {
		// Sends the request through the application object only when a network is available;
		// otherwise it shows a toast and the listener is never called.
		if (NetUtil.isNetDeviceAvailable(this)) {
			SoftApplication.softApplication.requestNetWork(request, completeListener);
		} else {
			showToast(R.string.network_is_not_available);
		}
	}

	public void showToast(int msgResId) {
		Toast.makeText(this, msgResId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	/**
	 * POI查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// True for the nearby/paged flow started from onResume, refresh or load-more; false after
		// a keyword search from the button.
		if (btn_search_flag) {
			if (!flag) {
				lv_location.stopRefresh();
			}
			if (more_flag) {
				lv_location.stopLoadMore();
				// A failed page request undoes the increment from onLoadMore; for example, page 1
				// goes to 2, the call fails, and it returns to 1, so the next pull asks for page 2
				// again.
				if (rCode != 0 || result == null || result.getQuery() == null) {
					currentPage--;
				}
			}
			if (rCode == 0) {
				if (result != null && result.getQuery() != null) {
					// Relies on Query.equals to match the reply to the request stored in query.
					if (result.getQuery().equals(query)) {
						poiResult = result;
						if (more_flag) {
							poiItems.addAll(poiResult.getPois());
						} else {
							// A fresh first page replaces the list and re-pins the server's nearby
							// address at index 0, ahead of the search hits.
							poiItems.clear();
							if (null != poiItem) {
								poiItems.add(poiItem);
							}
							for (int i = 0; i < poiResult.getPois().size(); i++) {
								poiItems.add(poiResult.getPois().get(i));
							}
						}
						if (poiItems != null && poiItems.size() > 0) {
							aMap.clear();
							poiOverlay = new PoiOverlay(aMap, poiItems);
							// aMap.clear already wiped the markers; removeFromMap then addToMap
							// redraws the overlay for the full list, and zoomToSpan fits the
							// camera to it.
							poiOverlay.removeFromMap();
							poiOverlay.addToMap();
							poiOverlay.zoomToSpan();
							mapAdapter.setPoiItems(poiItems);
							if (!more_flag) {
								// Resetting the adapter only on a fresh search keeps the scroll
								// position while more pages are appended.
								lv_location.setAdapter(mapAdapter);
							}
							mapAdapter.notifyDataSetChanged();
							// The count includes the pinned item and all appended pages; a first
							// page of 6 hits plus the pinned item gives 7, so load-more stays off,
							// while 9 hits plus the pinned item gives 10 and turns it on.
							if (poiItems.size() < 10) {
								lv_location.setPullLoadEnable(false);
							} else {
								lv_location.setPullLoadEnable(true);
							}
						} else {
							poiItems.clear();
							mapAdapter.setPoiItems(poiItems);
							mapAdapter.notifyDataSetChanged();
							showToast(R.string.no_result);
						}
					}
				} else {
					showToast(R.string.no_result);
				}
			} else if (rCode == 27) {
				showToast(R.string.error_network);
			} else if (rCode == 32) {
				showToast(R.string.error_key);
			} else {
				showToast(R.string.error_other);
			}
		} else {
			// Keyword results are shown as one page, so both pull gestures are disabled before the
			// reply is handled.
			lv_location.setPullRefreshEnable(false);
			lv_location.setPullLoadEnable(false);
			if (rCode == 0) {
				if (result != null && result.getQuery() != null) {
					if (result.getQuery().equals(query)) {
						poiResult = result;
						poiItems.clear();
						if (null != poiItem) {
							poiItems.add(poiItem);
						}
						for (int i = 0; i < poiResult.getPois().size(); i++) {
							poiItems.add(poiResult.getPois().get(i));
						}
						if (poiItems != null && poiItems.size() > 0) {
							aMap.clear();
							poiOverlay = new PoiOverlay(aMap, poiItems);
							poiOverlay.removeFromMap();
							poiOverlay.addToMap();
							poiOverlay.zoomToSpan();
							mapAdapter.setPoiItems(poiItems);
							lv_location.setAdapter(mapAdapter);
							mapAdapter.notifyDataSetChanged();
						} else {
							showToast(R.string.no_result);
						}
					}
				} else {
					showToast(R.string.no_result);
				}
			} else if (rCode == 27) {
				showToast(R.string.error_network);
			} else if (rCode == 32) {
				showToast(R.string.error_key);
			} else {
				showToast(R.string.error_other);
			}
		}
	}

	/**
	 * 获取附近的试驾地点
	 */
	private void getNearDriveAddress() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("lon", lon);
			hashMap.put("lat", lat);
			Request request = RequestMaker.getInstance().getRequest(hashMap, new NearDriveAddressParser(),
					ServerInterfaceDefinition.OPT_GET_NEAR_ADDRESS);
			getNetWorkDate(request, new OnCompleteListener<NearDriveAddressResponse>() {
				@Override
				public void onComplete(NearDriveAddressResponse result, String resultString) {
					// A null result means the request or parsing failed; a non-zero code is only
					// logged, and no search is started.
					if (null != result) {
						if (result.code == 0) {
							// The pinned item is built only when the server gives a title and the
							// incoming coordinates parsed; a non-null lp means lat and lon are
							// valid numbers here.
							if (!StringUtil.isNullOrEmpty(result.title) && null != lp) {
								poiItem = new PoiItem("0", new LatLonPoint(Double.valueOf(lat), Double.valueOf(lon)),
										"[附近]" + result.title, result.address);
							}
							// The nearby search runs on any code 0 reply, with or without a pinned
							// item.
							doSearch("");
						} else {
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ result.code);
							LogUtil.log(tag, Log.INFO,
									getResources().getString(R.string.network_request_msg) + result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}

	/**
	 * 搜索方法, 按名字进行搜索
	 */
	private void doSearch(String keyWord) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			aMap.setOnMapClickListener(null);
			// Every new search starts again at page 0 in replace mode, whatever the list held
			// before.
			currentPage = 0;
			more_flag = false;
			// An empty keyword means a nearby search with no city; a keyword searches the
			// application's city, or "北京" when it has none.
			if (StringUtil.isNullOrEmpty(keyWord)) {
				query = new PoiSearch.Query("", deepType, "");// 无关键字代表周边搜索
			} else {
				String city = "";
				if (StringUtil.isNullOrEmpty(SoftApplication.getCity())) {
					city = "北京";
				} else {
					city = SoftApplication.getCity();
				}
				query = new PoiSearch.Query(keyWord, "", city);// 有关键字代表当前城市搜索
			}
			query.setPageSize(10);// 设置每页最多返回多少条poiitem
			query.setPageNum(currentPage);// 设置查第一页
			if (lp != null) {
				poiSearch = new PoiSearch(this, query);
				poiSearch.setOnPoiSearchListener(this);
				// Only keyword-less searches are limited to 1000 units around lp; keyword searches
				// cover the whole city.
				if (StringUtil.isNullOrEmpty(keyWord)) {
					poiSearch.setBound(new SearchBound(lp, 1000, true));
				}
				poiSearch.searchPOIAsyn();// 异步搜索
			}
		}
	}

	/**
	 * 周边搜索
	 */
	private void doSearchMore(int currentPage) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			// Rolls back the increment from onLoadMore, because no request was sent.
			this.currentPage--;
		} else {
			aMap.setOnMapClickListener(null);
			// Always builds a nearby query. Keyword results turn load-more off in onPoiSearched,
			// so paging only continues the nearby flow.
			query = new PoiSearch.Query("", deepType, "");// 无关键字代表周边搜索
			query.setPageSize(10);// 设置每页最多返回多少条poiitem
			query.setPageNum(currentPage);// 设置查询页码
			if (lp != null) {
				poiSearch = new PoiSearch(this, query);
				poiSearch.setOnPoiSearchListener(this);
				poiSearch.setBound(new SearchBound(lp, 1000, true));
				poiSearch.searchPOIAsyn();// 异步搜索
			}
		}
	}

	/**
	 * 隐藏虚拟软键盘
	 */
	public void dismissSoftKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManage = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus, and the resulting exception is
			// caught, so the keyboard is simply left as it is.
			inputMethodManage.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
