/*
 * A filter screen that lets the user pick a time slot and a car type and hands both back to its
 * caller. After the views are set up, it requests car types for brandId "0". On success, the names
 * become SortModel entries keyed by their first pinyin letter; these are sorted and shown in a
 * list with a letter side bar. Time taps copy the tapped label into tv_time, and a list tap stores
 * the car's id in cartId and shows its name. The confirm button returns both through
 * setResult(RESULT_OK) and finishes.
 */
package com.brameria.mmtestdrive.news.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.bean.CartypeBean;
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
import com.brameria.mmtestdrive.util.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 筛选排序
 */
public class FilterSortActivity extends BaseActivity {
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	@ViewInject(R.id.tv_today)
	private TextView tv_today;
	@ViewInject(R.id.tv_tomorrow)
	private TextView tv_tomorrow;
	@ViewInject(R.id.tv_after_tomorrow)
	private TextView tv_after_tomorrow;
	@ViewInject(R.id.tv_one_week)
	private TextView tv_one_week;
	@ViewInject(R.id.tv_after_week)
	private TextView tv_after_week;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_car_type)
	private TextView tv_car_type;
	private CharacterParser characterParser;
	/**
	 * Holds the last server result; filledData reads it by the same index as the names array, so
	 * both must come from the same response.
	 */
	private List<CartypeBean> list;// 汽车类型
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	private SortAdapter adapter;
	private ListView sortListView;
	@ViewInject(R.id.country_lvcountry)
	private ListView country_lvcountry;
	@ViewInject(R.id.sidrbar)
	private SideBar sidrbar;
	private TextView dialog;
	/**
	 * Stays 0 until a car is picked, so confirming without a pick returns 0.
	 */
	private int cartId;
	
	/**
	 * Looked up by R.id.sidrbar in initSortListView, so it is the same view as sidrbar; likewise
	 * sortListView is the same view as country_lvcountry.
	 */
	private SideBar sideBar;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_filter_sort);
	}

	@Override
	public void dealLogicBeforeInitView() {
		
	}

	@Override
	public void initView() {
		// Fills every @ViewInject field; each use of those fields below needs this to run first.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("筛选");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("确定");
		tv_today.setOnClickListener(this);
		tv_tomorrow.setOnClickListener(this);
		tv_after_tomorrow.setOnClickListener(this);
		tv_one_week.setOnClickListener(this);
		tv_after_week.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// Passes "0" as the brandId; the list is built only when this request succeeds.
		getDataFromService("0");
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.tv_today:
			tv_time.setText(tv_today.getText().toString().trim());
			break;
		case R.id.tv_tomorrow:
			tv_time.setText(tv_tomorrow.getText().toString().trim());
			break;
		case R.id.tv_after_tomorrow:
			tv_time.setText(tv_after_tomorrow.getText().toString().trim());
			break;
		case R.id.tv_one_week:
			tv_time.setText(tv_one_week.getText().toString().trim());
			break;
		case R.id.tv_after_week:
			tv_time.setText(tv_after_week.getText().toString().trim());
			break;
		case R.id.title_right:
			Intent intent = new Intent();
			// The time sent back is whatever tv_time shows: either its layout text or the last
			// tapped label.
			intent.putExtra("time", tv_time.getText().toString().trim());
			intent.putExtra("cartId", cartId);
			setResult(RESULT_OK, intent);
			finish();
			break;
			
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 */
	public void initSortListView(String[] date) {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// adapter holds SourceDateList after sorting, so position maps to the sorted
				// entry, not to the server's order.
				cartId=((SortModel) adapter.getItem(position)).getId();
				String name = ((SortModel) adapter.getItem(position))
						.getName();
				tv_car_type.setText(name);
			}
		});

		// filledData needs characterParser, set at the top of this method, and list, set by the
		// network callback before this method is called.
		SourceDateList = filledData(date);
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);

	}

	/**
	 * 把车型名称转换为带首字母的排序数据
	 * 
	 * @param date
	 * @return
	 */
	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			// Pairs date[i] with list.get(i); getStringData builds date from list in the same
			// order, so the indexes match before sorting.
			sortModel.setImage(list.get(i).image);
			sortModel.setId(list.get(i).cartId);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			// Only the first letter counts: a pinyin of "baoma" gives "B", while a result starting
			// with a digit or symbol fails the [A-Z] test and is filed under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());// 全部转成大写
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 车型网络请求
	 */
	private void getDataFromService(String brandId) {
		// With no network, only a toast appears; no request is made and the list stays empty.
		if (!NetUtil.isNetDeviceAvailable(FilterSortActivity.this)) {
			showToast(R.string.network_is_not_available);
		} else {
			Request request = RequestMaker.getInstance().getCarTypeRequest(
					brandId);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeRespone>() {

				@Override
				public void onComplete(CarTypeRespone result, String resultString) {
					// The progress dialog is dismissed in every branch: a null result shows a
					// connection-failure toast, and a non-zero code shows the server's msg.
					if (result != null) {
						if (result.code == 0) {

							list = result.carTypeBeans;
							// A null carTypeBeans leaves the list unbuilt even when the code is 0.
							if (list != null) {
								String[] data = getStringData(list);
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

	private List<String> strlist = new ArrayList<String>();

	private String[] getStringData(List<CartypeBean> list) {
		// strlist is a field reused by every call, so it is cleared first to drop the names from
		// an earlier response.
		strlist.clear();
		for (int i = 0; i < list.size(); i++) {
			strlist.add(list.get(i).name);
		}
		// Sizing the array to list.size() lets toArray fill it directly instead of allocating a
		// new one.
		String[] data = strlist.toArray(new String[list.size()]);
		return data;
	}

}
