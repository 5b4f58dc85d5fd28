/*
 * Lets the user pick a price band, any number of car brands from a server-loaded grid, and a
 * test-drive period, then opens ThinkTestDriveCarListActivity with those choices as strings. The
 * brand grid is filled by getCarBrand once the views are built. One onCheckedChanged handler
 * serves all twelve radio buttons; it turns the checked button into a code string in price or
 * testDriveTime. Brand taps update integer_list and integr_cartId together, and on confirm the ids
 * are joined into cartId. initView uses the lists created in dealLogicBeforeInitView, so that hook
 * must run first.
 */
package com.brameria.mmtestdrive.grouptestdrive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.bean.CartypeBean;
import com.brameria.mmtestdrive.cartype.parser.CarTypeParser;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.grouptestdrive.adapter.ThinkCarTypeAdapter;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.CustomGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我想试驾的车界面
 */
public class ThinkTestDriveCarActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Log tag for the request-failure messages in getCarBrand.
     */
    private static final String tag = ThinkTestDriveCarActivity.class.getSimpleName();
    @ViewInject(R.id.title_left)
    private RelativeLayout title_left;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    // 输入框
    @ViewInject(R.id.et_search)
    private EditText et_search;

    // 价格单选按钮
    @ViewInject(R.id.rb_radio01)
    private RadioButton rb_radio01;
    @ViewInject(R.id.rb_radio02)
    private RadioButton rb_radio02;
    @ViewInject(R.id.rb_radio03)
    private RadioButton rb_radio03;
    @ViewInject(R.id.rb_radio04)
    private RadioButton rb_radio04;
    @ViewInject(R.id.rb_radio05)
    private RadioButton rb_radio05;
    @ViewInject(R.id.rb_radio06)
    private RadioButton rb_radio06;
    @ViewInject(R.id.rb_radio07)
    private RadioButton rb_radio07;
    @ViewInject(R.id.rb_radio08)
    private RadioButton rb_radio08;

    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;

    @ViewInject(R.id.gv_gridview)
    private CustomGridView gv_gridview;

    private ThinkCarTypeAdapter thinkCarTypeAdapter;

    private List<CartypeBean> cartypeBeas;// 品牌数据集合

    // 试驾时间单选按钮
    @ViewInject(R.id.rb_one_week)
    private RadioButton rb_one_week;
    @ViewInject(R.id.rb_two_week)
    private RadioButton rb_two_week;
    @ViewInject(R.id.rb_three_week)
    private RadioButton rb_three_week;
    @ViewInject(R.id.rb_one_month)
    private RadioButton rb_one_month;

    // 确认选项按钮
    @ViewInject(R.id.btn_confirm)
    private Button btn_confirm;

    /**
     * Grid positions of the selected brands; a position and its brand id in integr_cartId are
     * always added or removed together.
     */
    private List<Integer> integer_list;// 已选中的品牌位置

    /**
     * Selected brand ids in tap order; confirm joins them into cartId.
     */
    private List<Integer> integr_cartId;// 试驾品牌id

    /**
     * "0" to "7" from the checked price button; stays null until a price button is checked.
     */
    private String price;

    /**
     * "1" to "4" from the checked period button; null until one is checked.
     */
    private String testDriveTime;

    /**
     * Comma-joined brand ids built on confirm and cleared again in onResume.
     */
    private String cartId;

    /**
     * The eight price buttons, so setButtonSelect can uncheck every one except the chosen button.
     */
    private List<RadioButton> rb_list;

    /**
     * The four period buttons, used the same way by setButtonSelectTime.
     */
    private List<RadioButton> rb_time_list;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_think_test_drive_car);
    }

    @Override
    public void dealLogicBeforeInitView() {
        // Created before the views so that getCarBrand can hand data to it as soon as the response
        // arrives.
        thinkCarTypeAdapter = new ThinkCarTypeAdapter(this);
        integer_list = new ArrayList<Integer>();
        integr_cartId = new ArrayList<Integer>();
        rb_list = new ArrayList<RadioButton>();
        rb_time_list = new ArrayList<RadioButton>();
    }

    @Override
    public void initView() {
        // Fills every @ViewInject field; any use of those fields before this line would hit null.
        ViewUtils.inject(this);
        title_left.setVisibility(View.VISIBLE);
        title_left.setOnClickListener(this);
        tv_title.setText("想试驾的车");
        // 价格单选按钮选中
        rb_list.add(rb_radio01);
        rb_list.add(rb_radio02);
        rb_list.add(rb_radio03);
        rb_list.add(rb_radio04);
        rb_list.add(rb_radio05);
        rb_list.add(rb_radio06);
        rb_list.add(rb_radio07);
        rb_list.add(rb_radio08);
        // All price buttons share this activity as listener; onCheckedChanged tells them apart by
        // view id.
        rb_radio01.setOnCheckedChangeListener(this);
        rb_radio02.setOnCheckedChangeListener(this);
        rb_radio03.setOnCheckedChangeListener(this);
        rb_radio04.setOnCheckedChangeListener(this);
        rb_radio05.setOnCheckedChangeListener(this);
        rb_radio06.setOnCheckedChangeListener(this);
        rb_radio07.setOnCheckedChangeListener(this);
        rb_radio08.setOnCheckedChangeListener(this);

        // 品牌点击事件监听
        gv_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean's cartId is what goes into integr_cartId, so a brand is recorded by id
                // while integer_list records where it sits in the grid.
                CartypeBean cartypeBean = (CartypeBean) thinkCarTypeAdapter.getItem(position);
                // The check mark is set directly on the tapped cell's own RadioButton.
                RadioButton rb_button = (RadioButton) view.findViewById(R.id.rb_button);
                // A tap toggles the cell: a selected position is deselected, otherwise it is
                // selected.
                if (integer_list.contains(position)) {// 判断集合是否有元素
                    // The cast makes this remove(Object), which removes by value; remove(int)
                    // would remove by index, so with list [5] tapping cell 5 would throw
                    // IndexOutOfBoundsException.
                    integer_list.remove((Integer) position);
                    // Boxing the id likewise removes by value rather than by index.
                    integr_cartId.remove(Integer.valueOf(cartypeBean.cartId));
                    rb_button.setChecked(false);
                } else {
                    integer_list.add(position);
                    integr_cartId.add(Integer.valueOf(cartypeBean.cartId));
                    rb_button.setChecked(true);
                }
            }
        });
        // 试驾时间单选按钮选中
        rb_time_list.add(rb_one_week);
        rb_time_list.add(rb_two_week);
        rb_time_list.add(rb_three_week);
        rb_time_list.add(rb_one_month);
        // The period buttons use the same shared listener as the price buttons.
        rb_one_week.setOnCheckedChangeListener(this);
        rb_two_week.setOnCheckedChangeListener(this);
        rb_three_week.setOnCheckedChangeListener(this);
        rb_one_month.setOnCheckedChangeListener(this);

        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void dealLogicAfterInitView() {
        // Runs after initView, so gv_gridview exists when the response sets its adapter.
        getCarBrand();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets cartId when the screen comes back, so the next confirm rebuilds it from
        // integr_cartId. Without this, ids [3,7] would give "3,7" and then "3,7,3,7".
        if (!StringUtil.isNullOrEmpty(cartId)) {
            cartId = "";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.title_left:// 返回按钮
                finish();
                break;
            case R.id.btn_confirm:// 确认选项按钮
                Bundle bundle = new Bundle();
                // Joins ids in tap order: for [3,7], the first pass gives "3" and the second gives
                // "3,7".
                for (int i = 0; i < integr_cartId.size(); i++) {
                    if (StringUtil.isNullOrEmpty(cartId)) {
                        cartId = String.valueOf(integr_cartId.get(i));
                    } else {
                        cartId += "," + String.valueOf(integr_cartId.get(i));
                    }
                }
                // With no price, no brand and no period chosen, the user gets a toast and stays on
                // this screen.
                if (StringUtil.isNullOrEmpty(price) && StringUtil.isNullOrEmpty(cartId) && StringUtil.isNullOrEmpty(testDriveTime)) {
                    showToast("请选择一个条件进行筛选！");
                    return;
                }
                // A choice left unset is stored as a null extra.
                bundle.putString("price", price);
                bundle.putString("cartId", cartId);
                bundle.putString("testDriveTime", testDriveTime);
                // Calls the private overload below, not Activity.startActivity.
                startActivity(ThinkTestDriveCarListActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /** 页面跳转 */
    private void startActivity(Class<?> targetActivity, Bundle bundle) {
        // The bundle is nested under the key "bundle", so the target must read it from that extra
        // rather than from top-level extras.
        Intent intent = new Intent();
        intent.setClass(this, targetActivity);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    // 请求车型品牌数据
    private void getCarBrand() {
        // With no network, the user sees a toast and the grid stays empty; nothing in this class
        // retries the request.
        if (!NetUtil.isNetDeviceAvailable(this)) {// 判断网络是否可用
            showToast(R.string.network_is_not_available);
            return;
        }
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // Sends state "1" along with the car-type request.
        requestParams.put("state", "1");
        Request request = RequestMaker.getInstance().getRequest(requestParams, new CarTypeParser(),
                ServerInterfaceDefinition.OPT_GETCARTYPE);
        showProgressDialog();
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeRespone>() {
            @Override
            public void onComplete(CarTypeRespone result, String resultString) {
                // Dismissed before any checks, so the dialog closes on success, on a failure code
                // and on a null result alike.
                dismissProgressDialog();
                // 请求成功现在作相应的事情
                if (result != null) {
                    // Only code 0 stores the list and attaches the adapter to the grid; the grid
                    // has no adapter until then.
                    if (result.code == 0) {// 结果码为0，说明请求数据成功了
                        cartypeBeas = result.carTypeBeans;
                        thinkCarTypeAdapter.setCartypeBeans(cartypeBeas);
                        gv_gridview.setAdapter(thinkCarTypeAdapter);
                        thinkCarTypeAdapter.notifyDataSetChanged();
                    } else {// 失败
                        // Failure codes and messages are only logged; the user is not told.
                        LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
                        LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
                    }
                } else {// 服务器异常，返回结果null
                    LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Price codes "0" to "7" follow button order 01 to 08, and period codes "1" to "4" run
        // from one week to one month. Uncheck events are ignored, so the unchecking done in
        // setButtonSelect never overwrites price or testDriveTime.
        switch (buttonView.getId()) {
            case R.id.rb_radio01:
                if (isChecked) {
                    price = "0";
                    setButtonSelect(rb_radio01);
                }
                break;
            case R.id.rb_radio02:
                if (isChecked) {
                    price = "1";
                    setButtonSelect(rb_radio02);
                }
                break;
            case R.id.rb_radio03:
                if (isChecked) {
                    price = "2";
                    setButtonSelect(rb_radio03);
                }
                break;
            case R.id.rb_radio04:
                if (isChecked) {
                    price = "3";
                    setButtonSelect(rb_radio04);
                }
                break;
            case R.id.rb_radio05:
                if (isChecked) {
                    price = "4";
                    setButtonSelect(rb_radio05);
                }
                break;
            case R.id.rb_radio06:
                if (isChecked) {
                    price = "5";
                    setButtonSelect(rb_radio06);
                }
                break;
            case R.id.rb_radio07:
                if (isChecked) {
                    price = "6";
                    setButtonSelect(rb_radio07);
                }
                break;
            case R.id.rb_radio08:
                if (isChecked) {
                    price = "7";
                    setButtonSelect(rb_radio08);
                }
                break;
            case R.id.rb_one_week:
                if (isChecked) {
                    testDriveTime = "1";
                    setButtonSelectTime(rb_one_week);
                }
                break;
            case R.id.rb_two_week:
                if (isChecked) {
                    testDriveTime = "2";
                    setButtonSelectTime(rb_two_week);
                }
                break;
            case R.id.rb_three_week:
                if (isChecked) {
                    testDriveTime = "3";
                    setButtonSelectTime(rb_three_week);
                }
                break;
            case R.id.rb_one_month:
                if (isChecked) {
                    testDriveTime = "4";
                    setButtonSelectTime(rb_one_month);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts as a manual radio group. It checks the chosen button and unchecks the rest. Each
     * uncheck calls onCheckedChanged with false, which does nothing. Re-checking an already
     * checked button raises no further callback.
     */
    private void setButtonSelect(RadioButton radiobutton) {
        radiobutton.setChecked(true);
        for (int i = 0; i < rb_list.size(); i++) {
            if (radiobutton != rb_list.get(i)) {
                rb_list.get(i).setChecked(false);
            }
        }
    }

    /**
     * Same single-choice rule for the period buttons, using rb_time_list.
     */
    private void setButtonSelectTime(RadioButton radiobutton) {
        radiobutton.setChecked(true);
        for (int i = 0; i < rb_time_list.size(); i++) {
            if (radiobutton != rb_time_list.get(i)) {
                rb_time_list.get(i).setChecked(false);
            }
        }
    }
}
