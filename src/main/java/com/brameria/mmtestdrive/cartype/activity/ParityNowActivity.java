/*
 * Runs a screen for requesting a price quote on one car trim. On start it reads a model name, a
 * car-type id and an optional SortModel from the "bundle" extra, then fetches that type's grouped
 * trims. It then fetches star rating, buyer count and test-drive count for the trim picked by
 * count and countchild, and fills the header with them. Option rows open picker screens under
 * request codes 556–560, and onActivityResult stores each answer in a field and shows it. The
 * registration place comes from a province/city wheel popup filled from a local database on a
 * worker thread. The quote button needs login plus time, buy type and place, sends the request,
 * and on success shows a dialog that opens the quote detail page.
 */
package com.brameria.mmtestdrive.cartype.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.cartype.bean.CarBean;
import com.brameria.mmtestdrive.cartype.bean.CarListBean;
import com.brameria.mmtestdrive.cartype.parser.BuyOrDriverNumParser;
import com.brameria.mmtestdrive.cartype.response.BuyOrDriverNumResponse;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.cartype.sortlist.SortModel;
import com.brameria.mmtestdrive.db.AddressCityDBManager;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.news.activity.PriceParityDetailsActivity;
import com.brameria.mmtestdrive.news.bean.PriceParityListBean;
import com.brameria.mmtestdrive.testdriver.activity.TestDriverActivity;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.DialogUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.util.bean.CommonDialogBean;
import com.brameria.mmtestdrive.cartype.wheelview.OnWheelChangedListener;
import com.brameria.mmtestdrive.cartype.wheelview.WheelView;
import com.brameria.mmtestdrive.cartype.wheelview.adapter.ArrayWheelAdapter;
import com.brameria.mmtestdrive.widget.CustomDialog;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 名称 ParityNowActivity.java
 * 描述 询价页面，询价成功后返回询价ID
 */
public class ParityNowActivity extends BaseActivity implements OnWheelChangedListener, PopupWindow.OnDismissListener {
	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	private final static String tag = "ParityNowActivity";
	/**
	 * The loader thread sends this message code once province and city arrays are built, and the
	 * handler reacts to it.
	 */
	private static final int PROVINCE_AND_CITY_CODE = 10001;
	@ViewInject(R.id.bt_shishibijia)
	private Button bt_shishibijia;// 实时比价
	@ViewInject(R.id.tv_title)
	private TextView tv_title;// 标题
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.iv_textdrive_parity)
	private ImageView iv_textdrive_parity;
	@ViewInject(R.id.tv_parity_color)
	private TextView tv_parity_color;// 颜色
	@ViewInject(R.id.tv_parity_time)
	private TextView tv_parity_time;// 购车时间
	@ViewInject(R.id.tv_parity_buyorreplace)
	private TextView tv_parity_buyorreplace;// 购买还是置换
	@ViewInject(R.id.tv_parity_inbeijing)
	private TextView tv_parity_inbeijing;// 上牌地
	@ViewInject(R.id.tv_other_request)
	private TextView tv_other_request;// 其他要求
	@ViewInject(R.id.tv_cartype_name)
	private TextView tv_cartype_name;// 车型
	@ViewInject(R.id.tv_star_parity)
	private TextView tv_star_parity;// 评星
	@ViewInject(R.id.tv_buy_num)
	private TextView tv_buy_num;// 购买人数
	@ViewInject(R.id.tv_testdirve_num)
	private TextView tv_testdirve_num;// 试驾人数
	@ViewInject(R.id.tv_price_parity)
	private TextView tv_price_parity;// 车价
	@ViewInject(R.id.iv_car_parity)
	private NetWorkImageView iv_car_parity;// 车
	@ViewInject(R.id.rl_type_turnto)
	private RelativeLayout rl_type_turnto;// 车型切换
	@ViewInject(R.id.ll_appraise_parity)
	private LinearLayout ll_appraise_parity;// 用户评价
	@ViewInject(R.id.rl_likecolor)
	private RelativeLayout rl_likecolor;// 喜欢颜色
	@ViewInject(R.id.rl_buytime)
	private RelativeLayout rl_buytime;// 购车时间
	@ViewInject(R.id.rl_relpaceorbuy)
	private RelativeLayout rl_relpaceorbuy;// 购车还是置换
	@ViewInject(R.id.rl_inbeijing)
	private RelativeLayout rl_inbeijing;// 上牌地
	@ViewInject(R.id.rl_andsoon)
	private RelativeLayout rl_andsoon;// 其他
	@ViewInject(R.id.rl_dingwei)
	private RelativeLayout rl_dingwei;

	/** 省市联动的代码开始-------------------------------------------------------------- */
	/**
	 * 所有省
	 */
	private String[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;
	/**
	 * Scratch array that is reassigned for each province inside the loader loop. Every array is
	 * kept in mCitisDatasMap, so this field ends up holding only the last province's cities.
	 */
	private String[] mCityDatas;
	private AddressCityDBManager cityDBManager;// 数据库帮助类
	/**
	 * The cursors are fields rather than locals so that the catch and finally blocks can close
	 * whichever one is still open.
	 */
	private Cursor cursor_province;
	private Cursor cursor_city;
	/**
	 * A new popup is built on every setArea call; the cancel and confirm clicks in onClickEvent
	 * dismiss it.
	 */
	private PopupWindow popupWindow_area;
	/**
	 * 城市
	 */
	private WheelView city;
	/**
	 * 省份
	 */
	private WheelView province;

	/** 省市联动的代码结束-------------------------------------------------------------- */

	private CustomDialog customDialog;
	/**
	 * count is the index of a group in carListBean and countchild is the index of a car within
	 * that group. Both start at 0, so the first load shows the first car of the first group, and
	 * result 557 replaces them.
	 */
	private int count = 0;
	private int countchild = 0;
	/**
	 * Stays null until getCarDetial succeeds, which is why the click handlers check it before
	 * indexing.
	 */
	private List<CarListBean> carListBean;
	private SortModel sortModel;
	/**
	 * Read from the place label each time a quote is requested, not stored when the popup is
	 * confirmed.
	 */
	private String cardAddress;// 上牌地
	private String carId;
	private String time;// 购车时间
	private String buytype;
	/**
	 * Stays 0 until a color is picked, and is sent as 0 in that case.
	 */
	private int colorId;// 颜色ID
	private String color;// 颜色
	/**
	 * Extra requirements text from the 560 result; it is passed to the quote request even if it
	 * was never set.
	 */
	private String ctxt;
	private String name;// 车型名称
	private String cartypeId;
	private String content;
	private String price;// 车价
	private String image;// 图片
	/**
	 * Id returned by a successful quote request and handed to the dialog.
	 */
	private String carpriceId;
	/**
	 * Built in initView and used by showview, so showview cannot run before initView.
	 */
	private BitmapUtils bm;

	/**
	 * Supplies the layout whose views initView injects into the annotated fields.
	 */
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_parity);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The caller must put a Bundle under "bundle"; without it getBundleExtra returns null and
		// the next line throws.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		name = bundle.getString("name");
		cartypeId = bundle.getString("cartypeId");
		// May be null; showview then leaves the SortModel name out of the trim label.
		sortModel = (SortModel) bundle.getSerializable("sortModel");

	}

	@Override
	public void initView() {
		// Fills every @ViewInject field from the layout; no field can be used before this line
		// runs.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		// Each row uses the activity itself as click listener, and onClickEvent tells the rows
		// apart by view id.
		title_left.setOnClickListener(this);
		bm = new BitmapUtils(this);
		rl_type_turnto.setOnClickListener(this);
		iv_textdrive_parity.setOnClickListener(this);
		ll_appraise_parity.setOnClickListener(this);
		rl_likecolor.setOnClickListener(this);
		rl_buytime.setOnClickListener(this);
		rl_relpaceorbuy.setOnClickListener(this);
		rl_inbeijing.setOnClickListener(this);
		rl_andsoon.setOnClickListener(this);
		bt_shishibijia.setOnClickListener(this);
	}

	/**
	 * Keeps content, price and image in fields so that showDailog can pass them to the detail
	 * page. For example, a price of "12.5" is shown as "12.5万", and the car photo falls back to
	 * R.drawable.carphoto if it fails to load.
	 */
	protected void showview(CarBean carList) {
		content = carList.content;
		price = carList.price;
		image = carList.image;
		tv_title.setText(name);
		if (sortModel != null) {
			// The parts are joined with no separator: SortModel name "A", name "B" and content "C"
			// give "ABC".
			tv_cartype_name.setText(sortModel.getName() + name + carList.content);
		} else {
			tv_cartype_name.setText(carList.content);
		}
		tv_price_parity.setText(carList.price + "万");
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.carphoto));
		bm.display(iv_car_parity, carList.image, config);
	}

	@Override
	public void dealLogicAfterInitView() {
		// Starts the load chain: trim list first, then getBuyOrDriverNum for the selected trim.
		getCarDetial(cartypeId);
	}

	@Override
	public void onClickEvent(View v) {
		// carId is refreshed from the current indices on every click, so quote and appraisal
		// requests use the trim that is selected now.
		if (carListBean != null && carListBean.size() > 0) {
			carId = carListBean.get(count).cars.get(countchild).carId;
		}
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.bt_shishibijia:// 实时比价
			// A user who is not logged in is sent to login and no request is made; they have to
			// tap again after logging in.
			if (!softApplication.isLogin()) {
				startNextActivity(LoginActivity.class);
				return;
			}
			getCarprice();// 询价
			break;
		case R.id.rl_type_turnto:
			bundle.clear();
			bundle.putString("name", name);
			// Passes the whole list so the picker can return a group index and a car index, which
			// are handled under 557.
			bundle.putSerializable("carListBean", (Serializable) carListBean);
			turnToActivityForResult(ParityListActivity.class, bundle, 557);
			break;
		case R.id.iv_textdrive_parity:
			// A test drive is offered only once the trim list has loaded, since the selected car
			// bean is taken from it.
			if (!StringUtil.isNullOrEmpty(carListBean)) {
				bundle.clear();
				bundle.putSerializable("key", carListBean.get(count).cars.get(countchild));
				bundle.putString("pageChange", "0");
				bundle.putString("type", "0");
				bundle.putSerializable("sortModel", sortModel);
				bundle.putString("carType", name);
				startNextActivity(TestDriverActivity.class, bundle);
			}
			break;
		case R.id.ll_appraise_parity:
			bundle.clear();
			bundle.putString("carId", carId);
			bundle.putString("titleName", "试驾用户评价");
			// onActivityResult has no case for 555, so whatever the appraisal screen returns is
			// ignored.
			turnToActivityForResult(AppraiseActivity.class, bundle, 555);
			break;
		case R.id.rl_likecolor:
			bundle.clear();
			bundle.putString("cartypeId", cartypeId);
			turnToActivityForResult(SelectColorActivity.class, bundle, 556);
			break;
		case R.id.rl_buytime:
			// A null bundle is allowed here; turnToActivityForResult simply stores it as the
			// extra.
			turnToActivityForResult(SelectTimeActivity.class, null, 558);
			break;
		case R.id.rl_relpaceorbuy:
			turnToActivityForResult(BuyWayActivity.class, null, 559);
			break;
		case R.id.rl_inbeijing:
			setArea();
			break;
		case R.id.rl_andsoon:
			bundle.clear();
			bundle.putString("content", tv_other_request.getText().toString());
			turnToActivityForResult(OthersActivity.class, bundle, 560);
			break;
		// These two ids belong to the popup's content view, whose click listeners setArea points
		// at this activity.
		case R.id.tv_cancel_area:
			popupWindow_area.dismiss();
			break;
		case R.id.tv_confirm_area:
			// Combines the wheel positions into "province city". For example, province "P" with
			// cities {"X","Y"} at city index 1 gives "P Y". If there is no city array or the index
			// is out of range, it gives "P " with a trailing space.
			int pCurrent = province.getCurrentItem();
			int cCurrent = city.getCurrentItem();
			String[] cities = mCitisDatasMap.get(mProvinceDatas[pCurrent]);
			tv_parity_inbeijing.setText(mProvinceDatas[pCurrent] + " " + (cities != null && cCurrent < cities.length ? cities[cCurrent] : ""));
			popupWindow_area.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示地理位置
	 */
	private void setArea() {
		// The popup spans the width reported by DensityUtil and the full height; a fresh instance
		// replaces any earlier one.
		View contentView = View.inflate(this, R.layout.popupwindow_area, null);
		popupWindow_area = new PopupWindow(contentView, DensityUtil.getWidth(this), LinearLayout.LayoutParams.MATCH_PARENT);

		// A fully transparent background drawable, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00);
		popupWindow_area.setBackgroundDrawable(dw);
		// Touches outside the popup do not close it, and focus lets it take key input; it closes
		// through the cancel and confirm buttons.
		popupWindow_area.setOutsideTouchable(false);
		popupWindow_area.setTouchable(true);
		popupWindow_area.setFocusable(true);
		// onDismiss undoes the dimming applied just below.
		popupWindow_area.setOnDismissListener(this);

		// The window is dimmed right away, while the popup itself appears only when the handler
		// receives the loaded data.
		showWindowAlpha();
		// 城市与省联动
		province = (WheelView) contentView.findViewById(R.id.id_province);
		city = (WheelView) contentView.findViewById(R.id.id_city);
		// Both wheels report to onChanged, but only province changes refill the city wheel.
		province.addChangingListener(this);
		city.addChangingListener(this);
		contentView.findViewById(R.id.tv_cancel_area).setOnClickListener(this);
		contentView.findViewById(R.id.tv_confirm_area).setOnClickListener(this);
		province.setVisibleItems(7);
		city.setVisibleItems(7);
		// 加载省市
		loadProvienceAndCityData();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Changes on the city wheel are ignored here; its position is read only when the user
		// confirms.
		if (wheel == province) {
			updateCities();
		}
	}

	/**
	 * 初始化地址城市数据库
	 */
	private SQLiteDatabase initAddressCityDBManager() {
		// The manager is created once and reused, but each call opens a new connection, which the
		// loader thread closes when it finishes.
		if (cityDBManager == null) {
			cityDBManager = new AddressCityDBManager(this);
		}
		return cityDBManager.openDatabase();// 打开数据库连接
	}

	/**
	 * 在子线程中从数据库读取省市数据，完成后通知 handler 显示弹出框
	 */
	private void loadProvienceAndCityData() {
		// The database is opened on the UI thread and queried on the worker thread started below.
		final SQLiteDatabase db = initAddressCityDBManager();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Rows with level 1 are provinces. Cities are the level 2 rows whose cid
					// equals the province's id, as the inner query shows.
					cursor_province = db.query("city", new String[] { "id", "name", "level", "cid" }, "level=?", new String[] { "1" }, null, null, null);
					// 创建省的数组
					mProvinceDatas = new String[cursor_province.getCount()];
					int i = 0;
					while (cursor_province.moveToNext()) {
						String str_province = cursor_province.getString(cursor_province.getColumnIndex("name"));
						String choose_pro_id = cursor_province.getString(cursor_province.getColumnIndex("id"));
						mProvinceDatas[i] = str_province;
						// 查询该省对应的市
						cursor_city = db.query("city", new String[] { "id", "name", "level", "cid" }, "cid=? and level=?", new String[] { choose_pro_id, "2" },
								null, null, null);
						mCityDatas = new String[cursor_city.getCount()];
						int j = 0;
						while (cursor_city.moveToNext()) {
							String str_city = cursor_city.getString(cursor_city.getColumnIndex("name"));
							mCityDatas[j] = str_city;
							j++;
						}
						cursor_city.close();
						cursor_city = null;
						// Keyed by province name, so two provinces with the same name leave only
						// the later city list.
						mCitisDatasMap.put(str_province, mCityDatas);
						i++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (cursor_province != null) {
						cursor_province.close();
						cursor_province = null;
					}
					if (cursor_city != null) {
						cursor_city.close();
						cursor_city = null;
					}
					if (db != null) {
						db.close();
					}
				} finally {
					if (cursor_province != null) {
						cursor_province.close();
						cursor_province = null;
					}
					if (cursor_city != null) {
						cursor_city.close();
						cursor_city = null;
					}
					if (db != null) {
						db.close();
					}
				}
				// Sent after the try block, so the handler runs and the popup opens even when
				// loading failed.
				Message msg = new Message();
				msg.what = PROVINCE_AND_CITY_CODE;
				msg.obj = "";
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created with no explicit looper while the activity is built on the main thread, so
	 * handleMessage runs where the wheels and popup may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PROVINCE_AND_CITY_CODE:
				// An empty result becomes a single blank entry, so updateCities can still index
				// position 0.
				if (mProvinceDatas == null || mProvinceDatas.length == 0) {
					mProvinceDatas = new String[] { "" };
				}
				province.setViewAdapter(new ArrayWheelAdapter<String>(ParityNowActivity.this, mProvinceDatas));
				// Fills the city wheel for the province wheel's current position before the popup
				// is shown.
				updateCities();
				/** 显示弹出框 */
				popupWindow_area.showAtLocation(ParityNowActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

				break;

			default:
				break;
			}
		};
	};

	/**
	 * Looks up the city array for the selected province name, using a single blank entry when
	 * there is none, and resets the city wheel to its first item.
	 */
	private void updateCities() {
		int pCurrent = province.getCurrentItem();
		String[] cities = mCitisDatasMap.get(mProvinceDatas[pCurrent]);
		if (cities == null) {
			cities = new String[] { "" };
		}
		city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		city.setCurrentItem(0);
	}

	@Override
	public void onDismiss() {
		// Restores the window alpha after the popup closes, by either button or any other path.
		dismissWindowAlpha();
	}

	/**
	 * 
	 * 描述 显示对话框
	 * 
	 * @param carpriceId
	 */
	private void showDailog(final String carpriceId) {
		// Builds a one-button notice whose button leads to the quote detail page.
		CommonDialogBean commonDialogBean = new CommonDialogBean();
		commonDialogBean.title = "提示";
		commonDialogBean.content = "正在为您询价，请耐心等待";
		commonDialogBean.button01 = "我知道了";
		customDialog = DialogUtil.createCommonOneBtnDialog(this, this, commonDialogBean);
		customDialog.findViewById(R.id.dialog_button01).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				// Counts down and stops above index 0, so the first entry is kept. For a list of
				// size 4, entries 3, 2 and 1 are finished and removed.
				for (int i = SoftApplication.unDestroyActivityList.size() - 1; i > 0; i--) {
					SoftApplication.unDestroyActivityList.get(i).finish();
					SoftApplication.unDestroyActivityList.remove(i);
				}
				Bundle bundle = new Bundle();
				// Gathered from fields: carId from the last click, and color, time and buytype
				// from the pickers. color is null if no color was ever chosen.
				PriceParityListBean priceParityListBean = new PriceParityListBean();
				priceParityListBean.carpriceId = carpriceId;
				priceParityListBean.carId = carId;
				priceParityListBean.carModel = name;
				priceParityListBean.content = content;
				priceParityListBean.color = color;
				priceParityListBean.buyTime = time;
				priceParityListBean.buyType = buytype;
				priceParityListBean.image = image;
				priceParityListBean.price = price;
				bundle.putSerializable("key", priceParityListBean);
				startNextActivity(PriceParityDetailsActivity.class, bundle);
			}
		});
	}

	/**
	 * 
	 * 描述 传入跳转后的 事件请求标识
	 * 
	 * @param cls
	 * @param bundle
	 * @param requestCode
	 */
	private void turnToActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		// The bundle, which may be null, is nested under the key "bundle" that the target screens
		// read.
		Intent intent = new Intent(this, cls);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing, so the earlier selections and labels stay as they
		// were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 557:
				// If the picker leaves out "count" or "countchild", getInt falls back to 0 and the
				// first group or car is selected.
				Bundle ba = data.getExtras();
				count = ba.getInt("count");
				countchild = ba.getInt("countchild");
				showview(carListBean.get(count).cars.get(countchild));
				// The header is redrawn at once for the new trim, and redrawn again when its
				// rating and counts arrive.
				getBuyOrDriverNum(carListBean.get(count).cars.get(countchild).carId);
				break;
			case 556:
				Bundle b = data.getExtras();
				color = b.getString("color");
				// colorId is stored for the quote request, while only the color name is displayed.
				colorId = b.getInt("colorId");
				tv_parity_color.setText(color);
				break;
			case 558:
				time = data.getExtras().getString("time");
				tv_parity_time.setText(time);
				break;
			case 559:
				buytype = data.getExtras().getString("buytype");
				tv_parity_buyorreplace.setText(buytype);
				break;
			case 560:
				ctxt = data.getExtras().getString("ctxt");// 其他
				tv_other_request.setText(ctxt);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * 描述 获取车的详细信息。
	 * 
	 * @param cartypeId
	 */
	private void getCarDetial(String cartypeId) {
		// Stops before the progress dialog is shown, so there is nothing to dismiss on this path.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		Request request = RequestMaker.getInstance().getCarDetail(cartypeId);
		// The dialog stays up through the chained getBuyOrDriverNum call, which dismisses it when
		// it completes.
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeRespone>() {

			@Override
			public void onComplete(CarTypeRespone result, String resultString) {
				if (result != null) {
					// A code of 0 means success; any other code shows the server message and
					// writes code and message to the log.
					if (result.code == 0) {
						carListBean = result.carListBean;
						if (!StringUtil.isNullOrEmpty(carListBean)) {
							// Uses the current indices, which are 0 and 0 on the first load.
							getBuyOrDriverNum(carListBean.get(count).cars.get(countchild).carId);
						} else {
							// An empty trim list only hides the progress dialog, so the header
							// stays unfilled.
							dismissProgressDialog();
						}
					} else {
						dismissProgressDialog();
						showToast(result.msg);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
					}
				} else {
					dismissProgressDialog();
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	/**
	 * 
	 * 描述 询价
	 */
	private void getCarprice() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// The caller has already checked login, so user info is expected to be present here.
		String userId = softApplication.getUserInfo().userId;
		String cityId = SoftApplication.getCity();
		// Trimmed so that a label holding only spaces counts as empty.
		cardAddress = tv_parity_inbeijing.getText().toString().trim();
		// Checks run in the order time, buy type, place; the first one missing shows a toast and
		// stops. Color and extra requirements are optional.
		if (StringUtil.isNullOrEmpty(time)) {
			showToast("请选择购车时间");
			return;
		}

		if (StringUtil.isNullOrEmpty(buytype)) {
			showToast("请选择买新车还是置换");
			return;
		}
		if (StringUtil.isNullOrEmpty(cardAddress)) {
			showToast("请选择上牌地");
			return;
		}
		Request request = RequestMaker.getInstance().getCarprice(carId, userId, colorId, time, buytype, cardAddress, ctxt, cityId);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeRespone>() {

			@Override
			public void onComplete(CarTypeRespone result, String resultString) {
				// Dismissed first so the dialog closes on success, on a server error and on a
				// connection failure alike.
				dismissProgressDialog();
				if (result != null) {
					if (result.code == 0) {
						// The returned id is kept in a field and also passed straight to the
						// dialog.
						carpriceId = result.carpriceId;
						showDailog(carpriceId);
					} else {
						showToast(result.msg);
					}
				} else {
					showToast("连接服务器失败");
				}
			}
		});
	}

	/**
	 * 
	 * 描述 获取评星 购买人数 试驾人数；
	 * 
	 * @param carId
	 */
	private void getBuyOrDriverNum(String carId) {
		// Dismisses the progress dialog here because this method is usually called while
		// getCarDetial's dialog is still showing.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			dismissProgressDialog();
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("carId", carId);
		// Uses the generic request builder with a parser for rating and counts, keyed by this
		// car's carId.
		Request request = RequestMaker.getInstance().getRequest(hashMap, new BuyOrDriverNumParser(), ServerInterfaceDefinition.OPT_GET_BUYORDRIVERCAR_NUM);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BuyOrDriverNumResponse>() {

			@Override
			public void onComplete(BuyOrDriverNumResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.code == 0) {
						// A missing or empty value is shown as zero, for example "0星" for the
						// rating and "0" for the counts.
						if (StringUtil.isNullOrEmpty(result.buyOrDriverNumBean.composite)) {
							tv_star_parity.setText("0星");
						} else {
							tv_star_parity.setText(result.buyOrDriverNumBean.composite + "星");
						}

						if (StringUtil.isNullOrEmpty(result.buyOrDriverNumBean.buyNum)) {
							tv_buy_num.setText("0");
						} else {
							tv_buy_num.setText(result.buyOrDriverNumBean.buyNum);
						}

						if (StringUtil.isNullOrEmpty(result.buyOrDriverNumBean.driveNum)) {
							tv_testdirve_num.setText("0");
						} else {
							tv_testdirve_num.setText(result.buyOrDriverNumBean.driveNum);
						}
						// Fills the header from the current indices once the counts arrive; on the
						// first load this is the only place it is drawn.
						showview(carListBean.get(count).cars.get(countchild));
					} else {
						// A failure code is only logged; no toast is shown and the earlier labels
						// stay as they were.
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

}
