/*
 * Shows one test-drive order, either a shop order or a user order awaiting confirmation, taken
 * from a nested bundle in the launching intent. dealLogicBeforeInitView reads the order and
 * records its kind in flag; initView, dealLogicAfterInitView and the click handler all branch on
 * that flag, so it must be set first. Shop orders are drawn straight from the bean, while user
 * orders are filled in after a network lookup of the car-drive record. A countdown ring of up to
 * 1800 one-second ticks runs while confirmation is pending, and the confirm button posts the
 * agreement to the server.
 */
package com.brameria.mmtestdrive.order.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.User;
import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.order.bean.ShopOrderBean;
import com.brameria.mmtestdrive.order.bean.UserOrderBean;
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;
import com.brameria.mmtestdrive.testdriver.parser.CarDriveParser;
import com.brameria.mmtestdrive.testdriver.response.TestDriverRespone;
import com.brameria.mmtestdrive.util.DateUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.RoundProgressBar;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class ShopTestDriverDetailsActivity extends BaseActivity {
	private static final String tag = "ShopTestDriverDetailsActivity";
	
	@ViewInject(R.id.bt_together_drive)
	private Button bt_together_drive;
	@ViewInject(R.id.roundProgressBar)
	private RoundProgressBar roundProgressBar;

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.nwiv_carimage)
	private NetWorkImageView nwiv_carimage;
	@ViewInject(R.id.tv_carname)
	private TextView tv_carname;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_place)
	private TextView tv_place;
	@ViewInject(R.id.tv_jiesong)
	private ImageView tv_jiesong;
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;
	@ViewInject(R.id.nwiv_head)
	private NetWorkImageView nwiv_head;
	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	@ViewInject(R.id.iv_imageview)
	private ImageView iv_imageview;
	@ViewInject(R.id.tv_km)
	private TextView tv_km;
	@ViewInject(R.id.tv_textview)
	private TextView tv_textview;

	@ViewInject(R.id.tv_beauty)
	private TextView tv_beauty;//美女试驾
	@ViewInject(R.id.tv_beauty_paystate)
	private TextView tv_beauty_paystate;
	@ViewInject(R.id.rl_beauty)
	private RelativeLayout rl_beauty;
	@ViewInject(R.id.tv_textview01)
	private TextView tv_textview01;
	@ViewInject(R.id.rl_relativelayout01)
	private RelativeLayout rl_relativelayout01;
	
	@ViewInject(R.id.tv_line02)
	private TextView tv_line02;//拼车
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	private ShopOrderBean shopOrderBean;
	private UserOrderBean userOrderBean;
	/**
	 * Holds "shopOrderBean" or "waitingConfirmBean", chosen by the runtime type of the "key"
	 * extra; if the key is neither type it stays null, initView fills in no order data and no
	 * countdown starts.
	 */
	private String flag;
	/**
	 * Time string passed in by the caller; it is compared with the order's createTime to get the
	 * seconds already elapsed.
	 */
	private String nowTime;
	/**
	 * Seconds left on the countdown, for example 1800 - 600 = 1200 for an order created ten
	 * minutes before nowTime; it is negative for orders older than 1800 seconds, and then the
	 * runnable stops on its first run.
	 */
	private int timeProgressNow;
	/**
	 * Full countdown length and the progress bar's maximum: 1800 ticks of one second each is
	 * thirty minutes.
	 */
	private int   timeProgress=1800;
	Handler handler = new Handler();
	/**
	 * Each run removes one second, redraws the ring and reposts itself on handler 1000 ms later,
	 * so only the first tick runs on the thread started in dealLogicAfterInitView; it stops
	 * reposting once the count reaches zero.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			if (timeProgressNow > 0) {
				timeProgressNow--;
				roundProgressBar.setProgress(timeProgressNow);
				handler.postDelayed(this, 1000);
			} else {
				handler.removeCallbacks(runnable);
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_shop_test_driver_details);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Callers must put the order under "key" inside a nested Bundle stored as "bundle";
		// getBundle returns null if that extra is absent.
		Bundle bundle = getIntent().getExtras().getBundle("bundle");
		if (bundle.getSerializable("key") instanceof ShopOrderBean) {
			shopOrderBean = (ShopOrderBean) bundle.getSerializable("key");
			flag = "shopOrderBean";
		} else
		if (bundle.getSerializable("key") instanceof UserOrderBean) {
			userOrderBean = (UserOrderBean) bundle.getSerializable("key");
			flag = "waitingConfirmBean";
		}
		
		nowTime = bundle.getString("systemTime");//通过intent传递进来的系统时间
		
		
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("详情");
		bt_together_drive.setOnClickListener(this);
		
		// The maximum is set before branching, so progress values lie in 0..1800 for both order
		// kinds.
		roundProgressBar.setMax(timeProgress);
		if ("shopOrderBean".equals(flag)) {
			nwiv_carimage.loadBitmap(shopOrderBean.image, R.color.gray);
			tv_carname.setText(shopOrderBean.content);
			tv_time.setText(shopOrderBean.driveTime);
			tv_place.setText(shopOrderBean.address);
			// Only service values "0" and "1" pick a pick-up icon; any other value keeps the
			// layout's default image. The sex check below works the same way.
			if ("0".equals(shopOrderBean.service)) {
				tv_jiesong.setImageResource(R.drawable.im_come_drive);
			} else if ("1".equals(shopOrderBean.service)) {
				tv_jiesong.setImageResource(R.drawable.im_free_drive);
			}
			nwiv_head.loadBitmap(shopOrderBean.photo, R.drawable.default_header_icon);
			nwiv_head.setOnClickListener(this);
			tv_username.setText(shopOrderBean.name);
			if ("0".equals(shopOrderBean.sex)) {
				iv_sex.setImageResource(R.drawable.man);
			} else if ("1".equals(shopOrderBean.sex)) {
				iv_sex.setImageResource(R.drawable.female);
			}
			// An empty or null length is shown as "0km" rather than "nullkm".
			if (StringUtil.isNullOrEmpty(shopOrderBean.length)) {
				tv_km.setText("0km");
			} else {
				tv_km.setText(shopOrderBean.length + "km");
			}

			iv_imageview.setOnClickListener(this);
			// State "6" is the only one that shows the confirm button and keeps the countdown
			// ring; every other state hides both and shows the order as already taken.
			if ("6".equals(shopOrderBean.state)) {
				bt_together_drive.setVisibility(View.VISIBLE);
				tv_textview01.setText("等待您的确认");
				tv_textview.setText("对方要试驾您的车");
			} else {
				bt_together_drive.setVisibility(View.GONE);
				 roundProgressBar.setVisibility(View.GONE);
				tv_textview01.setText("抢单已成功，请准时到达试驾地点");
				tv_textview.setText("请为用户提供服务");
			}

			// The companion row is shown only when drivegirlId is set; paystate "0", "1" and "2"
			// map to unpaid, paid and expired, and other values leave the label untouched.
			if (StringUtil.isNullOrEmpty(shopOrderBean.drivegirlId)) {
				rl_beauty.setVisibility(View.GONE);
			} else {
				rl_beauty.setVisibility(View.VISIBLE);
				tv_beauty.setText(shopOrderBean.girlname);
				if ("0".equals(shopOrderBean.paystate)) {
					tv_beauty_paystate.setText("未支付");
				} else if ("1".equals(shopOrderBean.paystate)) {
					tv_beauty_paystate.setText("已支付");
				} else if ("2".equals(shopOrderBean.paystate)) {
					tv_beauty_paystate.setText("已过时");
				}
			}
			long createTimeL = DateUtil.getMillisecondsFromString(shopOrderBean.createTime);
			long nowTimeL = DateUtil.getMillisecondsFromString(nowTime);
			// The millisecond difference is divided by 1000 and truncated to whole seconds before
			// being subtracted from 1800.
			timeProgressNow = timeProgress - (int) ((nowTimeL - createTimeL)/1000);
		}else if ("waitingConfirmBean".equals(flag)) {
			// The lookup is asynchronous: the card fields are filled in its callback, while the
			// countdown starts right away from the value computed just below.
			getFightCarDrive(userOrderBean.cardriveorderId);
			nwiv_head.setOnClickListener(this);
			iv_imageview.setOnClickListener(this);
			
			long createTimeL = DateUtil.getMillisecondsFromString(userOrderBean.createTime);
			long nowTimeL = DateUtil.getMillisecondsFromString(nowTime);
			timeProgressNow = timeProgress - (int) ((nowTimeL - createTimeL)/1000);
		}
		
	}

	@Override
	public void dealLogicAfterInitView() {
		// Shop orders count down only in state "6", matching the ring that initView left visible;
		// user orders always start the countdown.
		if ("shopOrderBean".equals(flag)) {
			if ("6".equals(shopOrderBean.state)) {
				new Thread(runnable).start();
			}
		}else if("waitingConfirmBean".equals(flag)) {
			new Thread(runnable).start();
		}
	}

	@Override
	public void onClickEvent(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.iv_imageview:
			// Chat and profile open only for shop orders, so for user orders these clicks do
			// nothing.
			if (shopOrderBean == null) {
				break;
			}
			bundle.clear();
			bundle.putString("userId", shopOrderBean.userId);
			// The counterpart's nickname and avatar are saved in UserDao under their userId before
			// the chat screen is opened with that same id.
			UserDao userDao = new UserDao(softApplication);
			User user = new User();
			user.setUsername(shopOrderBean.userId);
			user.setNick(shopOrderBean.name);
			user.setAvatar(shopOrderBean.photo);
			userDao.saveContact(user);
			startNextActivity(ChatActivity.class, bundle);
			break;

		case R.id.bt_together_drive:
			// "1" is the state value sent to the server to record agreement.
			doComfirmTestDrive("1");
			break;
		case R.id.nwiv_head:
			if (shopOrderBean == null) {
				break;
			}
			bundle.clear();
			bundle.putString("userId", shopOrderBean.userId);
			startNextActivity(PersonInfoActivity.class, bundle);
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the runnable stops touching views after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
	}

	/**
	 * 
	 * 同意拼车
	 * 
	 * */
	private void doComfirmTestDrive(String state) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			// Uses the shop order's id when one is present, otherwise the user order's.
			String cardriveorderId = shopOrderBean != null ? shopOrderBean.cardriveorderId : userOrderBean.cardriveorderId;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cardriveorderId", cardriveorderId);
			params.put("state", state);
			Request request = RequestMaker.getInstance().getRequest(params, new SubBaseParser(),
					ServerInterfaceDefinition.OPT_GET_AGREE_CAR_DRIVE);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
				@Override
				public void onComplete(SubBaseResponse result, String error) {
					dismissProgressDialog();
					if (result != null) {
						// Code 0 shows the server message and closes the screen; any other code or
						// a null result is only logged, and the screen stays open.
						if (result.code == 0) {
							showToast(result.msg);
							finish();
							LogUtil.log(tag, Log.INFO, "同意试驾车辆");
						} else {
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
									+ result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}

	
	/**
	 * 
	 * 获取拼车试驾信息
	 * 
	 * */
	private void getFightCarDrive(String cardriveorderId) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cardriveorderId", cardriveorderId);
			Request request = RequestMaker.getInstance().getRequest(params, new CarDriveParser(),
					ServerInterfaceDefinition.OPT_CARDRIVE);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<TestDriverRespone>() {
				@Override
				public void onComplete(TestDriverRespone result, String error) {
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							// The car, time and place come from the first car of the passed-in
							// userOrderBean, not from the response, so cars must hold at least one
							// entry.
							nwiv_carimage.loadBitmap(userOrderBean.cars.get(0).image, R.color.gray);
							tv_carname.setText(userOrderBean.cars.get(0).content);
							tv_time.setText(userOrderBean.cars.get(0).driveTime);
							tv_place.setText(userOrderBean.address);
							if ("0".equals(userOrderBean.service)) {
								tv_jiesong.setImageResource(R.drawable.im_come_drive);
							} else if ("1".equals(userOrderBean.service)) {
								tv_jiesong.setImageResource(R.drawable.im_free_drive);
							}
							// The response supplies only the counterpart, taken from its first
							// carDriveBean; when the list is empty the counterpart row and its
							// divider are hidden.
							if (result.carDriveBeans.size() > 0) {
								rl_relativelayout01.setVisibility(View.VISIBLE);
								tv_line02.setVisibility(View.VISIBLE);
								
								nwiv_head.loadBitmap(result.carDriveBeans.get(0).photo, R.drawable.default_header_icon);
								tv_username.setText(result.carDriveBeans.get(0).shopName);
								if ("0".equals(result.carDriveBeans.get(0).sex)) {
									iv_sex.setImageResource(R.drawable.man);
								} else if ("1".equals(result.carDriveBeans.get(0).sex)) {
									iv_sex.setImageResource(R.drawable.female);
								}
							}else {
								rl_relativelayout01.setVisibility(View.GONE);
								tv_line02.setVisibility(View.GONE);
							}
							if ("6".equals(userOrderBean.state)) {
								// When the logged-in user created the order they only wait; anyone
								// else gets the confirm button. States other than "6" leave the
								// button and texts as the layout defines them.
								if(softApplication.getUserInfo().userId.equals(userOrderBean.userId)) {
									bt_together_drive.setVisibility(View.GONE);
									tv_textview01.setText("等待对方确认");
									tv_textview.setText("请耐心等待对方的确认");
								}else {
									bt_together_drive.setVisibility(View.VISIBLE);
									tv_textview01.setText("等待您的确认");
									tv_textview.setText("对方要试驾您的车");
								}
							}
							
							// Recomputed from the same launch-time nowTime and createTime as in
							// initView.
							long createTimeL = DateUtil.getMillisecondsFromString(userOrderBean.createTime);
							long nowTimeL = DateUtil.getMillisecondsFromString(nowTime);
							timeProgressNow = timeProgress - (int) ((nowTimeL - createTimeL)/1000);
						} else {
							// A non-zero code shows the server message and logs the code and
							// message; the fields filled from the bean stay as the layout left
							// them.
							showToast(result.msg);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
									+ result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}

	}

}
