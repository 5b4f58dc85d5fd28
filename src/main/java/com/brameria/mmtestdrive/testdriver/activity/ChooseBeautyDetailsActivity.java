/*
 * Shows the details of one selected profile passed in through the intent bundle and lets the user
 * open its photos full size. On confirm it either hands the choice on to car type selection or
 * returns it to the caller. dealLogicBeforeInitView has to run before initView, because it reads
 * chooseBeautyBean and the entry code and creates the adapter and big-image list that initView
 * fills. The entry code read there decides which action onClickEvent takes for the confirm button.
 */
package com.brameria.mmtestdrive.testdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.common.activity.LookImagesActivity;
import com.brameria.mmtestdrive.common.bean.ImagesBean;
import com.brameria.mmtestdrive.common.singleton.Singleton;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.testdriver.adapter.ChooseBeautyImagesAdapter;
import com.brameria.mmtestdrive.testdriver.bean.ChooseBeautyBean;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.xgridview.XGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ChooseBeautyDetailsActivity extends BaseActivity {
	private static final String tag = "ChooseBeautyDetailsActivity";
	/**
	 * Read from the bundle's "key" entry. The value 1 or 2 selects one of the two confirm actions
	 * in onClickEvent; any other value leaves the confirm button with no effect.
	 */
	private int enter_activity_code;

	private ChooseBeautyBean chooseBeautyBean;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;
	@ViewInject(R.id.xgridview)
	private XGridView xgridview;
	@ViewInject(R.id.tv_age)
	private TextView tv_age;
	@ViewInject(R.id.tv_height)
	private TextView tv_height;
	@ViewInject(R.id.tv_weight)
	private TextView tv_weight;
	@ViewInject(R.id.tv_driveAge)
	private TextView tv_driveAge;
	@ViewInject(R.id.tv_hobby)
	private TextView tv_hobby;
	@ViewInject(R.id.tv_brief)
	private TextView tv_brief;

	private ChooseBeautyImagesAdapter chooseBeautyImagesAdapter;

	// 大图
	private List<String> bigImages;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_choose_beauty_details);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The caller must put a bundle under "bundle" that holds the serialized bean under
		// "chooseBeautyBean" and the entry code under "key".
		Bundle bundle = getIntent().getBundleExtra("bundle");
		chooseBeautyBean = (ChooseBeautyBean) bundle
				.getSerializable("chooseBeautyBean");
		enter_activity_code = bundle.getInt("key");
		chooseBeautyImagesAdapter = new ChooseBeautyImagesAdapter(this);
		bigImages = new ArrayList<String>();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText(chooseBeautyBean.name);
		btn_confirm.setOnClickListener(this);
		// Age, height, weight and driving years each show a placeholder when empty and otherwise
		// get their unit appended; for example, an age of "25" becomes "25岁".
		if (StringUtil.isNullOrEmpty(chooseBeautyBean.age)) {
			tv_age.setText("未知");
		} else {
			tv_age.setText(chooseBeautyBean.age + "岁");
		}
		if (StringUtil.isNullOrEmpty(chooseBeautyBean.height)) {
			tv_height.setText("未知");
		} else {
			tv_height.setText(chooseBeautyBean.height + "cm");
		}
		if (StringUtil.isNullOrEmpty(chooseBeautyBean.weight)) {
			tv_weight.setText("未知");
		} else {
			tv_weight.setText(chooseBeautyBean.weight + "kg");
		}
		if (StringUtil.isNullOrEmpty(chooseBeautyBean.driveAge)) {
			tv_driveAge.setText("未知");
		} else {
			tv_driveAge.setText(chooseBeautyBean.driveAge + "年");
		}
		// Hobby and brief get no empty check, so they are shown exactly as the bean holds them.
		tv_hobby.setText(chooseBeautyBean.hobby);
		tv_brief.setText("简介:" + chooseBeautyBean.brief);
		chooseBeautyImagesAdapter.setImagesBeans(chooseBeautyBean.images);
		xgridview.setAdapter(chooseBeautyImagesAdapter);
		chooseBeautyImagesAdapter.notifyDataSetChanged();
		// Collects each image's big version in the same order as the images given to the grid
		// adapter, so a clicked position can serve as the start index in the full-size viewer.
		for (ImagesBean imageBean : chooseBeautyBean.images) {
			bigImages.add(imageBean.bigimage);
		}
		xgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImagesBean imagesBean = (ImagesBean) parent.getAdapter()
						.getItem(position);
				if (imagesBean != null) {
					// 跳转到查看大图页面
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					// The cast holds because bigImages is created as an ArrayList in
					// dealLogicBeforeInitView. The whole list is passed along with the clicked
					// position.
					bundle.putStringArrayList("bigImages",
							(ArrayList<String>) bigImages);
					startNextActivity(LookImagesActivity.class, bundle);
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	public void onClickEvent(View v) {
		// Both confirm branches share one bundle, and each clears it before adding its extras.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.btn_confirm:
			if (chooseBeautyBean != null) {
				switch (enter_activity_code) {
				case 1:
					// Case 1 keeps the choice in the shared singleton rather than in the bundle,
					// then opens car type selection with fixed flags and entry code 1.
					Singleton.getSingleton().setChooseBeautyBean(
							chooseBeautyBean);
					bundle.clear();
					bundle.putString("type", "3");
					bundle.putString("state", "2");
					bundle.putBoolean("flag_testdrive", true);
					bundle.putInt("enter_activity_code", 1);
					startNextActivity(CarTypeActivity.class, bundle);
					break;
				case 2:
					// Case 2 returns the bean under the same "bundle"/"chooseBeautyBean" keys this
					// screen reads, then closes.
					Intent intent = new Intent();
					bundle.clear();
					bundle.putSerializable("chooseBeautyBean", chooseBeautyBean);
					intent.putExtra("bundle", bundle);
					setResult(RESULT_OK, intent);
					finish();
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}
}
