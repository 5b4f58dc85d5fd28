/*
 * Lets the user pick one or more car types they want to test drive and submits that choice to the
 * server. Price, test drive time and cartId come from the launching intent and are sent to fetch
 * the candidate car types. The candidates are turned into pinyin-sorted SortModels, shown with a
 * letter side bar, and toggled in and out of three parallel selection lists through the adapter
 * callback. Confirm requires login and a non-empty selection, then posts the comma-joined ids. The
 * reply either shows a confirmation dialog or opens GroupTestDriveListActivity and finishes the
 * two newest entries of SoftApplication.unDestroyActivityList.
 */
package com.brameria.mmtestdrive.grouptestdrive.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.cartype.sortlist.CharacterParser;
import com.brameria.mmtestdrive.cartype.sortlist.PinyinComparator;
import com.brameria.mmtestdrive.cartype.sortlist.SideBar;
import com.brameria.mmtestdrive.cartype.sortlist.SortModel;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.grouptestdrive.adapter.ThinkCarTypeListAdapter;
import com.brameria.mmtestdrive.grouptestdrive.bean.CarTypesBean;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveListBean;
import com.brameria.mmtestdrive.grouptestdrive.bean.ThinkCarTypeListBean;
import com.brameria.mmtestdrive.grouptestdrive.parser.ThinkCarTypeListParser;
import com.brameria.mmtestdrive.grouptestdrive.parser.ThinkTestDriveCarInsertParser;
import com.brameria.mmtestdrive.grouptestdrive.response.ThinkCarTypeListResponse;
import com.brameria.mmtestdrive.grouptestdrive.response.ThinkTestDriveCarInsertResponse;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 想试驾的车列表
 */
public class ThinkTestDriveCarListActivity extends BaseActivity {

	/**
	 * Log tag passed to LogUtil for request codes, messages and errors.
	 */
	private static final String tag = "ThinkTestDriveCarListActivity";
	private CharacterParser characterParser;
	/**
	 * Sorted models backing the adapter; list positions in callbacks refer to this sorted order,
	 * not the server order.
	 */
	private List<SortModel> SourceDateList;
	private ThinkCarTypeListAdapter thinkCarTypeListAdapter;
	/**
	 * 右侧的字母表
	 */
	@ViewInject(R.id.sidrbar)
	private SideBar sidrbar;
	@ViewInject(R.id.listview)
	private ListView listview;
	private PinyinComparator pinyinComparator;
	/**
	 * Server beans in server order; filledData reads them by the same index as the name array, so
	 * both must keep that order.
	 */
	private List<ThinkCarTypeListBean> thinkCarTypeListBeans;
	/**
	 * Scratch list reused by getStringData, cleared on each call.
	 */
	private List<String> strlist;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;
	/** 需要把选中的车型给存起来 */
	private List<Integer> integer_position;
	/**
	 * Ids of the selected car types in tap order; handed to the adapter and joined into the submit
	 * request.
	 */
	private List<Integer> integer_testDriveCarId;
	/**
	 * Names of the selected car types, kept in the same order as the ids, used for the
	 * confirmation dialog text.
	 */
	private List<String> string_testDriveCarName;
	/**
	 * Lists from a successful submission, kept in fields so later dialog buttons can forward them
	 * to GroupTestDriveListActivity.
	 */
	private List<GroupTestDriveListBean> groupTestDriveListBeans;
	private List<CarTypesBean> carTypesBeans;
	private String cartId;
	private String price;
	private String testDriveTime;
	/**
	 * Comma-joined id string, rebuilt from scratch on every submission.
	 */
	private String testDriveCarId;
	private CustomDialog customDialog;
	private CustomDialog customDialog2;
	private CustomDialog customDialog3;
	private String testDriveCarName;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.think_test_drive_car_list);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The launching intent must carry a nested Bundle under the key "bundle"; the three
		// strings are put into request params unchanged.
		Bundle bundle = getIntent().getExtras().getBundle("bundle");
		price = bundle.getString("price");
		testDriveTime = bundle.getString("testDriveTime");
		cartId = bundle.getString("cartId");
		// The selection lists are created here, before initView and the fetch, because
		// initSortListView passes integer_testDriveCarId to the adapter.
		strlist = new ArrayList<String>();
		integer_position = new ArrayList<Integer>();
		integer_testDriveCarId = new ArrayList<Integer>();
		string_testDriveCarName = new ArrayList<String>();
	}

	@Override
	public void initView() {
		// Fills every @ViewInject field; it must run before any of those views is used below.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("想试驾的车");
		// Row taps do nothing here; selection arrives through the adapter's SetSelectedCarListener
		// set in initSortListView.
		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// The fetch runs only after views exist because its callback touches the list, side bar
		// and confirm button.
		getThinkCarList();
	}

	@Override
	public void onClickEvent(View view) {
		// Handles clicks from views that registered this activity as listener: the back area, the
		// confirm button and button01 of showCustomDialog.
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.btn_confirm:
			// 提交选中的车，未登录时跳转登录
			if (softApplication.isLogin()) {
				// With nothing selected, a prompt dialog is shown and no request is made.
				if (StringUtil.isNullOrEmpty(integer_testDriveCarId)) {
					String title = "赶紧选辆车来试驾吧，再不试驾你就OUT了！";
					showCustomDialog2(title);
					return;
				}
				doSubmitTestCar();
			} else {
				// When not logged in, LoginActivity is opened without finishing this activity.
				Intent intent = new Intent(softApplication, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// Only showCustomDialog wires its button01 to this handler, so this dismisses that dialog
		// and closes the page.
		case R.id.dialog_button01:
			customDialog.dismiss();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示想试驾的车列表
	 * 
	 */
	private void getThinkCarList() {
		// Without a network, only a toast is shown; the side bar and confirm button are made
		// visible only after a successful non-empty reply.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cartId", cartId);
			params.put("price", price);
			params.put("testDriveTime", testDriveTime);
			Request request = RequestMaker.getInstance().getRequest(params,
					new ThinkCarTypeListParser(),
					ServerInterfaceDefinition.OPT_GET_THINK_CAR_LIST);
			showProgressDialog();
			// Code 0 with a non-empty list builds the list; code 0 with an empty list, or a
			// non-zero code, shows showCustomDialog2 with the same acknowledgement text; a null
			// result is only logged. Code 0 with a null list only dismisses the progress dialog.
			getNetWorkDate(request, new OnCompleteListener<ThinkCarTypeListResponse>() {
				@Override
				public void onComplete(ThinkCarTypeListResponse result, String resultString) {
					if (result != null) {
						String title = "您想试驾的车需求，我们已收到，小美三天内给您答复，请等待通知！";
						if (result.code == 0) {
							thinkCarTypeListBeans = result.thinkCarTypeListBeans;
							if (thinkCarTypeListBeans != null) {
								if (StringUtil.isNullOrEmpty(thinkCarTypeListBeans)) {
									showCustomDialog2(title);
								} else {
									// Names are taken in server order so index i of the array
									// matches thinkCarTypeListBeans.get(i) inside filledData.
									String[] date = getStringData(thinkCarTypeListBeans);
									initSortListView(date);
									sidrbar.setVisibility(View.VISIBLE);
									btn_confirm.setVisibility(View.VISIBLE);
								}
							}
							dismissProgressDialog();
						} else {
							showCustomDialog2(title);
							LogUtil.log(
									tag,
									Log.INFO,
									getResources().getString(R.string.network_request_code)
											+ result.code);
							LogUtil.log(
									tag,
									Log.INFO,
									getResources().getString(R.string.network_request_msg)
											+ result.msg);
							dismissProgressDialog();
						}
					} else {
						LogUtil.log(tag, Log.INFO,
								getResources().getString(R.string.network_request_error));
						dismissProgressDialog();
					}
				}
			});
		}
	}

	/**
	 * Copies each bean's carTypeName into strlist and returns it as an array of the same length.
	 */
	private String[] getStringData(List<ThinkCarTypeListBean> date) {
		strlist.clear();
		for (int i = 0; i < date.size(); i++) {
			strlist.add(date.get(i).carTypeName);
		}
		String[] array = strlist.toArray(new String[date.size()]);
		return array;
	}

	/**
	 * Wires the side bar, builds and sorts the models, and creates the adapter with the selection
	 * callback.
	 */
	private void initSortListView(String[] date) {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Jumps to the first row the adapter reports for the touched letter; -1 means no
				// row has that letter and the scroll stays put.
				int position = thinkCarTypeListAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listview.setSelection(position);
				}
			}
		});
		// Models are built in server order first, since filledData pairs names and beans by index,
		// and only then sorted.
		SourceDateList = filledData(date);
		Collections.sort(SourceDateList, pinyinComparator);
		thinkCarTypeListAdapter = new ThinkCarTypeListAdapter(this);
		thinkCarTypeListAdapter.setSortModelList(SourceDateList);
		thinkCarTypeListAdapter.setCartIds(integer_testDriveCarId);
		thinkCarTypeListAdapter
				.setListener(new ThinkCarTypeListAdapter.SetSelectedCarListener() {

					@Override
					public void setSelectedCarListener(SortModel sortModel, int position) {
						// Toggles the tapped row: a new position adds position, id and name to the
						// three lists; a known one removes them. The (Object) cast and
						// Integer.valueOf force remove by value, so tapping row 3 twice removes
						// the value 3, not the element at index 3.
						if (!integer_position.contains(position)) {
							integer_position.add(position);
							integer_testDriveCarId.add(Integer.valueOf(sortModel.getId()));
							string_testDriveCarName.add(sortModel.getName());
							thinkCarTypeListAdapter.notifyDataSetChanged();
						} else {
							integer_position.remove((Object) position);
							integer_testDriveCarId.remove(Integer.valueOf(sortModel.getId()));
							string_testDriveCarName.remove(sortModel.getName());
							thinkCarTypeListAdapter.notifyDataSetChanged();
						}
						// Prints the current id list to standard output.
						System.out.println("===========" + integer_testDriveCarId.toString());
					}
				});
		listview.setAdapter(thinkCarTypeListAdapter);
	}

	/**
	 * Builds one SortModel per name with the image and id of the bean at the same index. The sort
	 * letter is the first pinyin character upper-cased if it is A to Z; anything else falls into
	 * "#". substring(0, 1) needs a non-empty pinyin string.
	 */
	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			sortModel.setImage(thinkCarTypeListBeans.get(i).imageUrl);
			sortModel.setId(Integer.valueOf(thinkCarTypeListBeans.get(i).id));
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

	/**
	 * 提交选择的数据到后台
	 * 
	 */
	private void doSubmitTestCar() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		} else {
			// Reset so a previous submission's ids are not extended; ids [12, 7, 30] become
			// "12,7,30" in tap order.
			testDriveCarId = null;
			for (int i = 0; i < integer_testDriveCarId.size(); i++) {
				if (testDriveCarId != null && !"".equals(testDriveCarId)) {
					testDriveCarId = testDriveCarId + "," + integer_testDriveCarId.get(i);
				} else {
					testDriveCarId = "" + integer_testDriveCarId.get(i);
				}
			}
			// Login was checked in onClickEvent before this method is reached, so user info is
			// read directly.
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("testDriveTime", testDriveTime);
			params.put("price", price);
			params.put("testDriveCarId", testDriveCarId);
			Request request = RequestMaker.getInstance().getRequest(params,
					new ThinkTestDriveCarInsertParser(),
					ServerInterfaceDefinition.OPT_ADD_WANT_TEST_DRIVE);
			showProgressDialog();
			getNetWorkDate(request, new OnCompleteListener<ThinkTestDriveCarInsertResponse>() {
				@Override
				public void onComplete(ThinkTestDriveCarInsertResponse result, String resultString) {
					// The progress dialog is dismissed first, so every branch below leaves it
					// closed.
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							showToast(result.msg);
							groupTestDriveListBeans = result.groupTestDriveListBeans;
							carTypesBeans = result.carTypesBeans;
							// An empty carTypesBeans list shows the confirmation dialog; otherwise
							// the group list page is opened with the returned lists.
							if (StringUtil.isNullOrEmpty(carTypesBeans)) {
								showCustomDialog();
							} else {
								// The loop acts as a single check: size is not changed before
								// break, so it navigates on the first pass or on none, and nothing
								// happens when one or no activity is tracked.
								for (int i = 0; i < carTypesBeans.size(); i++) {
									int size = SoftApplication.unDestroyActivityList.size();
									if (size > 1) {
										Intent intent = new Intent(softApplication,
												GroupTestDriveListActivity.class);
										Bundle bundle = new Bundle();
										// The casts need both lists to be ArrayLists of Parcelable
										// beans as produced by the parser.
										bundle.putParcelableArrayList("key",
												(ArrayList<? extends Parcelable>) groupTestDriveListBeans);
										bundle.putParcelableArrayList("carTypesBeans",
												(ArrayList<? extends Parcelable>) carTypesBeans);
										intent.putExtra("bundle", bundle);
										startActivity(intent);
										// Finishes the two newest tracked activities and removes
										// the top index first so size - 2 still points to the
										// second one; with size 4, indexes 3 then 2 are removed.
										SoftApplication.unDestroyActivityList.get(size - 1)
												.finish();
										SoftApplication.unDestroyActivityList.get(size - 2)
												.finish();
										SoftApplication.unDestroyActivityList.remove(size - 1);
										SoftApplication.unDestroyActivityList.remove(size - 2);
										break;
									}
								}
							}
						} else {
							// A non-zero code shows the server message and logs the code and
							// message.
							showToast(result.msg);
							LogUtil.log(
									tag,
									Log.INFO,
									getResources().getString(R.string.network_request_code)
											+ result.code);
							LogUtil.log(
									tag,
									Log.INFO,
									getResources().getString(R.string.network_request_msg)
											+ result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO,
								getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}

	/**
	 * 点击确认按钮弹出dialog(当提交选择的车跟后台对比，没有一样的车时，显示的dialog)
	 */
	private void showCustomDialog() {
		// The dialog width is four-fifths of the screen width; for a width of 1080 that is 864.
		customDialog = new CustomDialog(this, R.layout.dialog_common, R.style.CustomDialogTheme);
		RelativeLayout relativeLayout1 = (RelativeLayout) customDialog
				.findViewById(R.id.relativeLayout1);
		ViewGroup.LayoutParams localLayoutParams = relativeLayout1.getLayoutParams();
		localLayoutParams.width = ((int) (DensityUtil.getWidth(this) / 5 * 4));
		// Selected names are joined with commas in selection order and put in parentheses in place
		// of the XXX placeholder.
		testDriveCarName = "";
		for (int i = 0; i < string_testDriveCarName.size(); i++) {
			if (StringUtil.isNullOrEmpty(testDriveCarName)) {
				testDriveCarName = string_testDriveCarName.get(i);
			} else {
				testDriveCarName = testDriveCarName + "," + string_testDriveCarName.get(i);
			}
		}

		TextView dialog_content = (TextView) customDialog.findViewById(R.id.dialog_content);
		dialog_content.setText("您选择了XXX，我们将在两周内为您安排，请等候通知!");
		String dialog_str = dialog_content.getText().toString().trim();
		dialog_str = dialog_str.replace("XXX", "(" + testDriveCarName + ")");
		dialog_content.setText(dialog_str);
		TextView dialog_button01 = (TextView) customDialog.findViewById(R.id.dialog_button01);
		// Button01 goes through onClickEvent, which dismisses this dialog and finishes the page.
		dialog_button01.setOnClickListener(this);
		dialog_button01.setText("确定");
		dialog_button01.setTextColor(getResources().getColor(R.color.mm_orange));
		TextView dialog_button02 = (TextView) customDialog.findViewById(R.id.dialog_button02);
		dialog_button02.setText("查看全部试驾活动");
		dialog_button02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With more than one tracked activity, finishes the two newest and opens the group
				// list page without extras.
				int size = SoftApplication.unDestroyActivityList.size();
				if (size > 1) {
					SoftApplication.unDestroyActivityList.get(size - 1).finish();
					SoftApplication.unDestroyActivityList.get(size - 2).finish();
					SoftApplication.unDestroyActivityList.remove(size - 1);
					SoftApplication.unDestroyActivityList.remove(size - 2);
					Intent intent = new Intent(softApplication, GroupTestDriveListActivity.class);
					startActivity(intent);
				}
			}
		});
		customDialog.show();
	}

	/**
	 * 提示dialog：取消则关闭页面，或查看全部试驾活动
	 */
	private void showCustomDialog2(String title) {
		// Shared prompt for an empty selection, an empty candidate list and a failed fetch; Cancel
		// closes both the dialog and the page.
		customDialog2 = new CustomDialog(this, R.layout.dialog_common, R.style.Theme_dialog);
		RelativeLayout relativeLayout1 = (RelativeLayout) customDialog2
				.findViewById(R.id.relativeLayout1);
		ViewGroup.LayoutParams localLayoutParams = relativeLayout1.getLayoutParams();
		localLayoutParams.width = ((int) (DensityUtil.getWidth(this) / 5 * 4));
		TextView dialog_content = (TextView) customDialog2.findViewById(R.id.dialog_content);
		dialog_content.setText(title);
		TextView dialog_button01 = (TextView) customDialog2.findViewById(R.id.dialog_button01);
		dialog_button01.setText("取消");
		dialog_button01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog2.dismiss();
				finish();
			}
		});
		TextView dialog_button02 = (TextView) customDialog2.findViewById(R.id.dialog_button02);
		dialog_button02.setText("查看全部试驾活动");
		dialog_button02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same navigation as in showCustomDialog: finish the two newest tracked
				// activities, then open the group list page without extras.
				int size = SoftApplication.unDestroyActivityList.size();
				if (size > 1) {
					SoftApplication.unDestroyActivityList.get(size - 1).finish();
					SoftApplication.unDestroyActivityList.get(size - 2).finish();
					SoftApplication.unDestroyActivityList.remove(size - 1);
					SoftApplication.unDestroyActivityList.remove(size - 2);
					Intent intent = new Intent(softApplication, GroupTestDriveListActivity.class);
					startActivity(intent);
				}
			}
		});
		customDialog2.show();
	}

	/**
	 * 显示后台匹配到的车型的dialog
	 */
	@SuppressLint("NewApi")
	private void showCustomDialog3() {
		// Needs carTypesBeans from a successful submission; the joined names replace both XXX
		// placeholders with the same string.
		customDialog3 = new CustomDialog(this, R.layout.dialog_common,
				R.style.TakePhotoDialogTheme);
		RelativeLayout relativeLayout1 = (RelativeLayout) customDialog3
				.findViewById(R.id.relativeLayout1);
		ViewGroup.LayoutParams localLayoutParams = relativeLayout1.getLayoutParams();
		localLayoutParams.width = ((int) (DensityUtil.getWidth(this) / 5 * 4));
		TextView dialog_content = (TextView) customDialog3.findViewById(R.id.dialog_content);
		dialog_content.setText("您选择了(XXX)，我们在一起来试驾中为您匹配到(XXX)");
		String dialog_text = dialog_content.getText().toString().trim();
		String testDriveCarName = null;
		for (int i = 0; i < carTypesBeans.size(); i++) {
			if (StringUtil.isNullOrEmpty(testDriveCarName)) {
				testDriveCarName = carTypesBeans.get(i).name;
			} else {
				testDriveCarName = testDriveCarName + "," + carTypesBeans.get(i).name;
			}
		}
		dialog_text = dialog_text.replaceAll("XXX", testDriveCarName);
		dialog_content.setText(dialog_text);
		TextView dialog_button01 = (TextView) customDialog3.findViewById(R.id.dialog_button01);
		dialog_button01.setText("取消");
		dialog_button01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog3.dismiss();
				finish();
			}
		});
		TextView dialog_button02 = (TextView) customDialog3.findViewById(R.id.dialog_button02);
		dialog_button02.setText("确认");
		dialog_button02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm forwards both stored lists to the group list page and finishes the two
				// newest tracked activities, as the submission path does.
				int size = SoftApplication.unDestroyActivityList.size();
				if (size > 1) {
					Intent intent = new Intent(softApplication, GroupTestDriveListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("key",
							(ArrayList<? extends Parcelable>) groupTestDriveListBeans);
					bundle.putParcelableArrayList("carTypesBeans",
							(ArrayList<? extends Parcelable>) carTypesBeans);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
					SoftApplication.unDestroyActivityList.get(size - 1).finish();
					SoftApplication.unDestroyActivityList.get(size - 2).finish();
					SoftApplication.unDestroyActivityList.remove(size - 1);
					SoftApplication.unDestroyActivityList.remove(size - 2);
				}
			}
		});
		customDialog3.show();
	}
}
