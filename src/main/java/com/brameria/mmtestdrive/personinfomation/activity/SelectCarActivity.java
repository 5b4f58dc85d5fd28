/*
 * Lets the user pick a car in three steps. On start it fetches car types and shows them in a
 * pinyin-sorted list with a letter side bar. Tapping a type fetches its models and opens a
 * right-hand drawer listing them. Picking a model starts CarDetailsActivity for a result; when
 * that returns OK, this screen passes carId and carname back to its own caller and finishes. The
 * names array and cartypeBeans must stay index-aligned, because filledData pairs them by position.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.adapter.DrawerLayoutAdapter;
import com.brameria.mmtestdrive.cartype.bean.CarDetailBean;
import com.brameria.mmtestdrive.cartype.bean.CartypeBean;
import com.brameria.mmtestdrive.cartype.parser.CarDetailParser;
import com.brameria.mmtestdrive.cartype.parser.CarTypeParser;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.cartype.sortlist.CharacterParser;
import com.brameria.mmtestdrive.cartype.sortlist.PinyinComparator;
import com.brameria.mmtestdrive.cartype.sortlist.SideBar;
import com.brameria.mmtestdrive.cartype.sortlist.SortAdapter;
import com.brameria.mmtestdrive.cartype.sortlist.SortModel;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.util.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 选择车辆界面
 * 
 * 
 */
public class SelectCarActivity extends BaseActivity {

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.rl_top)
	private RelativeLayout rl_top;
	@ViewInject(R.id.lv_cartype)
	private ListView lv_cartype;
	@ViewInject(R.id.drawerlayout)
	private DrawerLayout drawerlayout;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.sidrbar)
	private SideBar sidrbar;

	/**
	 * Converts names to pinyin to derive each row's sort letter.
	 */
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	private SortAdapter adapter;
	/**
	 * Replaced by the server list; filledData reads it at the same index as the names array.
	 */
	private List<CartypeBean> cartypeBeans;
	private List<CarDetailBean> carDetailList;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * Reusable scratch list for names, cleared on each call.
	 */
	private List<String> strlist = new ArrayList<String>();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_select_car);
	}

	@Override
	public void dealLogicBeforeInitView() {
		cartypeBeans = new ArrayList<CartypeBean>();
		carDetailList = new ArrayList<CarDetailBean>();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("选择车辆");
		// Locked closed so it cannot be swiped open; it opens only through showDrawerLayout.
		drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Once open, the drawer is unlocked so the user can drag it shut, and the
				// activity's right swipe is disabled.
				drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				setCanRightSwipe(false);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Relocks the drawer and restores the activity's right swipe.
				drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				setCanRightSwipe(true);
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		// Loads the type list once, after the views are injected.
		getDataFromService("1");
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs after each successful type fetch; date[i] must describe cartypeBeans[i].
	 */
	public void initSortListView(String[] date) {

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Jumps to the first row in the touched letter's section; -1 means no row has that
				// letter.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_cartype.setSelection(position);
				}

			}
		});

		lv_cartype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item from the adapter, so the position refers to sorted order, not
				// server order.
				getDetialFromService((SortModel) adapter.getItem(position));
			}
		});

		// Each SortModel carries its own image and id, so sorting afterwards keeps them attached
		// to the right name.
		SourceDateList = filledData(date);
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList);
		lv_cartype.setAdapter(adapter);

	}

	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			sortModel.setImage(cartypeBeans.get(i).image);
			sortModel.setId(cartypeBeans.get(i).cartId);
			// Takes the first pinyin letter, uppercased; anything outside A–Z groups under "#".
			// For example, pinyin starting with "b" gives "B", and a leading digit gives "#".
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;
	}

	private void getDataFromService(String state) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("state", state);
			Request request = RequestMaker.getInstance().getRequest(map, new CarTypeParser(),
					ServerInterfaceDefinition.OPT_GETCARTYPE);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeRespone>() {
				@Override
				public void onComplete(CarTypeRespone result, String resultString) {
					// Every branch dismisses the dialog; a null result is treated as a failed
					// connection.
					if (result != null) {
						if (result.code == 0) {
							cartypeBeans = result.carTypeBeans;
							// A null list leaves the current list untouched.
							if (cartypeBeans != null) {
								String[] data = getStringData(cartypeBeans);
								initSortListView(data);
							}
							dismissProgressDialog();
						} else {
							showToast(result.msg);
							dismissProgressDialog();
						}
					} else {
						showToast("连接服务器失败");
						dismissProgressDialog();
					}
				}
			});
		}
	}

	private String[] getStringData(List<CartypeBean> list) {
		strlist.clear();
		for (int i = 0; i < list.size(); i++) {
			strlist.add(list.get(i).name);
		}
		// The array is sized to the list, so it has exactly one name per bean.
		String[] data = strlist.toArray(new String[list.size()]);
		return data;
	}

	private void getDetialFromService(final SortModel sortModel) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// Sends the chosen type's id as a string under "cartId".
			map.put("cartId", String.valueOf(sortModel.getId()));
			Request request = RequestMaker.getInstance().getRequest(map, new CarDetailParser(),
					ServerInterfaceDefinition.OPT_CARDETAIL);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeRespone>() {
				@Override
				public void onComplete(CarTypeRespone result, String resultString) {
					if (result != null) {
						if (result.code == 0) {
							carDetailList = result.detailList;
							if (carDetailList != null) {
								showDrawerLayout(carDetailList, sortModel);
							}
							dismissProgressDialog();
						} else {
							showToast(result.msg);
							dismissProgressDialog();
						}
					} else {
						showToast("连接服务器失败");
						dismissProgressDialog();
					}
				}
			});
		}
	}

	/**
	 * Replaces the click listener and adapter on every call, so the drawer always shows the latest
	 * type's models.
	 */
	@SuppressWarnings("deprecation")
	protected void showDrawerLayout(final List<CarDetailBean> carDetailList, final SortModel sortModel) {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is not a model; row n maps to carDetailList[n−1]. For example, position 3
				// reads index 2.
				if (position != 0) {
					String cartypeId = carDetailList.get(position - 1).cartypeId;
					String carModel = carDetailList.get(position - 1).carModel;
					Bundle bundle = new Bundle();
					bundle.putString("cartypeId", cartypeId);
					bundle.putString("carModel", carModel);
					// Request code 0 is the case handled in onActivityResult.
					startActivityResult(CarDetailsActivity.class, bundle, 0);
				}
			}
		});

		DrawerLayoutAdapter drawerLayoutAdapter = new DrawerLayoutAdapter(SelectCarActivity.this);
		listview.setAdapter(drawerLayoutAdapter);
		drawerLayoutAdapter.setData(carDetailList, sortModel);
		// Opening the drawer fires onDrawerOpened, which unlocks it.
		drawerlayout.openDrawer(Gravity.RIGHT);

	}

	/**
	 * Wraps the bundle under "bundle", the extra key that the screens in this package read.
	 */
	private void startActivityResult(Class<?> clazz, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, clazz);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, requestCode);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK leaves this screen open for another pick.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				Bundle bundle = new Bundle();
				// Copies carId and carname into a fresh result, then finishes, so choosing a model
				// closes this screen as well.
				String carId = data.getExtras().getString("carId");
				String carname = data.getExtras().getString("carname");
				bundle.putString("carId", carId);
				bundle.putString("carname", carname);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}
}
