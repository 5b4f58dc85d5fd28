/*
 * Shows the people who signed up for one activity, lets the user tick some of them, and sends the
 * ticked ids back to the server. The activity id arrives as the "bean" intent extra and goes out
 * with every request. getBaomingList loads page 1 on start and on pull-to-refresh and replaces the
 * list. getBaomingListMore appends the next page, sharing pageIndex and recordList with it. The
 * adapter's click callback flips a row's state and rebuilds userIds, which the confirm button
 * posts through getBaomingUser.
 */
package com.brameria.mmtestdrive.activities.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.activities.adapter.LookUserAdapter;
import com.brameria.mmtestdrive.activities.bean.BaomingUserBean;
import com.brameria.mmtestdrive.activities.bean.BaomingUserResponse;
import com.brameria.mmtestdrive.activities.parser.BaomingUserParser;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;

public class ChakanbaomingActivity extends BaseActivity {

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;
	private LookUserAdapter lookUserAdapter;
	/**
	 * Rows shown by the adapter. Every successful first-page load replaces it and load-more
	 * extends it, so load-more needs an earlier first-page load to have set it.
	 */
	private List<BaomingUserBean> recordList;
	/**
	 * 1-based page number sent to the server. Refresh resets it to 1, and load-more moves it up or
	 * back.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * True only until the first pull-to-refresh. While it is true, a first-page load shows a
	 * progress dialog; afterwards the load ends by stopping the refresh header instead. Nothing
	 * sets it back to true.
	 */
	private boolean flag = true;
	private String activityId;
	/**
	 * Comma-joined ids most recently handed over by the adapter callback, for example "12,34".
	 * Null or empty means nothing is chosen, and confirm is refused.
	 */
	private String userIds;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_shaixuan_result);
	}

	@Override
	public void dealLogicBeforeInitView() {
		activityId = getIntent().getStringExtra("bean");
		lookUserAdapter = new LookUserAdapter(this);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("查看报名");
		btn_confirm.setOnClickListener(this);
		xlistview.setAdapter(lookUserAdapter);
		// Load-more stays off until a first page comes back full, which also guarantees recordList
		// is set before getBaomingListMore appends to it.
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					xlistview.stopRefresh();
				} else {
					flag = false;
					// Refresh always restarts from page 1 so the reply can replace the whole list.
					pageIndex = 1;
					getBaomingList();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					xlistview.stopLoadMore();
				} else {
					// The page number is raised before the request and is rolled back if that
					// request fails or returns an error code.
					pageIndex++;
					getBaomingListMore();
				}
			}
		});
		lookUserAdapter
				.setListern(new LookUserAdapter.SetTextViewClickListern() {
					@Override
					public void setTextViewClickListern(
							List<BaomingUserBean> baomingUserBeans,
							int position, List<String> userIdss) {
						// The joined string is rebuilt from scratch each time from the id list the
						// adapter passes, so ids dropped from that list disappear too. ["12","34"]
						// gives "12,34", and an empty list gives "", which makes confirm show its
						// prompt.
						userIds = "";
						for (int i = 0; i < userIdss.size(); i++) {
							if(StringUtil.isNullOrEmpty(userIds)){
								userIds = userIdss.get(i);
							}else{
								userIds = userIds + "," +userIdss.get(i);
							}
						}
						// Only the tapped row is toggled between "0" and "1". Any other state
						// value is left as it is, and the list is not redrawn.
						BaomingUserBean baomingUserBean = baomingUserBeans.get(position);
						if ("0".equals(baomingUserBean.state)) {
							baomingUserBean.state = "1";
							baomingUserBeans.set(position, baomingUserBean);
							lookUserAdapter.setData(baomingUserBeans);
							lookUserAdapter.notifyDataSetChanged();
						} else if ("1".equals(baomingUserBean.state)) {
							baomingUserBean.state = "0";
							baomingUserBeans.set(position, baomingUserBean);
							lookUserAdapter.setData(baomingUserBeans);
							lookUserAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void dealLogicAfterInitView() {
		getBaomingList();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.btn_confirm:
			getBaomingUser();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the chosen ids with state "1" for this activity. On code 0 the screen closes and the
	 * server message is shown; on any other code only the message is shown.
	 */
	private void getBaomingUser() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		
		if(StringUtil.isNullOrEmpty(userIds)){
			showToast("请选择用户");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userIds", userIds);
		map.put("activityId", activityId);
		map.put("state", "1");
		Request request = RequestMaker.getInstance().getRequest(map,
				new SubBaseParser(),
				ServerInterfaceDefinition.OPT_SELECT_BAOMING_USER);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String msg) {
				dismissProgressDialog();
				if (null != result) {
					if (result.code == 0) {
						finish();
						showToast(result.msg);
					}else{
						showToast(result.msg);
					}
				} else {
					showToast("服务器获取信息失败");
				}
			}
		});
	}

	private void getBaomingList() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// Needs a logged-in user, since getUserInfo() must return an object here.
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("activityId", activityId);
		Request request = RequestMaker.getInstance().getRequest(map,
				new BaomingUserParser(),
				ServerInterfaceDefinition.OPT_BAOMINGCTIVITY);
		if (flag) {
			showProgressDialog();
		}
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BaomingUserResponse>() {
			@Override
			public void onComplete(BaomingUserResponse result, String msg) {
				if (flag) {
					dismissProgressDialog();
				} else {
					xlistview.stopRefresh();
				}
				if (null != result) {
					if (result.code == 0) {
						recordList = result.recordList;
						lookUserAdapter.setData(recordList);
						lookUserAdapter.notifyDataSetChanged();
						// A page with fewer than 10 rows is taken as the last one: 7 rows turn
						// load-more off, while exactly 10 turn it on. The literal 10 matches
						// pageSize.
						if (result.recordList.size() < 10) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}
					} else {
						showToast(result.msg);
					}
				} else {
					showToast("服务器获取信息失败");
				}
			}
		});
	}

	private void getBaomingListMore() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			// Undoes the increment made in onLoadMore, since no request goes out.
			pageIndex--;
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("activityId", activityId);
		Request request = RequestMaker.getInstance().getRequest(map,
				new BaomingUserParser(),
				ServerInterfaceDefinition.OPT_BAOMINGCTIVITY);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BaomingUserResponse>() {
			@Override
			public void onComplete(BaomingUserResponse result, String msg) {
				// The footer is stopped first so it stops spinning whatever the outcome.
				xlistview.stopLoadMore();
				if (null != result) {
					if (result.code == 0) {
						// Appends to the list kept from earlier pages, so the adapter is handed
						// the same recordList object each time.
						recordList.addAll(result.recordList);
						lookUserAdapter.setData(recordList);
						lookUserAdapter.notifyDataSetChanged();
						if (result.recordList.size() < 10) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}
					} else {
						pageIndex--;
						showToast(result.msg);
					}
				} else {
					pageIndex--;
					showToast("服务器获取信息失败");
				}
			}
		});
	}
}
