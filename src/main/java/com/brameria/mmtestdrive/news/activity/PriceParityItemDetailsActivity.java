/*
 * Shows the full detail of one dealer quote picked from PriceParityDetailsActivity: the quote bean
 * plus car model, id, name and image, all taken from the intent bundle. dealLogicBeforeInitView
 * must run before initView, because initView reads those fields. The avatar opens the quoter's
 * profile, and the chat icon saves the quoter as a local contact and then opens a chat. The
 * confirm button starts TestDriverActivity with a CarBean built from the passed car fields.
 */
package com.brameria.mmtestdrive.news.activity;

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
import com.brameria.mmtestdrive.cartype.bean.CarBean;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.news.bean.PriceParityDetailsBean;
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;
import com.brameria.mmtestdrive.testdriver.activity.TestDriverActivity;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 对比报价中，某家4S店的报价 详情
 * 
 */
public class PriceParityItemDetailsActivity extends BaseActivity {

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	/** 头像 */
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	/** 昵称 */
	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	/** 认证 */
	@ViewInject(R.id.iv_authentication)
	private ImageView iv_authentication;
	/** 所属店铺 */
	@ViewInject(R.id.tv_shopName)
	private TextView tv_shopName;
	/** 裸车价 */
	@ViewInject(R.id.tv_bareCar)
	private TextView tv_bareCar;
	/** 上牌费用 */
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	/** 购车时间 */
	@ViewInject(R.id.tv_useTime)
	private TextView tv_useTime;
	/** 备注 */
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	/** 聊天 */
	@ViewInject(R.id.iv_siliao)
	private ImageView iv_siliao;
	/** 确认购买 */
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;

	/** 对比详情Bean */
	private PriceParityDetailsBean priceParityDetailsBean;
	/**
	 * These four values are filled from bundle keys set by PriceParityDetailsActivity's item
	 * click; they are used only for the title and the confirm button's CarBean.
	 */
	private String carModel;
	private String carId;
	private String carname;
	private String carimge;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_price_parity_item_details);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		priceParityDetailsBean = (PriceParityDetailsBean) bundle.getSerializable("key");
		carModel = bundle.getString("carModel");
		carId = bundle.getString("carId");
		carname = bundle.getString("carname");
		carimge = bundle.getString("carimge");
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText(carModel);
		nwiv_image.loadBitmap(priceParityDetailsBean.photo, R.drawable.default_header_icon);
		tv_nickname.setText(priceParityDetailsBean.name);
		// The badge shows only when carValidate is exactly "1"; any other value, including null,
		// hides it.
		if ("1".equals(priceParityDetailsBean.carValidate)) {
			iv_authentication.setVisibility(View.VISIBLE);
		} else {
			iv_authentication.setVisibility(View.GONE);
		}
		tv_shopName.setText(priceParityDetailsBean.shopName);
		// Empty or null prices display as "0.0" rather than blank.
		if (StringUtil.isNullOrEmpty(priceParityDetailsBean.bareCar)) {
			tv_bareCar.setText("0.0");
		} else {
			tv_bareCar.setText(priceParityDetailsBean.bareCar);
		}
		if (StringUtil.isNullOrEmpty(priceParityDetailsBean.price)) {
			tv_price.setText("0.0");
		} else {
			tv_price.setText(priceParityDetailsBean.price);
		}
		tv_useTime.setText(priceParityDetailsBean.useTime);
		tv_content.setText(priceParityDetailsBean.content);

		nwiv_image.setOnClickListener(this);
		iv_siliao.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.nwiv_image:
			bundle.clear();
			bundle.putString("userId", priceParityDetailsBean.userId);
			startNextActivity(PersonInfoActivity.class, bundle);
			break;
		// Stores the quoter's id, nickname and photo as a contact before the chat opens, the same
		// way the row chat icon does on the comparison screen.
		case R.id.iv_siliao:
			bundle.clear();
			bundle.putString("userId", priceParityDetailsBean.userId);
			UserDao userDao = new UserDao(softApplication);
			User user = new User();
			user.setUsername(priceParityDetailsBean.userId);
			user.setNick(priceParityDetailsBean.name);
			user.setAvatar(priceParityDetailsBean.photo);
			userDao.saveContact(user);
			startNextActivity(ChatActivity.class, bundle);
			break;
		// Sends the same "pageChange" and "type" values ("0") as the comparison screen's
		// test-drive button, so TestDriverActivity gets the same bundle shape from both places.
		case R.id.btn_confirm:
			bundle.clear();
			CarBean bean = new CarBean();
			bean.carId = carId;
			bean.content = carname;
			bean.image = carimge;
			bundle.putSerializable("key", bean);
			bundle.putString("pageChange", "0");
			bundle.putString("type", "0");
			startNextActivity(TestDriverActivity.class, bundle);
			break;
		default:
			break;
		}
	}
}
