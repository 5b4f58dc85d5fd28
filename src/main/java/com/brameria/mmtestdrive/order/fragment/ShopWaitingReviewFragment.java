/*
 * Shows a paged list of shop orders from the OPT_GET_SHOP_DRIVE_SELECT endpoint, filtered by a
 * fixed state value, and opens a details screen for a tapped order. The first page is requested
 * once the view is built and the fragment is visible. Pull-to-refresh reloads page 1 and replaces
 * the list, while load-more requests the next page and appends it. pageIndex, flag and
 * shopOrderBeans are shared by the two request methods and their callbacks, which also switch the
 * load-more footer by comparing the list size with pageSize. A broadcast receiver, registered only
 * between onResume and onPause, can also trigger a reload.
 */
package com.brameria.mmtestdrive.order.fragment;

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
import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.order.activity.ShopTDReviewDetailsActivity;
import com.brameria.mmtestdrive.order.adapter.ShopWaitingReviewAdapter;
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

public class ShopWaitingReviewFragment extends BaseFragment {
    private static final String tag = "ShopWaitingReviewFragment";
    /**
     * Set true in dealLogicAfterInitView, so getDatas sends no request before initView has
     * injected xlistview.
     */
    private boolean isPrepared;
    @ViewInject(R.id.xlistview)
    private XListView xlistview;
    private ShopWaitingReviewAdapter shopWaitingReviewAdapter;
    private List<ShopOrderBean> shopOrderBeans;
    /**
     * True until the first pull-to-refresh. While true, a load shows and later dismisses the
     * progress dialog; after that it stops the pull-down indicator instead. Nothing sets it back
     * to true.
     */
    private boolean flag = true;
    /**
     * Starts at 1. A refresh resets it to 1, and each load-more raises it by one.
     */
    private int pageIndex = 1;// 当前页序号
    private int pageSize = 10;// 每页显示的条数
    /**
     * Sent unchanged as the state parameter of both requests.
     */
    private String state = "2";

    @Override
    protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.waiting_review_replace, null);
    }

    @Override
    protected void dealLogicBeforeInitView() {
        // Created once and reused; each successful load hands it new data.
        shopWaitingReviewAdapter = new ShopWaitingReviewAdapter(context);
        shopOrderBeans = new ArrayList<ShopOrderBean>();
    }

    @Override
    protected void initView(View view) {
        ViewUtils.inject(this, view);
        // Load-more stays off until a full page comes back, and the callbacks then switch it on.
        xlistview.setPullLoadEnable(false);// 不支持加载更多
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the list's own adapter rather than shopOrderBeans, and
                // a null item makes the tap do nothing.
                ShopOrderBean order = (ShopOrderBean) parent.getAdapter().getItem(position);
                if (order != null) {
                    Bundle bundle = new Bundle();
                    // The details activity receives the integer type 2 together with the
                    // serialized order under key.
                    bundle.putInt("type", 2);
                    bundle.putSerializable("key", order);
                    startNextActivity(ShopTDReviewDetailsActivity.class, bundle);
                }
            }
        });
        xlistview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                if (!NetUtil.isNetDeviceAvailable(context)) {
                    showToast(R.string.network_is_not_available);
                    xlistview.stopRefresh();
                    return;
                }
                // Later callbacks now stop the pull-down indicator instead of dismissing the
                // progress dialog.
                flag = false;
                // A refresh always starts over at the first page, and the callback then replaces
                // the list rather than appending to it.
                pageIndex = 1;
                getWaitingReview();
            }

            @Override
            public void onLoadMore() {
                if (!NetUtil.isNetDeviceAvailable(context)) {
                    showToast(R.string.network_is_not_available);
                    xlistview.stopLoadMore();
                    return;
                }
                // pageIndex is raised before the request and is lowered if the request fails
                // or returns an error code, so the next load-more asks for the same page again.
                pageIndex++;
                getWaitingReviewMore();
            }
        });
    }

    @Override
    protected void dealLogicAfterInitView() {
        isPrepared = true;
        getDatas();
    }

    @Override
    protected void getDatas() {// 只有准备好了并且对用户可时见才去获取数据
        // baseIsVisibleToUser is inherited. Both flags must be true, otherwise nothing is loaded
        // until getDatas runs again with both set.
        if (isPrepared && baseIsVisibleToUser) {
            getWaitingReview();
        }
    }

    /**
     * Reloads with whatever pageIndex currently holds, but only while the fragment's user-visible
     * hint is set.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getUserVisibleHint()) {
                getWaitingReview();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        // Registered here and unregistered in onPause, so each registration is paired with one
        // removal.
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(broadcastReceiver);
    }

    /**
     * 获取待评价的订单
     */
    private void getWaitingReview() {
        // Returns before the dialog is shown, so there is nothing to dismiss.
        if (!NetUtil.isNetDeviceAvailable(context)) {
            showToast(R.string.network_is_not_available);
            return;
        }
        String userId = softApplication.getUserInfo().userId;
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("userId", userId);
        maps.put("state", state);
        maps.put("pageIndex", String.valueOf(pageIndex));
        maps.put("pageSize", String.valueOf(pageSize));
        // Builds a request from the four parameters; ShopOrderParser turns the reply into a
        // ShopOrderResponse.
        Request request = RequestMaker.getInstance().getRequest(maps, new ShopOrderParser(),
                ServerInterfaceDefinition.OPT_GET_SHOP_DRIVE_SELECT);
        // The callback tests the same flag, so the dialog shown here is the one it dismisses.
        if (flag) {
            showProgressDialog();
        }
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ShopOrderResponse>() {
            @Override
            public void onComplete(ShopOrderResponse result, String errMsg) {
                // Runs before the result is checked, so the dialog or refresh indicator is cleared
                // on success, on an error code and when there is no response.
                if (flag) {
                    dismissProgressDialog();
                } else {
                    xlistview.stopRefresh();
                }

                // result不为空，代表请求有返回
                if (result != null) {
                    // 0代表成功
                    if (result.code == 0) {
                        // The server's list replaces the old one, and later load-more pages are
                        // appended to this same object.
                        shopOrderBeans = result.shopOrderBeans;
                        shopWaitingReviewAdapter.setShopWaitingReviewBeans(shopOrderBeans);
                        // The adapter is attached only here, so the list shows no rows until the
                        // first successful response.
                        xlistview.setAdapter(shopWaitingReviewAdapter);
                        shopWaitingReviewAdapter.notifyDataSetChanged();
                        // A page shorter than pageSize means there is nothing more to load. With
                        // pageSize 10, 7 rows turn load-more off and 10 rows turn it on.
                        if (shopOrderBeans.size() < pageSize) {
                            xlistview.setPullLoadEnable(false);
                        } else {
                            xlistview.setPullLoadEnable(true);
                        }
                        LogUtil.log(tag, Log.INFO, "获取待评价的订单成功");
                    } else {
                        // A non-zero code is only logged; the list and pageIndex keep their
                        // previous values.
                        LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
                        LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
                    }
                    // 操作异常
                } else {
                    LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
                }
            }
        });
    }

    /**
     * 获取待评价的订单--加载更多
     */
    private void getWaitingReviewMore() {
        // A second network check after the one in onLoadMore. On failure it undoes the increment,
        // so pageIndex points at the last loaded page again.
        if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
            showToast(R.string.network_is_not_available);
            pageIndex--;
            return;
        }

        String userId = softApplication.getUserInfo().userId;
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("userId", userId);
        maps.put("state", state);
        maps.put("pageIndex", String.valueOf(pageIndex));
        maps.put("pageSize", String.valueOf(pageSize));
        Request request = RequestMaker.getInstance().getRequest(maps, new ShopOrderParser(),
                ServerInterfaceDefinition.OPT_GET_SHOP_DRIVE_SELECT);
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ShopOrderResponse>() {
            @Override
            public void onComplete(ShopOrderResponse result, String errMsg) {
                // Stopped first, so the load-more footer resets whatever the outcome.
                xlistview.stopLoadMore();

                // result不为空，代表请求有返回
                if (result != null) {
                    // 0代表成功
                    if (result.code == 0) {
                        // New rows are appended to the existing list, so earlier pages stay
                        // visible.
                        shopOrderBeans.addAll(result.shopOrderBeans);
                        shopWaitingReviewAdapter.setShopWaitingReviewBeans(shopOrderBeans);
                        shopWaitingReviewAdapter.notifyDataSetChanged();
                        // Compares the total number of rows held so far, not just this page's
                        // rows, with pageSize.
                        if (shopOrderBeans.size() < pageSize) {
                            xlistview.setPullLoadEnable(false);
                        } else {
                            xlistview.setPullLoadEnable(true);
                        }
                        LogUtil.log(tag, Log.INFO, "获取待评价的订单成功");
                    } else {
                        pageIndex--;
                        LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
                        LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
                    }
                    // 操作异常
                } else {
                    pageIndex--;
                    LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
                }
            }
        });
    }

    /**
     * Empty; all interaction goes through the list listeners set in initView.
     */
    @Override
    protected void onclickEvent(View view) {

    }

}
