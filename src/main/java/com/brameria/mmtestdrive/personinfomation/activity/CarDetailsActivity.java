/*
 * Lets the user pick a car of a given type. The cartypeId is sent to the server, and the returned
 * list is grouped by volume and shown in an expandable list with every group open. Tapping a car
 * returns its id, name and image to the caller through setResult and closes the screen. groupList
 * and childList are parallel lists filled from the same response, and the adapter and the child
 * click handler both index into them.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.adapter.MyExpandableAdapter;
import com.brameria.mmtestdrive.cartype.bean.CarBean;
import com.brameria.mmtestdrive.cartype.bean.CarListBean;
import com.brameria.mmtestdrive.cartype.parser.CarDetailSelectParser;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车型选择
 */
public class CarDetailsActivity extends BaseActivity {
	@ViewInject(R.id.ex_list)
	private ExpandableListView ex_list;

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	private MyExpandableAdapter myExAdapter;// 嵌套listview的自定义适配器

	/**
	 * Replaced by the server's list in the response callback.
	 */
	private List<CarListBean> carListBean;
	/**
	 * Group i's title is carListBean.get(i).volume, and childList.get(i) holds that group's cars.
	 */
	private ArrayList<String> groupList;// 一级目录的list
	private ArrayList<ArrayList<CarBean>> childList;// 二级目录的list
	private static final String tag = "CarDetailsActivity";
	private String cartypeId;//车型ID
	private String carModel;//车的型号或者名称

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_car_details);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The caller must put a Bundle under the extra "bundle" holding cartypeId and carModel;
		// without it this line fails with a null pointer.
		Bundle bundle = getIntent().getExtras().getBundle("bundle");
		cartypeId = bundle.getString("cartypeId");
		carModel = bundle.getString("carModel");
		
		
		myExAdapter = new MyExpandableAdapter(this);
		carListBean = new ArrayList<CarListBean>();
		groupList = new ArrayList<String>();
		childList = new ArrayList<ArrayList<CarBean>>();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);

		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);

		tv_title.setText(carModel);//车型
	}

	@Override
	public void dealLogicAfterInitView() {
			// The list is loaded once per launch, using the type id read from the extras.
			getCarDetials(cartypeId);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 车型接口的实现
	 */
	private void getCarDetials(String cartypeId) {
		// When offline, only a toast is shown and the list stays empty.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cartypeId", cartypeId);
			Request request = RequestMaker.getInstance().getRequest(params,new CarDetailSelectParser(),ServerInterfaceDefinition.OPT_CARDETAILSRLRCT);
			
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeRespone>() {
				@Override
				public void onComplete(CarTypeRespone result,String resultString) {
					dismissProgressDialog();
					if (null != result) {
						if (result.code == 0) {
					
							// A response with code 0 but a null list leaves the screen empty
							// without any message.
							carListBean = result.carListBean;
							if (carListBean != null) {
								setlistdata(carListBean);
								// The adapter is attached first; the expand loop and the listeners
								// are then set, and the data is handed over last through setData
								// and notifyDataSetChanged.
								ex_list.setAdapter(myExAdapter);
								setExlistEffect();
								myExAdapter.setData(groupList, childList);
								myExAdapter.notifyDataSetChanged();
							} 
						} else {
							showToast(result.msg);
							LogUtil.log(tag, Log.INFO,getResources().getString(R.string.network_request_code) + result.code);
							LogUtil.log(tag, Log.INFO,getResources().getString(R.string.network_request_msg) + result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO,getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}

	// 加载一级目录、二级目录
	public void setlistdata(List<CarListBean> carListBean) {
		// The lists are only appended to, never cleared, so calling this twice would duplicate
		// every group.
		for (int i = 0; i < carListBean.size(); i++) {
			groupList.add(carListBean.get(i).volume);
			// The cast requires cars to actually be an ArrayList; any other List implementation
			// would throw ClassCastException.
			childList.add((ArrayList<CarBean>) carListBean.get(i).cars);
		}
	}

	// 实现效果
	private void setExlistEffect() {
		/* 默认展开所有 */
		for (int i = 0; i < groupList.size(); i++) {
			// The loop count comes from groupList, which setlistdata has already filled, so every
			// group is expanded.
			ex_list.expandGroup(i);
		}

		ex_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Bundle bundle = new Bundle();
				// The caller reads the result under the keys carId, carname and carimge, taken
				// from the car at the tapped group and child position.
				bundle.putString("carId", childList.get(groupPosition).get( childPosition).carId);
				bundle.putString("carname", childList.get(groupPosition).get(childPosition).content);
				bundle.putString("carimge", childList.get(groupPosition).get(childPosition).image);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();

				// The screen has already been told to finish, so this return value has no visible
				// effect.
				return false;
			}

		});

		/* 一级目录不响应点击事件 */
		ex_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the tap, so groups stay expanded and cannot be collapsed
				// by the user.
				return true;
			}
		});

		// The expand and collapse listeners have empty bodies and do nothing.
		ex_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			public void onGroupExpand(int groupPosition) {
			}
		});

		ex_list.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			public void onGroupCollapse(int groupPosition) {

			}
		});
	}
}
