/*
 * Shows a shop test-drive order passed from the previous screen after the drive has ended or been
 * cancelled, with no network calls. dealLogicBeforeInitView reads the order bean and a status type
 * from the intent. initView fills the car, user and optional driver rows from the bean and uses
 * type to pick the status text and the button label. Tapping the avatar opens the user's profile,
 * and tapping the chat image saves the user as a chat contact and opens the chat screen.
 */
package com.brameria.mmtestdrive.order.activity;

import android.os.Bundle;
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
import com.brameria.mmtestdrive.order.bean.ShopOrderBean;
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 车辆详情(4s送试驾)(审核页面)
 */
public class ShopTDReviewDetailsActivity extends BaseActivity {
	private static final String tag = ShopTDReviewDetailsActivity.class
			.getSimpleName();
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;// 返回按钮
	@ViewInject(R.id.tv_title)
	private TextView tv_title;// 标题
	@ViewInject(R.id.nwiv_carimage)
	private NetWorkImageView nwiv_carimage;// 车辆图片
	@ViewInject(R.id.tv_carname)
	private TextView tv_carname;// 车辆信息
	@ViewInject(R.id.tv_time)
	private TextView tv_time;// 时间
	@ViewInject(R.id.tv_place)
	private TextView tv_place;// 地点
	@ViewInject(R.id.tv_jiesong)
	private ImageView tv_jiesong;// 服务
	@ViewInject(R.id.nwiv_head)
	private NetWorkImageView nwiv_head;// 头像
	@ViewInject(R.id.tv_username)
	private TextView tv_username;// 名称
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;// 性别
	@ViewInject(R.id.iv_imageview)
	private ImageView iv_imageview;// 私聊(图片)
	@ViewInject(R.id.rl_beauty)
	private RelativeLayout rl_beauty;// 试驾妹(布局)
	@ViewInject(R.id.tv_beauty)
	private TextView tv_beauty;// 试驾妹(信息)
	@ViewInject(R.id.tv_textview)
	private TextView tv_textview;// 选择的文字
	@ViewInject(R.id.tv_km)
	private TextView tv_km;// 距离
	@ViewInject(R.id.tv_beauty_paystate)
	private TextView tv_beauty_paystate;// 试驾妹支付状态
	@ViewInject(R.id.button)
	private Button button;
	private ShopOrderBean shopOrderBean;// 上页传递的bean
	/**
	 * Order status from the intent: 2 means completed but not yet rated by the other side, 3
	 * completed and rated, and 4 cancelled. Bundle.getInt returns 0 when the key is missing.
	 */
	private int type;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_st_review_driver_details);

	}

	@Override
	public void dealLogicBeforeInitView() {
		// Needs extras holding a Bundle under "bundle" with the order under "key" and the status
		// under "type"; initView depends on both.
		Bundle bundle = getIntent().getExtras()
				.getBundle("bundle");
		shopOrderBean = (ShopOrderBean) bundle
				.getSerializable("key");
		type = bundle.getInt("type");

	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("车辆详情");
		nwiv_carimage.loadBitmap(shopOrderBean.image, R.color.gray);
		tv_carname.setText(shopOrderBean.content);
		tv_time.setText(shopOrderBean.driveTime);
		tv_place.setText(shopOrderBean.address);
		if ("0".equals(shopOrderBean.service)) {
			tv_jiesong.setImageResource(R.drawable.im_come_drive);
		} else if ("1".equals(shopOrderBean.service)) {
			tv_jiesong.setImageResource(R.drawable.im_free_drive);
		}
		nwiv_head.loadBitmap(shopOrderBean.photo,
				R.drawable.default_header_icon);
		nwiv_head.setOnClickListener(this);
		tv_username.setText(shopOrderBean.name);
		if ("0".equals(shopOrderBean.sex)) {
			iv_sex.setImageResource(R.drawable.man);
		} else if ("1".equals(shopOrderBean.sex)) {
			iv_sex.setImageResource(R.drawable.female);
		}
		iv_imageview.setOnClickListener(this);

		// Any type other than 2, 3 or 4 leaves tv_textview and button as the layout defines them.
		if (type == 2) {
			tv_textview.setVisibility(View.VISIBLE);
			tv_textview.setText("已经完成试驾，对方未评价");
			button.setVisibility(View.VISIBLE);
			button.setText("已经完成试驾");
		} else if (type == 3) {
			tv_textview.setVisibility(View.VISIBLE);
			tv_textview.setText("已经完成试驾，对方已评价");
			button.setVisibility(View.VISIBLE);
			button.setText("已评价");
		} else if (type == 4) {
			tv_textview.setVisibility(View.VISIBLE);
			tv_textview.setText("此订单已取消");
			button.setVisibility(View.VISIBLE);
			button.setText("已取消试驾");
		}

		// The driver row and its payment state appear only when drivegirlId is set.
		if (StringUtil.isNullOrEmpty(shopOrderBean.drivegirlId)) {
			rl_beauty.setVisibility(View.GONE);
		} else {
			rl_beauty.setVisibility(View.VISIBLE);
			tv_beauty.setText(shopOrderBean.girlname);
			// paystate "0" is unpaid, "1" paid and "2" expired; any other value leaves the label
			// unchanged.
			if ("0".equals(shopOrderBean.paystate)) {
				tv_beauty_paystate.setText("未支付");
			} else if ("1".equals(shopOrderBean.paystate)) {
				tv_beauty_paystate.setText("已支付");
			} else if ("2".equals(shopOrderBean.paystate)) {
				tv_beauty_paystate.setText("已过时");
			}
		}

	}

	/**
	 * Nothing runs after the views are filled, because all data comes from the intent.
	 */
	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:// 返回
			finish();
			break;

		case R.id.iv_imageview:// 私聊
			bundle.clear();
			bundle.putString("userId", shopOrderBean.userId);
			// 放入数据库
			UserDao dao = new UserDao(softApplication);
			// Stores the other user, keyed by userId with nickname and avatar, in the local
			// contact store before the chat opens with that userId.
			User user = new User();
			user.setUsername(shopOrderBean.userId);
			user.setNick(shopOrderBean.name);
			user.setAvatar(shopOrderBean.photo);
			dao.saveContact(user);

			startNextActivity(ChatActivity.class, bundle);
			break;
		case R.id.nwiv_head:// 头像
			bundle.clear();
			// The profile screen receives only the userId.
			bundle.putString("userId", shopOrderBean.userId);
			startNextActivity(PersonInfoActivity.class, bundle);
			break;

		default:
			break;
		}
	}
}
