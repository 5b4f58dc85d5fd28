/*
 * Shows a paged list of activities for the current city, fetched from the server with the
 * list-query operation and an optional user id. The first page loads once the views are bound.
 * Pull-to-refresh resets to page 1 and replaces the rows, while load-more raises pageIndex and
 * appends the next page to recordList; both hand the list to the adapter. The flag field decides
 * whether a progress dialog or the refresh header marks the request. A title-bar popup offers
 * filtering, the user's own activities and share targets, and dims the window until it closes;
 * actions that need a signed-in user go to login otherwise.
 */
package com.brameria.mmtestdrive.activities.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.activities.adapter.ActiveAdapter;
import com.brameria.mmtestdrive.activities.bean.ActiveBean;
import com.brameria.mmtestdrive.activities.bean.ActiveRespone;
import com.brameria.mmtestdrive.activities.parser.ActiveListParser;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.share.SetShareIcon;
import com.brameria.mmtestdrive.share.Share;
import com.brameria.mmtestdrive.share.adapter.ShareAdapter;
import com.brameria.mmtestdrive.share.bean.ShareBean;
import com.brameria.mmtestdrive.share.bean.ShareInfoBean;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.HorizontalListView;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;

/**
 * @category 活动
 */
public class ActiveActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.lv_active)
	private XListView lv_active;
	
	@ViewInject(R.id.iv_fabu)
	private ImageView iv_fabu;
	/**
	 * True until the first pull-to-refresh. While true, getActiveData shows and dismisses a
	 * progress dialog; after that it stops the refresh header instead. Nothing sets it back to
	 * true.
	 */
	private boolean flag = true;

	/**
	 * Rows currently shown. The first-page result replaces it and each successful load-more
	 * extends it.
	 */
	private List<ActiveBean> recordList;
	private ActiveAdapter activityAdapter;
	@ViewInject(R.id.tv_right_icon)
	private ImageView tv_right_icon;
	// popup定义
	private PopupWindow pop;
	private TextView tv_shaixuan;
	private TextView tv_myactive;
	private TextView tv_cancel;
	private HorizontalListView hlv_listview;
	private ShareAdapter shareAdapter;
	private List<ShareBean> shareBeans;

	/**
	 * 1-based page sent to the server. A refresh resets it to 1, and each request asks for
	 * pageSize rows.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.activity_active);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		// Fields marked with ViewInject stay null until this call binds them, so it must come
		// before any view access below.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("搭帐篷");
		
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);

		tv_right_icon.setVisibility(View.VISIBLE);
		tv_right_icon.setImageResource(R.drawable.menu);
		
		iv_fabu.setOnClickListener(this);

		setListView();
		// Load-more stays off until a page of at least 10 rows arrives, since a shorter page means
		// there is nothing further to fetch.
		lv_active.setPullLoadEnable(false);
		lv_active.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Without a network the header must still be stopped, otherwise the list would
				// stay in its refreshing state.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					lv_active.stopRefresh();
				} else {
					// With flag off, the response handler stops the refresh header rather than
					// dismissing a dialog that was never shown.
					flag = false;
					pageIndex = 1;
					getActiveData();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					lv_active.stopLoadMore();
				} else {
					// The page count is raised before the request is sent; if the request fails it
					// is rolled back, so the next load-more asks for the same page again.
					pageIndex++;
					getActiveDataMore();
				}
			}
		});
	}

	private void setListView() {
		lv_active.setOnItemClickListener(this);
		activityAdapter = new ActiveAdapter(this);
		lv_active.setAdapter(activityAdapter);
	}

	@Override
	public void dealLogicAfterInitView() {
		getActiveData();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;
		case R.id.iv_fabu:
			if(!softApplication.isLogin()){
				turnToActivity(LoginActivity.class);
			}else{
				turnToActivity(UpdateActiveActivity.class);
			}
			break;
		case R.id.tv_cancel:
			pop.dismiss();
			this.dismissWindowAlpha();
			break;
		case R.id.title_right:
			showPopUpWindowMenu();
			break;
		case R.id.tv_shaixuan:
			pop.dismiss();
			this.dismissWindowAlpha();
			if(softApplication.isLogin()){
				turnToActivity(ShaixuanActiveActivity.class);
			}else{
				turnToActivity(LoginActivity.class);
			}
			break;
		case R.id.tv_myactive:
			pop.dismiss();
			this.dismissWindowAlpha();
			if(softApplication.isLogin()){
				turnToActivity(MyActiveActivity.class);
			}else{
				turnToActivity(LoginActivity.class);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a new popup on every call, so pop and the popup item fields refer to the latest one.
	 * The window is dimmed before showing and onDismiss restores it. The share row is filled from
	 * SetShareIcon, and a tap passes its position to the listener below.
	 */
	private void showPopUpWindowMenu() {
		// 获取弹出区域
		View view = View.inflate(ActiveActivity.this, R.layout.view_pop_menu,
				null);
		tv_shaixuan = (TextView) view.findViewById(R.id.tv_shaixuan);
		tv_myactive = (TextView) view.findViewById(R.id.tv_myactive);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_shaixuan.setOnClickListener(this);
		tv_myactive.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Focusable and a background drawable are set together so the popup takes input while
		// shown; touches outside it are not delivered to it.
		pop.setFocusable(true);
		pop.setOutsideTouchable(false);
		pop.setTouchable(true);
		pop.setAnimationStyle(R.style.poparea_anim_style);
		pop.setOnDismissListener(this);
		this.showWindowAlpha();
		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		hlv_listview = (HorizontalListView) view
				.findViewById(R.id.hlv_listview);
		shareAdapter = new ShareAdapter(softApplication);

		shareBeans = new SetShareIcon(softApplication).setDatas();

		shareAdapter.setShareBeans(shareBeans);
		hlv_listview.setAdapter(shareAdapter);

		shareAdapter.notifyDataSetChanged();

		shareAdapter.setListern(new ShareAdapter.SetShareClickListern() {

			@Override
			public void setShareClickListern(int position) {
				// The popup is closed before sharing, and its dismiss listener restores the window
				// alpha.
				pop.dismiss();
				ShareInfoBean shareInfoBean = new ShareInfoBean();
				shareInfoBean.setTitle("美美买车空中4S店");
				shareInfoBean.setTitleUrl("http://carshop.example/app/install.html");
				shareInfoBean.setText("用美美买车和车模美女一起搭帐篷");
				shareInfoBean.setSite("美美买车空中4S店");
				shareInfoBean.setSiteUrl("http://carshop.example/app/install.html");
				shareInfoBean.setShareType("SHARE_WEBPAGE");
				Share share = new Share(ActiveActivity.this, shareInfoBean);
				// Positions 0 to 4 each pick one share target. Any other position does nothing,
				// though the share data has already been built.
				switch (position) {
				case 0:
					// 新浪微博
					share.shareSinaWeibo();
					break;
				case 1:
					share.shareQQ();
					break;
				case 2:
					share.shareQQZone();
					break;
				case 3:
					share.shareWechat();
					break;
				case 4:
					share.shareWechatMoments();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Plain navigation with no extras and no result callback.
	 */
	private void turnToActivity(Class<?> clzz) {
		Intent intent = new Intent(this, clzz);
		startActivity(intent);
	}


	/**
	 * Requests page pageIndex for the current city and replaces the list with the result; a
	 * signed-out user is sent with an empty userId. On code 0 the adapter gets the new rows, and
	 * load-more is enabled only when 10 or more came back (10 rows enables it, 7 disables it). A
	 * non-zero code shows the server's msg, and a null result shows a connection-failure toast.
	 */
	private void getActiveData() {
		if (!NetUtil.isNetDeviceAvailable(ActiveActivity.this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String cityId = SoftApplication.getCity();
			HashMap<String, String> map = new HashMap<String, String>();
			if(softApplication.isLogin()){
				map.put("userId", softApplication.getUserInfo().userId);
			}else{
				map.put("userId", "");
			}
			map.put("cityId", cityId);
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));
			Request request = RequestMaker.getInstance().getRequest(map,
					new ActiveListParser(),
					ServerInterfaceDefinition.OPT_SELECTACTIVELIST);
			if (flag) {
				showProgressDialog();
			}
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<ActiveRespone>() {

						@Override
						public void onComplete(ActiveRespone result,
								String resultString) {
							// Which indicator to close depends on flag as it stands when the
							// response arrives.
							if (flag) {
								dismissProgressDialog();
							} else {
								lv_active.stopRefresh();
							}
							if (result != null) {
								if(result.code==0){
									recordList=result.recordList;
									activityAdapter.setData(recordList);
									activityAdapter.notifyDataSetChanged();
									if (result.recordList.size() < 10) {
										lv_active.setPullLoadEnable(false);
									} else {
										lv_active.setPullLoadEnable(true);
									}
								}else{
									showToast(result.msg);
								}
								
							} else {
								showToast("连接服务器失败");
							}
						}
					});
		}
	}
	/**
	 * Appends the page that onLoadMore requested to recordList, using the same parameters as
	 * getActiveData. The footer is stopped first in every outcome, and the same 10-row rule then
	 * decides whether load-more stays enabled. Both a non-zero code and a null result decrement
	 * pageIndex.
	 */
	private void getActiveDataMore(){
		if(!NetUtil.isNetDeviceAvailable(ActiveActivity.this)){
			showToast(R.string.network_is_not_available);
		}else{
			String cityId = SoftApplication.getCity();
			HashMap<String, String> map = new HashMap<String, String>();
			if(softApplication.isLogin()){
				map.put("userId", softApplication.getUserInfo().userId);
			}else{
				map.put("userId", "");
			}
			map.put("cityId", cityId);
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));
			Request request = RequestMaker.getInstance().getRequest(map,
					new ActiveListParser(),
					ServerInterfaceDefinition.OPT_SELECTACTIVELIST);

			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<ActiveRespone>() {

						@Override
						public void onComplete(ActiveRespone result,
								String resultString) {
							lv_active.stopLoadMore();
							if (result != null) {
								if (result.code==0) {
									recordList.addAll(result.recordList);
									activityAdapter.setData(recordList);
									activityAdapter.notifyDataSetChanged();
									if (result.recordList.size() < 10) {
										lv_active.setPullLoadEnable(false);
									} else {
										lv_active.setPullLoadEnable(true);
									}
								}else{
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

	/**
	 * Opens the detail screen for the tapped row. The bean goes under key and the string "1" under
	 * int, inside a bundle extra named bundle. Signed-out users go to login instead, and rows
	 * whose item is null are ignored.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ActiveBean activeBean = (ActiveBean) parent.getAdapter().getItem(
				position);
		if (activeBean != null) {
			if(softApplication.isLogin()){
				Intent intent = new Intent();
				intent.setClass(this, ActiveDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("key", activeBean);
				bundle.putString("int", "1");
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
					startActivity(intent);
			}
			
		}
	}

	/**
	 * Restores the window that showPopUpWindowMenu dimmed, however the popup comes to be
	 * dismissed.
	 */
	@Override
	public void onDismiss() {
		this.dismissWindowAlpha();
	}
}
