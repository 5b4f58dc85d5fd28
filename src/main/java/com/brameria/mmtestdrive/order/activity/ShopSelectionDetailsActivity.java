/*
 * Shows one pending test-drive order passed in from the previous screen and counts down the time
 * left on it in a round progress bar. dealLogicBeforeInitView pulls the order bean out of the
 * intent, initView fills the car, user and optional driver rows from it, and
 * dealLogicAfterInitView asks the server for its current time. The seconds left are the 30-minute
 * window minus the seconds between the order's createTime and that server time. runnable then
 * lowers timeProgressNow once a second through handler until it reaches zero, and onDestroy
 * removes any queued tick. Tapping the avatar opens the user's profile, and the chat button saves
 * the user as a chat contact before opening the chat screen.
 */
package com.brameria.mmtestdrive.order.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.User;
import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.ServerTimeParser;
import com.brameria.mmtestdrive.framework.response.ServerTimeResponse;
import com.brameria.mmtestdrive.order.bean.ShopOrderSelectionBean;
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;
import com.brameria.mmtestdrive.util.DateUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.RoundProgressBar;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class ShopSelectionDetailsActivity extends BaseActivity {
	private static final String tag = ShopSelectionDetailsActivity.class
			.getSimpleName();
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;// 返回按钮
	@ViewInject(R.id.tv_title)
	private TextView tv_title;// 标题
	@ViewInject(R.id.nwiv_car)
	private NetWorkImageView nwiv_car;// 车辆图片
	@ViewInject(R.id.tv_carname)
	private TextView tv_carname;// 车辆标记
	@ViewInject(R.id.tv_time)
	private TextView tv_time;// 时间
	@ViewInject(R.id.tv_place)
	private TextView tv_place;// 地点
	@ViewInject(R.id.tv_jiesong)
	private ImageView tv_jiesong;// 服务
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;// 用户头像
	@ViewInject(R.id.tv_username)
	private TextView tv_username;// 用户名称
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;// 用户性别
	@ViewInject(R.id.tv_distance)
	private TextView tv_distance;// 相距距离
	@ViewInject(R.id.tv_siliao)
	private TextView tv_siliao;// 私聊按钮
	@ViewInject(R.id.rl_beauty)
	private RelativeLayout rl_beauty;// 试驾妹下单
	@ViewInject(R.id.tv_beauty)
	private TextView tv_beauty;// 试驾妹信息
	@ViewInject(R.id.roundProgressBar)
	private RoundProgressBar roundProgressBar;// 剩余时间
	private ShopOrderSelectionBean shopOrderSelectionBean;// 上个展示页传递的bean

	/**
	 * Length of the countdown window in seconds (1800), also used as the progress bar maximum.
	 */
	private int timeProgress = 30 * 60;// 默认30分钟
	/**
	 * Seconds left on the order, set only after a successful server-time response and then lowered
	 * by runnable.
	 */
	private int timeProgressNow;// 每过一秒显示的时间

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_shop_selection_details);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Needs the extras to hold a Bundle under "bundle" with the order under "key", otherwise
		// this throws; initView reads the bean, so it must be loaded here first.
		shopOrderSelectionBean = (ShopOrderSelectionBean) getIntent()
				.getExtras().getBundle("bundle")
				.getSerializable("key");
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("等待试驾的车");
		// The maximum is the full window, so the progress shows how much of the 1800 seconds is
		// still left.
		roundProgressBar.setMax(timeProgress);
		nwiv_car.loadBitmap(shopOrderSelectionBean.image, R.color.gray);
		tv_carname.setText(shopOrderSelectionBean.content);
		tv_time.setText(shopOrderSelectionBean.driveTime);
		tv_place.setText(shopOrderSelectionBean.address);
		// Only "0" and "1" choose an icon; any other value leaves the image the layout sets.
		if ("0".equals(shopOrderSelectionBean.service)) {
			tv_jiesong.setImageResource(R.drawable.im_come_drive);
		} else if ("1".equals(shopOrderSelectionBean.service)) {
			tv_jiesong.setImageResource(R.drawable.im_free_drive);
		}
		nwiv_image.loadBitmap(shopOrderSelectionBean.photo,
				R.drawable.default_header_icon);
		nwiv_image.setOnClickListener(this);
		tv_username.setText(shopOrderSelectionBean.name);
		// Same rule as service: only "0" and "1" set the sex icon.
		if ("0".equals(shopOrderSelectionBean.sex)) {
			iv_sex.setImageResource(R.drawable.man);
		} else if ("1".equals(shopOrderSelectionBean.sex)) {
			iv_sex.setImageResource(R.drawable.female);
		}
		tv_distance.setText(shopOrderSelectionBean.length + "km");
		tv_siliao.setOnClickListener(this);
		// The driver row is shown only when the order has a drivegirlId.
		if (StringUtil.isNullOrEmpty(shopOrderSelectionBean.drivegirlId)) {
			rl_beauty.setVisibility(View.GONE);
		} else {
			rl_beauty.setVisibility(View.VISIBLE);
			tv_beauty.setText(shopOrderSelectionBean.girlname);

		}
	}

	/**
	 * Only starts the server-time request; the countdown begins in its callback, not here.
	 */
	@Override
	public void dealLogicAfterInitView() {
		// 获取时间
		getServerTimeChild();
	}

	@Override
	public void onClickEvent(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:// 返回
			finish();
			break;
		case R.id.nwiv_image:// 用户头像
			bundle.putString("userId",
					shopOrderSelectionBean.userId);
			startNextActivity(PersonInfoActivity.class, bundle);
			break;
		case R.id.tv_siliao:// 私聊按钮
			bundle.putString("userId",
					shopOrderSelectionBean.userId);

			// 放入数据库
			UserDao dao = new UserDao(softApplication);
			// Saves the other user in the local contact store, keyed by userId with name and
			// photo, before the chat screen opens with the same userId.
			User user = new User();
			user.setUsername(shopOrderSelectionBean.userId);
			user.setNick(shopOrderSelectionBean.name);
			user.setAvatar(shopOrderSelectionBean.photo);
			dao.saveContact(user);

			startNextActivity(ChatActivity.class, bundle);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any queued tick so runnable no longer runs after the activity is destroyed.
		handler.removeCallbacks(runnable);
	}

	Handler handler = new Handler();
	/**
	 * The first run comes from the thread started in the response callback, and each later run is
	 * posted on handler one second after the previous one.
	 */
	Runnable runnable = new Runnable() {

		/** 每过一秒去调用一次的方法 */
		@Override
		public void run() {
			// For example, with 1500 left it shows 1499 and queues the next tick; at 0 or below it
			// shows nothing and queues nothing.
			if (timeProgressNow > 0) {
				timeProgressNow--;
				roundProgressBar.setProgress(timeProgressNow);
				handler.postDelayed(runnable, 1000);
			} else {
				handler.removeCallbacks(runnable);
			}
		}
	};

	/**
	 * 获取服务器当前时间
	 */
	public void getServerTimeChild() {

		// With no network only a toast is shown, no request is sent and the countdown never
		// starts.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			// The server-time request is sent with no parameters.
			Map<String, String> map = new HashMap<String, String>();
			Request request = RequestMaker.getInstance().getRequest(map,
					new ServerTimeParser(),
					ServerInterfaceDefinition.OPT_GET_SERVER_TIME);
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<ServerTimeResponse>() {

						@Override
						public void onComplete(ServerTimeResponse result,
								String error) {
							dismissProgressDialog();
							if (result != null) {
								if (result.code == 0) {
									long begin = DateUtil
											.getMillisecondsFromString(shopOrderSelectionBean.createTime);
									long end = DateUtil
											.getMillisecondsFromString(result.nowTime);
									// For example, createTime 10:00:00 and nowTime 10:05:00 give
									// 300000 ms, which is 300 s, so 1800 - 300 = 1500 seconds
									// left; past 30 minutes the result is negative and runnable
									// stops at once.
									timeProgressNow = timeProgress
											- (int) ((end - begin) / 1000);
									new Thread(runnable).start();

								} else {

									// A non-zero code logs the code and message, and the countdown
									// is not started.
									LogUtil.log(
											tag,
											4,
											getResources().getString(
													R.string.network_request_code)
													+ result.code);
									LogUtil.log(
											tag,
											4,
											getResources().getString(
													R.string.network_request_msg)
													+ result.msg);

								}
							} else {
								// A null result logs only the generic request error, and no
								// countdown runs.
								LogUtil.log(
										tag,
										4,
										getResources().getString(
												R.string.network_request_error));
							}
						}
					});
		}
	}
}
