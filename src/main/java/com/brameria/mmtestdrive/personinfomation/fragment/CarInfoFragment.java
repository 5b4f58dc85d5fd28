/*
 * Shows the car list for the user whose id arrives in the fragment arguments, and lets the owner
 * add cars. A load runs after the views are injected, but only while the fragment is visible, and
 * again on pull-to-refresh. Each load sends the userId to OPT_GET_USERCAR through CarInfoParser
 * and hands the parsed CarInfo list to a CarInfoAdapter. Edit and booking taps reach this fragment
 * through the adapter's image-click callback.
 */
package com.brameria.mmtestdrive.personinfomation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.bean.CarBean;
import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.personinfomation.activity.AddCarInfoActivity;
import com.brameria.mmtestdrive.personinfomation.activity.EditCarInfoActivity;
import com.brameria.mmtestdrive.personinfomation.adapter.CarInfoAdapter;
import com.brameria.mmtestdrive.personinfomation.bean.CarInfo;
import com.brameria.mmtestdrive.personinfomation.parser.CarInfoParser;
import com.brameria.mmtestdrive.personinfomation.response.CarInfoResponse;
import com.brameria.mmtestdrive.testdriver.activity.TestDriverActivity;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;

public class CarInfoFragment extends BaseFragment {
	private static final String tag = "CarInfoFragment";
	/**
	 * Becomes true only in dealLogicAfterInitView, once the injected views exist, so getDatas
	 * never loads into null views.
	 */
	private boolean isPrepared;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	@ViewInject(R.id.tv_add_car)
	private TextView tv_add_car;
	private String userId;
	private CarInfoAdapter carInfoAdapter;
	private List<CarInfo> carInfos;
	/**
	 * False marks a load started by pull-to-refresh, so its completion must stop the refresh
	 * header; getDatas sets it back to true.
	 */
	private boolean flag=true;
	
	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_car_info, null);
	}

	@Override
	protected void dealLogicBeforeInitView() {
		// Requires an arguments bundle holding "userId". The adapter is built here because
		// initView attaches its click listener.
		userId = getArguments().getString("userId");
		carInfoAdapter=new CarInfoAdapter(this.baseFragmentActivity, userId, softApplication.getUserInfo().type);
	}

	@Override
	protected void initView(View container) {
		ViewUtils.inject(this, container);
		// Only the logged-in user's own car list shows the add button; for anyone else's list it
		// is hidden.
		if(softApplication.getUserInfo().userId.equals(userId)){
			tv_add_car.setText("添加车辆");
		}else{
			tv_add_car.setVisibility(View.GONE);
		}
		tv_add_car.setOnClickListener(this);
		
		// The whole list comes from one request, so loading more is turned off.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// When offline no request is sent, so nothing would end the refresh; it is stopped
				// here.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					// Cleared before the request so that onComplete calls stopRefresh.
					flag = false;
					getCarInfo();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				}
			}
		});
		
		carInfoAdapter.setListern(new CarInfoAdapter.SetOnImageClickListern() {
			
			@Override
			public void setOnImageClickListern(CarInfo carInfo, ImageView imageView) {
				// Dispatches on which image in the row was tapped.
				switch (imageView.getId()) {
				case R.id.iv_edit:
					Intent intent_car=new Intent(softApplication, EditCarInfoActivity.class);
					// Passing CarInfo as an extra relies on it being Serializable.
					intent_car.putExtra("carInfo", carInfo);
					startActivity(intent_car);
					break;
				case R.id.iv_yuyueshijia:
					Bundle bundle = new Bundle();
					// Only carId, content and photo are copied into the CarBean; the car owner's
					// id goes as "touserId", with fixed "type" "2" and "pageChange" "0".
					CarBean carBean=new CarBean();
					carBean.carId=carInfo.carId;
					carBean.content=carInfo.content;
					carBean.image=carInfo.photo;
					bundle.putSerializable("key", carBean);
					bundle.putString("touserId", carInfo.userId);
					bundle.putString("type", "2");
					bundle.putString("pageChange", "0");
					Intent intent_per=new Intent(softApplication, TestDriverActivity.class);
					intent_per.putExtra("bundle", bundle);
					startActivity(intent_per);
					break;
				default:
					break;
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
		// Both conditions must hold: the views are ready and the fragment is visible to the user.
		if (isPrepared && baseIsVisibleToUser) {
			// Set to true so this load's completion does not call stopRefresh.
			flag=true;
			getCarInfo();
		}
	}
	
	@Override
	protected void onclickEvent(View view) {
		switch (view.getId()) {
		case R.id.tv_add_car:
			// The add screen starts with an empty bundle.
			Class<?> activityClass = AddCarInfoActivity.class;
			Bundle bundle = new Bundle();
			startNextActivity(activityClass, bundle);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 查询用户车辆信息
	 */
	private void getCarInfo(){
		if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("userId", userId);
			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new CarInfoParser(), ServerInterfaceDefinition.OPT_GET_USERCAR);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<CarInfoResponse>() {
						@Override
						public void onComplete(CarInfoResponse result,String resultString) {
							// Refresh-started loads stop the header before any check, so it ends
							// on success, on an error code and on a null result alike.
							if (!flag) {
								xlistview.stopRefresh();
							}
							if (null != result) {
								// Code 0 means success. Any other code is only logged, and the
								// rows already shown stay.
								if (result.code == 0) {
									carInfos=result.carInfos;
									if(carInfos!=null){
										carInfoAdapter.setCarInfos(carInfos);
										// The adapter is attached again on each successful load
										// before being notified.
										xlistview.setAdapter(carInfoAdapter);
										carInfoAdapter.notifyDataSetChanged();
									}else{
										// A null list leaves the previously shown rows in place.
										LogUtil.log(tag, Log.INFO, "查询的用户车辆数据为空");
									}
								} else {
									LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)+""+result.code);
									LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)+result.msg);
								}
							} else {
								// A null result means the request or its parsing failed, and the
								// user gets a toast.
								showToast(R.string.network_request_error);
							}
						}
					});
		}
	}
}
