/*
 * Server reply for car-type screens that gathers several lists (cars, reviews, price inquiries,
 * types, tags, details, colours), price data, inquiry and test-drive totals, and per-aspect float
 * ratings into one object. All fields are public and have no initialisers, so list and String
 * fields stay null and numeric ones stay zero until something sets them.
 */
package com.brameria.mmtestdrive.cartype.response;

import com.brameria.mmtestdrive.cartype.bean.AppraiseListBean;
import com.brameria.mmtestdrive.cartype.bean.AskPriceBean;
import com.brameria.mmtestdrive.cartype.bean.CarBean;
import com.brameria.mmtestdrive.cartype.bean.CarDetailBean;
import com.brameria.mmtestdrive.cartype.bean.CarListBean;
import com.brameria.mmtestdrive.cartype.bean.CartypeBean;
import com.brameria.mmtestdrive.cartype.bean.ColorBean;
import com.brameria.mmtestdrive.framework.bean.BaseResponse;

import java.util.List;

/**
 * 车型相关的服务器响应数据
 */
public class CarTypeRespone extends BaseResponse {
	/**
	 * Fixed serial version, so serialized copies are matched by this constant rather than a
	 * computed hash; review it whenever the field layout changes.
	 */
	private static final long serialVersionUID = 1L;
	public List<CarListBean> carListBean;
	public List<AppraiseListBean> appraiselist;// 点评列表
	public List<AskPriceBean> askPricelist; // 询价列表
	public List<CartypeBean> carTypeBeans;
	public List<CarBean> carList;// 车辆标签
	public String carpriceId;// 车价信息ID
	public String price;// 价格
	public int priceNum; // 询价总量
	public int driveNum;// 试驾总量
	public float composite;// 车辆综合评分
	public float surface;// 外观
	public float configure;// 配置
	public float power;// 动力评分
	public float oilUse;// 油耗评分
	public float holding;// 保值评分
	public float builtIn;// 内饰评分
	public float comfort;// 舒适性评分
	public float safe;// 安全性评分
	public List<CarDetailBean> detailList;// 车辆详情列表
	public List<ColorBean> colorList;// 车辆颜色列表
}
