/*
 * Shows a paged list of the shop's orders from the OPT_GET_SHOP_WAIT_SELECT endpoint and opens
 * ShopSelectionDetailsActivity for a tapped entry. Loading starts once the view is prepared and
 * the fragment is visible. Pull-to-refresh reloads page 1 and replaces the list, and load-more
 * appends the next page. The two request methods share pageIndex, flag and shopOrderSelectionBeans
 * with their callbacks, which also switch the load-more footer by comparing the list size with
 * pageSize.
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
import com.brameria.mmtestdrive.order.activity.ShopSelectionDetailsActivity;
import com.brameria.mmtestdrive.order.adapter.ShopWaitingSelectionAdapter;
import com.brameria.mmtestdrive.order.bean.ShopOrderSelectionBean;
import com.brameria.mmtestdrive.order.parser.ShopOrderSelectionParser;
import com.brameria.mmtestdrive.order.response.ShopOrderSelectionResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopWaitingSelectionFragment extends BaseFragment {

    private static final String tag = "ShopWaitingSelectionFragment";
    /**
     * Guards getDatas, so no request goes out before ViewUtils.inject has filled xlistview in
     * initView.
     */
    private boolean isPrepared;
    @ViewInject(R.id.xlistview)
    private XListView xlistview;
    private List<ShopOrderSelectionBean> shopOrderSelectionBeans;
    private ShopWaitingSelectionAdapter shopOrderSelectionAdapter;
    /**
     * While true, loads show and dismiss the progress dialog. The first refresh sets it false for
     * good, and later loads stop the pull-down indicator instead.
     */
    private boolean flag = true;// 是否是第一次进入此页面
    /**
     * Starts at 1. A refresh resets it to 1, and each load-more raises it by one.
     */
    private int pageIndex = 1;// 当前页序号
    private int pageSize = 10;// 每页显示的条数

    @Override
    protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shop_order_selection_replace, null);
    }

    @Override
    protected void dealLogicBeforeInitView() {
        // Built with the hosting activity and reused; each successful load gives it new data.
        shopOrderSelectionAdapter = new ShopWaitingSelectionAdapter(baseFragmentActivity);
        shopOrderSelectionBeans = new ArrayList<ShopOrderSelectionBean>();

    }

    @Override
    protected void initView(View view) {
        ViewUtils.inject(this, view);
        // Off until a full page arrives, after which the callbacks enable it.
        xlistview.setPullLoadEnable(false);// 不支持加载更多
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from the list's adapter at the tapped position; a null entry makes the tap
                // do nothing.
                ShopOrderSelectionBean shopOrderSelectionBean = (ShopOrderSelectionBean) parent.getAdapter()
                        .getItem(position);
                if (shopOrderSelectionBean != null) {
                    Bundle bundle = new Bundle();
                    // Only the serialized bean is passed, under key; unlike the review list, no
                    // type value is added.
                    bundle.putSerializable("key", shopOrderSelectionBean);
                    startNextActivity(ShopSelectionDetailsActivity.class, bundle);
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
                // From now on callbacks stop the refresh indicator instead of dismissing the
                // dialog.
                flag = false;
                // Paging starts over, and the callback replaces the whole list.
                pageIndex = 1;
                getShopOrderSelection();
            }

            @Override
            public void onLoadMore() {
                if (!NetUtil.isNetDeviceAvailable(context)) {
                    showToast(R.string.network_is_not_available);
                    xlistview.stopLoadMore();
                    return;
                }
                // Raised before the request and lowered on failure, so a failed page is
                // retried on the next load-more.
                pageIndex++;
                getShopOrderSelectionMore();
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
        // Both flags must be true. baseIsVisibleToUser comes from BaseFragment.
        if (isPrepared && baseIsVisibleToUser) {
            getShopOrderSelection();
        }
    }

    @Override
    public void onPause() {
        // Only delegates to the superclass; this fragment registers no receiver, so there is
        // nothing to release.
        super.onPause();
    }

    /**
     * 获取商家选车订单
     */
    private void getShopOrderSelection() {
        // The query carries only the user id and the paging fields, with no state filter.
        String userId = softApplication.getUserInfo().userId;
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("userId", userId);
        maps.put("pageIndex", String.valueOf(pageIndex));
        maps.put("pageSize", String.valueOf(pageSize));
        Request request = RequestMaker.getInstance().getRequest(maps, new ShopOrderSelectionParser(),
                ServerInterfaceDefinition.OPT_GET_SHOP_WAIT_SELECT);
        // The callback tests the same flag to choose between dismissing this dialog and stopping
        // the refresh indicator.
        if (flag) {
            showProgressDialog();
        }
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ShopOrderSelectionResponse>() {
            @Override
            public void onComplete(ShopOrderSelectionResponse result, String errMsg) {
                // Clears the indicator before the result is examined, so every outcome resets it.
                if (flag) {
                    dismissProgressDialog();
                } else {
                    xlistview.stopRefresh();
                }
                // result不为空，代表请求有返回
                if (result != null) {
                    // 0代表成功
                    if (result.code == 0) {
                        // The server's list replaces the old one, and load-more appends later
                        // pages to this same object.
                        shopOrderSelectionBeans = result.shopOrderSelectionBeans;
                        shopOrderSelectionAdapter.setShopOrderSelectionBeans(shopOrderSelectionBeans);
                        // The adapter is attached only on success, so the list stays empty until
                        // the first good response.
                        xlistview.setAdapter(shopOrderSelectionAdapter);
                        shopOrderSelectionAdapter.notifyDataSetChanged();
                        // With pageSize 10, a reply of 4 rows disables load-more and a reply of 10
                        // enables it.
                        if (shopOrderSelectionBeans.size() < pageSize) {
                            xlistview.setPullLoadEnable(false);
                        } else {
                            xlistview.setPullLoadEnable(true);
                        }
                        LogUtil.log(tag, Log.INFO, "获取商家订单成功");
                    } else {
                        // A non-zero code is only logged; the shown list and pageIndex stay as
                        // they were.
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
     * 获取商家选车订单--加载更多
     */
    private void getShopOrderSelectionMore() {
        // pageIndex has already been raised by onLoadMore, so this asks for the next page.
        String userId = softApplication.getUserInfo().userId;
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("userId", userId);
        maps.put("pageIndex", String.valueOf(pageIndex));
        maps.put("pageSize", String.valueOf(pageSize));
        Request request = RequestMaker.getInstance().getRequest(maps, new ShopOrderSelectionParser(),
                ServerInterfaceDefinition.OPT_GET_SHOP_WAIT_SELECT);
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ShopOrderSelectionResponse>() {
            @Override
            public void onComplete(ShopOrderSelectionResponse result, String errMsg) {
                // Stopped before the branches, so the footer resets on success and on failure
                // alike.
                xlistview.stopLoadMore();

                // result不为空，代表请求有返回
                if (result != null) {
                    // 0代表成功
                    if (result.code == 0) {
                        // Appends this page so earlier rows stay in the list.
                        shopOrderSelectionBeans.addAll(result.shopOrderSelectionBeans);
                        shopOrderSelectionAdapter.setShopOrderSelectionBeans(shopOrderSelectionBeans);
                        shopOrderSelectionAdapter.notifyDataSetChanged();
                        // Compares the total number of rows held so far, not this page alone, with
                        // pageSize.
                        if (shopOrderSelectionBeans.size() < pageSize) {
                            xlistview.setPullLoadEnable(false);
                        } else {
                            xlistview.setPullLoadEnable(true);
                        }
                        LogUtil.log(tag, Log.INFO, "获取商家订单成功");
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
     * Empty; taps are handled by the list's item listener instead.
     */
    @Override
    protected void onclickEvent(View view) {

    }

}
