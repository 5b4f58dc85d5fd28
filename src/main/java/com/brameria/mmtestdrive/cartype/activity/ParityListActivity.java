/*
 * Shows a model's variants grouped by volume in a list whose groups are all expanded. The groups
 * come from a "carListBean" list in the bundle or, when that is absent, from a detail request for
 * carBean's cartypeId. Both paths fill groupList and childList in step and then hand them to the
 * adapter. Tapping a variant starts the test-drive page, returns the variant with type "1", or
 * returns its indices and car id, depending on type and flag_testdrive. Taps on group headers are
 * consumed, so groups never collapse.
 */
package com.brameria.mmtestdrive.cartype.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.adapter.MyExpandableAdapter;
import com.brameria.mmtestdrive.cartype.bean.CarBean;
import com.brameria.mmtestdrive.cartype.bean.CarListBean;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.cartype.sortlist.SortModel;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.testdriver.activity.TestDriverActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ParityListActivity extends BaseActivity {

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.ex_list)
	private ExpandableListView exList;

	/**
	 * groupList.get(i) labels childList.get(i); both grow together in setlistdata and are never
	 * cleared.
	 */
	private ArrayList<String> groupList = new ArrayList<String>();
	private ArrayList<ArrayList<CarBean>> childList = new ArrayList<ArrayList<CarBean>>();
	private MyExpandableAdapter myExAdapter;
	private CarBean carBean;
	private String type;
	private boolean flag_testdrive;
	private List<CarListBean> carListBean;
	private SortModel sortModel;
	private int enter_activity_code;
	private String name;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_paritylist);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		carBean = (CarBean) bundle.getSerializable("key");
		type = bundle.getString("type");
		flag_testdrive = bundle.getBoolean("flag_testdrive");
		sortModel = (SortModel) bundle.getSerializable("sortModel");
		enter_activity_code = bundle.getInt("enter_activity_code");
		name = bundle.getString("name");
		// When this list is present, no network request is made.
		carListBean = (List<CarListBean>) bundle.getSerializable("carListBean");
		// Created here so initView can attach it before any data arrives.
		myExAdapter = new MyExpandableAdapter(this);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		if(carBean!=null){
			tv_title.setText(carBean.content);
		}else{
			// A caller without carBean must pass carListBean, because the network path reads
			// carBean.cartypeId.
			tv_title.setText(name);
		}
		exList.setAdapter(myExAdapter);
		
		//已传入排量信息时不走网络
		if(carListBean!=null){    
			setlistdata(carListBean);
			setExlistEffect();
			myExAdapter.setData(groupList, childList);
			myExAdapter.notifyDataSetChanged();
		}else{  //其他请求走网络
			getCarDetial(carBean.cartypeId);
		} 

	}
	
	/**
	 * Appends to the existing lists; each group's cars must already be an ArrayList, or the cast
	 * throws.
	 */
	public void setlistdata(List<CarListBean> carListBean){
		for (int i = 0; i < carListBean.size(); i++) {
			groupList.add(carListBean.get(i).volume);
			childList.add((ArrayList<CarBean>) carListBean.get(i).cars);
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		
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

	private void setExlistEffect() {
		// Expands every group once, e.g. three volumes expand groups 0, 1 and 2.
		for (int i = 0; i < groupList.size(); i++) {
			exList.expandGroup(i);// 初始化时，将group全部展开
		}
		exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Type "3": with flag_testdrive set, it starts the test-drive page and stays open;
				// otherwise it returns the variant with type "1", which the brand page relays to
				// its own caller.
				if ("3".equals(type)) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("key", childList.get(groupPosition).get(childPosition));
					bundle.putString("pageChange", "1"); // 从车型页面跳转 1
					bundle.putSerializable("sortModel", sortModel);
					bundle.putString("carType", carBean.content);
					bundle.putInt("enter_activity_code", enter_activity_code);
					// 试驾
					if (flag_testdrive) {
						bundle.putString("type", "0");
						startNextActivity(TestDriverActivity.class, bundle);
					} else { // 订单询价
						bundle.putString("type", "1");
						Intent intent01 = new Intent();
						intent01.putExtras(bundle);
						setResult(RESULT_OK, intent01);
						finish();
					}
				} else {
					// Any other type returns positions and car id, e.g. the second car of the
					// first group gives count 0 and countchild 1.
					Intent intent = new Intent();
					intent.putExtra("count", groupPosition);
					intent.putExtra("countchild", childPosition);
					intent.putExtra("carId", childList.get(groupPosition).get(childPosition).carId);
					setResult(RESULT_OK, intent);
					finish();
				}
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
		exList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() { // 取消分组展开 伸缩的点击事件
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes header taps, so the groups expanded above stay open.
				return true;
			}
		});
		exList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		exList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
	}
	
	/**
	 * No network check or progress dialog here; a success with a null list leaves the list empty.
	 */
	private void getCarDetial(String cartypeId) {
		Request request = RequestMaker.getInstance().getCarDetail(cartypeId);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeRespone>() {
			@Override
			public void onComplete(CarTypeRespone result, String resultString) {
				if (result != null) {
					if (result.code == 0) {
						carListBean = result.carListBean;
						if (carListBean != null) {
							setlistdata(carListBean);
							setExlistEffect();
							myExAdapter.setData(groupList, childList);
							myExAdapter.notifyDataSetChanged();
						}
					} else {
						showToast(result.msg);
					}
				} else {
					showToast("连接服务器失败");
				}
			}
		});
	}

}
