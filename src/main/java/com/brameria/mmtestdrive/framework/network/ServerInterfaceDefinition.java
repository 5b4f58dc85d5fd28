/*
 * Lists the server endpoints the client can call as enum constants, each pairing a path with an
 * HTTP method and a retry count. Callers pick a constant and read getOpt, getRequestMethod and
 * getRetryNumber, since the enum exposes no setters. Constants given only a path keep the field
 * defaults of POST and a retry count of 1. The two- and three-argument constructors overwrite
 * those defaults.
 */
package com.brameria.mmtestdrive.framework.network;

/**
 * Paths are not unique, so a lookup from path back to constant would find more than one match.
 * OPT_SELECTACTIVITY and OPT_ACTIVESHAIXUAN both hold /app/activity_selectActivity. OPT_ASKPRICE
 * and OPT_GET_PRICE_PARITY_DETAILS both hold /app/carPrice_carpriceInfoList.
 */
public enum ServerInterfaceDefinition {
	/** public:公共部分 */
	OPT_ALL_CAROUSEL("/app/common_selectAd"),
	/**
	 * From OPT_ALL_CAROUSEL through OPT_UPDATAACTIVE each entry passes only a path. They go
	 * through the one-argument constructor and take POST and a retryNumber of 1 from the field
	 * initializers.
	 */
	OPT_GET_REGISTER_CODE("/app/user_getRegisterCode"),
	OPT_REGISTER("/app/user_telephoneRegister"),
	OPT_LOGIN("/app/user_telephoneLogin"),
	OPT_PERFECT_INFORMATION("/app/user_completeUser"),
	
	
	/** carType_getCarType*/
	OPT_GETCARTYPE("/app/carType_getCarT"),
	/**
	 * The constant names and paths do not line up here: OPT_CARDETAIL holds
	 * /app/carType_getCarType, while OPT_GETCARTYPE above holds /app/carType_getCarT. Choose the
	 * constant by the path it holds.
	 */
	OPT_CARDETAIL("/app/carType_getCarType"),
    /**
     * 根据类型获取車
     */
    OPT_CARDETAILSRLRCT("/app/car_getCarByCarType"),
	//询价界面
    OPT_ASKPRICE("/app/carPrice_carpriceInfoList"),
    //评价
    OPT_APPRAISE("/app/car_getCarcommentByCar"),
    //询价
    OPT_SHISHIBIJIA("/app/carPrice_insertCarprice"),
    /**
     * selectcolor-颜色图片
     */
    OPT_SELECTCOLOR("/app/car_getCarcolorByCar"),
    /**
     * 车辆赛单
     */
    OPT_CARDRIVE("/app/carDrive_getFightCarDrive"),
    /**
     * 车辆预约
     */
    OPT_LIJIYUYUE("/app/carDrive_insertCarDrive"),
    /**
     * 活动列表
     */
    OPT_SELECTACTIVELIST("/app/activity_getActivityList"),
    /**
     * 筛选活动
     */
    OPT_SELECTACTIVITY("/app/activity_selectActivity"),
    /**
     * 从上级参赛活动跳转到参赛人列表
     */
    OPT_BAOMINGCTIVITY("/app/activity_getApplyUsers"),
    /**
     * 取消活动
     */
    OPT_CANCELACTIVE("/app/activity_cancelActivity"),
    /**
     * 查询活动详情信息
     */
    OPT_SELECTACTIVEDETAIL("/app/activity_getById"),
    
    /**
     * 查询报名活动的用户信息
     */
    OPT_SELECT_BAOMING_USER("/app/activity_selectTA"),
    
    /**
     * 报名参加活动
     */
    OPT_BAOMING("/app/activity_Apply"),
    /**
     *取消报名 
     */
    OPT_QUXIAO_BAOMING("/app/activity_cancelApply"),
    
    /**
     * 活动筛选
     */
    OPT_ACTIVESHAIXUAN("/app/activity_selectActivity"),
    /**
     * 我报名的活动
     */
    OPT_MYBAOMINGLIST("/app/activity_getUserApply"),
    /**
     * 我发布的活动
     */
    OPT_MYFABULIST("/app/activity_getUserActivity"),
    /**
     * 发布活动
     */
    OPT_UPDATAACTIVE("/app/activity_add"),
    /**
     * 获取购买车辆型号信息
     */
	OPT_GET_USERCAR("/app/carManage_getUserCar", RequestMethod.POST),
	/**
	 * 新增购买车辆型号信息   
	 */
	OPT_ADD_USERCAR("/app/carManage_addUserCar", RequestMethod.POST),
	/**
	 * 修改购买车辆型号信息
	 */
	OPT_MODIFY_USERCAR("/app/carManage_alterUserCar", RequestMethod.POST),
	
	/**
	 * 删除购买车辆型号信息
	 */
	OPT_DELETE_USERCAR("/app/carManage_deleteUserCar", RequestMethod.POST),
	
	/**
	 * 五星评分
	 */
	OPT_ADD_SCORE("/app/common_saveMMStar", RequestMethod.POST),
	/**
	 * 提出问题
	 */
	OPT_ADD_PROBLEM("/app/common_saveMMProblem", RequestMethod.POST),
	
	/**
	 * 修改用户信息
	 */
	OPT_MODIFY_USERINFO("/app/user_alterUser", RequestMethod.POST),
	
	/**
	 * 上传个人车辆信息和驾照
	 */
	OPT_ADD_PERSONCAR_AND_LICENSE("/app/userValidate_userValidate", RequestMethod.POST),
	
	/**
	 * 上传4S店铺认证信息
	 */
	OPT_ADD_FOUR_S_AUTH("/app/userValidate_shopValidate", RequestMethod.POST),
	
	/**
	 * 根据省份编号获取所有城市
	 */
	OPT_GET_CITYS("/app/common_selectCity", RequestMethod.POST),
	
	/**
	 * 修改常驻城市
	 */
	OPT_MODIFY_CITYS("/app/common_updateUserCity", RequestMethod.POST),
	
	/**
	 * 预购车辆咨询
	 */
	OPT_GET_BUYCAR_CONSULT("/app/common_buyCarConsult", RequestMethod.POST),
	
	/**
	 * 修改密码
	 */
	OPT_MODIFY_PASSWORD("/app/user_alterPassword", RequestMethod.POST),
	
	/**
	 * 设置接收后台推送
	 */
	OPT_MODIFY_RECEIVE_TYPE("/app/setup_setReceive", RequestMethod.POST),
	
	/**
	 * 设置消息免打扰推送
	 */
	OPT_MODIFY_DISTURB_TYPE("/app/setup_setDisturb", RequestMethod.POST),
	
	/**
	 * 获取接收后台推送
	 */
	OPT_GET_RECEIVE_TYPE("/app/setup_getReceiveSet", RequestMethod.POST),
	
	/**
	 * 获取消息免打扰
	 */
	OPT_GET_DISTURB_TYPE("/app/setup_getDisturbSet", RequestMethod.POST),
	
	/**
	 * 设置好友接收后台推送
	 */
	OPT_MODIFY_RECEIVEF_TYPE("/app/setup_setReceiveF", RequestMethod.POST),
	
	/**
	 * 设置好友消息免打扰推送
	 */
	OPT_MODIFY_DISTURBF_TYPE("/app/setup_setDisturbF", RequestMethod.POST),
	
	/**
	 * 获取好友接收后台推送
	 */
	OPT_GET_RECEIVEF_TYPE("/app/setup_getReceiveFSet", RequestMethod.POST),
	
	/**
	 * 获取好友消息免打扰
	 */
	OPT_GET_DISTURBF_TYPE("/app/setup_getDisturbFSet", RequestMethod.POST),
	
	/**
	 * 添加邀请码
	 */
	OPT_ADD_INFITATION_CODE("/app/setup_setYourCode", RequestMethod.POST),
	
	/**
	 * 获取我的抢单
	 */
	OPT_GET_TDRIVER_ORDER("/app/carDrive_getUserCarDrive", RequestMethod.POST),
	
	
	
	/** mmcar_02:抢单 */
	/**
	 * 发布询价 : 获取我的询价
	 */
	OPT_GET_QUOTATION_LIST("/app/carPrice_offerCarpriceList", RequestMethod.POST),
	
	/**
	 * 发布询价 : 发布询价
	 */
	OPT_GET_QUOTATION_CARPRICE("/app/carPrice_insertOfferCarprice", RequestMethod.POST),
	
	/**
	 * 抢单 : 车辆赛单列表
	 */
	OPT_GET_GRAB_SINGLE_LIST("/app/carDrive_getCarDrive", RequestMethod.POST),
	
	/**
	 * 抢单 : 相信赛单
	 */
	OPT_GET_GRAB_SINGLE("/app/carDrive_fightCarDrive", RequestMethod.POST),
	
	/**
	 * 比价 : 车辆比价列表
	 */
	OPT_GET_PRICE_PARITY_LIST("/app/carPrice_carpriceList", RequestMethod.POST),
	
	/**
	 * 比价 : 比价详情列表
	 */
	OPT_GET_PRICE_PARITY_DETAILS("/app/carPrice_carpriceInfoList", RequestMethod.POST),
	
	
	
	
	/** mmcar_03:我的调车 */
	/**
	 * 获取调车抢单-选择调车
	 */
	OPT_GET_SHOP_DRIVE_SELECT("/app/carDrive_getShopdriveSelect", RequestMethod.POST),
	
	/**
	 * 获取调车抢单-待选调车
	 */
	OPT_GET_SHOP_WAIT_SELECT("/app/carDrive_getShopWaitSelect", RequestMethod.POST),
	
	/**
	 * 赛单处对车辆进行选择
	 */
	OPT_GET_SELECT_FIGHT_CAR_DRIVE("/app/carDrive_selectFightCarDrive", RequestMethod.POST),
	
	/**
	 * 完成调车
	 */
	OPT_GET_COMPLETE_CAR_DRIVE("/app/carDrive_completeCarDrive", RequestMethod.POST),
	
	/**
	 * 同意普通调车
	 */
	OPT_GET_AGREE_CAR_DRIVE("/app/carDrive_agreePersonCarDrive", RequestMethod.POST),

	/**
	 * 商户评论调车
	 */
	OPT_ADD_CAR_COMMENT("/app/car_insertCarcommentByCar", RequestMethod.POST),
	/**
	 * 取消调车
	 */
	OPT_GET_CANCEL_CAR_DRIVE("/app/carDrive_cancelCarDrive", RequestMethod.POST),

	
	/** mmcar_04:购车 */
	/**
	 * 获取特价车辆列表
	 */
	OPT_GET_SPECIAL_CAR_LIST("/app/carSpecial_getSpecialCarList", RequestMethod.POST),
	
	/**
	 * 知道车辆点击立即预约，订单提交待支付
	 */
	OPT_ADD_SPECIAL_CAR_LOOK("/app/carSpecial_saveSpecialCarLook", RequestMethod.POST),
	
	/**
	 * 特价车辆详情
	 */
	OPT_GET_SPECIAL_CAR_DETAILS("/app/carSpecial_getSpecialCarById", RequestMethod.POST),
	
	/**
	 * 根车辆型号和城市获取商家
	 */
	OPT_GET_PAYMENT_INFO("/app/carSpecial_getPaymentInfo", RequestMethod.POST), 

	/**
	 * 团购试驾车列表
	 */
	OPT_GET_GROUP_TEST_DRIVE_LIST("/app/testDrive_getTestDriveList", RequestMethod.POST),
	
	/**
	 * 获取团购试驾车辆详情
	 */
	OPT_GET_GROUP_TEST_DRIVE_DETAILS("/app/testDrive_getTestDriveById", RequestMethod.POST),
	
	/**
	 * 团购试驾车辆申请
	 */
	OPT_ADD_GROUP_TEST_DRIVE("/app/testDrive_applyTestDrive", RequestMethod.POST),
	
	/**
	 * 我的团购试驾车
	 */
	OPT_GET_MY_GROUP_LIST("/app/testDrive_getMyTestDrive", RequestMethod.POST), 
	
	/**
	 * 购车订单
	 */
	OPT_GET_BUY_CAR_ORDER_LIST("/app/carSpecial_getSpecialCarOrder", RequestMethod.POST),
	
	/**
	 * 我想试驾的车辆列表
	 */
	OPT_GET_THINK_CAR_LIST("/app/testDrive_getTestDriveCar", RequestMethod.POST),
	
	/**
	 * 我想试驾
	 */
	OPT_ADD_WANT_TEST_DRIVE("/app/testDrive_insertWantTestDrive", RequestMethod.POST),
	
	
	
	/** mall:积分商城 */
	/**
	 * 获取服务器时间
	 */
	OPT_GET_SERVER_TIME("/app/common_getServerTime", RequestMethod.POST),
	
	/**
	 * 获取积分商城列表
	 */
	OPT_GET_MALL_LIST("/app/mall_mallList", RequestMethod.POST),
	
	/**
	 * 根据商品id获得商品
	 */
	OPT_GET_GOODS_DETAILS("/app/mall_getGoodsById", RequestMethod.POST),
	
	/**
	 * 兑换商品
	 */
	OPT_GET_GOODS_ORDER("/app/mall_placeOrder", RequestMethod.POST),

	/**
	 * 获取商品列表
	 */
	OPT_GET_GOODS_MALL_LIST("/app/mall_getGoodsByMallType", RequestMethod.POST),
	
	
	/** task:任务中心 */
	/**
	 * 任务列表
	 */
	OPT_GET_TASK_REWARD_LIST("/app/task_taskList", RequestMethod.POST),
	
	/**
	 * 签到
	 */
	OPT_GET_TAST_SIGN("/app/task_sign", RequestMethod.POST),
	
	/**
	 * 分享
	 */
	OPT_ADD_SHARE_SCORE("/app/task_share", RequestMethod.POST),
	
	/**
	 * 完成任务
	 */
	OPT_GET_COMPLETE_TASK("/app/task_completeTask", RequestMethod.POST),

	
	
	/** pay:支付 */
	/**
	 * 订单签名
	 */
	OPT_GET_ALIPAY_TRADE("/pay/pay_getAlipayTrade", RequestMethod.POST),
	
	/**
	 * 获取银联支付流水号
	 */
	OPT_GET_UNION_TN("/pay/pay_getUnionTn", RequestMethod.POST),
	
	/**
	 * 获取支付女神宝宝订单流水号
	 */
	OPT_GET_ALIPAY_TRADE_GIRL("/pay/pay_getAlipayTradeByGirl", RequestMethod.POST),
	/**
	 * 获取支付女神宝宝订单流水号
	 */
	OPT_GET_UNION_TN_GIRL("/pay/pay_getUnionTnByGirl", RequestMethod.POST), 
	
	
	 /** common:商户列表 */
	 
	/**
	 * 获取附近商户
	 */
	OPT_GET_NEAR_ADDRESS("/app/carDrive_getCarDriveAddress", RequestMethod.POST),
	
	/**
	 * 获取我的商城列表
	 */
	OPT_GET_MALL_GOODS_LIST("/app/mall_getMyOrder", RequestMethod.POST),
	
	
	/** usercenter:用户中心 */

	/**
	 * 获取用户信息
	 */
	OPT_GET_USER_INFO("/app/user_getUserInfo", RequestMethod.POST),

	/**
	 * 忘记密码
	 */
	OPT_GET_FORGET_PASSWORD("/app/user_findPassword", RequestMethod.POST),

	
	/**
	 * 根据车辆id获取数量
	 */
	OPT_GET_BUYORDRIVERCAR_NUM("/app/car_getNumByCarId", RequestMethod.POST),
	
	/**
	 * 投诉调车
	 */
	OPT_GET_COMPLAIN_DRIVE("/app/carDrive_complainCarDrive", RequestMethod.POST),
	
	/**
	 * 获取最新版本
	 */
	OPT_GET_MAX_VERSION("/app/common_getMaxVersion", RequestMethod.POST),
	
	/**
	 * 关闭询价列表
	 */
	OPT_MODIFY_CARPRICE_STATE("/app/carPrice_updateCarPriceState", RequestMethod.POST),
	
	/**
	 * 获取最新报价数量
	 */
	OPT_GET_NEW_PRICE_NUM("/app/carPrice_getNewOfferPriceNum", RequestMethod.POST),
	
	/**
	 * 获取各个状态下的赛单数量
	 */
	OPT_GET_ORDER_NUM("/app/carDrive_getCarDriveOrderNum", RequestMethod.POST),
	
	/**
	 * 认证情况
	 */
	OPT_GET_USER_VALIDATE("/app/userValidate_getUserValidate", RequestMethod.POST),

	/**
	 * 预约女神宝宝1API
	 */
	OPT_GET_CHOOSE_BEAUTY("/app/carDrive_getDriveGirlList", RequestMethod.POST),
	
	/**
	 * 预约女神宝宝2API
	 */
	OPT_GET_CHOOSE_BEAUTY_DETAILS("/app/carDrive_getDriveGirlById", RequestMethod.POST);
	
	/**
	 * Set by every constructor, so it is non-null for every constant here. Each value begins with
	 * /app/ or /pay/, e.g. OPT_LOGIN holds /app/user_telephoneLogin.
	 */
	private String opt;
	/**
	 * Java runs this initializer before any constructor body, so the one-argument constructor
	 * keeps POST while the other two overwrite it. Every constant above ends up with POST, either
	 * by default or by naming it.
	 */
	private RequestMethod requestMethod = RequestMethod.POST;
	/**
	 * The default of 1 is replaced only by the three-argument constructor. That constructor stores
	 * the given value without a range check, so zero or a negative number would be kept as is.
	 */
	private int retryNumber = 1;

	/**
	 * Carries the HTTP verb for a request; each constant's requestMethodName is the same uppercase
	 * text as its name, e.g. GET holds "GET".
	 */
	public enum RequestMethod {
		POST("POST"), 
		GET("GET");

		private String requestMethodName;

		private RequestMethod(String requestMethodName) {
			this.requestMethodName = requestMethodName;
		}

		/**
		 * Returns the text fixed at construction, which for both constants equals name().
		 */
		public String getRequestMethodName() {
			return requestMethodName;
		}
	}

	/**
	 * requestMethod and retryNumber keep their initializer values of POST and 1.
	 */
	private ServerInterfaceDefinition(String opt) {
		this.opt = opt;
	}

	/**
	 * Used by every entry that names POST explicitly; retryNumber stays at its default of 1.
	 */
	private ServerInterfaceDefinition(String opt, RequestMethod requestMethod) {
		this.opt = opt;
		this.requestMethod = requestMethod;
	}

	/**
	 * Overwrites all three fields, so the retryNumber default of 1 applies only when this
	 * constructor is not used.
	 */
	private ServerInterfaceDefinition(String opt, RequestMethod requestMethod, int retryNumber) {
		this.opt = opt;
		this.requestMethod = requestMethod;
		this.retryNumber = retryNumber;
	}

	/**
	 * Returns the path exactly as written in the constant, e.g. /app/common_getServerTime for
	 * OPT_GET_SERVER_TIME.
	 */
	public String getOpt() {
		return opt;
	}

	/**
	 * Returns POST for every constant here, since each is either left at the default or set to
	 * POST explicitly.
	 */
	public RequestMethod getRequestMethod() {
		return requestMethod;
	}

	/**
	 * Returns the count fixed at construction; with only the one- and two-argument constructors
	 * used above, that is 1 for each constant.
	 */
	public int getRetryNumber() {
		return retryNumber;
	}

}
