/*
 * Builds Request objects for the app's server calls, one method per server operation. Each builder
 * puts its arguments into a fastjson JSONObject, serializes it once, and sends that string under
 * the "info" key together with an "auth" value. Each request also carries a
 * ServerInterfaceDefinition operation and a parser for the response. Callers reach the builders
 * through one lazily created instance, which holds the SoftApplication it captured. Any exception
 * while building is printed and the builder returns null instead of a Request, so callers must
 * check the result.
 */
package com.brameria.mmtestdrive.framework.network;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.activities.parser.ActiveDetailParser;
import com.brameria.mmtestdrive.activities.parser.ActiveListParser;
import com.brameria.mmtestdrive.activities.parser.BaomingUserParser;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.cartype.parser.AppraiseParser;
import com.brameria.mmtestdrive.cartype.parser.AskPriceParser;
import com.brameria.mmtestdrive.cartype.parser.CarDetailSelectParser;
import com.brameria.mmtestdrive.cartype.parser.CarTypeParser;
import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.testdriver.parser.CarDriveParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RequestMaker {
	
	/**
	 * Holds the single instance; it is set on the first getInstance call and returned on later
	 * ones.
	 */
	private static RequestMaker requestMaker;
	/**
	 * Key under which each builder sends the serialized JSON of its arguments.
	 */
	private static final String PARAM_INFO = "info";
	/**
	 * Key for the auth value sent alongside info.
	 */
	private static final String PARAM_AUTH = "auth";
	private static final String PARAM_OPT = "opt";
	
	/**
	 * Read from SoftApplication's static field when the instance is built, so the singleton keeps
	 * whatever value that field had on the first getInstance call; every builder below calls
	 * getAuthJsonObject on it.
	 */
	private SoftApplication softApplication=SoftApplication.softApplication;
	/**
	 * Private, so instances come only from getInstance.
	 */
	private RequestMaker() {
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static RequestMaker getInstance() {
		return requestMaker == null ? requestMaker = new RequestMaker()
				: requestMaker;
	}

	/**
	 * Generic builder for any operation: copies each entry of params into the JSON, so an empty
	 * map sends info as "{}", and pairs it with the given parser and sid. A null params map throws
	 * inside the try, which is caught, so the method then returns null.
	 */
	public Request getRequest(Map<String, String> params,
			BaseParser<?> jsonParser,ServerInterfaceDefinition sid) {
		Request request = null;
		try {
			JSONObject jsonObject = new JSONObject();
			Set<Map.Entry<String, String>> set = params.entrySet();
			for (Iterator<Map.Entry<String, String>> it = set.iterator(); it
					.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				jsonObject.put(entry.getKey(), entry.getValue());
			}
			// Serialized once; this exact string is what goes out as info.
			String paramString = jsonObject.toJSONString();
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put(PARAM_INFO, paramString);
			// Here the auth value is a fixed string literal, not one computed from paramString as
			// in the named builders below.
			paramsMap.put(PARAM_AUTH,"YOUR_AUTH_KEY");
			request = new Request(sid, paramsMap, jsonParser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}
			/**
			 * 车型库筛选请求
			 * @param state
			 * @return
			 */
			public Request  getCarTypeRequest(String state){
				// Stays null if anything in the try throws, and is returned as null in that case.
				Request request = null;
				try {
					JSONObject jsonObject = new JSONObject();
					// Only the state field is sent; it goes to OPT_GETCARTYPE, and CarTypeParser
					// reads the reply.
					jsonObject.put("state", state);
					String paramString = jsonObject.toJSONString();
					Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put(PARAM_INFO, paramString);
					// The auth value is computed from the very string sent as info, so every field
					// must be put into jsonObject before paramString is taken; a later put would
					// show up in neither.
					paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
					request = new Request(ServerInterfaceDefinition.OPT_GETCARTYPE,
							paraMap, new CarTypeParser());
				} catch (Exception e) {
					e.printStackTrace();
				}	
				return request;
			}
			/**
			 * 选车详情页
			 * @param cartypeId
			 * @return
			 */
			public Request getCarDetail(String cartypeId){
				Request request = null;
				try {
					JSONObject jsonObject = new JSONObject();
					    // Sends only cartypeId, to OPT_CARDETAILSRLRCT, with CarDetailSelectParser
					    // reading the reply.
					    jsonObject.put("cartypeId", cartypeId);
					    String paramString = jsonObject.toJSONString();
					    Map<String, String> paraMap = new HashMap<String, String>();
  					    paraMap.put(PARAM_INFO, paramString);
					    paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
					    request=new Request(ServerInterfaceDefinition.OPT_CARDETAILSRLRCT,
							paraMap, new CarDetailSelectParser());
				} catch (Exception e) {
					e.printStackTrace();
				} 
				return request;
			}
			
			/**
			 * 要求降价
			 * @param carId
			 * @param carpriceId 作为cartypeId发送
			 * @return
			 */
			public Request  getaskPrice(int carId,int carpriceId){
				Request request = null;
				try {
					JSONObject jsonObject = new JSONObject();
					// Both ints go out as JSON numbers; for example carId 5 and carpriceId 12 are
					// sent as carId 5 and cartypeId 12, not as strings.
					jsonObject.put("cartypeId",carpriceId);
					jsonObject.put("carId",carId);
					String paramString = jsonObject.toJSONString();
					Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put(PARAM_INFO, paramString);
					paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
					request = new Request(ServerInterfaceDefinition.OPT_ASKPRICE,
							paraMap, new AskPriceParser());
				} catch (Exception e) {
					e.printStackTrace();
				}	
				return request;
			}/**
			 * 实时比价
			 * @param carId
			 * @param userId
			 * @param carcolorId
			 * @param buyTime
			 * @param buyType
			 * @param cardAddress
			 * @param otherDemand
			 * @param cityId
			 * @return
			 */
			public Request  getCarprice(String carId,String userId,int carcolorId,String buyTime,String buyType,String cardAddress,String otherDemand,String cityId){
				Request request = null;
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("userId",userId);
					// carcolorId is the only int here, so it is sent as a JSON number while the
					// other seven values are strings.
					jsonObject.put("carcolorId",carcolorId);
					jsonObject.put("buyTime",buyTime);
					jsonObject.put("buyType",buyType);
					jsonObject.put("cardAddress",cardAddress);
					jsonObject.put("otherDemand",otherDemand);
					jsonObject.put("carId",carId);
					jsonObject.put("cityId",cityId);
					String paramString = jsonObject.toJSONString();
					Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put(PARAM_INFO, paramString);
					paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
					// The reply is parsed with CarDetailSelectParser, the same parser getCarDetail
					// uses, and the operation is OPT_SHISHIBIJIA.
					request = new Request(ServerInterfaceDefinition.OPT_SHISHIBIJIA,
							paraMap, new CarDetailSelectParser());
				} catch (Exception e) {
					e.printStackTrace();
				}	
				return request;
			}
			/**
			 * 请求评价
			 * @param carId
			 * @return
			 */
			public Request  getAppraise(String carId){
				Request request = null;
				try {
					JSONObject jsonObject = new JSONObject();
					// Sends carId alone to OPT_APPRAISE; AppraiseParser reads the reply.
					jsonObject.put("carId",carId);
					String paramString = jsonObject.toJSONString();
					Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put(PARAM_INFO, paramString);
					paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
					request = new Request(ServerInterfaceDefinition.OPT_APPRAISE,
							paraMap, new AppraiseParser());
				} catch (Exception e) {
					e.printStackTrace();
				}	
				return request;
			}
			  /**
			    * 预约试驾
			    * @param cardriveorderId
			    * @return
			    */
			public Request  getFightCarDrive(String cardriveorderId){
				Request request = null;
				try {
					JSONObject jsonObject = new JSONObject();
					// Sends cardriveorderId alone to OPT_CARDRIVE; CarDriveParser reads the reply.
					jsonObject.put("cardriveorderId",cardriveorderId);
					String paramString = jsonObject.toJSONString();
					Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put(PARAM_INFO, paramString);
					paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
					request = new Request(ServerInterfaceDefinition.OPT_CARDRIVE,
							paraMap, new CarDriveParser());
				} catch (Exception e) {
					e.printStackTrace();
				}	
				return request;
			}
			
			/**
			 * 筛选活动
			 * @param pageIndex 页数
			 * @param pageSize 每页数据量
			 * @param userId
			 * @param type 活动类型
			 * @param condition
			 * @param dateCondition
			 * @return
			 */
		public Request getShaixuanActive(String pageIndex,String pageSize,String userId,String type,String condition,String dateCondition){
			Request request = null;
			try {
				JSONObject jsonObject = new JSONObject();
				// Prefixing with an empty string leaves a non-null value unchanged but turns null
				// into the text "null", so a null pageIndex is sent as the string "null" rather
				// than as a JSON null.
				jsonObject.put("pageIndex",""+pageIndex);
				jsonObject.put("pageSize",""+pageSize);
				jsonObject.put("userId",userId);
				// type, condition and dateCondition travel as strings here, whereas activeShaiXuan
				// sends the same three keys as numbers to a different operation.
				jsonObject.put("type",type);
				jsonObject.put("condition",condition);
				jsonObject.put("dateCondition", dateCondition);
				String paramString = jsonObject.toJSONString();
				Map<String, String> paraMap = new HashMap<String, String>();
				paraMap.put(PARAM_INFO, paramString);
				paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
				// OPT_SELECTACTIVITY replies are read with ActiveListParser, which also serves
				// cancelActive, activeShaiXuan, getMyboamingList and getMyfabuList.
				request = new Request(ServerInterfaceDefinition.OPT_SELECTACTIVITY,
						paraMap, new ActiveListParser());
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return request;
		}
		
		/**
		 * 报名人列表
		 * @param pageIndex
		 * @param pageSize
		 * @param userId
		 * @param activityId
		 * @return
		 */
		public Request getBaomingList(String pageIndex,String pageSize,String userId,String activityId){
			Request request = null;
			try {
				JSONObject jsonObject = new JSONObject();
				// Same paging convention as getShaixuanActive: page values go out as strings, and
				// null becomes "null".
				jsonObject.put("pageIndex",""+pageIndex);
				jsonObject.put("pageSize",""+pageSize);
				jsonObject.put("userId",userId);
				jsonObject.put("activityId",activityId);
				String paramString = jsonObject.toJSONString();
				Map<String, String> paraMap = new HashMap<String, String>();
				paraMap.put(PARAM_INFO, paramString);
				paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
				// OPT_BAOMINGCTIVITY with BaomingUserParser; no other builder here uses that
				// parser.
				request = new Request(ServerInterfaceDefinition.OPT_BAOMINGCTIVITY,
						paraMap, new BaomingUserParser());
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return request;
		}
		
	  /**
	    * 取消活动接口
	    * @param userId
	    * @param state
	    * @return
	    */
	    public Request cancelActive(String userId,int state){
		Request request = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId",userId);
			// state is an int, so it is sent as a JSON number; only userId and state are put, with
			// no activity id.
			jsonObject.put("state",state);
			String paramString = jsonObject.toJSONString();
			Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put(PARAM_INFO, paramString);
			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
			// Reuses ActiveListParser for the OPT_CANCELACTIVE reply.
			request = new Request(ServerInterfaceDefinition.OPT_CANCELACTIVE,
					paraMap, new ActiveListParser());
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return request;
    }
    /**
     * 活动详情
     * @param id
     * @param userId
     * @return
     */
    public Request getActiveDetailData(String id,String userId){
  		Request request = null;
  		try {
  			JSONObject jsonObject = new JSONObject();
  			// The activity is sent under the key "id", while the sign-up builders below use
  			// "activityId".
  			jsonObject.put("id",id);
  			jsonObject.put("userId",userId);
  			String paramString = jsonObject.toJSONString();
  			Map<String, String> paraMap = new HashMap<String, String>();
  			paraMap.put(PARAM_INFO, paramString);
  			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
  			// ActiveDetailParser is used only by this builder.
  			request = new Request(ServerInterfaceDefinition.OPT_SELECTACTIVEDETAIL,
  					paraMap, new ActiveDetailParser());
  		} catch (Exception e) {
  			e.printStackTrace();
  		} 
  		return request;
    }
	/**参加报名*/
   	public Request getBaoming(String activityId,String userId){
   		Request request = null;
   		try {
   			JSONObject jsonObject = new JSONObject();
   			// Sends activityId and userId to OPT_BAOMING; SubBaseParser reads the reply, as it
   			// also does for getBaomingUser, getQuxiaoBaoming and updataActive.
   			jsonObject.put("activityId",activityId);
   			jsonObject.put("userId",userId);
   			String paramString = jsonObject.toJSONString();
   			Map<String, String> paraMap = new HashMap<String, String>();
   			paraMap.put(PARAM_INFO, paramString);
   			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
   			request = new Request(ServerInterfaceDefinition.OPT_BAOMING,
   					paraMap, new SubBaseParser());
   		} catch (Exception e) {
   			e.printStackTrace();
   		} 
   		return request;
   	}
  /**
   *报名人审核 
   */
   	public Request getBaomingUser(String activityId,String userId,String state){
   		Request request = null;
   		try {
   			JSONObject jsonObject = new JSONObject();
   			jsonObject.put("activityId",activityId);
   			jsonObject.put("userId",userId);
   			// Both this builder and getBaoming use OPT_BAOMING and SubBaseParser, so this state
   			// field is the only thing in the request that sets this call apart.
   			jsonObject.put("state",state);
   			String paramString = jsonObject.toJSONString();
   			Map<String, String> paraMap = new HashMap<String, String>();
   			paraMap.put(PARAM_INFO, paramString);
   			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
   			request = new Request(ServerInterfaceDefinition.OPT_BAOMING,
   					paraMap, new SubBaseParser());
   		} catch (Exception e) {
   			e.printStackTrace();
   		} 
   		return request;
   	}
   	/**取消报名*/
   	public Request getQuxiaoBaoming(String activityId,String userId){
   		Request request = null;
   		try {
   			JSONObject jsonObject = new JSONObject();
   			// Same two fields as getBaoming but sent to OPT_QUXIAO_BAOMING.
   			jsonObject.put("activityId",activityId);
   			jsonObject.put("userId",userId);
   			String paramString = jsonObject.toJSONString();
   			Map<String, String> paraMap = new HashMap<String, String>();
   			paraMap.put(PARAM_INFO, paramString);
   			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
   			request = new Request(ServerInterfaceDefinition.OPT_QUXIAO_BAOMING,
   					paraMap, new SubBaseParser());
   		} catch (Exception e) {
   			e.printStackTrace();
   		} 
   		return request;
   	}
   	
   	/** 活动筛选 */
   	public Request activeShaiXuan(String userId,int type,int condition,int dateCondition){
   		Request request = null;
   		try {
   			JSONObject jsonObject = new JSONObject();
   			// The three filter values are ints, so they go out as JSON numbers; unlike
   			// getShaixuanActive, no paging fields are sent.
   			jsonObject.put("type",type);
   			jsonObject.put("userId",userId);
   			jsonObject.put("condition",condition);
   			jsonObject.put("dateCondition",dateCondition);
   			String paramString = jsonObject.toJSONString();
   			Map<String, String> paraMap = new HashMap<String, String>();
   			paraMap.put(PARAM_INFO, paramString);
   			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
   			request = new Request(ServerInterfaceDefinition.OPT_ACTIVESHAIXUAN,
   					paraMap, new ActiveListParser());
   		} catch (Exception e) {
   			e.printStackTrace();
   		} 
   		return request;
   	}
   	/** 我报名的活动 */
   	public Request getMyboamingList(int pageIndex,int pageSize,String userId){
   		Request request = null;
   		try {
   			JSONObject jsonObject = new JSONObject();
   			// Paging values are ints here and go out as numbers; for example pageIndex 2 is sent
   			// as 2, whereas getMyfabuList sends "2" as a string.
   			jsonObject.put("pageIndex",pageIndex);
   			jsonObject.put("pageSize",pageSize);
   			jsonObject.put("userId",userId);
   			String paramString = jsonObject.toJSONString();
   			Map<String, String> paraMap = new HashMap<String, String>();
   			paraMap.put(PARAM_INFO, paramString);
   			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
   			request = new Request(ServerInterfaceDefinition.OPT_MYBAOMINGLIST,
   					paraMap, new ActiveListParser());
   		} catch (Exception e) {
   			e.printStackTrace();
   		} 
   		return request;
   	}
   	
    /**
     * 我发布的活动
     * @param pageIndex
     * @param pageSize
     * @param userId
     * @return
     */
    public Request getMyfabuList(String pageIndex,String pageSize,String userId){
  		Request request = null;
  		try {
  			JSONObject jsonObject = new JSONObject();
  			// String paging values, prefixed with an empty string as in getBaomingList.
  			jsonObject.put("pageIndex",""+pageIndex);
  			jsonObject.put("pageSize",""+pageSize);
  			jsonObject.put("userId",userId);
  			String paramString = jsonObject.toJSONString();
  			Map<String, String> paraMap = new HashMap<String, String>();
  			paraMap.put(PARAM_INFO, paramString);
  			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
  			// OPT_MYFABULIST replies are read with ActiveListParser.
  			request = new Request(ServerInterfaceDefinition.OPT_MYFABULIST,
  					paraMap, new ActiveListParser());
  		} catch (Exception e) {
  			e.printStackTrace();
  		} 
  		return request;
    }
    /**
     * 更新活动
     * @param lon
     * @param lat
     * @param cityId
     * @return
     */
    public Request updataActive(String userId,String carId,String title,String activityTime,String destination,String venue,String peoplenum,String carState,String costState,String  condition,String content,String lon,String lat,String cityId){
    	                                      
		Request request = null;
		try {
			// All fourteen arguments are strings, and each is put under a key equal to its
			// parameter name, so all go out as JSON strings; lon and lat are passed through as
			// text, not parsed to numbers.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("carId",carId);
			jsonObject.put("userId",userId);
			jsonObject.put("condition",condition);
			jsonObject.put("title",title);
			jsonObject.put("activityTime",activityTime);
			jsonObject.put("destination",destination);
			jsonObject.put("venue",venue);
			jsonObject.put("peoplenum",peoplenum);
			jsonObject.put("carState",carState);
			jsonObject.put("costState",costState);
			jsonObject.put("content",content);
			jsonObject.put("lon",lon);
			jsonObject.put("lat",lat);
			jsonObject.put("cityId",cityId);
			String paramString = jsonObject.toJSONString();
			Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put(PARAM_INFO, paramString);
			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(paramString));
			// Sent to OPT_UPDATAACTIVE; the reply goes through SubBaseParser.
			request = new Request(ServerInterfaceDefinition.OPT_UPDATAACTIVE,
					paraMap, new SubBaseParser());
		} catch (Exception e) {
			e.printStackTrace();
		}	
		// Null when any step above threw.
		return request;
    }
}
