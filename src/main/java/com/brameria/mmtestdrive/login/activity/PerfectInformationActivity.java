/*
 * Lets a newly registered user fill in a profile and submit it. The avatar comes from the camera
 * or the gallery and is cropped to a centred square. The nickname comes back from another
 * activity; sex is picked in a popup; province and city are picked on two wheels filled from an
 * SQLite table on a background thread; and up to five car types come back one at a time from the
 * car type screen. On "完成" the fields are checked and the car ids are joined with commas. The
 * bitmap is then sent as JPEG with the form fields, and on success the user is stored as logged in
 * and every tracked activity but the first is finished. One Handler takes the "area data loaded"
 * message from the loader thread and a message carrying the returned user info.
 */
package com.brameria.mmtestdrive.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.cartype.bean.CarDetailBean;
import com.brameria.mmtestdrive.contant.Constants;
import com.brameria.mmtestdrive.db.AddressCityDBManager;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.spfs.SharedPrefHelper;
import com.brameria.mmtestdrive.framework.uploadimage.FormFile;
import com.brameria.mmtestdrive.framework.uploadimage.UpLoadImageHelper;
import com.brameria.mmtestdrive.framework.uploadimage.UpLoadImageHelper.OnUploadImageCompleteListener;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.brameria.mmtestdrive.login.parser.UserInfoParser;
import com.brameria.mmtestdrive.login.response.UserInfoResponse;
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;
import com.brameria.mmtestdrive.personinfomation.adapter.UserBuyCarAdapter;
import com.brameria.mmtestdrive.register.bean.RegisterInfo;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.DialogUtil;
import com.brameria.mmtestdrive.util.ImageUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.cartype.wheelview.OnWheelChangedListener;
import com.brameria.mmtestdrive.cartype.wheelview.WheelView;
import com.brameria.mmtestdrive.cartype.wheelview.adapter.ArrayWheelAdapter;
import com.brameria.mmtestdrive.widget.CustomDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完善资料
 */
public class PerfectInformationActivity extends BaseActivity implements OnWheelChangedListener,OnDismissListener {

	/** 拍照标识 **/
	protected static final int CAPTURE_CODE = 1;
	/** 从相册选择照片标识 **/
	private static final int IMAGE_CODE = 2;
	/** 请求标识 **/
	private final static int PERFECT_INFORMATION = 10000;
	/**
	 * Log tag passed to LogUtil in doFinish.
	 */
	private static String tag="PerfectInformationActivity";
	/**
	 * Read from the launching intent; doFinish takes userId from it.
	 */
	private RegisterInfo registerInfo;
	/**
	 * Filled from a successful server response in doFinish.
	 */
	private UserInfo userInfo;
	/**更改用户名的请求码**/
	private static final int NICKNAME_CODE = 3;
	/** 编辑时选择省市请求码 **/
	private static final int PROVINCE_AND_CITY_CODE = 10001;
	/** 用户购买车型请求码 **/
	private static final int USER_BUY_CAR_CODE = 10010;

	
	private RelativeLayout title_left, rl_nickname, rl_sex, rl_area,title_right;
	private ImageView iv_take_photo;
	private TextView et_nickname, et_sex, et_area,tv_right_content;
	/**
	 * popupWindow is the sex picker and popupWindow_area the province/city picker; each is rebuilt
	 * every time it is opened.
	 */
	private PopupWindow popupWindow,popupWindow_area;
	/**
	 * Set by the camera path (timestamp name) or the gallery path (last path segment); photoName
	 * is also sent as the uploaded file name.
	 */
	private String photoFilePath=null;
	private String photoName=null;

	//wheelview使用到的
	private WheelView province, city;
	/**
	 * The square-cropped avatar; while it is null, doFinish refuses to submit.
	 */
	private Bitmap head_bitmap = null;
	/**
	 * Kept in step with listCartypeIds: an add appends to both and the delete button removes the
	 * last entry from both, so the ids match the shown rows in order.
	 */
	private List<CarDetailBean> carDetailBeans;//选择的车型数据
	/**
	 * Used to reject a car type already chosen and to enforce the limit of five.
	 */
	private List<String> listCartypeIds;//试驾车的型Id
	private UserBuyCarAdapter userBuyCarAdapter;
	private Button btn_delete,btn_add;
	private ListView listview;
	private TextView tv_line;
	/**
	 * Kept as fields so the loader thread's catch and finally blocks can close whichever cursor is
	 * open.
	 */
	private Cursor cursor_province, cursor_city;//省市的游标
	private AddressCityDBManager cityDBManager; //省市数据库管理
	/**
	 * Last label chosen in the sex popup, either "男" or "女"; the confirm button copies it into
	 * et_sex.
	 */
	private String sex;
	/**
	 * Rebuilt from listCartypeIds on each submit.
	 */
	private String cartypeIds;
	/**
	 * username and password come from the intent and are stored in SharedPrefHelper only after a
	 * successful submit.
	 */
	private String username;
	private String password;
	private CustomDialog customDialog;
    /**
     * mProvinceDatas indexes match the province wheel positions; mCitisDatasMap maps each province
     * name to its city names; mCityDatas is replaced with a new array for each province.
     */
    private String [] mProvinceDatas;
    private String [] mCityDatas;
    protected  Map<String,String[]> mCitisDatasMap = new HashMap<String,String[]>();
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_perfect_information);
	}

	
	@Override
	public void dealLogicBeforeInitView() {
		// Expects intent extras holding "perfectInformation", "username" and "password"; without
		// extras, getExtras() returns null and this line fails.
		registerInfo = (RegisterInfo) getIntent().getExtras().getSerializable(
				"perfectInformation");
		username = getIntent().getExtras().getString(
				"username");
		password = getIntent().getExtras().getString(
				"password");

		// The adapter is created here but only attached to the list view when the first car is
		// added.
		userBuyCarAdapter = new UserBuyCarAdapter(this);
		carDetailBeans = new ArrayList<CarDetailBean>();
		listCartypeIds=new ArrayList<String>();
	}

	@Override
	public void initView() {
		// title_left closes the screen without saving; title_right runs doFinish.
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("完成");
		((TextView) findViewById(R.id.tv_title)).setText("完善资料");
		
		iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
		iv_take_photo.setOnClickListener(this);
		
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rl_nickname.setOnClickListener(this);
		et_nickname = (TextView) findViewById(R.id.et_nickname);

		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_sex.setOnClickListener(this);
		et_sex = (TextView) findViewById(R.id.et_sex);

		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		rl_area.setOnClickListener(this);
		et_area = (TextView) findViewById(R.id.et_area);
		
		
		btn_delete=(Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);
		btn_add=(Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		
		
		listview=(ListView) findViewById(R.id.listview);
		tv_line=(TextView) findViewById(R.id.tv_line);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		// One Bundle is reused across cases and cleared before use; startActivityResult puts it
		// under the "bundle" extra.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		// tv_cancel and tv_confirm belong to the sex popup; setSex points their clicks at this
		// method.
		case R.id.tv_cancel:
			popupWindow.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.rl_nickname:// 点击修改用户名
			bundle.clear();
			bundle.putString("content", et_nickname.getText().toString().trim());
			startActivityResult(NickNameActivity.class, bundle, NICKNAME_CODE);
			break;
		case R.id.rl_sex: // 点击选择用户性别
			setSex();
			break;
		case R.id.rl_area: // 点击选择用户地区
			setArea();
			break;
		case R.id.btn_delete: // 删除试驾车型
			// The id is removed first because it is read from the bean that the next line drops;
			// this expects at least one chosen car, and the code below hides the button once the
			// list becomes empty.
			listCartypeIds.remove(carDetailBeans.get(carDetailBeans.size()-1).cartypeId);
			carDetailBeans.remove(carDetailBeans.size()-1);
			// Resizes the list view to fit its remaining rows so it does not keep the old height
			// inside the page.
			setListViewHeightBasedOnChildren(listview);
			userBuyCarAdapter.setCarDetailBeans(carDetailBeans);
			userBuyCarAdapter.notifyDataSetChanged();
			if(StringUtil.isNullOrEmpty(carDetailBeans)){//如果carDetailBeans什么都没有，btn_delete隐藏
				btn_delete.setVisibility(View.GONE);
				tv_line.setVisibility(View.GONE);
			}else{//不然，显示
				btn_delete.setVisibility(View.VISIBLE);
				tv_line.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.btn_add: //添加试驾车的型
			bundle.clear();
			// CarTypeActivity returns the chosen car as a CarDetailBean under "carDetailBean",
			// read in onActivityResult.
			bundle.putString("type", "100");
			bundle.putString("state", "1");
			bundle.putBoolean("flag_testdrive", true);
			startActivityResult(CarTypeActivity.class, bundle, USER_BUY_CAR_CODE);
			break;
		case R.id.tv_confirm:// 点击选择性别 的确定按钮
			// Tapping 男 or 女 already fills et_sex and closes the popup; confirm only re-applies
			// the last choice.
			et_sex.setText(sex);
			popupWindow.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.title_right:
			/**完成*/
			doFinish();
			break;
		case R.id.iv_take_photo://改变头像
			turnToChangeHeadImg();
			break;
		case R.id.tv_cancel_area: //点击选择地区--取消按钮
			popupWindow_area.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_confirm_area: //点击选择地区--确定按钮
			/**获取选择好了的省市**/
			int pCurrent = province.getCurrentItem();
			int cCurrent = city.getCurrentItem();
			String[] cities = mCitisDatasMap.get(mProvinceDatas[pCurrent]);
			et_area.setText(mProvinceDatas[pCurrent] +" "+ (cities != null && cCurrent < cities.length ? cities[cCurrent] : ""));
			popupWindow_area.dismiss();
			dismissWindowAlpha();
			break;
		}
	}



	/**
	 * 调用系统的照相机
	 */
	private void turnToTakePhoto() {
		Intent intent_camera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// A timestamp name gives each capture its own file, so an earlier photo is not
		// overwritten.
		photoName=String.valueOf(System.currentTimeMillis() +".png");
		photoFilePath = Constants.FILE_PATH_PHOTO+ "/"+photoName;
		String filedir = Constants.FILE_PATH_PHOTO;
		File dir = new File(filedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(photoFilePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Uri imgUri = Uri.fromFile(file);
		// "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full image to this
		// file and the result intent's data is not read.
		intent_camera.putExtra("output", imgUri);
		startActivityForResult(intent_camera, CAPTURE_CODE);
	}
	
	/**
	 * 调用系统的相册，选择照片
	 */
	private void turnToChoosePhoto(){
		Intent intent_photo = new Intent(Intent.ACTION_PICK);
		intent_photo.setType("image/*");
		// The gallery returns a content Uri, which the IMAGE_CODE branch resolves to a file path.
		startActivityForResult(intent_photo, IMAGE_CODE);
	}

	/**
	 * 启动某个activity并要求有返回码
	 * 
	 * @param cls
	 * @param bundle
	 * @param requestCode
	 */
	private void startActivityResult(Class<?> cls, Bundle bundle,
			int requestCode) {
		// The target activity reads its arguments from the "bundle" extra, not from the top-level
		// extras.
		Intent intent = new Intent(this, cls);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, requestCode);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the current avatar, nickname and cars stay as they
		// were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAPTURE_CODE://点击拍照
				try {
					// The previous avatar is recycled before it is replaced, to free its pixel
					// memory.
					if(head_bitmap!=null){
						head_bitmap.recycle();
					}
					// Reads the file the camera just wrote to photoFilePath.
					head_bitmap=ImageUtil.compressImage(softApplication,photoFilePath,photoName);
					/**裁剪成正方形**/
					if(head_bitmap.getWidth()>head_bitmap.getHeight()){
						// Landscape crop centred horizontally: 800x600 gives x offset (800-600)/2
						// = 100 and a 600x600 square.
						head_bitmap=Bitmap.createBitmap(head_bitmap, (head_bitmap.getWidth()-head_bitmap.getHeight())/2, 0, head_bitmap.getHeight(), head_bitmap.getHeight());
					}else{
						// Portrait or square crop centred vertically: 600x800 gives y offset 100;
						// a square image gets offset 0 and stays whole.
						head_bitmap=Bitmap.createBitmap(head_bitmap, 0, (head_bitmap.getHeight()-head_bitmap.getWidth())/2, head_bitmap.getWidth(), head_bitmap.getWidth());
					}
					iv_take_photo.setImageBitmap(head_bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case IMAGE_CODE://相册
				// The gallery result carries the picked image as the intent data.
				Uri uri=data.getData();
				Cursor cursor=null;
				try{
					if (uri != null) {
						cursor = getContentResolver().query(uri, null, null, null, null);
						if(cursor!=null){
							if (cursor.moveToFirst()) {
								// The "_data" column holds the file path; "/sdcard/DCIM/a.jpg"
								// gives photoName "a.jpg", and a path with no slash gets a
								// timestamp name.
								photoFilePath = cursor.getString(cursor.getColumnIndex("_data"));
								if(photoFilePath.contains("/")){
									photoName=photoFilePath.substring(photoFilePath.lastIndexOf("/")+1, photoFilePath.length());
								}else{
									photoName=System.currentTimeMillis() +".png";
								}
								// Closed once the path is read; the finally block closes it if an
								// exception comes first.
								cursor.close();
								// 压缩图片
								if(head_bitmap!=null){
									// The ImageView is cleared before recycling so it never draws
									// a recycled bitmap.
									iv_take_photo.setImageBitmap(null);
									head_bitmap.recycle();
									head_bitmap=null;
								}
								head_bitmap=ImageUtil.compressImage(softApplication,photoFilePath,photoName);
								/**裁剪成正方形**/
								if(head_bitmap.getWidth()>head_bitmap.getHeight()){
									head_bitmap=Bitmap.createBitmap(head_bitmap, (head_bitmap.getWidth()-head_bitmap.getHeight())/2, 0, head_bitmap.getHeight(), head_bitmap.getHeight());
								}else{
									head_bitmap=Bitmap.createBitmap(head_bitmap, 0, (head_bitmap.getHeight()-head_bitmap.getWidth())/2, head_bitmap.getWidth(), head_bitmap.getWidth());
								}
								iv_take_photo.setImageBitmap(head_bitmap);
							}
						}
					} 
				}catch(Exception e){
					// Any failure here, such as a provider without a "_data" column, is only
					// printed.
					e.printStackTrace();
				}finally{
					if(cursor!=null){
						cursor.close();
					}
				}
				
				break;
			case NICKNAME_CODE:
				// 更改用户名
				et_nickname.setText(data.getStringExtra("nickname"));
				break;
			case USER_BUY_CAR_CODE://点击添加，获取选择车
				CarDetailBean carDetailBean=(CarDetailBean) data.getSerializableExtra("carDetailBean");
				// A car type already in the list is ignored without a message.
				if(!listCartypeIds.contains(carDetailBean.cartypeId)){//如果不包含车型id
					listCartypeIds.add(carDetailBean.cartypeId);//就添加
					// The id is added before the check, so a sixth distinct car makes the size 6;
					// that id is then removed again and the toast is shown.
					if(listCartypeIds.size()<=5){//如果小于等于5，就添加
						carDetailBeans.add(carDetailBean);
						userBuyCarAdapter.setCarDetailBeans(carDetailBeans);
						// The adapter and divider are re-applied on every add, which also covers
						// the first add, when the list has no adapter yet.
						listview.setAdapter(userBuyCarAdapter);
						listview.setDivider(new ColorDrawable(Color.parseColor("#D3D4D4")));
						listview.setDividerHeight(2);
						setListViewHeightBasedOnChildren(listview);
						userBuyCarAdapter.notifyDataSetChanged();
						if(!StringUtil.isNullOrEmpty(carDetailBeans)){//如果carDetailBeans有值，btn_delete显示
							btn_delete.setVisibility(View.VISIBLE);
							tv_line.setVisibility(View.VISIBLE);
						}
					}else{//不然，移除刚添加的车型id，提示
						listCartypeIds.remove(carDetailBean.cartypeId);
						showToast("最多只能选择5辆车！");
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 完成按钮
	 */
	private void doFinish() {
		// 调完善用户资料接口
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {

			String userId = registerInfo.userId;
			String name = et_nickname.getText().toString().trim();
			String sex = et_sex.getText().toString().trim();
			String city = et_area.getText().toString().trim();
			// Checks run in order (avatar, name, sex, city, cars) and only the first failure is
			// reported.
			if(head_bitmap==null){
				showToast("请上传头像");
			}else if (StringUtil.isNullOrEmpty(name)) {
				showToast("请填写用户名");
			}else if (StringUtil.isNullOrEmpty(sex)) {
				showToast("请填写性别");
			}  else if(StringUtil.isNullOrEmpty(city)) {
				showToast("请选择城市");
			}else if(StringUtil.isNullOrEmpty(listCartypeIds)) {
				showToast("请选择想买的车");
			} else {
				// Reset so a previous submit's ids are not appended to; {"12","34","56"} becomes
				// "12,34,56".
				cartypeIds=null;
				for (int i = 0; i < listCartypeIds.size(); i++) {
					if(StringUtil.isNullOrEmpty(cartypeIds)){
						cartypeIds=listCartypeIds.get(i);
					}else{
						cartypeIds+=","+listCartypeIds.get(i);
					}
				}
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("name", name);
				// The server receives sex as a code: 男 is "0", 女 is "1", and anything else is sent
				// empty.
				if("男".equals(sex)){
					parameters.put("sex", "0");
				}else if("女".equals(sex)){
					parameters.put("sex", "1");
				}else{
					parameters.put("sex", "");
				}
				// Sent as shown on screen, province and city separated by a space.
				parameters.put("city", city);
				parameters.put("userId", userId);
				parameters.put("cartypeIds", cartypeIds);
				
				Request request = RequestMaker.getInstance().getRequest(parameters,
						new UserInfoParser(),
						ServerInterfaceDefinition.OPT_PERFECT_INFORMATION);
				// Both upload callbacks dismiss this dialog.
				showProgressDialog();
				
				//把头像流转变为InputStream图片流
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Encoded at JPEG quality 100; the logged size is in whole kilobytes because of
				// integer division.
				head_bitmap.compress(CompressFormat.JPEG, 100, baos);
				LogUtil.log(tag, Log.INFO, "head_bitmap的大小"+baos.size()/1024);
				InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
				
				
				// The avatar is sent as form field "photo" alongside the request parameters.
				FormFile formFile=new FormFile("photo", isBm, photoName);
				UpLoadImageHelper.getInstance(softApplication).upLoadingImage(request, formFile,
						new OnUploadImageCompleteListener<UserInfoResponse>() {

							@Override
							public void onUploadImageSuccess(UserInfoResponse response) {
								dismissProgressDialog();
								if (null != response) {
									// Code 0 means success; any other code shows the server's
									// message and logs the code.
									if (response.code == 0) {
										userInfo = response.userInfo;
										if(null != userInfo){
											showToast(response.msg);
											SoftApplication.setImages(userInfo.images);
											softApplication.setUserInfo(userInfo);
											softApplication.setLoginStatus(true);//登录成功
											SharedPrefHelper.getInstance().setPhoneNumber(username);
											SharedPrefHelper.getInstance().setPassword(password);
											SharedPrefHelper.getInstance().setRememberAccount(true);
											
											//跳转到个人中心.关闭掉除unDestroyActivityList.get(0)之外的所有Activity
											for(int i=SoftApplication.unDestroyActivityList.size()-1;i>0;i--){
												SoftApplication.unDestroyActivityList.get(i).finish();
											}
											Bundle bundle = new Bundle();
											bundle.putString("userId", userInfo.userId);
											Intent intent_personInfo=new Intent(SoftApplication.unDestroyActivityList.get(0), PersonInfoActivity.class);
											intent_personInfo.putExtra("bundle", bundle);
											startActivity(intent_personInfo);
										}else{
											LogUtil.log(tag, Log.INFO, "返回的完善资料信息为空");
										}
										// Sent even when userInfo is null; the handler then shows
										// the avatar failure toast.
										Message message = new Message();
										message.what = PERFECT_INFORMATION;
										message.obj = response.userInfo;
										handler.sendMessage(message);
									} else {
										showToast(response.msg);
										LogUtil.log(tag, Log.INFO, getResources()
												.getString(
														R.string.network_request_code)
												+ response.code);
										LogUtil.log(tag, Log.INFO, getResources()
												.getString(
												R.string.network_request_msg)
												+ response.msg);
									}
								} else {
									LogUtil.log(tag, Log.INFO, getResources()
											.getString(
													R.string.network_request_error));
								}
							}

							@Override
							public void onUploadImageFailed() {
								// An upload failure only closes the dialog and shows a toast; the
								// form keeps its values for a retry.
								dismissProgressDialog();
								showToast("上传失败，请稍后再试！");
							}
						});
				
			}
		}
	}
	
	
	/**选择性别事件*/
	private void setSex() {
		View view = View.inflate(softApplication,
				R.layout.popupwindow_sex, null);
		// The popup is four fifths of the screen width: with a 1080 px width, 1080/5*4 = 864.
		popupWindow = new PopupWindow(view, DensityUtil.getWidth(softApplication)/5*4, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		
		// The window is dimmed here and brightened again by onDismiss or by the explicit dismiss
		// paths.
		showWindowAlpha();
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(this);
		
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_confirm).setOnClickListener(this);

		TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		TextView tv_female = (TextView) view.findViewById(R.id.tv_female);
		// Picking an option sets the field and closes the popup straight away, without the confirm
		// button.
		tv_man.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sex="男";
				et_sex.setText(sex);
				popupWindow.dismiss();
				dismissWindowAlpha();
			}
		});
		tv_female.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sex="女";
				et_sex.setText(sex);
				popupWindow.dismiss();
				dismissWindowAlpha();
			}
		});
	}
	
	/**选择地区事件*/
	private void setArea() {
		View view = View.inflate(softApplication,
				R.layout.popupwindow_area, null);
		// The area popup is full width and is not shown here; the handler shows it once the wheel
		// data has loaded.
		popupWindow_area = new PopupWindow(view, DensityUtil.getWidth(softApplication), LayoutParams.WRAP_CONTENT);
		popupWindow_area.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow_area.setOutsideTouchable(false);
		popupWindow_area.setTouchable(true);
		popupWindow_area.setFocusable(true);
		
		showWindowAlpha();
		popupWindow_area.setAnimationStyle(R.style.poparea_anim_style);
		popupWindow_area.setOnDismissListener(this);
		
		
		province = (WheelView) view.findViewById(R.id.id_province);
		city = (WheelView) view.findViewById(R.id.id_city);

		// Both wheels report to onChanged, which reacts only to the province wheel.
		province.addChangingListener(this);
		city.addChangingListener(this);
		
		view.findViewById(R.id.tv_cancel_area).setOnClickListener(this);
		view.findViewById(R.id.tv_confirm_area).setOnClickListener(this);
		
		province.setVisibleItems(7);
		city.setVisibleItems(7);
		
		// Loading runs on a background thread and ends with a message to the handler, which sets
		// the wheel adapters and then shows the popup.
		loadProvienceAndCityData();
	}


	/**
	 * 更改头像弹出的对话框
	 */
	private void turnToChangeHeadImg(){
		List<String> lists=new ArrayList<String>();
		lists.add("拍照");
		lists.add("从相册选择");
		lists.add("取消");
		// Row 0 starts the camera, row 1 the gallery, and row 2 ("取消") only closes the dialog.
		customDialog=DialogUtil.createListDialog(PerfectInformationActivity.this, lists);
		TextView dialog_title=(TextView) customDialog.findViewById(R.id.dialog_title);
		dialog_title.setText("请选择获取照片的方式");
		dialog_title.setTextSize(18);
		ListView listview=(ListView) customDialog.findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				customDialog.dismiss();
				switch (position) {
				case 0://拍照
					turnToTakePhoto();
					break;
				case 1://从相册选择
					turnToChoosePhoto();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change reloads the city wheel; city changes need no work.
		if (wheel == province) {
			updateCities();
		}
	}
	
	/**
	 * The manager is created once, but the database is reopened on every call because the loader
	 * thread closes it when done.
	 */
	private SQLiteDatabase initAddressCityDBManager(){
		if(cityDBManager == null){
			cityDBManager = new AddressCityDBManager(this);
		}
		return cityDBManager.openDatabase();
	}
	
	private void loadProvienceAndCityData(){
		final SQLiteDatabase db = initAddressCityDBManager();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Level 1 rows are provinces; for each one, the level 2 rows whose cid equals
					// its id are its cities.
					cursor_province = db.query("city",new String[]{"id","name","level","cid"}, "level=?",new String[]{"1"}, null, null, null);
					mProvinceDatas = new String[cursor_province.getCount()];
					int index = 0;
					while(cursor_province.moveToNext()){
						String str_province=cursor_province.getString(cursor_province.getColumnIndex("name"));
						String choose_pro_id=cursor_province.getString(cursor_province.getColumnIndex("id"));
						mProvinceDatas[index] = str_province;
						
						
						cursor_city=db.query("city", new String[]{"id","name","level","cid"}, "cid=? and level=?",new String[]{choose_pro_id,"2"}, null, null, null);
						// A fresh array for each province, so each map entry keeps its own city
						// list.
						mCityDatas = new String[cursor_city.getCount()];
						int i=0;
						while(cursor_city.moveToNext()){
							String str_city=cursor_city.getString(cursor_city.getColumnIndex("name"));
							mCityDatas[i] = str_city;
							i++;
						}
						cursor_city.close();
						cursor_city = null;
						mCitisDatasMap.put(str_province,mCityDatas);
						index ++;
					}
				}catch (Exception e) {
					e.printStackTrace();
					if(cursor_province!=null){
						cursor_province.close();
						cursor_province = null;
					}
					if(cursor_city!=null){
						cursor_city.close();
						cursor_city = null;
					}
					
					if(db != null){
						db.close();
					}
				}finally{
					// Cursors and the database are closed whether or not the load succeeded.
					if(cursor_province!=null){
						cursor_province.close();
						cursor_province = null;
					}
					if(cursor_city!=null){
						cursor_city.close();
						cursor_city = null;
					}
					if(db != null){
						db.close();
					}
				}
				
				// The message is sent even after a failure; the handler then falls back to a
				// single empty province.
				Message msg = new Message();
				msg.what = PROVINCE_AND_CITY_CODE;
				msg.obj = "";
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	/**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        int pCurrent = province.getCurrentItem();
        // An empty-string entry stands in for a missing city list so the wheel always has one
        // item.
        String[] cities = mCitisDatasMap.get(mProvinceDatas[pCurrent]);
        if (cities == null) {
            cities = new String[] { "" };
        }
        city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // Moves the city wheel back to the first city of the new province.
        city.setCurrentItem(0);
    }
	
	/**
	 * Created with the activity on the main thread, so messages from the loader thread and the
	 * upload callback are handled on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PERFECT_INFORMATION://完善用户资料
				// A null or empty payload means the server returned no user info.
				if(msg.obj!=null&&!"".equals(msg.obj)){
					UserInfo userInfo=(UserInfo) msg.obj;
					userInfo.photo=userInfo.photo;
					/**更新SoftApplication的userInfo**/
					SoftApplication.softApplication.setUserInfo(userInfo);
				}else{
					showToast("头像上传失败，请重新上传头像");
				}
				break;
			case PROVINCE_AND_CITY_CODE:
				// A single empty province keeps the wheel usable when the table gave no rows.
				if(mProvinceDatas==null||mProvinceDatas.length==0){
					mProvinceDatas= new String[] { "" };
				}
				province.setViewAdapter(new ArrayWheelAdapter<String>(PerfectInformationActivity.this, mProvinceDatas));
				// 根据当前省更新市
				updateCities();
				
				// The popup is shown only after both wheels have adapters.
				popupWindow_area.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				break;
			}
		}
	};

	@Override
	public void onDismiss() {
		// Covers every way a popup can close, including the back key, so the dimming is always
		// undone.
		dismissWindowAlpha();
	}
}
