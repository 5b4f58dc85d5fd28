/*
 * Shows the current user's grab-single list in an XListView, loading pages of pageSize items from
 * OPT_GET_GRAB_SINGLE_LIST and letting the user grab one entry through OPT_GET_GRAB_SINGLE.
 * getGrabSingleList loads page 1 and replaces the list, while getGrabSingleListMore appends the
 * page that onLoadMore has already advanced pageIndex to. Both use the size of the returned page
 * to decide whether load-more stays on. These paths and the adapter share pageIndex, flag and
 * grabSingleListBeans. The first load waits until initView has run and the fragment is visible,
 * and a "com.shop.drive" broadcast received while the fragment is resumed reloads page 1.
 */
package com.brameria.mmtestdrive.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.news.adapter.GrabSingleListAdapter;
import com.brameria.mmtestdrive.news.bean.GrabSingleListBean;
import com.brameria.mmtestdrive.news.parser.GrabSingleListParser;
import com.brameria.mmtestdrive.news.response.GrabSingleListResponse;
import com.brameria.mmtestdrive.order.activity.ShopOrderMainActivity;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 商家抢单
 */
public class ShopGrabSingleFragment extends BaseFragment
{
	
	/**
	 * Log tag for every LogUtil call below.
	 */
	private static final String tag = "ShopGrabSingleFragment";
	
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	
	private GrabSingleListAdapter grabSingleListAdapter;
	
	/**
	 * Shared with the adapter through setGrabSingleListBeans: a first-page load replaces it with
	 * the response list, load-more appends to it and a grab removes from it, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<GrabSingleListBean> grabSingleListBeans;
	
	/**
	 * 1-based page number sent to the server; first-page loads reset it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Also the full-page threshold: a page with fewer items turns load-more off.
	 */
	private int pageSize = 10;
	
	private boolean flag = true;// 为true时显示ProgressDialog，为false时结束下拉刷新

	/**
	 * Becomes true in dealLogicAfterInitView, after initView has injected the views, so getDatas
	 * cannot reach a null xlistview.
	 */
	private boolean isPrepared;
	
	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_shop_grab_single, null);
	}

	@Override
	protected void dealLogicBeforeInitView()
	{

	}

	@Override
	protected void initView(View view)
	{
		// Fills the @ViewInject fields, so it must run before xlistview is used below.
		ViewUtils.inject(this, view);
		grabSingleListAdapter = new GrabSingleListAdapter(baseFragmentActivity);
		grabSingleListBeans = new ArrayList<GrabSingleListBean>();
		// Load-more starts off and is turned on only once a page comes back with pageSize items.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		
		// 设置刷新加载更多事件监听器
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh()
			{
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					// Ends the pull indicator here, since no request will be made to call
					// stopRefresh.
					xlistview.stopRefresh();
				} else {
					// Clearing flag makes the completion callback call stopRefresh instead of
					// dismissing a progress dialog.
					flag = false;
					pageIndex = 1;
					getGrabSingleList();
				}
			}
			
			@Override
			public void onLoadMore()
			{
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// pageIndex is raised before the request and is rolled back if it fails,
					// so a failed page is retried on the next load-more.
					pageIndex++;
					getGrabSingleListMore();
				}
			}
		});

		// 抢单
		grabSingleListAdapter.setListener(new GrabSingleListAdapter.OnImageClickListener() {
			
			// position indexes grabSingleListBeans; the entry is removed and the list redrawn as
			// soon as the grab request is sent, not when its result arrives.
			@Override
			public void onImageClickListener(GrabSingleListBean grabSingleListBean,int position)
			{
				// 请求接口
				clickGrabSingleImg(grabSingleListBean);

				// 删除该数据
				grabSingleListBeans.remove(position);
				// 更新adapter
				grabSingleListAdapter.setGrabSingleListBeans(grabSingleListBeans);
				grabSingleListAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void dealLogicAfterInitView()
	{
		isPrepared = true;
		getDatas();
	}

	@Override
	protected void getDatas()
	{
		// Loads only when the views exist and the fragment is visible; otherwise nothing is
		// requested here.
		if (isPrepared&&baseIsVisibleToUser) {
			flag = false;
			pageIndex = 1;
			getGrabSingleList();
		}
	}

	@Override
	protected void onclickEvent(View v)
	{

	}
	
	/**
	 * Requests page pageIndex for the current user and, on code 0, replaces the whole list with
	 * the response and re-attaches the adapter; any other code or a null result is only logged,
	 * and the old rows stay.
	 */
	private void getGrabSingleList()
	{
		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("pageIndex", String.valueOf(pageIndex));
			params.put("pageSize", String.valueOf(pageSize));
			Request request = RequestMaker.getInstance().getRequest(params, new GrabSingleListParser(),
					ServerInterfaceDefinition.OPT_GET_GRAB_SINGLE_LIST);
			// With flag true a progress dialog covers the request and the callback dismisses it;
			// with flag false the pull-to-refresh header is shown instead.
			if (flag) {
				showProgressDialog();
			}
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<GrabSingleListResponse>() {
				@Override
				public void onComplete(GrabSingleListResponse result, String resultString) {
					if (flag) {
						dismissProgressDialog();
					} else {
						xlistview.stopRefresh();
					}

					if (result != null) {
						if (result.code == 0) {
							grabSingleListBeans = result.grabSingleListBeans;
							grabSingleListAdapter.setGrabSingleListBeans(grabSingleListBeans);
							xlistview.setAdapter(grabSingleListAdapter);
							grabSingleListAdapter.notifyDataSetChanged();
							// For example, with pageSize 10 a page of 10 items enables load-more
							// and a page of 7 disables it, since no further page is expected.
							if (result.grabSingleListBeans.size() < pageSize) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
							LogUtil.log(tag, Log.INFO, "报价列表请求数据完成");
						} else {
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_is_not_available));
					}
				}
			});
		}
	}
	
	/**
	 * Expects onLoadMore to have incremented pageIndex; each of the three failure branches (no
	 * network, non-zero code, null result) decrements it once, so the increments and decrements
	 * balance.
	 */
	private void getGrabSingleListMore()
	{
		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
			pageIndex--;
		} else {
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("pageIndex", String.valueOf(pageIndex));
			params.put("pageSize", String.valueOf(pageSize));
			Request request = RequestMaker.getInstance().getRequest(params, new GrabSingleListParser(),
					ServerInterfaceDefinition.OPT_GET_GRAB_SINGLE_LIST);

			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<GrabSingleListResponse>() {
				@Override
				public void onComplete(GrabSingleListResponse result, String resultString) {
					// Called first so the footer stops in every outcome.
					xlistview.stopLoadMore();
					if (result != null) {
						if (result.code == 0) {
							// Appends rather than replaces: after page 2, when both pages are
							// full, the list holds 20 entries.
							grabSingleListBeans.addAll(result.grabSingleListBeans);
							grabSingleListAdapter.setGrabSingleListBeans(grabSingleListBeans);
							grabSingleListAdapter.notifyDataSetChanged();
							LogUtil.log(tag, Log.INFO, "报价列表请求数据完成");
							if (result.grabSingleListBeans.size() < pageSize) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
						} else {
							pageIndex--;
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					} else {
						pageIndex--;
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_is_not_available));
					}
				}
			});
		}
	}
	
	/**
	 * Sends the user id and the entry's cardriveId; on code 0 it shows the server's message and
	 * opens ShopOrderMainActivity, while other outcomes are only logged.
	 */
	private void clickGrabSingleImg(GrabSingleListBean grabSingleListBean)
	{
		if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId;
			String cardriveId = grabSingleListBean.cardriveId;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("cardriveId", cardriveId);
			Request request = RequestMaker.getInstance().getRequest(params, new SubBaseParser(),
					ServerInterfaceDefinition.OPT_GET_GRAB_SINGLE);

			// Unlike the list loads, this request shows the dialog regardless of flag.
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							showToast(result.msg);
							LogUtil.log(tag, Log.INFO, "抢单完成");
							Bundle bundle = new Bundle();
							bundle.putString("inputType", "1100");
							startNextActivity(ShopOrderMainActivity.class, bundle);
						} else {
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_is_not_available));
					}
				}
			});
		}
	}
	
	/**
	 * 广播
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Reloads from the first page using the current flag and replaces the list with it.
			pageIndex = 1;
			getGrabSingleList();
		}
	};
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Registered here and unregistered in onPause, so reloads happen only while the fragment
		// is resumed; the two calls must stay paired because unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		IntentFilter filter=new IntentFilter("com.shop.drive");
		baseFragmentActivity.registerReceiver(broadcastReceiver, filter); 
	}

	@Override
	public void onPause()
	{
		super.onPause();
		baseFragmentActivity.unregisterReceiver(broadcastReceiver);
	}
}
