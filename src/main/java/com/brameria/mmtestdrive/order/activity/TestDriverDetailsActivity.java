/*
 * Shows one test-drive order and lets the user act on it according to its state.
 * dealLogicBeforeInitView reads the state code and the serialized order from the launching intent,
 * and builds the share popup and the list adapter. initView binds the views and fills them from
 * the order, so it depends on those fields already being set. dealLogicAfterInitView then fetches
 * the related participants for the list. onClickEvent and the adapter callback turn taps into
 * screen launches or server calls. finishTestDrive and getFightCarDrive run their requests behind
 * a progress dialog and handle the result in a completion callback.
 */
package com.brameria.mmtestdrive.order.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.User;
import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.activity.ParityNowActivity;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.order.adapter.TestDriverDetailsAdapter;
import com.brameria.mmtestdrive.order.bean.UserOrderBean;
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;
import com.brameria.mmtestdrive.share.SharePopupWindow;
import com.brameria.mmtestdrive.share.bean.ShareInfoBean;
import com.brameria.mmtestdrive.testdriver.activity.BeautyPayCashierActivity;
import com.brameria.mmtestdrive.testdriver.activity.CancelOrdersActivity;
import com.brameria.mmtestdrive.testdriver.bean.CarDriveBean;
import com.brameria.mmtestdrive.testdriver.response.TestDriverRespone;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: TestDriverDetailsActivity
 * @Description: 试驾详情
 */
public class TestDriverDetailsActivity extends BaseActivity {
	/**
	 * Order state code from the intent. 1 is in progress, 2 is completed, 3 is reviewed and 4 is
	 * cancelled. It picks the layout branch in initView and what the two bottom buttons do in
	 * onClickEvent; any other value skips every state-specific branch.
	 */
	private int type;
	/**
	 * Every state branch reads cars.get(0), so the order passed in must hold at least one car.
	 */
	private UserOrderBean userOrderBean;
	private Bundle bundle;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_button)
	private TextView tv_button;
	@ViewInject(R.id.tv_right_icon)
	private ImageView tv_right_icon;
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	@ViewInject(R.id.nwiv_two_image)
	private NetWorkImageView nwiv_two_image;
	@ViewInject(R.id.tv_textview02)
	private TextView tv_textview02;
	@ViewInject(R.id.tv_start_time)
	private TextView tv_start_time;
	@ViewInject(R.id.tv_two_start_time)
	private TextView tv_two_start_time;
	@ViewInject(R.id.tv_car_type)
	private TextView tv_car_type;
	@ViewInject(R.id.tv_two_car_type)
	private TextView tv_two_car_type;
	@ViewInject(R.id.tv_start_address)
	private TextView tv_start_address;
	@ViewInject(R.id.iv_type)
	private ImageView iv_type;
	@ViewInject(R.id.bt_button_left)
	private Button bt_button_left;
	@ViewInject(R.id.bt_button_right)
	private Button bt_button_right;
	@ViewInject(R.id.rl_beauty)
	private RelativeLayout rl_beauty;
	@ViewInject(R.id.tv_beauty_btn)
	private TextView tv_beauty_btn;
	@ViewInject(R.id.tv_beauty)
	private TextView tv_beauty;
	@ViewInject(R.id.rl_two_relativelayout01)
	private RelativeLayout rl_two_relativelayout01;
	@ViewInject(R.id.rl_two_relativelayout02)
	private RelativeLayout rl_two_relativelayout02;
	@ViewInject(R.id.rl_relativelayout06)
	private RelativeLayout rl_relativelayout06;
	@ViewInject(R.id.listview)
	private ListView listview;
	public static final String tag = "TestDriverDetailsActivity";
	/**
	 * Created before the views exist but attached to listview only after a successful participant
	 * fetch.
	 */
	private TestDriverDetailsAdapter testDriverDetailsAdapter;
	/**
	 * Replaced wholesale by the list in each successful participant response.
	 */
	private List<CarDriveBean> carDriveBeans;
	private SharePopupWindow sharePopupWindow;// 分享窗口
	private ShareInfoBean shareInfoBean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_test_driver_details);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The launching intent must carry a Bundle extra "bundle" holding an int "type" and the
		// serialized order under "key".
		bundle = getIntent().getBundleExtra("bundle");
		type = bundle.getInt("type");
		userOrderBean = (UserOrderBean) bundle.getSerializable("key");
		testDriverDetailsAdapter = new TestDriverDetailsAdapter(
				TestDriverDetailsActivity.this);
		carDriveBeans = new ArrayList<CarDriveBean>();
		// 分享的参数
		shareInfoBean = new ShareInfoBean();
		shareInfoBean.setTitle("美美买车空中4S店");
		shareInfoBean
				.setTitleUrl("http://share-host.example/app/install.html");
		shareInfoBean.setText("用美美买车好爽，在家就能享受那些特殊服务！");
		shareInfoBean.setSite("美美买车空中4S店");
		shareInfoBean
				.setSiteUrl("http://share-host.example/app/install.html");
		shareInfoBean.setShareType("SHARE_WEBPAGE");
		sharePopupWindow = new SharePopupWindow(TestDriverDetailsActivity.this,
				shareInfoBean);
	}

	@Override
	public void initView() {
		// Fills every @ViewInject field from the layout, so no view field may be used before this
		// call.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("试驾详情");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		// Sets the width straight on the existing layout params as a raw pixel value, not
		// density-scaled.
		title_right.getLayoutParams().width = 80;
		tv_button.setOnClickListener(this);
		tv_right_icon.setVisibility(View.VISIBLE);
		tv_right_icon.setBackgroundResource(R.drawable.menu_active);
		// In-progress orders show the action row with a cancel button on the left and a
		// confirm-completion button on the right.
		if (type == 1) {
			// 试驾中
			tv_textview02.setVisibility(View.GONE);
			tv_textview02.setText("此订单已生效，还剩9天21小时，确认完成试驾");
			tv_button.setVisibility(View.INVISIBLE);
			rl_relativelayout06.setVisibility(View.VISIBLE);
			// 加载车的图片
			nwiv_image.loadBitmap(userOrderBean.cars.get(0).image,
					R.color.gray);
			tv_car_type.setText(userOrderBean.cars.get(0).content);
			tv_start_time.setText(userOrderBean.cars.get(0).driveTime);
			tv_start_address.setText(userOrderBean.address);
			// Service "0" and "1" each pick an icon; any other value leaves iv_type with whatever
			// the layout supplies.
			if ("0".equals(userOrderBean.service)) {// 0 到家服务 1 自由看车
				iv_type.setImageResource(R.drawable.im_come_drive);
			} else if ("1".equals(userOrderBean.service)) {// 1 自由看车
				iv_type.setImageResource(R.drawable.im_free_drive);
			}
			bt_button_left.setText("取消试驾");
			bt_button_right.setText("确认完成试驾");
		} else if (type == 2) {
			// 已完成
			tv_textview02.setVisibility(View.GONE);
			tv_textview02.setText("此订单已完成，填写试驾感受，可获得XX积分");
			tv_button.setVisibility(View.INVISIBLE);
			rl_relativelayout06.setVisibility(View.VISIBLE);
			// 加载车的图片
			nwiv_image.loadBitmap(userOrderBean.cars.get(0).image,
					R.color.gray);
			tv_car_type.setText(userOrderBean.cars.get(0).content);
			tv_start_time.setText(userOrderBean.cars.get(0).driveTime);
			tv_start_address.setText(userOrderBean.address);
			if ("0".equals(userOrderBean.service)) {// 0 到家服务 1 自由看车
				iv_type.setImageResource(R.drawable.im_come_drive);
			} else if ("1".equals(userOrderBean.service)) {// 1 自由看车
				iv_type.setImageResource(R.drawable.im_free_drive);
			}
			bt_button_left.setText("实时比价");
			bt_button_right.setText("去评价");
		} else if (type == 3) {
			// 已评价
			tv_textview02.setVisibility(View.GONE);
			tv_button.setVisibility(View.VISIBLE);
			tv_button.setText("已评价");
			rl_relativelayout06.setVisibility(View.GONE);
			// 加载车的图片
			nwiv_image.loadBitmap(userOrderBean.cars.get(0).image,
					R.color.gray);
			tv_car_type.setText(userOrderBean.cars.get(0).content);
			tv_start_time.setText(userOrderBean.cars.get(0).driveTime);
			tv_start_address.setText(userOrderBean.address);
			if ("0".equals(userOrderBean.service)) {// 0 到家服务 1 自由看车
				iv_type.setImageResource(R.drawable.im_come_drive);
			} else if ("1".equals(userOrderBean.service)) {// 1 自由看车
				iv_type.setImageResource(R.drawable.im_free_drive);
			}
		} else if (type == 4) {
			// 已取消
			tv_textview02.setText("此订单已取消");
			tv_textview02.setVisibility(View.VISIBLE);
			tv_button.setVisibility(View.VISIBLE);
			tv_button.setText("已取消试驾");
			rl_relativelayout06.setVisibility(View.GONE);
			// 加载车的图片
			if (userOrderBean.cars.size() > 1) {
				rl_two_relativelayout01.setVisibility(View.VISIBLE);
				rl_two_relativelayout02.setVisibility(View.VISIBLE);
				nwiv_image.loadBitmap(userOrderBean.cars.get(0).image,
						R.color.gray);
				tv_car_type.setText(userOrderBean.cars.get(0).content);
				tv_start_time.setText(userOrderBean.cars.get(0).driveTime);
				nwiv_two_image.loadBitmap(userOrderBean.cars.get(1).image,
						R.color.gray);
				tv_two_car_type.setText(userOrderBean.cars.get(1).content);
				tv_two_start_time.setText(userOrderBean.cars.get(1).driveTime);
			} else {
				rl_two_relativelayout01.setVisibility(View.GONE);
				rl_two_relativelayout02.setVisibility(View.GONE);
				nwiv_image.loadBitmap(userOrderBean.cars.get(0).image,
						R.color.gray);
				tv_car_type.setText(userOrderBean.cars.get(0).content);
				tv_start_time.setText(userOrderBean.cars.get(0).driveTime);
			}
			tv_start_address.setText(userOrderBean.address);
			if ("0".equals(userOrderBean.service)) {// 0 到家服务 1 自由看车
				iv_type.setImageResource(R.drawable.im_come_drive);
			} else if ("1".equals(userOrderBean.service)) {// 1 自由看车
				iv_type.setImageResource(R.drawable.im_free_drive);
			}
		}
		// 判断是否有试驾美女
		if (StringUtil.isNullOrEmpty(userOrderBean.drivegirlId)) {
			rl_beauty.setVisibility(View.GONE);
		} else {
			rl_beauty.setVisibility(View.VISIBLE);
			tv_beauty.setText(userOrderBean.girlname);
		}
		// 试驾费用 0 去支付 1 已支付 2 已过时
		if ("0".equals(userOrderBean.paystate)) {
			tv_beauty_btn.setText("去支付");
			GradientDrawable gradientDrawable = (GradientDrawable) tv_beauty_btn
					.getBackground();
			gradientDrawable.setColor(getResources().getColor(
					R.color.mm_orange));
			tv_beauty_btn.setBackgroundDrawable(gradientDrawable);
			tv_beauty_btn.setOnClickListener(this);
		} else if ("1".equals(userOrderBean.paystate)) {
			tv_beauty_btn.setText("已支付");
			GradientDrawable gradientDrawable = (GradientDrawable) tv_beauty_btn
					.getBackground();
			gradientDrawable.setColor(getResources().getColor(R.color.gray));
			tv_beauty_btn.setBackgroundDrawable(gradientDrawable);
		} else if ("2".equals(userOrderBean.paystate)) {
			tv_beauty_btn.setText("已过时");
			GradientDrawable gradientDrawable = (GradientDrawable) tv_beauty_btn
					.getBackground();
			gradientDrawable.setColor(getResources().getColor(R.color.gray));
			tv_beauty_btn.setBackgroundDrawable(gradientDrawable);
		}
		// Listeners are set for every state, but in states 3 and 4 the buttons sit in the hidden
		// action row.
		bt_button_left.setOnClickListener(this);
		bt_button_right.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// Handles taps on images inside list rows. The chat icon opens a chat, and the head image
		// opens that person's info screen; both pass the row's userId.
		testDriverDetailsAdapter
				.setListern(new TestDriverDetailsAdapter.OnClickImageListern() {
					@Override
					public void onClickImageListern(CarDriveBean carDriveBean,
							View view) {
						Bundle bundle = new Bundle();
						switch (view.getId()) {
						case R.id.iv_image_siliao:// 私聊
							bundle.clear();
							bundle.putString("userId", carDriveBean.userId);
							// The row's id, name and photo are saved as a local contact before the
							// chat screen opens with the same userId.
							UserDao userDao = new UserDao(softApplication);
							User user = new User();
							user.setUsername(carDriveBean.userId);
							user.setNick(carDriveBean.name);
							user.setAvatar(carDriveBean.photo);
							userDao.saveContact(user);
							startNextActivity(ChatActivity.class, bundle);
							break;
						case R.id.nwiv_image_head:// 跳转至个人中心
							bundle.clear();
							bundle.putString("userId", carDriveBean.userId);
							startNextActivity(PersonInfoActivity.class, bundle);
							break;

						default:
							break;
						}
					}
				});
	}

	@Override
	public void dealLogicAfterInitView() {
		// 获取抢车试驾附近的人
		getFightCarDrive(userOrderBean.cardriveorderId);
	}

	@Override
	public void onClickEvent(View v) {
		// One fresh Bundle per click; each case fills it with its own keys before launching.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		// The shared popup is reconfigured with this order's id each time before it is shown.
		case R.id.title_right:// 分享
			sharePopupWindow.setTel_type("1");
			sharePopupWindow.setType("1");
			sharePopupWindow.setCardriveorderId(userOrderBean.cardriveorderId);
			sharePopupWindow.showPopupWindow();
			break;
		// Reachable only when paystate was "0", since that is the only branch that registers this
		// listener.
		case R.id.tv_beauty_btn:// 支付试驾费用
			bundle.clear();
			bundle.putString("cardriveorderId", userOrderBean.cardriveorderId);
			bundle.putString("serviceMoney", userOrderBean.serviceMoney);
			startNextActivity(BeautyPayCashierActivity.class, bundle);
			break;
		case R.id.bt_button_left:// 按钮左
			// Cancelling passes the order id under "key"; states other than 1 and 2 do nothing
			// here.
			if (type == 1) {
				bundle.clear();
				bundle.putString("key", userOrderBean.cardriveorderId);
				startNextActivity(CancelOrdersActivity.class, bundle);
			} else if (type == 2) {
				bundle.clear();
				// The first space-separated word of the car description becomes the name; for
				// example "A B C" gives "A", and text with no space is used whole.
				String[] name = userOrderBean.cars.get(0).content.split(" ");
				bundle.putString("cartypeId", userOrderBean.cars.get(0).cartypeId);
				bundle.putString("type", "2");
				bundle.putString("name", name[0]);
				startNextActivity(ParityNowActivity.class, bundle);
			}
			break;
		case R.id.bt_button_right:// 按钮右
			// State 1 confirms completion on the server; state 2 opens the review screen with the
			// whole order under "key".
			if (type == 1) {
				finishTestDrive();
			} else if (type == 2) {
				bundle.clear();
				bundle.putSerializable("key", userOrderBean);
				startNextActivity(ReviewActivity.class, bundle);
			}
			break;
		case R.id.tv_complain:// 投诉
			bundle.clear();
			// The complaint screen receives only the order id.
			bundle.putString("cardriveorderId", userOrderBean.cardriveorderId);
			startNextActivity(ComplainActivity.class, bundle);
			break;
		case R.id.tv_custom_service:// 拨打客服电话
			// ACTION_CALL dials immediately and needs the CALL_PHONE permission. Dashes are
			// stripped from the configured number, so "400-123-4567" becomes "4001234567".
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ getResources().getString(R.string.telephone_number)
							.replace("-", "")));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 完成试驾
	 */
	private void finishTestDrive() {
		// With no network it only shows a toast and sends no request.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String cardriveorderId = userOrderBean.cardriveorderId;

			HashMap<String, String> map = new HashMap<String, String>();
			// The order id is the only parameter. The response is parsed into a plain code and
			// message.
			map.put("cardriveorderId", cardriveorderId);
			Request request = RequestMaker.getInstance().getRequest(map,
					new SubBaseParser(),
					ServerInterfaceDefinition.OPT_GET_COMPLETE_CAR_DRIVE);
			// Every path through the callback dismisses this dialog first, including a null
			// result.
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
				@Override
				public void onComplete(SubBaseResponse result,
						String resultString) {
					dismissProgressDialog();
					if (result != null) {
						// Code 0 means the server accepted the completion.
						if (result.code == 0) {
							showToast(result.msg);
							// Announces the change under the action "com.waitingconfirm" so any
							// registered receiver can refresh, then closes this screen.
							Intent intent = new Intent("com.waitingconfirm");
							sendBroadcast(intent);
							finish();
							LogUtil.log(tag, Log.INFO, "点击待确定中的完成按钮成功");
						} else {
							// For non-zero codes the server message is shown and both code and
							// message are logged; the screen stays open.
							showToast(result.msg);
							LogUtil.log(
									tag,
									Log.INFO,
									getResources().getString(
											R.string.network_request_code)
											+ result.code);
							LogUtil.log(
									tag,
									Log.INFO,
									getResources().getString(
											R.string.network_request_msg)
											+ result.msg);
						}
					} else {
						// A null result, which marks a failed request or parse, is only logged and
						// the user sees no message.
						LogUtil.log(
								tag,
								Log.INFO,
								getResources().getString(
										R.string.network_request_error));
					}
				}
			});
		}
	}

	/**
	 * @Description: 获取抢车试驾附近的人
	 * @param cardriveorderId
	 */
	private void getFightCarDrive(String cardriveorderId) {
		// Same network guard as finishTestDrive. Without a connection the list stays empty and no
		// request is sent.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			// The request is built by RequestMaker from the order id alone; its response type
			// carries the participant list.
			Request request = RequestMaker.getInstance().getFightCarDrive(
					cardriveorderId);
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<TestDriverRespone>() {
						@Override
						public void onComplete(TestDriverRespone result,
								String resultString) {
							dismissProgressDialog();
							if (result != null) {
								if (result.code == 0) {
									// The previous list is discarded, not merged, on each
									// successful fetch.
									carDriveBeans = result.carDriveBeans;
									testDriverDetailsAdapter
											.setCarDriveBeans(carDriveBeans);
									// The adapter is attached only here, so the list stays empty
									// until the first successful response; notifyDataSetChanged
									// then redraws the rows with the new data.
									listview.setAdapter(testDriverDetailsAdapter);
									testDriverDetailsAdapter
											.notifyDataSetChanged();
								} else {
									// Error codes are shown to the user and logged, and the list
									// keeps its earlier contents.
									showToast(result.msg);
									LogUtil.log(
											tag,
											Log.INFO,
											getResources().getString(
													R.string.network_request_code)
													+ result.code);
									LogUtil.log(
											tag,
											Log.INFO,
											getResources().getString(
													R.string.network_request_msg)
													+ result.msg);
								}
							} else {
								// As in finishTestDrive, a null result is only logged, with
								// nothing shown to the user.
								LogUtil.log(
										tag,
										Log.INFO,
										getResources().getString(
												R.string.network_request_error));
							}
						}
					});
		}
	}
}
