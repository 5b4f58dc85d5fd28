/*
 * Shows the signed-in user's price-comparison list, fetched page by page from
 * OPT_GET_PRICE_PARITY_LIST, with pull-to-refresh and load-more. getDatas and refresh set
 * pageIndex to 1 and call getPriceParityList, which replaces priceParityListBeans. Load-more
 * raises pageIndex and calls getPriceParityMoreList, which appends to that list or rolls the page
 * back on failure. Tapping a row opens its details, and a row whose state is "1" is also reported
 * through modifyCarPriceState, which marks the matching entry "0" in the shared list when the
 * server accepts it.
 */
package com.brameria.mmtestdrive.news.fragment;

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
import com.brameria.mmtestdrive.news.activity.PriceParityDetailsActivity;
import com.brameria.mmtestdrive.news.adapter.PriceParityListAdapter;
import com.brameria.mmtestdrive.news.bean.PriceParityListBean;
import com.brameria.mmtestdrive.news.parser.PriceParityListParser;
import com.brameria.mmtestdrive.news.response.PriceParityListResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 类描述: 用户中心  比价
 */
public class UserPriceParityFragment extends BaseFragment {
	private static final String tag = UserPriceParityFragment.class.getSimpleName();
    
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	
	/**
	 * Created in dealLogicBeforeInitView; it gets its rows and is attached to the list only when a
	 * first-page load succeeds.
	 */
	private PriceParityListAdapter priceParityListAdapter;
    
	private List<PriceParityListBean> priceParityListBeans;
	
	private int pageIndex = 1;// 第几页
	/**
	 * Sent as "pageSize"; the checks against 10 below stand for this value.
	 */
	private int pageSize = 10;
	
	/**
	 * True shows and dismisses a progress dialog; false stops the pull-to-refresh header instead.
	 * onRefresh sets it to false and getDatas sets it back to true.
	 */
	private boolean flag = true;
	private boolean isPrepared; 
	
	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_user_price_parity, null);
		return mView;
	}

	@Override
	protected void dealLogicBeforeInitView() {
		priceParityListAdapter = new PriceParityListAdapter(baseFragmentActivity);
		priceParityListBeans = new ArrayList<PriceParityListBean>();
	}

	@Override
	protected void initView(View contentView) {
		ViewUtils.inject(this, contentView);
		xlistview.setPullLoadEnable(false);
		
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The row is read through the adapter the list view holds; a null item does
				// nothing.
				PriceParityListBean priceParityListBean = (PriceParityListBean) adapterView.getAdapter().getItem(position);
				if (priceParityListBean != null) {
					Bundle bundle = new Bundle();
					// The details screen receives the whole bean under the key "key", and it is
					// started before the state change is sent.
					bundle.putSerializable("key", priceParityListBean);
					startNextActivity(PriceParityDetailsActivity.class,bundle);
					// 用户进入某个报价后，  更改  状态
					if ("1".equals(priceParityListBean.state)) {
						modifyCarPriceState(priceParityListBean.carpriceId, position -1);
					}
				}

			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// With no network the refresh header is stopped here, because no request is made
				// whose completion would stop it.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					flag = false;
					pageIndex = 1;
					getPriceParityList();
				}
			}
			
			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// The page is advanced before the request, and a failed attempt rolls it back.
					pageIndex ++;
					getPriceParityMoreList();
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
		if (!isPrepared || !baseIsVisibleToUser) {
			return;
		}
		// A load started by visibility shows the progress dialog even after an earlier
		// pull-to-refresh cleared flag.
		flag = true;
		pageIndex = 1;
		getPriceParityList();
	}
	
	/**
	 * 获取比价列表
	 */
	private void getPriceParityList() {
		if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId; 
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("userId", userId);
			maps.put("pageIndex", String.valueOf(pageIndex));
			maps.put("pageSize", String.valueOf(pageSize));
			// The request carries userId, pageIndex and pageSize; the completion listener gets a
			// PriceParityListResponse.
			Request request = RequestMaker.getInstance().getRequest(maps, new PriceParityListParser(),ServerInterfaceDefinition.OPT_GET_PRICE_PARITY_LIST);
			if (flag) {
				showProgressDialog();
			}
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PriceParityListResponse>() {

				@Override
				public void onComplete(PriceParityListResponse result, String resultString) {
					// The flag at completion decides whether to dismiss the dialog or stop the
					// refresh header.
					if (flag) {
						dismissProgressDialog();
					} else {
						xlistview.stopRefresh();
					}
					if (result != null) {
						if (result.code == 0) {
							// The response's list becomes the shared list that load-more appends
							// to and that modifyCarPriceState searches.
							priceParityListBeans = result.priceParityListBeans;
							priceParityListAdapter.setPriceParityListBeans(priceParityListBeans);
							xlistview.setAdapter(priceParityListAdapter);
							priceParityListAdapter.notifyDataSetChanged();
							LogUtil.log(tag, Log.INFO, "比价列表请求数据完成");
							// Size equals the page just returned: 7 rows turns load-more off,
							// while 10 rows turns it on.
							if (priceParityListBeans.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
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

	@Override
	protected void onclickEvent(View v) {
				
	}

	/**
	 * 获取更多比价列表
	 */
	private void getPriceParityMoreList() {
		if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
			showToast(R.string.network_is_not_available);
			// Undoes the increment made in onLoadMore, since no request is sent.
			pageIndex--;
		} else {
			String userId = softApplication.getUserInfo().userId; 
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("userId", userId);
			maps.put("pageIndex", String.valueOf(pageIndex));
			maps.put("pageSize", String.valueOf(pageSize));
			Request request = RequestMaker.getInstance().getRequest(maps, new PriceParityListParser(),ServerInterfaceDefinition.OPT_GET_PRICE_PARITY_LIST);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PriceParityListResponse>() {

				@Override
				public void onComplete(PriceParityListResponse result, String resultString) {
					xlistview.stopLoadMore();
					// A null result or a non-zero code means the page was not received, so
					// pageIndex goes back and the next load-more asks for the same page.
					if (result == null || result.code != 0) {
						pageIndex--;
					}
					if (result != null) {
						if (result.code == 0) {
							// Appends to the list the last first-page load put in place.
							priceParityListBeans.addAll(result.priceParityListBeans);
							priceParityListAdapter.setPriceParityListBeans(priceParityListBeans);
							priceParityListAdapter.notifyDataSetChanged();
							LogUtil.log(tag, Log.INFO, "比价列表请求数据完成");
							if (result.priceParityListBeans.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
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
	 *  修改询价状态
	 *  @param carpriceId 询价Id 
	 *  @param position 用户选择报价 的 position
	 */
	private void modifyCarPriceState(final String carpriceId, final int position) {
		// Posts only carpriceId; on success the matching entry's state becomes "0", so tapping
		// that row later sends no second request.
		if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("carpriceId", carpriceId);
			Request request = RequestMaker.getInstance().getRequest(maps, new SubBaseParser(),ServerInterfaceDefinition.OPT_MODIFY_CARPRICE_STATE);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					if (result != null) {
						if (result.code == 0) {
							// The entry is looked up by its id in the current list when the
							// response arrives, since a refresh may have replaced the list.
							int index = -1;
							for (int i = 0; i < priceParityListBeans.size(); i++) {
								// A null carpriceId matches nothing, so index stays -1 and the
								// list is left unchanged.
								if (carpriceId != null && carpriceId.equals(priceParityListBeans.get(i).carpriceId)) {
									index = i;
									break;
								}
							}
							if (index >= 0) {
								PriceParityListBean priceParityListBean = priceParityListBeans.get(index);
								priceParityListBean.state = "0";
								// Removing and re-inserting at the same index keeps the order and
								// size; for example, an entry found at index 2 goes back at index
								// 2.
								priceParityListBeans.remove(index);
								priceParityListBeans.add(index, priceParityListBean);
								priceParityListAdapter.setPriceParityListBeans(priceParityListBeans);
								priceParityListAdapter.notifyDataSetChanged();
							}
						} else {
							// On a non-zero code the server's message is shown and the entry keeps
							// state "1".
							showToast(result.msg);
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
	
	
}
