package com.brameria.mmtestdrive.order.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.order.adapter.UserOrderAdapter;
import com.brameria.mmtestdrive.order.parser.OrderNumParser;
import com.brameria.mmtestdrive.order.response.OrderNumResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户试驾订单
 */
public class UserTestDriverOrderFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {
	private static final String tag = UserTestDriverOrderFragment.class
			.getSimpleName();
	@ViewInject(R.id.rb_waitingSelection)
	private RadioButton rb_waitingSelection;
	@ViewInject(R.id.rb_waitingConfirm)
	private RadioButton rb_waitingConfirm;
	@ViewInject(R.id.rb_waitingReview)
	private RadioButton rb_waitingReview;
	@ViewInject(R.id.rb_alreadyReview)
	private RadioButton rb_alreadyReview;
	@ViewInject(R.id.rb_alreadyCancel)
	private RadioButton rb_alreadyCancel;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	@ViewInject(R.id.iv_line)
	private ImageView iv_line;
	@ViewInject(R.id.unread_msg01)
	private TextView unread_msg01;
	@ViewInject(R.id.unread_msg02)
	private TextView unread_msg02;
	@ViewInject(R.id.unread_msg03)
	private TextView unread_msg03;

	public static final int TAB_INDEX_TAB_1 = 0;
	public static final int TAB_INDEX_TAB_2 = 1;
	public static final int TAB_INDEX_TAB_3 = 2;
	public static final int TAB_INDEX_TAB_4 = 3;
	public static final int TAB_INDEX_TAB_5 = 4;

	private boolean isPrepared;
	private List<Integer> lists;
	private List<RadioButton> radioButtons;
	private int bmpW;
	private int currIndex = 0;// 0:tab_1, 1:tab_2, 2:tab_3
	private int offset = 0;// 偏移量

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_testdriver_order,
				null);
		return view;
	}

	@Override
	protected void dealLogicBeforeInitView() {
		lists = new ArrayList<Integer>();
		radioButtons = new ArrayList<RadioButton>();
	}

	@Override
	protected void initView(View view) {
		ViewUtils.inject(this, view);
		rb_waitingSelection.setOnClickListener(this);
		rb_waitingConfirm.setOnClickListener(this);
		rb_waitingReview.setOnClickListener(this);
		rb_alreadyReview.setOnClickListener(this);
		rb_alreadyCancel.setOnClickListener(this);
		lists.add(TAB_INDEX_TAB_1);
		lists.add(TAB_INDEX_TAB_2);
		lists.add(TAB_INDEX_TAB_3);
		lists.add(TAB_INDEX_TAB_4);
		lists.add(TAB_INDEX_TAB_5);
		radioButtons.add(rb_waitingSelection);
		radioButtons.add(rb_waitingConfirm);
		radioButtons.add(rb_waitingReview);
		radioButtons.add(rb_alreadyReview);
		radioButtons.add(rb_alreadyCancel);
		InitImageView();
		viewpager.setAdapter(newOrderAdapter(lists));
		viewpager.setOnPageChangeListener(this);
		viewpager.setOffscreenPageLimit(2);
	}

	/** 各标签页的订单列表 */
	protected PagerAdapter newOrderAdapter(List<Integer> lists) {
		return new UserOrderAdapter(getFragmentManager(), lists);
	}

	/** 获取未读消息时的 state：0 用户，1 商家 */
	protected String orderNumState() {
		return "0";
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
		getNum();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onclickEvent(View view) {
		switch (view.getId()) {
		case R.id.rb_waitingSelection:
			changeView(TAB_INDEX_TAB_1);
			break;
		case R.id.rb_waitingConfirm:
			changeView(TAB_INDEX_TAB_2);
			break;
		case R.id.rb_waitingReview:
			changeView(TAB_INDEX_TAB_3);
			break;
		case R.id.rb_alreadyReview:
			changeView(TAB_INDEX_TAB_4);
			break;
		case R.id.rb_alreadyCancel:
			changeView(TAB_INDEX_TAB_5);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.blue_radiobutton).getWidth();// 获取图片宽度
		int screenW = getScreenWidth();
		offset = (screenW / 5 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		iv_line.setImageMatrix(matrix);// 设置动画初始位置
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * 设置下划线滚动到当前选项卡位置
	 */
	@Override
	public void onPageSelected(int position) {
		int one = offset * 2 + bmpW;// 偏移量 * 2 + 图片的宽度
		Animation animation = new TranslateAnimation(currIndex * one, one
				* position, 0, 0);
		currIndex = position;
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_line.startAnimation(animation);
		radioButtons.get(position).setChecked(true);
	}

	/**
	 * 点击任意一个tab, viewpager也切换到对应页的内容
	 */
	private void changeView(int desTab) {
		viewpager.setCurrentItem(desTab, true);
	}

	/**
	 * 获取未读消息
	 */
	private void getNum() {
		if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("userId", userId);
		parameter.put("state", orderNumState());
		Request request = RequestMaker.getInstance().getRequest(parameter,
				new OrderNumParser(),
				ServerInterfaceDefinition.OPT_GET_ORDER_NUM);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<OrderNumResponse>() {

			@Override
			public void onComplete(OrderNumResponse result, String msg) {
				if (result != null) {
					if (result.code == 0) {
						if ("0".equals(result.one)) {
							unread_msg01.setVisibility(View.GONE);
						} else {
							unread_msg01.setText(result.one);
							unread_msg01.setVisibility(View.VISIBLE);
						}
						if ("0".equals(result.two)) {
							unread_msg02.setVisibility(View.GONE);
						} else {
							unread_msg02.setText(result.two);
							unread_msg02.setVisibility(View.VISIBLE);
						}
						if ("0".equals(result.three)) {
							unread_msg03.setVisibility(View.GONE);
						} else {
							unread_msg03.setText(result.three);
							unread_msg03.setVisibility(View.VISIBLE);
						}
					} else {
						LogUtil.log(tag, Log.INFO,
								getResources().getString(R.string.network_request_code)
										+ result.code);
						LogUtil.log(tag, Log.INFO,
								getResources().getString(R.string.network_request_msg)
										+ result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO,
							getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.waitingselection".equals(intent.getAction())) {
				changeView(TAB_INDEX_TAB_2);
			} else if ("com.waitingconfirm".equals(intent.getAction())) {
				changeView(TAB_INDEX_TAB_3);
			} else if ("com.waitingreview".equals(intent.getAction())) {
				changeView(TAB_INDEX_TAB_4);
			}
			getNum();
		}
	};

	/**
	 * 注册广播
	 */
	public void registerReceiver(IntentFilter intentFilter) {
		baseFragmentActivity.registerReceiver(broadcastReceiver, intentFilter);
	}
}
