/*
 * Lets the user pick the car types they deal in from a server-loaded list sorted by the first
 * pinyin letter of each name, then returns the picks to the caller. The caller's extras supply the
 * title and a comma-separated string of already chosen ids, which go to the adapter to mark rows.
 * Each tap toggles a row and keeps three lists in step: sorted positions, car type ids and image
 * URLs. The side bar jumps to the first row of a letter. The confirm button sends the ids and
 * images back with RESULT_OK unless more than five are chosen.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.sortlist.CharacterParser;
import com.brameria.mmtestdrive.cartype.sortlist.PinyinComparator;
import com.brameria.mmtestdrive.cartype.sortlist.SideBar;
import com.brameria.mmtestdrive.cartype.sortlist.SideBar.OnTouchingLetterChangedListener;
import com.brameria.mmtestdrive.cartype.sortlist.SortModel;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.personinfomation.adapter.SelectCarTypeAdapter;
import com.brameria.mmtestdrive.personinfomation.bean.SelectCarTypeBean;
import com.brameria.mmtestdrive.personinfomation.parser.SelectCarTypeParser;
import com.brameria.mmtestdrive.personinfomation.response.SelectCarTypeResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 选择经营的车型，最多 5 种
 */
public class SelectCarTypeActivity extends BaseActivity {

	private static final String tag = "SelectCarTypeActivity";

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	private String title;

	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.sidrbar)
	private SideBar sidrbar;
	/**
	 * Raw beans in server order. filledData pairs entry i with names[i], so this list must not be
	 * reordered before filledData runs.
	 */
	private List<SelectCarTypeBean> selectCarTypeBeans;
	/**
	 * Buffer reused for the names; getStringData clears it on each load so a second response does
	 * not append to the first.
	 */
	private List<String> strlist;
	private List<SortModel> SourceDateList;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SelectCarTypeAdapter selectCarTypeAdapter;
	/**
	 * Positions in the sorted list, the matching car type ids and, below, image URLs; every toggle
	 * and every adapter callback adds or removes an entry in all three together.
	 */
	private ArrayList<Integer> integer_position, integer_testDriveCarTypeId;
	private ArrayList<String> string_selectCarType;
	// 已经选中的车型Id，以逗号分隔
	private String cartIds;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_select_cartype);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The title comes from a plain string extra, while the preselected ids on the next line
		// come from a bundle extra named "bundle".
		title = getIntent().getStringExtra("titleInfo");
		// 车型Id集合
		cartIds = getIntent().getBundleExtra("bundle").getString("cartIds");
		// The lists are created here because the click handler and the adapter callbacks set up
		// later read them directly.
		strlist = new ArrayList<String>();
		integer_position = new ArrayList<Integer>();
		integer_testDriveCarTypeId = new ArrayList<Integer>();
		string_selectCarType = new ArrayList<String>();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		// Fills every @ViewInject field from the layout set in setContentLayout; those views are
		// null until this runs.
		ViewUtils.inject(this);

		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText(title);

		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("确认");

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				SortModel sortModel = (SortModel) selectCarTypeAdapter
						.getItem(position);

				List<String> list = selectCarTypeAdapter.getCartIds();

				// A position already in the list means the row is selected, so the tap deselects
				// it; otherwise it selects it. The adapter's id list is changed in step and handed
				// back so the rows redraw.
				if (integer_position.contains(position)) {

					// Integer.valueOf makes remove match by value; remove(int) would drop the
					// entry at that index instead, e.g. position 3 would remove the fourth pick.
					integer_position.remove(Integer.valueOf(position));
					integer_testDriveCarTypeId.remove(Integer.valueOf(sortModel
							.getId()));
					string_selectCarType.remove(sortModel.getImage());
					list.remove(String.valueOf(sortModel.getId()));
					selectCarTypeAdapter.setCartIds(list);
					selectCarTypeAdapter.notifyDataSetChanged();

				} else {
					integer_position.add(position);
					integer_testDriveCarTypeId.add(sortModel.getId());
					string_selectCarType.add(sortModel.getImage());
					list.add(String.valueOf(sortModel.getId()));
					selectCarTypeAdapter.setCartIds(list);
					selectCarTypeAdapter.notifyDataSetChanged();
				}

			}
		});

	}

	@Override
	public void dealLogicAfterInitView() {
		getThinkCarList();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:

			// The limit is checked only on confirm: with five picks the result is sent, with six
			// the toast shows and the screen stays open.
			if (integer_testDriveCarTypeId.size() > 5) {
				showToast("最多只能选择5种经营的车型");
				return;
			}

			Bundle bundle = new Bundle();
			// The caller reads ids under carTypeId and image URLs under carTypeImage, each in the
			// order the picks were made.
			bundle.putIntegerArrayList("carTypeId", integer_testDriveCarTypeId);
			bundle.putStringArrayList("carTypeImage", string_selectCarType);
			Intent intent = new Intent();
			intent.putExtras(bundle);

			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void getThinkCarList() {
		// Without a network only a toast is shown; no request is sent and the list view gets no
		// adapter.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("state", "1");
			Request request = RequestMaker.getInstance().getRequest(map,
					new SelectCarTypeParser(),
					ServerInterfaceDefinition.OPT_GETCARTYPE);
			// The dialog is dismissed on every branch of onComplete: success, non-zero code and
			// null result.
			showProgressDialog();
			getNetWorkDate(request,
					new OnCompleteListener<SelectCarTypeResponse>() {

						@Override
						public void onComplete(SelectCarTypeResponse result,
								String resultString) {
							if (result != null) {
								// Code 0 marks success; if the bean list is null the sorted list
								// is never built.
								if (result.code == 0) {
									selectCarTypeBeans = result.selectCarTypeBeans;
									if (selectCarTypeBeans != null) {
										String[] carType = getStringData(selectCarTypeBeans);
										initSortListView(carType);
									}
									dismissProgressDialog();
								} else {
									// Level 4 here has the same value as Log.INFO, which the
									// null-result branch passes by name.
									LogUtil.log(tag,
											4,
											getResources().getString(
													R.string.network_request_code)
													+ result.code);
									LogUtil.log(tag,
											4,
											getResources().getString(
													R.string.network_request_msg)
													+ result.msg);
									dismissProgressDialog();
								}
							} else {
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(
												R.string.network_request_error));
								dismissProgressDialog();
							}
						}
					});
		}
	}

	/**
	 * Copies each bean's name in server order, so index i of the returned array and of
	 * selectCarTypeBeans describe the same car type.
	 */
	private String[] getStringData(List<SelectCarTypeBean> selectCarTypeBeans) {
		strlist.clear();
		for (int i = 0; i < selectCarTypeBeans.size(); i++) {
			strlist.add(selectCarTypeBeans.get(i).name);
		}
		String[] data = strlist.toArray(new String[selectCarTypeBeans.size()]);
		return data;
	}

	/**
	 * Builds the models, sorts them and only then creates the adapter, so rows and click positions
	 * follow the sorted order.
	 */
	private void initSortListView(String[] carType) {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		// The listener reads selectCarTypeAdapter only when a letter is touched, and by then this
		// method has assigned it.
		sidrbar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = selectCarTypeAdapter.getPositionForSection(s
						.charAt(0));
				// A -1 from the adapter means no row starts with that letter, so the list is not
				// moved.
				if (position != -1) {
					listview.setSelection(position);
				}

			}
		});

		// Ids and images are attached before sorting, while names still line up with
		// selectCarTypeBeans by index.
		SourceDateList = filledData(carType);

		Collections.sort(SourceDateList, pinyinComparator);
		selectCarTypeAdapter = new SelectCarTypeAdapter(this);
		// The caller's ids become the adapter's id list, e.g. "3,7" gives the strings "3" and "7";
		// taps later fetch this list through getCartIds and change it.
		String cartIdss[]  = cartIds.split(",");
		List<String> list = new  ArrayList<String>();
		for(int i=0 ;i<cartIdss.length ;i++){
			list.add(cartIdss[i]);
		}
		selectCarTypeAdapter.setCartIds(list);
		selectCarTypeAdapter.setSortModelList(SourceDateList);
		listview.setAdapter(selectCarTypeAdapter);

		// The contains checks make each callback do nothing when the position is already in the
		// wanted state, so repeated reports for one row add or remove it only once.
		selectCarTypeAdapter
				.setSelectedCarListener(new SelectCarTypeAdapter.SetSelectedCarListener() {
					@Override
					public void setSelectedCarListener(SortModel sortModel,
							int position) {
						if (!integer_position.contains(position)) {
							integer_position.add(position);
							integer_testDriveCarTypeId.add(sortModel.getId());
							string_selectCarType.add(sortModel.getImage());
						}
					}

					@Override
					public void setDelSelectedCarListerner(SortModel sortModel,
							int position) {
						if (integer_position.contains(position)) {
							integer_position.remove(Integer.valueOf(position));
							integer_testDriveCarTypeId.remove(Integer
									.valueOf(sortModel.getId()));
							string_selectCarType.remove(sortModel.getImage());
						}
					}
				});

	}

	// 为ListView填充数据
	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			sortModel.setImage(selectCarTypeBeans.get(i).imageUrl);
			sortModel.setId(Integer.valueOf(selectCarTypeBeans.get(i).cartId));
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			// The upper-cased first pinyin letter becomes the section letter: a name whose pinyin
			// starts with b files under B, and any first character outside A to Z files under #.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

}
