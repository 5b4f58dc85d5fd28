/*
 * Shows the signed-in user's car-purchase orders in a paged pull-to-refresh list, and opens a
 * payment or paid-order screen for a tapped order depending on its state. BaseFragment callbacks
 * drive setup: the adapter and backing list are created before views are injected, then the first
 * page is fetched once views are ready and the fragment is visible to the user. Refresh resets
 * pageIndex to 1 and replaces the list, while load-more advances pageIndex first and appends,
 * rolling it back if the request fails. Both request paths share the pageIndex, pageSize and
 * buyCarOrderBeans fields.
 */
package com.brameria.mmtestdrive.order.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.order.activity.HavePaidActivity;
import com.brameria.mmtestdrive.order.adapter.BuyCarOrderAdapter;
import com.brameria.mmtestdrive.order.bean.BuyCarOrderBean;
import com.brameria.mmtestdrive.order.parser.BuyCarOrderParser;
import com.brameria.mmtestdrive.order.response.BuyCarOrderResponse;
import com.brameria.mmtestdrive.specialcar.activity.PayDepositActivity;
import com.brameria.mmtestdrive.specialcar.bean.SpecialCarBean;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户买车订单
 */
public class UserBuyCarOrderFragment extends BaseFragment {
	private static final String tag = UserBuyCarOrderFragment.class
			.getSimpleName();
	@ViewInject(R.id.rl_relativeLayout)
	private RelativeLayout rl_relativeLayout;
	@ViewInject(R.id.tv_textview)
	private TextView tv_textview;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	/**
	 * Becomes true only after views are injected and listeners set; until then getDatas ignores
	 * every call.
	 */
	private boolean isPrepared;
	private BuyCarOrderAdapter buyCarOrderAdapter;
	private List<BuyCarOrderBean> buyCarOrderBeans;
	/**
	 * One-based page number sent to the server; refresh resets it to 1 and load-more advances it
	 * before each request.
	 */
	private int pageIndex = 1;
	/**
	 * Number of orders asked for per request.
	 */
	private int pageSize = 10;
	/**
	 * Chooses the loading indicator for the first-page request: true shows and later dismisses a
	 * progress dialog, false stops the list's refresh spinner instead.
	 */
	private boolean flag;

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_buycar_order, null);
		return view;
	}

	@Override
	protected void dealLogicBeforeInitView() {
		// Created before initView so the item-click listener and both request callbacks always
		// have an adapter to read and fill.
		buyCarOrderAdapter = new BuyCarOrderAdapter(baseFragmentActivity);
		buyCarOrderBeans = new ArrayList<BuyCarOrderBean>();
	}

	@Override
	protected void initView(View view) {
		// Injection has to run before any of the @ViewInject fields are touched below.
		ViewUtils.inject(this, view);
		tv_textview.setText("没有相关订单");
		// Load-more stays off until a first page comes back holding at least 10 orders.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and the rest are shifted down by one, so the row at
				// position 1 maps to adapter item 0.
				if (position != 0) {
					BuyCarOrderBean buyCarOrderBean = (BuyCarOrderBean) buyCarOrderAdapter
							.getItem(position - 1);
					if(buyCarOrderBean != null){
						Bundle bundle = new Bundle();
						// State "0" copies the order's fields into a SpecialCarBean (title becomes
						// carType) and opens the deposit payment screen; state "1" passes the
						// order itself to the paid-order screen; any other state does nothing.
						if("0".equals(buyCarOrderBean.state)){
							SpecialCarBean specialCarBean = new SpecialCarBean();
							specialCarBean.bareCar = buyCarOrderBean.bareCar;
							specialCarBean.carspecialId = buyCarOrderBean.carspecialId;
							specialCarBean.carType = buyCarOrderBean.title;
							specialCarBean.city = buyCarOrderBean.city;
							specialCarBean.image = buyCarOrderBean.image;
							specialCarBean.name = buyCarOrderBean.name;
							specialCarBean.payment = buyCarOrderBean.payment;
							specialCarBean.price = buyCarOrderBean.price;
							specialCarBean.reduceprice = buyCarOrderBean.reduceprice;
							bundle.clear();
							bundle.putSerializable("key", specialCarBean);
							startNextActivity(PayDepositActivity.class, bundle);
						}else if("1".equals(buyCarOrderBean.state)){
							bundle.clear();
							bundle.putSerializable("key", buyCarOrderBean);
							startNextActivity(HavePaidActivity.class, bundle);
						}
					}
				}
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Without a network the spinner is stopped at once, so the list is not left in its
				// refreshing state.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
					return;
				}
				flag = false;
				pageIndex = 1;
				getBuyCarOrderList();
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
					return;
				}
				// Advanced before the request; the load-more callback decrements it again on
				// failure so the next attempt asks for the same page.
				pageIndex++;
				getBuyCarOrderMoreList();
			}
		});
	}

	@Override
	protected void dealLogicAfterInitView() {
		isPrepared = true;
		getDatas();
	}

	@Override
	protected void getDatas() {
		// Both conditions must hold, so the first fetch from dealLogicAfterInitView only happens
		// if the fragment is already visible.
		if (!isPrepared || !baseIsVisibleToUser) {
			return;
		}
		getBuyCarOrderList();
	}

	@Override
	protected void onclickEvent(View view) {
	}

	/**
	 * 获取买车订单列表
	 */
	private void getBuyCarOrderList() {
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("userId", userId);
		parameter.put("pageIndex", String.valueOf(pageIndex));
		parameter.put("pageSize", String.valueOf(pageSize));
		Request request = RequestMaker.getInstance().getRequest(parameter,
				new BuyCarOrderParser(),
				ServerInterfaceDefinition.OPT_GET_BUY_CAR_ORDER_LIST);
		// With flag false the pull-to-refresh spinner is the only indicator, and the callback
		// stops it instead of a dialog.
		if (flag) {
			showProgressDialog();
		}
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<BuyCarOrderResponse>() {

					@Override
					public void onComplete(BuyCarOrderResponse result,
							String msg) {
						if (flag) {
							// 加载框消失
							dismissProgressDialog();
						} else {
							// 停止旋转
							xlistview.stopRefresh();
						}
						if (result != null) {
							if (result.code == 0) {
								// Replaces the list object, so a later load-more appends to this
								// page's list rather than to earlier data.
								buyCarOrderBeans = result.buyCarOrderBeans;
								buyCarOrderAdapter.setBuyCarOrderBeans(buyCarOrderBeans);
								xlistview.setAdapter(buyCarOrderAdapter);
								buyCarOrderAdapter.notifyDataSetChanged();
								// 是否启动加载更多
								if (result.buyCarOrderBeans.size() < 10) {
									// A page with fewer than 10 orders counts as the last: 7
									// orders disables load-more, while exactly 10 enables it even
									// when no further page exists.
									xlistview.setPullLoadEnable(false);
								} else {
									xlistview.setPullLoadEnable(true);
								}
								// The empty-state layout with its "no orders" text is shown only
								// when the fresh first page has no orders.
								if (StringUtil.isNullOrEmpty(buyCarOrderBeans)) {
									rl_relativeLayout.setVisibility(View.VISIBLE);
								} else {
									rl_relativeLayout.setVisibility(View.GONE);
								}
							} else {
								// On a nonzero code the list and views keep their previous
								// contents; only the code and message are logged.
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(R.string.network_request_code)
										+ result.code);
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(R.string.network_request_msg)
										+ result.msg);
							}
						} else {
							LogUtil.log(
									tag,
									Log.INFO,
									getResources().getString(
											R.string.network_request_error));
						}
					}
				});
	}

	/**
	 * 加载更多
	 */
	private void getBuyCarOrderMoreList() {
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("userId", userId);
		parameter.put("pageIndex", String.valueOf(pageIndex));
		parameter.put("pageSize", String.valueOf(pageSize));
		Request request = RequestMaker.getInstance().getRequest(parameter,
				new BuyCarOrderParser(),
				ServerInterfaceDefinition.OPT_GET_BUY_CAR_ORDER_LIST);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<BuyCarOrderResponse>() {

					@Override
					public void onComplete(BuyCarOrderResponse result,
							String msg) {
						// 停止旋转
						xlistview.stopLoadMore();
						if (result != null) {
							if (result.code == 0) {
								// Appends the new page to the current list and hands the same list
								// back to the adapter.
								buyCarOrderBeans.addAll(result.buyCarOrderBeans);
								buyCarOrderAdapter.setBuyCarOrderBeans(buyCarOrderBeans);
								buyCarOrderAdapter.notifyDataSetChanged();
								// 是否启动加载更多
								if (result.buyCarOrderBeans.size() < 10) {
									xlistview.setPullLoadEnable(false);
								} else {
									xlistview.setPullLoadEnable(true);
								}
							} else {
								// Rolls back the early increment: if load-more raised pageIndex
								// from 2 to 3 and the server rejects it, the index returns to 2
								// and the next load-more asks for page 3 again.
								pageIndex--;
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(R.string.network_request_code)
										+ result.code);
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(R.string.network_request_msg)
										+ result.msg);
							}
						} else {
							// Same rollback when no response object comes back at all.
							pageIndex--;
							LogUtil.log(
									tag,
									Log.INFO,
									getResources().getString(
											R.string.network_request_error));
						}
					}
				});
	}
}
