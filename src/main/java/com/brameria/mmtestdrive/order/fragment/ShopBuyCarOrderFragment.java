/*
 * Lists the user's car-purchase orders in a pull-to-refresh XListView, ten per page. Once
 * dealLogicAfterInitView marks the fragment prepared, getDatas loads page one through
 * getBuyCarOrderList, which replaces the list and re-attaches the adapter. onRefresh resets to
 * page one and reloads. onLoadMore advances pageIndex before getBuyCarOrderMoreList appends the
 * next page, and the step is undone on failure. A tapped order opens the deposit payment screen
 * when unpaid or the paid-order screen when paid.
 */
package com.brameria.mmtestdrive.order.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopBuyCarOrderFragment extends BaseFragment {

	private BuyCarOrderAdapter buyCarOrderAdapter;
	private List<BuyCarOrderBean> buyCarOrderBeans;

	@ViewInject(R.id.xlistview)
	private XListView xlistview;

	private static final String tag = "ShopBuyCarOrderFragment";

	/**
	 * Left at its default false, so even the first load shows no progress dialog and ends with
	 * stopRefresh. onRefresh also sets it false, and no shown code sets it true.
	 */
	private boolean flag;
	private int pageIndex = 1;
	private int pageSize = 10;

	/**
	 * Set in dealLogicAfterInitView. getDatas sends nothing until it is true, so no load starts
	 * before xlistview has been injected.
	 */
	private boolean isPrepared;

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_shop_buycar_order, null);
	}

	@Override
	protected void dealLogicBeforeInitView() {
		// The adapter is built with baseFragmentActivity as its context. Each successful full load
		// replaces the list with the response's list.
		buyCarOrderAdapter = new BuyCarOrderAdapter(baseFragmentActivity);
		buyCarOrderBeans = new ArrayList<BuyCarOrderBean>();

	}

	@Override
	protected void initView(View view) {
		// Must run first, because it assigns xlistview from the inflated view for all the calls
		// below.
		ViewUtils.inject(this, view);

		// Load-more is off until a full load returns ten or more rows.
		xlistview.setPullLoadEnable(false);

		/**
		 * 点击订单，进入订单详情
		 */
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not treated as an order row. Other positions are shifted down by
				// one to index the adapter, so tapping position 3 reads adapter item 2.
				if (position != 0) {
					BuyCarOrderBean buyCarOrderBean = (BuyCarOrderBean) buyCarOrderAdapter.getItem(position - 1);
					if (buyCarOrderBean != null) {
						Bundle bundle = new Bundle();
						// state：0 未支付定金 1已支付
						if ("0".equals(buyCarOrderBean.state)) {

							// An unpaid order is copied into a new SpecialCarBean for the deposit
							// screen, and the order's title is carried over as carType.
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

						} else if ("1".equals(buyCarOrderBean.state)) {

							// Paid orders pass the order bean itself. Any state other than "0" or
							// "1" falls through both branches and opens nothing.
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
				// getBuyCarOrderList itself makes no network check. Refresh and load-more check
				// here and stop their header or footer animation when offline.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					// Restarts paging at page 1 and keeps flag false, so the load ends the refresh
					// header rather than a dialog.
					flag = false;
					pageIndex = 1;
					pageSize = 10;
					getBuyCarOrderList();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// Advanced before the request so getBuyCarOrderMoreList sends the next page
					// number. For example, after a full first page it asks for page 2.
					pageIndex++;
					getBuyCarOrderMoreList();
				}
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
		// Loads only when the views are ready and baseIsVisibleToUser is true. If the fragment is
		// not visible when dealLogicAfterInitView calls this, that call sends no request.
		if (isPrepared && baseIsVisibleToUser) {
			getBuyCarOrderList();
		}
	}

	@Override
	protected void onclickEvent(View view) {

	}

	private void getBuyCarOrderList() {
		// No connectivity check happens here, so the load started from getDatas is sent without
		// one. Only the refresh path checks before calling.
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));

		Request request = RequestMaker.getInstance().getRequest(map, new BuyCarOrderParser(),
				ServerInterfaceDefinition.OPT_GET_BUY_CAR_ORDER_LIST);
		if (flag) {
			showProgressDialog();
		}
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BuyCarOrderResponse>() {

			@Override
			public void onComplete(BuyCarOrderResponse result, String resultString) {
				// Stops the indicator chosen by flag before the result is examined, so error
				// results clear it too.
				if (flag) {
					dismissProgressDialog();
				} else {
					xlistview.stopRefresh();
				}

				if (null != result) {

					if (result.code == 0) {
						// Replaces the list with the response's own list object, which load-more
						// then appends to.
						buyCarOrderBeans = result.buyCarOrderBeans;
						buyCarOrderAdapter.setBuyCarOrderBeans(buyCarOrderBeans);
						// The adapter is re-attached after each successful full load.
						xlistview.setAdapter(buyCarOrderAdapter);
						buyCarOrderAdapter.notifyDataSetChanged();
						// Measured on the response list. A page of 10 rows leaves load-more on,
						// and 6 rows turn it off.
						if (result.buyCarOrderBeans.size() < 10) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}
					} else {

						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
								+ result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
								+ result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}
			}
		});

	}

	private void getBuyCarOrderMoreList() {
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));

		Request request = RequestMaker.getInstance().getRequest(map, new BuyCarOrderParser(),
				ServerInterfaceDefinition.OPT_GET_BUY_CAR_ORDER_LIST);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BuyCarOrderResponse>() {

			@Override
			public void onComplete(BuyCarOrderResponse result, String resultString) {
				// The footer animation is stopped first, whatever the outcome.
				xlistview.stopLoadMore();
				if (null != result) {
					if (result.code == 0) {
						// Appends the next page. pageIndex was already incremented in onLoadMore
						// and is reverted on failure.
						buyCarOrderBeans.addAll(result.buyCarOrderBeans);
						// Passes back the same, now longer, list and redraws the rows.
						buyCarOrderAdapter.setBuyCarOrderBeans(buyCarOrderBeans);
						buyCarOrderAdapter.notifyDataSetChanged();
						// Only the newly fetched page is counted. With 20 rows already shown, a
						// third page of 4 rows disables load-more.
						if (result.buyCarOrderBeans.size() < 10) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}
					} else {
						// Returns pageIndex to the last page that loaded, so the next pull retries
						// the same page.
						pageIndex--;

						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
								+ result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
								+ result.msg);
					}
				} else {
					// A null result also rolls the page back before logging the generic request
					// error.
					pageIndex--;
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}

			}
		});

	}

}
