/*
 * Shows a paged list of activities matching filter values passed in through the intent, with
 * pull-to-refresh, pull-to-load-more and tap-to-open details. dealLogicBeforeInitView reads the
 * three filter strings from the extras bundle, initView injects the views and wires the list
 * listeners, and dealLogicAfterInitView fetches the first page. getSelectActivity replaces the
 * list with page pageIndex, while getSelectActivityMore appends the next page to activeBeans. Both
 * send the same parameters and share pageIndex and pageSize, and the size of each returned page
 * decides whether loading more stays enabled.
 */
package com.brameria.mmtestdrive.activities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.activities.adapter.ActiveAdapter;
import com.brameria.mmtestdrive.activities.bean.ActiveBean;
import com.brameria.mmtestdrive.activities.bean.ActiveRespone;
import com.brameria.mmtestdrive.activities.parser.ActiveListParser;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;

/**
 * 信息筛选界面结果界面
 * 
 */
public class ShaixuanResultActivity extends BaseActivity {
	/**
	 * Filter values as received, sent unchanged as type, condition and dateCondition in every list
	 * request.
	 */
	private String leixing, duixiang, time;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;// 返回键
	@ViewInject(R.id.tv_title)
	private TextView tv_title;// 标题
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;
	private List<ActiveBean> activeBeans;
	private ActiveAdapter activeAdapter;
	private int pageIndex = 1;// 现在是哪页
	private int pageSize = 10;// 每页加载的条数
	/**
	 * Stays true until the first pull-to-refresh and is never set back to true; while true,
	 * requests show and dismiss a progress dialog, and afterwards completions stop the refresh
	 * indicator instead.
	 */
	private boolean flag = true;// 是否是第一次加载数据

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_shaixuan_result);

	}

	@Override
	public void dealLogicBeforeInitView() {
		// Expects the extras to hold a Bundle under the key bundle, the same layout that
		// startActivity below uses when opening details.
		Bundle bundle = getIntent().getExtras().getBundle("bundle");
		leixing = bundle.getString("leixing");
		duixiang = bundle.getString("duixiang");
		time = bundle.getString("time");
		activeAdapter = new ActiveAdapter(this);
	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields, which are null before this, so it must come before every
		// use below.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("筛选活动列表");
		xlistview.setAdapter(activeAdapter);
		// Loading more stays off until a first page of 10 or more records arrives, which also
		// ensures activeBeans is set before getSelectActivityMore appends to it.
		xlistview.setPullLoadEnable(false);
		// 加载监听
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					xlistview.stopRefresh();
					return;
				}
				// 刷新时清除这个属性
				flag = false;
				pageIndex = 1;
				getSelectActivity();
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					xlistview.stopLoadMore();
					return;
				}
				// The page number goes up before the request, and it is rolled back if the
				// request fails or returns an error code.
				pageIndex++;
				getSelectActivityMore();
			}
		});

		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's ActiveBean is passed to ActiveDetailActivity as a Serializable under
				// key; a null item opens nothing.
				ActiveBean activeBean = (ActiveBean) parent.getAdapter().getItem(position);
				if (activeBean != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("key", activeBean);
					startActivity(ActiveDetailActivity.class, bundle);
				}
				
			}
		});

	}

	@Override
	public void dealLogicAfterInitView() {
		getSelectActivity();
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
	 * Wraps the given bundle as the single extra named bundle before starting the target activity.
	 */
	private void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(ShaixuanResultActivity.this, cls);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/**
	 * 筛选活动列表
	 */
	private void getSelectActivity() {
		if (!NetUtil.isNetDeviceAvailable(ShaixuanResultActivity.this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("userId", userId);
			// pageIndex is sent as text; the initial load and a refresh both use 1 here.
			hashMap.put("pageIndex", String.valueOf(pageIndex));
			hashMap.put("pageSize", String.valueOf(pageSize));
			hashMap.put("type", leixing);
			hashMap.put("condition", duixiang);
			hashMap.put("dateCondition", time);
			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new ActiveListParser(),
					ServerInterfaceDefinition.OPT_SELECTACTIVITY);
			// flag chooses the indicator: the progress dialog for the initial load, or the list's
			// refresh header after a pull-to-refresh.
			if (flag) {
				showProgressDialog();
			}
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ActiveRespone>() {
				@Override
				public void onComplete(ActiveRespone result, String resultString) {
					if (flag) {
						dismissProgressDialog();
					} else {
						xlistview.stopRefresh();
					}
					if (result != null) {
						if (result.code == 0) {
							activeBeans = result.recordList;
							activeAdapter.setData(activeBeans);
							activeAdapter.notifyDataSetChanged();
							// Fewer than 10 records means there is no further page, so
							// pull-to-load is turned off; e.g. with 23 matches, pages 1 and 2
							// return 10 each and keep it on, and page 3 returns 3 and turns it
							// off.
							if (result.recordList.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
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
	}

	private void getSelectActivityMore() {
		if (!NetUtil.isNetDeviceAvailable(ShaixuanResultActivity.this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("userId", userId);
			// pageIndex was already incremented in onLoadMore, so this asks for the next page.
			hashMap.put("pageIndex", String.valueOf(pageIndex));
			hashMap.put("pageSize", String.valueOf(pageSize));
			hashMap.put("type", leixing);
			hashMap.put("condition", duixiang);
			hashMap.put("dateCondition", time);
			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new ActiveListParser(),
					ServerInterfaceDefinition.OPT_SELECTACTIVITY);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ActiveRespone>() {
				@Override
				public void onComplete(ActiveRespone result, String resultString) {
					// The load-more indicator is stopped first, whatever the outcome.
					xlistview.stopLoadMore();
					if (result != null) {
						if (result.code == 0) {
							// Appends to the list built from earlier pages and hands the same list
							// back to the adapter.
							activeBeans.addAll(result.recordList);
							activeAdapter  .setData(activeBeans);
							activeAdapter.notifyDataSetChanged();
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
						showToast("连接服务器失败");
					}
				}

			});
		}
	}

}
