/*
 * Lets the user pick a brand and then one of its models. On start it fetches the brand list for
 * the passed state and builds a sorted, letter-indexed, filterable list from it. Tapping a brand
 * fetches that brand's models into a right-side drawer. Tapping a model then opens a
 * price-comparison page, opens the volume list for a result, or returns the model straight away,
 * depending on the "type" extra. A result coming back from the volume list is forwarded to this
 * page's caller, and this page finishes.
 */
package com.brameria.mmtestdrive.cartype.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.adapter.DrawerLayoutAdapter;
import com.brameria.mmtestdrive.cartype.bean.CarBean;
import com.brameria.mmtestdrive.cartype.bean.CarDetailBean;
import com.brameria.mmtestdrive.cartype.bean.CartypeBean;
import com.brameria.mmtestdrive.cartype.parser.CarDetailParser;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.cartype.sortlist.CharacterParser;
import com.brameria.mmtestdrive.cartype.sortlist.ClearEditText;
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

public class CarTypeActivity extends BaseActivity {

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.sidebar)
	private SideBar sideBar;
	@ViewInject(R.id.dialog)
	private TextView dialog;
	@ViewInject(R.id.lv_cartype)
	private ListView lv_cartype;

	private SortAdapter sortAdapter;
	@ViewInject(R.id.filter_edit)
	private ClearEditText filter_edit;
	@ViewInject(R.id.linearlayout)
	private LinearLayout linearlayout;
	@ViewInject(R.id.rl_title_layout)
	private RelativeLayout rl_title_layout;
	// 汉字转换成拼音的类
	private CharacterParser characterParser;
	private List<String> strlist = new ArrayList<String>();
	/**
	 * Full sorted brand rows; filterData always filters from this list, so clearing the search box
	 * restores every row.
	 */
	private List<SortModel> SourceDateList;
	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator pinyinComparator;
	/**
	 * Brand beans from the server, in the same order as the names handed to filledData, which
	 * reads image, id and flag by that same index.
	 */
	private List<CartypeBean> carTypeBean;
	/**
	 * Models of the last tapped brand; drawer row n maps to detailList.get(n - 1) because row 0 is
	 * skipped.
	 */
	private List<CarDetailBean> detailList;
	private String type;// 类型
	private String state;// 状态
	private boolean flag_testdrive;// 是否是试驾过来的
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.drawerlayout)
	private DrawerLayout drawerlayout;
	private DrawerLayoutAdapter drawerLayoutAdapter;
	/**
	 * Request code for the volume list; onActivityResult matches it to relay that page's answer.
	 */
	private static final int PARITYLIST_CODE = 0;
	private int enter_activity_code;//从哪个界面跳转过来的

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_cartype);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// A missing "bundle" extra leaves this null, and the getString calls below would then
		// throw.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		type = bundle.getString("type");
		state = bundle.getString("state");
		flag_testdrive = bundle.getBoolean("flag_testdrive");
		// Absent keys give 0 here and false for flag_testdrive, with null for the strings above.
		enter_activity_code = bundle.getInt("enter_activity_code");
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("选择品牌");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen brand's model is passed on so the next page knows which brand was
				// picked.
				SortModel sortModel = drawerLayoutAdapter.getSortModel();
				if (position != 0) {// 第一条数据是任意车型
					// Type "2" opens price comparison without a request code, so this page stays
					// open underneath.
					if ("2".equals(type)) { // 车比价
						String cartypeId = detailList.get(position - 1).cartypeId;
						String name = detailList.get(position - 1).carModel;
						Bundle bundle = new Bundle();
						bundle.putString("cartypeId", cartypeId);
						bundle.putString("name", name);
						bundle.putSerializable("sortModel", sortModel);
						startNextActivity(ParityNowActivity.class, bundle);
					} else if ("3".equals(type) || "1".equals(type)) {// 预约试驾,样品车
						CarBean carBean = new CarBean();
						carBean.cartypeId = detailList.get(position - 1).cartypeId;
						carBean.content = detailList.get(position - 1).carModel;
						Bundle bundle = new Bundle();
						bundle.putSerializable("key", carBean);
						bundle.putString("type", type);
						bundle.putBoolean("flag_testdrive", flag_testdrive);
						bundle.putSerializable("sortModel", sortModel);
						bundle.putInt("enter_activity_code", enter_activity_code);
						startNextActivity(ParityListActivity.class, bundle,
								PARITYLIST_CODE);
					} else if ("100".equals(type)) {// 分享--借车
						Intent intent = new Intent();
						CarDetailBean carDetailBean = new CarDetailBean();
						carDetailBean.cartypeId = detailList.get(position - 1).cartypeId;
						carDetailBean.carModel = detailList.get(position - 1).carModel;
						carDetailBean.image = detailList.get(position - 1).image;
						intent.putExtra("carDetailBean", carDetailBean);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});

		// 设置侧边栏状态
		drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// The drawer is locked closed and only opened from code; once open it is unlocked so it
		// can be swiped shut, right swipe is turned off, and both are restored when it closes.
		drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int arg0) {

			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
			}

			@Override
			public void onDrawerOpened(View arg0) {
				// 解锁
				drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				setCanRightSwipe(false);
			}

			@Override
			public void onDrawerClosed(View arg0) {
				// 锁定
				drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				setCanRightSwipe(true);
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		// 从服务器获取数据
		getDataFromService(state);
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
	 * Runs on each successful brand response; the parser and comparator are created first because
	 * filledData and filterData use them.
	 */
	public void initSortListView(final String[] date) {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = sortAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_cartype.setSelection(position);
					dialog.setVisibility(View.GONE);
				}

			}
		});
		lv_cartype.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's id drives the model request that fills the drawer.
				getDetialFromService((SortModel) sortAdapter
						.getItem(position));
			}
		});

		// Must run after carTypeBean is assigned, since filledData reads it by index.
		SourceDateList = filledData(date);
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		sortAdapter = new SortAdapter(this, SourceDateList);
		lv_cartype.setAdapter(sortAdapter);

		// 根据输入框输入值的改变来过滤搜索
		filter_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// An empty search reuses SourceDateList itself, so the sort below works on the source list
		// in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A row matches when the search text appears anywhere in its name or starts its
				// spelling; both checks are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		sortAdapter.updateListView(filterDateList);
	}

	/**
	 * Builds one row per name; date[i] must correspond to carTypeBean.get(i), which holds because
	 * getStringData builds the names from that list in order.
	 */
	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			sortModel.setImage(carTypeBean.get(i).image);
			sortModel.setId(carTypeBean.get(i).cartId);
			sortModel.setIsGirlDrive(carTypeBean.get(i).isGirlDrive);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			// Takes the first letter of the spelling; an empty spelling would make substring
			// throw, so each name is expected to be non-empty.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				// Any first character outside A–Z, for example a spelling starting with "3",
				// groups the row under "#".
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * Offline, it only shows a toast; otherwise a progress dialog is shown, and every branch of
	 * the callback dismisses it.
	 */
	private void getDataFromService(String state) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		Request request = RequestMaker.getInstance().getCarTypeRequest(state);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeRespone>() {
			@Override
			public void onComplete(CarTypeRespone result, String resultString) {
				if (result != null) {
					// 0：请求成功
					if (result.code == 0) {
						carTypeBean = result.carTypeBeans;
						// A success with a null list builds no rows but still closes the dialog.
						if (carTypeBean != null) { // 初始化表格控件中的数据
							String[] data = getStringData(carTypeBean);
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

	/**
	 * Unlike the brand request, no progress dialog is shown; a success with a null list leaves the
	 * drawer closed.
	 */
	private void getDetialFromService(final SortModel sortModel) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cartId", String.valueOf(sortModel.getId()));
		Request request = RequestMaker.getInstance().getRequest(hashMap,
				new CarDetailParser(), ServerInterfaceDefinition.OPT_CARDETAIL);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeRespone>() {
			@Override
			public void onComplete(CarTypeRespone result, String resultString) {
				if (result != null) {
					if (result.code == 0) {
						detailList = result.detailList;
						if (detailList != null) {
							// A fresh adapter per tapped brand replaces the previous models; the
							// drawer click listener reads the brand from this adapter, so it must
							// exist before any drawer tap.
							drawerLayoutAdapter = new DrawerLayoutAdapter(softApplication);
							listview.setAdapter(drawerLayoutAdapter);
							drawerLayoutAdapter.setData(detailList, sortModel);
							drawerLayoutAdapter.notifyDataSetChanged();
							drawerlayout.openDrawer(Gravity.RIGHT);
							tv_title.setText("选择车型");
						}
					} else {
						showToast(result.msg);
					}
				} else {
					showToast("连接服务器失败");
				}
			}
		});
	}

	// 使用车型列表信息
	private String[] getStringData(List<CartypeBean> list) {
		// strlist is a reused field, so clearing it keeps names from an earlier response out of
		// this array.
		strlist.clear();
		for (int i = 0; i < list.size(); i++) {
			strlist.add(list.get(i).name);
		}
		String[] data = strlist.toArray(new String[list.size()]);
		return data;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled; backing out of the volume list leaves this page open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PARITYLIST_CODE:
				// Copies all extras from the volume page, sets "type" from them, and finishes so
				// the caller receives the selection directly.
				Bundle bundle = data.getExtras();
				String type = data.getExtras().getString("type");
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.putExtra("type", type);
				setResult(RESULT_OK, intent);
				finish();
				break;

			}
		}
	}
}
