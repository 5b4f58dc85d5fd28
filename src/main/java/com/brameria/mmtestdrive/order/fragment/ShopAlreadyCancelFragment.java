/*
 * Shows the user's cancelled test-drive orders in a paged pull-to-refresh list, and opens the
 * details screen for a tapped order. Loading starts only once the views are injected and the
 * fragment is visible to the user. getAlreadyCancel replaces the list with page one, while
 * getMoreAlreadyCancel appends the next page. Both send the same query to the same endpoint, and
 * they share shopOrderBeans, pageIndex and flag, where flag decides whether a progress dialog or
 * the list's refresh header shows the wait.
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
import com.brameria.mmtestdrive.order.activity.ShopTDReviewDetailsActivity;
import com.brameria.mmtestdrive.order.adapter.ShopAlreadyCancelAdapter;
import com.brameria.mmtestdrive.order.bean.ShopOrderBean;
import com.brameria.mmtestdrive.order.parser.ShopOrderParser;
import com.brameria.mmtestdrive.order.response.ShopOrderResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已取消订单fragment
 * 
 * @ClassName: ShopAlreadyCancelFragment
 */
public class ShopAlreadyCancelFragment extends BaseFragment {

    private final static String tag = "ShopAlreadyCancelFragment";
    /**
     * True until the first pull-to-refresh, so the initial load shows a progress dialog. After
     * that, reloads use the list's refresh header, because nothing in this class sets it back to
     * true.
     */
    private boolean flag = true;// 为true用progressdialog

    @ViewInject(R.id.xlistview)
    private XListView xlistview;

    private ShopAlreadyCancelAdapter shopAlreadyCancelAdapter;
    private List<ShopOrderBean> shopOrderBeans;
    /**
     * A 1-based page number. onLoadMore increments it before the request, and a failed load
     * decrements it, so it stays on the last page that was actually appended.
     */
    private int pageIndex = 1;// 页数
    private int pageSize = 10;// 每页个数
    /**
     * Set once initView has run, so getDatas never touches xlistview before injection.
     */
    private boolean isPrepared;// 判断是否可以调用view的标识
    /**
     * Sent as-is as the state filter, as a comma-separated list of two state codes.
     */
    private String state = "-1,4";
    
    @Override
    protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout_* attributes are not applied.
        return inflater.inflate(R.layout.fragment_cancel_replace, null);
    }

    @Override
    protected void dealLogicBeforeInitView() {
        shopAlreadyCancelAdapter = new ShopAlreadyCancelAdapter(context);
        shopOrderBeans = new ArrayList<ShopOrderBean>();
    }

    @Override
    protected void initView(View container) {
        ViewUtils.inject(this, container);
        // Load-more stays off until a full page arrives, so the footer cannot ask for page 2
        // before page 1 has loaded.
        xlistview.setPullLoadEnable(false);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 把点击的订单传给详情页
                ShopOrderBean shopOrderBean = (ShopOrderBean) parent.getAdapter().getItem(position);
                // A null item is skipped, so the details screen never opens without an order.
                if (shopOrderBean != null) {
                    Bundle bundle = new Bundle();
                    // The details screen receives type code 4 and the tapped bean under "key".
                    // Both keys must match what ShopTDReviewDetailsActivity reads.
                    bundle.putInt("type", 4);
                    bundle.putSerializable("key", shopOrderBean);
                    startNextActivity(ShopTDReviewDetailsActivity.class, bundle);
                }
                
            }
        });
        xlistview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Without a network no request is sent, so the refresh header is closed here or it
                // would keep spinning.
                if (!NetUtil.isNetDeviceAvailable(softApplication)) {
                    showToast(R.string.network_is_not_available);
                    xlistview.stopRefresh();
                } else {
                    // A refresh restarts at page 1 and uses the header, not a dialog, as its wait
                    // indicator.
                    flag = false;
                    pageIndex = 1;
                    getAlreadyCancel();
                }
            }

            @Override
            public void onLoadMore() {
                if (!NetUtil.isNetDeviceAvailable(softApplication)) {
                    showToast(R.string.network_is_not_available);
                    xlistview.stopLoadMore();
                } else {
                    // The page is advanced before the request, and getMoreAlreadyCancel rolls it
                    // back if the load fails.
                    pageIndex++;
                    getMoreAlreadyCancel();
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
        // Loads only when the views are injected and the fragment is visible; otherwise the call
        // does nothing and the load waits for a later getDatas call that meets both conditions.
        if (!isPrepared || !baseIsVisibleToUser) {
            return;
        }
        getAlreadyCancel();
    }

    @Override
    protected void onclickEvent(View view) {

    }

    /**
     * 获取已取消的订单
     * 
     * @Title: getAlreadyCancel
     * @return void
     */
    private void getAlreadyCancel() {
        // Builds the page query. For example, a refresh sends pageIndex=1 and pageSize=10 as
        // strings, together with the user's id and the state filter.
        String userId = softApplication.getUserInfo().userId;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("state", state);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        Request request = RequestMaker.getInstance().getRequest(params, new ShopOrderParser(),
                ServerInterfaceDefinition.OPT_GET_SHOP_DRIVE_SELECT);
        // The same flag later chooses, in onComplete, whether the dialog or the refresh header is
        // closed.
        if (flag)
            showProgressDialog();
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ShopOrderResponse>() {

            @Override
            public void onComplete(ShopOrderResponse result, String resultString) {
                if (flag) {
                    dismissProgressDialog();
                } else {
                    xlistview.stopRefresh();
                }
                if (result != null) {
                    if (result.code == 0) {
                        // The returned page replaces the whole list, so a refresh drops any pages
                        // appended earlier. Setting the adapter again also scrolls the list back
                        // to its top.
                        shopOrderBeans = result.shopOrderBeans;
                        shopAlreadyCancelAdapter.setShopAlreadyCancelBeans(shopOrderBeans);
                        xlistview.setAdapter(shopAlreadyCancelAdapter);
                        shopAlreadyCancelAdapter.notifyDataSetChanged();
                        // A page shorter than 10 means there is no further page. For example, 7
                        // orders turn load-more off, while exactly 10 turn it on even if the next
                        // page comes back empty.
                        if (shopOrderBeans.size() < 10) {
                            xlistview.setPullLoadEnable(false);
                        } else {
                            xlistview.setPullLoadEnable(true);
                        }
                        LogUtil.log(tag, Log.INFO, "获取已取消的订单成功");
                    } else {
                        // On a nonzero code only the code and message are logged, and the list
                        // shown stays as it was.
                        LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
                        LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
                    }
                } else {
                    LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
                }
            }
        });
    }

    /**
     * 获取更多已取消的订单
     * 
     * @Title: getMoreAlreadyCancel
     * @return void
     */
    private void getMoreAlreadyCancel() {
        String userId = softApplication.getUserInfo().userId;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("state", state);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        Request request = RequestMaker.getInstance().getRequest(params, new ShopOrderParser(),
                ServerInterfaceDefinition.OPT_GET_SHOP_DRIVE_SELECT);
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ShopOrderResponse>() {
            @Override
            public void onComplete(ShopOrderResponse result, String resultString) {
                // Closes the footer first, so it stops spinning whatever the outcome of the
                // request.
                xlistview.stopLoadMore();
                if (result != null) {
                    if (result.code == 0) {
                        // Appends the new page to the earlier pages and notifies the adapter
                        // without calling setAdapter, so the scroll position is kept.
                        shopOrderBeans.addAll(result.shopOrderBeans);
                        shopAlreadyCancelAdapter.setShopAlreadyCancelBeans(shopOrderBeans);
                        shopAlreadyCancelAdapter.notifyDataSetChanged();
                        // 本页不满一页说明没有更多数据
                        if (result.shopOrderBeans.size() < 10) {
                            xlistview.setPullLoadEnable(false);
                        } else {
                            xlistview.setPullLoadEnable(true);
                        }
                        LogUtil.log(tag, Log.INFO, "获取已取消的订单成功");

                    } else {
                        // Undoes the earlier increment so the next load-more asks for the same
                        // page again. For example, a failed page 3 leaves pageIndex at 2.
                        pageIndex--;
                        LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
                        LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
                    }
                } else {
                    // A null response also rolls the page back, so a retry asks for the same page.
                    pageIndex--;
                    LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
                }
            }
        });
    }
}
