/*
 * Shows a merchant's quotation list in two tabs, not yet quoted (state "0") and quoted (state
 * "1"), loaded page by page from OPT_GET_QUOTATION_LIST. Tab clicks, pull-to-refresh, getDatas and
 * two broadcast receivers each set pageIndex to 1 and call getQuotationList, which replaces the
 * list. Load-more raises pageIndex and calls getQuotationListMore, which appends to it. All these
 * paths share the fields state, pageIndex and quotationListBeans, so each request uses whichever
 * tab and page were set last. Tapping an image in a row opens a quote, detail or profile screen,
 * chosen by the state string given to the adapter's image listener.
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
import android.widget.RadioButton;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.news.activity.DetailedInformationActivity;
import com.brameria.mmtestdrive.news.activity.MyQuotedPriceActivity;
import com.brameria.mmtestdrive.news.adapter.QuotationListAdapter;
import com.brameria.mmtestdrive.news.bean.QuotationListBean;
import com.brameria.mmtestdrive.news.parser.QuotationListParser;
import com.brameria.mmtestdrive.news.response.QuotationListResponse;
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;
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
 * 类描述: 商家后台 报价list
 */
public class ShopQuotationFragment extends BaseFragment {
	/**
	 * Log tag passed to LogUtil for every request result in this class.
	 */
	private static final String tag = ShopQuotationFragment.class.getSimpleName();
    
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	@ViewInject(R.id.rb_not_quotation)
	private RadioButton rb_not_quotation;
	@ViewInject(R.id.rb_ready_quotation)
	private RadioButton rb_ready_quotation;
	
	/**
	 * Created in dealLogicBeforeInitView, which must run before initView because initView sets the
	 * image listener on this adapter.
	 */
	private QuotationListAdapter quotationListAdapter;
    
	/**
	 * Holds the rows on screen; a first-page load replaces it with the response's list, and
	 * load-more appends to that same list.
	 */
	private List<QuotationListBean> quotationListBeans;
	
	/**
	 * Sent as the "pageIndex" request parameter, starting at 1 for the first page; for example,
	 * after two load-mores it is 3.
	 */
	private int pageIndex = 1;// 第几页
	private int pageSize = 10;
	
	/**
	 * True means a load shows and dismisses a progress dialog; false means its completion stops
	 * the pull-to-refresh header. In this class only onRefresh writes it, setting it to false.
	 */
	private boolean flag = true;
	/**
	 * Becomes true in dealLogicAfterInitView; until then getDatas does nothing.
	 */
	private boolean isPrepared; 
	/**
	 * Sent as the "state" parameter and handed to the adapter; only the tab buttons and the
	 * receivers change it.
	 */
	private String state = "0";// 0，未报价；  1, 已经报价  
	 	 
	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_shop_quotation, null);
		return mView;
	}

	@Override
	protected void dealLogicBeforeInitView() {
		quotationListAdapter = new QuotationListAdapter(baseFragmentActivity);
		quotationListBeans = new ArrayList<QuotationListBean>();
	}

	@Override
	protected void initView(View contentView) {
		ViewUtils.inject(this, contentView);
		
		rb_not_quotation.setOnClickListener(this);
		rb_ready_quotation.setOnClickListener(this);
		
		// Load-more stays off until a first page returns at least 10 rows.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				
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
					getQuotationList(state);
				}
			}
			
			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// The page is advanced before the request, and a failed request rolls it
					// back.
					pageIndex++;
					// getQuotationListMore rolls pageIndex back when it cannot connect, when the
					// result is null, or when the code is not 0.
					getQuotationListMore(state);
				}
			}
		});
		
		quotationListAdapter.setListener(new QuotationListAdapter.OnImageClickListener(){
			@Override
			public void onImageClickListener(QuotationListBean quotationListBean, int position, String state) {
				Bundle bundle = new Bundle();
				
                 // "0" opens MyQuotedPriceActivity and "1" opens DetailedInformationActivity, both
                 // with the whole bean; "chat" opens PersonInfoActivity with only the row's
                 // userId; any other value does nothing.
                 if ("0".equals(state)) {
					bundle.clear();
					bundle.putSerializable("quotationListBean", quotationListBean);
					startNextActivity(MyQuotedPriceActivity.class,bundle);
				} else if("1".equals(state)){
					bundle.clear();
					bundle.putSerializable("quotationListBean", quotationListBean);
					startNextActivity(DetailedInformationActivity.class,bundle);
				} else if("chat".equals(state)){
					bundle.clear();
					bundle.putString("userId", quotationListBean.userId);
					startNextActivity(PersonInfoActivity.class,bundle);
				}
			}});
		// The first page of the current tab is requested here whatever the visibility, and
		// getDatas may request it again once the fragment is prepared and visible.
		getQuotationList(state);
		
	}

	@Override
	protected void dealLogicAfterInitView() {
		isPrepared = true;
		getDatas();

	}

	@Override
	protected void getDatas() {
		// Loads only after the views exist and baseIsVisibleToUser is true, so a hidden fragment
		// makes no request.
		if (!isPrepared || !baseIsVisibleToUser) {
			return;
		}
		pageIndex = 1;
		getQuotationList(state);
	}

	@Override
	public void onResume() {
		super.onResume();
		//明确指定我们要绑定action
        IntentFilter filter = new IntentFilter();
        // Receiver 01 listens for "com.doSubmit" and receiver 02 for "com.shop.price".
        filter.addAction("com.doSubmit");
        //注册广播
        baseFragmentActivity.registerReceiver(broadcastReceiver01, filter);
        //明确指定我们要绑定action
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.shop.price");
        //注册广播
        baseFragmentActivity.registerReceiver(broadcastReceiver02, filter1);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Receiver 02 gets broadcasts only while the fragment is resumed; receiver 01 is
		// unregistered only in onDestroy.
		baseFragmentActivity.unregisterReceiver(broadcastReceiver02);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		baseFragmentActivity.unregisterReceiver(broadcastReceiver01);
	}
	
	@Override
	protected void onclickEvent(View v) {
		switch (v.getId()) {
		case R.id.rb_not_quotation:
			// Switching tabs resets pageIndex, so the new list is requested from the first page.
			state = "0";
			pageIndex = 1;
			getQuotationList(state);
			break;
		case R.id.rb_ready_quotation:
			state = "1";
			pageIndex = 1;
			getQuotationList(state);
			break;

		default:
			break;
		}

	}
	
	/**
	 * On "com.doSubmit" it moves to the quoted tab. setChecked does not fire the button's click
	 * listener, so state and pageIndex are set here and the reload is started directly.
	 */
	BroadcastReceiver broadcastReceiver01 =new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	rb_ready_quotation.setChecked(true);
	    	state = "1";
	    	pageIndex = 1;
	    	getQuotationList(state);
	    }
	};
	
	BroadcastReceiver broadcastReceiver02 =new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// Reloads only when the not-quoted tab is showing; otherwise the broadcast is ignored.
	    	if(rb_not_quotation.isChecked()){
		    	state = "0";
		    	pageIndex = 1;
		    	getQuotationList(state);
	    	}
	    }
	};

	/**
	 * 获取报价列表
	 */
	private void getQuotationList(final String state) {
		if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("userId", userId);
			maps.put("state", state);
			maps.put("pageIndex", String.valueOf(pageIndex));
			maps.put("pageSize", String.valueOf(pageSize));
			// The request carries userId, state, pageIndex and pageSize; its completion listener
			// gets a QuotationListResponse.
			Request request = RequestMaker.getInstance().getRequest(maps, new QuotationListParser(),ServerInterfaceDefinition.OPT_GET_QUOTATION_LIST);
			if (flag) {
				showProgressDialog();
			}
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<QuotationListResponse>() {

				@Override
				public void onComplete(QuotationListResponse result, String resultString) {
					// The same flag that decided at the start of the request whether to show the
					// dialog decides which indicator to stop.
					if (flag) {
						dismissProgressDialog();
					} else {
						xlistview.stopRefresh();
					}
					if (result != null) {
						if (result.code == 0) {
							// The state captured when the request began, not the field, is handed
							// to the adapter, so the rows are labelled with the tab they were
							// fetched for.
							quotationListAdapter.setState(state);
							quotationListBeans = result.quotationListBeans;
							quotationListAdapter.setQuotationListBeans(quotationListBeans);
							// The adapter is attached only after the first successful load and is
							// attached again on every later first-page load.
							xlistview.setAdapter(quotationListAdapter);
							quotationListAdapter.notifyDataSetChanged();
							LogUtil.log(tag, Log.INFO, "报价列表请求数据完成");
							// Ten matches pageSize: a page of 7 rows means no more pages and
							// load-more is turned off, while a page of 10 turns it on.
							if (result.quotationListBeans.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
						} else {
							// On a non-zero code the list and the pagination flag are left as they
							// were; only the code and message are logged.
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
	 * 获取更多报价列表
	 */
	private void getQuotationListMore(final String state) {
		if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
			showToast(R.string.network_is_not_available);
			// Undoes the increment made in onLoadMore, since no request is sent.
			pageIndex--;
		} else {
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("userId", userId);
			maps.put("state", state);
			maps.put("pageIndex", String.valueOf(pageIndex));
			maps.put("pageSize", String.valueOf(pageSize));
			Request request = RequestMaker.getInstance().getRequest(maps, new QuotationListParser(),ServerInterfaceDefinition.OPT_GET_QUOTATION_LIST);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<QuotationListResponse>() {

				@Override
				public void onComplete(QuotationListResponse result, String resultString) {
					xlistview.stopLoadMore();
					if (result != null) {
						if (result.code == 0) {
							// Appends to the list the last first-page load put in place, then
							// gives the adapter that same list again.
							quotationListBeans.addAll(result.quotationListBeans);
							quotationListAdapter.setQuotationListBeans(quotationListBeans);
							quotationListAdapter.notifyDataSetChanged();
							if (result.quotationListBeans.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
							LogUtil.log(tag, Log.INFO, "报价列表请求数据完成");
						} else {
							// The page failed, so pageIndex goes back and the next load-more asks
							// for the same page.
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

	
	
}
