/*
 * Stand-in for the app's back end (which can't be had here): the paths of one group of jobs —
 * pre-purchase consult, group test drives, wanted cars, events, the points mall, tasks and points,
 * invitation codes, notification settings, rating and feedback.
 * Points live on the user row ("integral", as the login answer carries it); the notification
 * settings and the invitation code are user row fields too (isReceive, isDisturb, fromTime, toTime,
 * the "F" variants, yourCode), so the login answer shows what was set here.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ServiceRoutes {
	/** Points a daily sign-in and a share to one platform earn. */
	static final int SIGN_POINTS = 5, SHARE_POINTS = 10;
	/** Upper bounds (in 10,000 yuan) of the eight price buttons of "想试驾的车" (10万以下 .. 50万以上), codes 0..7. */
	static final double[] PRICE_BANDS = {10, 15, 20, 25, 30, 40, 50, Double.MAX_VALUE};

	static void register(Map<String, Handler> routes) {
		routes.put("/app/common_buyCarConsult", ServiceRoutes::buyCarConsult);
		routes.put("/app/testDrive_getTestDriveList", ServiceRoutes::groupDriveList);
		routes.put("/app/testDrive_getTestDriveById", ServiceRoutes::groupDriveDetails);
		routes.put("/app/testDrive_applyTestDrive", ServiceRoutes::groupDriveApply);
		routes.put("/app/testDrive_getMyTestDrive", ServiceRoutes::myGroupDrives);
		routes.put("/app/testDrive_getTestDriveCar", ServiceRoutes::thinkCarList);
		routes.put("/app/testDrive_insertWantTestDrive", ServiceRoutes::addWantTestDrive);
		routes.put("/app/activity_getActivityList", ServiceRoutes::eventList);
		routes.put("/app/activity_selectActivity", ServiceRoutes::eventFilter);
		routes.put("/app/activity_getById", ServiceRoutes::eventDetails);
		routes.put("/app/activity_Apply", ServiceRoutes::eventApply);
		routes.put("/app/activity_cancelApply", ServiceRoutes::eventCancelApply);
		routes.put("/app/activity_add", ServiceRoutes::eventAdd);
		routes.put("/app/activity_getUserActivity", ServiceRoutes::myEvents);
		routes.put("/app/activity_getUserApply", ServiceRoutes::myEventSignups);
		routes.put("/app/activity_getApplyUsers", ServiceRoutes::eventApplicants);
		routes.put("/app/activity_selectTA", ServiceRoutes::eventApprove);
		routes.put("/app/activity_cancelActivity", ServiceRoutes::eventCancel);
		routes.put("/app/mall_mallList", ServiceRoutes::mallList);
		routes.put("/app/mall_getGoodsByMallType", ServiceRoutes::goodsByCategory);
		routes.put("/app/mall_getGoodsById", ServiceRoutes::goodsDetails);
		routes.put("/app/mall_placeOrder", ServiceRoutes::placeOrder);
		routes.put("/app/mall_getMyOrder", ServiceRoutes::myOrders);
		routes.put("/app/task_taskList", ServiceRoutes::taskList);
		routes.put("/app/task_sign", ServiceRoutes::signIn);
		routes.put("/app/task_completeTask", ServiceRoutes::completeTask);
		routes.put("/app/task_share", ServiceRoutes::share);
		routes.put("/app/setup_setYourCode", ServiceRoutes::setInvitationCode);
		routes.put("/app/setup_getReceiveSet", c -> getSettings(c, "isReceive"));
		routes.put("/app/setup_getDisturbSet", c -> getSettings(c, "isDisturb", "fromTime", "toTime"));
		routes.put("/app/setup_getReceiveFSet", c -> getSettings(c, "isReceiveF"));
		routes.put("/app/setup_getDisturbFSet", c -> getSettings(c, "isDisturbF", "fromTimeF", "toTimeF"));
		routes.put("/app/setup_setReceive", c -> setSettings(c, "isReceive"));
		routes.put("/app/setup_setDisturb", c -> setSettings(c, "isDisturb", "fromTime", "toTime"));
		routes.put("/app/setup_setReceiveF", c -> setSettings(c, "isReceiveF"));
		routes.put("/app/setup_setDisturbF", c -> setSettings(c, "isDisturbF", "fromTimeF", "toTimeF"));
		routes.put("/app/common_saveMMStar", ServiceRoutes::addScore);
		routes.put("/app/common_saveMMProblem", ServiceRoutes::addProblem);
	}

	// ---------------------------------------------------------------- 预购咨询

	/** Keeps whatever the consult form sends. */
	static JSONObject buyCarConsult(Call c) {
		JSONObject row = copy(c.info);
		row.remove("id");
		row.put("createTime", now());
		c.store.insert("consults", row);
		return msg("提交成功，我们会尽快与您联系");
	}

	// ---------------------------------------------------------------- 拉手试驾

	/** state "1": the home screen's picks (recommend "1"); testDriveCarId: only drives offering that car type. */
	static JSONObject groupDriveList(Call c) {
		String cartypeId = c.str("testDriveCarId");
		boolean home = "1".equals(c.str("state"));
		List<JSONObject> rows = newestFirst(c.store.where("groupDrives", r -> (!home || "1".equals(r.getString("recommend")))
				&& (empty(cartypeId) || offers(r, cartypeId))));
		JSONArray list = new JSONArray();
		for (Object o : c.page(rows)) {
			list.add(groupDriveItem(c, (JSONObject) o));
		}
		JSONObject out = new JSONObject();
		out.put("recordList", list);
		return Call.ok(out);
	}

	static JSONObject groupDriveDetails(Call c) {
		JSONObject d = c.store.find("groupDrives", "id", c.str("testDriveId"));
		if (d == null) {
			return Call.error(1, "该拉手试驾不存在");
		}
		String userId = c.str("userId");
		JSONObject t = new JSONObject();
		t.put("title", d.getString("title"));
		t.put("content", d.getString("content"));
		t.put("location", d.getString("location"));
		t.put("peoplenum", d.getString("peoplenum"));
		t.put("applyNum", String.valueOf(groupSignups(c, d.getString("id")).size()));
		t.put("applyFlag", groupSignup(c, d.getString("id"), userId) != null ? "0" : "1");
		t.put("testdriveTime", d.getString("testdriveTime"));
		t.put("testdriveCar", joinNames(d.getJSONArray("cartypes")));
		t.put("detailImage", d.getJSONArray("detailImage"));
		t.put("cartypes", d.getJSONArray("cartypes"));
		JSONObject out = new JSONObject();
		out.put("testDrive", t);
		return Call.ok(out);
	}

	static JSONObject groupDriveApply(Call c) {
		String id = c.str("testDriveId"), userId = c.str("userId");
		JSONObject d = c.store.find("groupDrives", "id", id);
		if (d == null || user(c, userId) == null) {
			return Call.error(1, d == null ? "该拉手试驾不存在" : "用户不存在");
		}
		if (groupSignup(c, id, userId) != null) {
			return Call.error(1, "您已报名该拉手试驾");
		}
		if ("1".equals(d.getString("state"))) {
			return Call.error(1, "报名已结束");
		}
		if (groupSignups(c, id).size() >= toInt(d.getString("peoplenum"))) {
			return Call.error(1, "名额已满");
		}
		JSONObject row = new JSONObject();
		row.put("testDriveId", id);
		row.put("userId", userId);
		row.put("type", c.str("type"));
		row.put("telephone", c.str("telephone"));
		row.put("address", c.str("address"));
		row.put("applyTime", now());
		c.store.insert("groupSignups", row);
		return msg("报名成功");
	}

	static JSONObject myGroupDrives(Call c) {
		String userId = c.str("userId");
		JSONArray list = new JSONArray();
		for (Object o : c.page(newestFirst(c.store.where("groupSignups", r -> r.getString("userId").equals(userId))))) {
			JSONObject s = (JSONObject) o;
			JSONObject d = c.store.find("groupDrives", "id", s.getString("testDriveId"));
			if (d == null) {
				continue;
			}
			JSONObject item = new JSONObject();
			item.put("testdriveId", d.getString("id"));
			item.put("title", d.getString("title"));
			item.put("image", d.getString("image"));
			item.put("address", empty(s.getString("address")) ? d.getString("location") : s.getString("address"));
			item.put("applyTime", s.getString("applyTime"));
			item.put("testdriveTime", d.getString("testdriveTime"));
			item.put("state", d.getString("state"));
			item.put("type", s.getString("type"));
			list.add(item);
		}
		JSONObject out = new JSONObject();
		out.put("myTestDrive", list);
		return Call.ok(out);
	}

	/** Car types of the chosen brands (cartId "1,3") whose cars' price falls in the chosen band. */
	static JSONObject thinkCarList(Call c) {
		List<String> brands = ids(c.str("cartId"));
		String price = c.str("price");
		JSONArray list = new JSONArray();
		for (Object o : c.store.table("carTypes")) {
			JSONObject t = (JSONObject) o;
			if ((brands.isEmpty() || brands.contains(t.getString("cartId"))) && inPriceBand(c, t.getString("cartypeId"), price)) {
				JSONObject item = new JSONObject();
				item.put("id", t.getString("cartypeId"));
				item.put("carModel", t.getString("carModel"));
				item.put("image", t.getString("image"));
				list.add(item);
			}
		}
		JSONObject out = new JSONObject();
		out.put("testDriveCar", list);
		return Call.ok(out);
	}

	/** Keeps the wish and answers the open group test drives offering one of the chosen car types. */
	static JSONObject addWantTestDrive(Call c) {
		List<String> chosen = ids(c.str("testDriveCarId"));
		JSONObject row = new JSONObject();
		row.put("userId", c.str("userId"));
		row.put("testDriveTime", c.str("testDriveTime"));
		row.put("price", c.str("price"));
		row.put("testDriveCarId", c.str("testDriveCarId"));
		row.put("createTime", now());
		c.store.insert("wantedCars", row);
		JSONArray list = new JSONArray(), cartypes = new JSONArray();
		List<String> matched = new ArrayList<>();
		for (JSONObject d : newestFirst(c.store.where("groupDrives", r -> !"1".equals(r.getString("state"))))) {
			boolean hit = false;
			for (Object o : d.getJSONArray("cartypes")) {
				JSONObject t = (JSONObject) o;
				if (chosen.contains(t.getString("cartypeId"))) {
					hit = true;
					if (!matched.contains(t.getString("cartypeId"))) {
						matched.add(t.getString("cartypeId"));
						cartypes.add(t);
					}
				}
			}
			if (hit) {
				list.add(groupDriveItem(c, d));
			}
		}
		JSONObject out = new JSONObject();
		out.put("msg", "提交成功");
		out.put("list", list);
		out.put("cartypes", cartypes);
		return Call.ok(out);
	}

	private static JSONObject groupDriveItem(Call c, JSONObject d) {
		JSONObject item = new JSONObject();
		for (String k : Arrays.asList("id", "title", "image", "testdriveTime", "state")) {
			item.put(k, d.getString(k));
		}
		return item;
	}

	private static boolean offers(JSONObject drive, String cartypeId) {
		for (Object o : drive.getJSONArray("cartypes")) {
			if (cartypeId.equals(((JSONObject) o).getString("cartypeId"))) {
				return true;
			}
		}
		return false;
	}

	private static List<JSONObject> groupSignups(Call c, String driveId) {
		return c.store.where("groupSignups", r -> r.getString("testDriveId").equals(driveId));
	}

	private static JSONObject groupSignup(Call c, String driveId, String userId) {
		List<JSONObject> rows = c.store.where("groupSignups", r -> r.getString("testDriveId").equals(driveId) && r.getString("userId").equals(userId));
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static boolean inPriceBand(Call c, String cartypeId, String band) {
		if (empty(band)) {
			return true;
		}
		int b = toInt(band);
		double low = b == 0 ? 0 : PRICE_BANDS[b - 1], high = PRICE_BANDS[b];
		for (JSONObject car : c.store.where("cars", r -> cartypeId.equals(r.getString("cartypeId")))) {
			double p = Double.parseDouble(car.getString("price"));
			if (p >= low && p < high) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- 活动

	/** Events of a city (the app sends the city's name as cityId), not cancelled, newest first. */
	static JSONObject eventList(Call c) {
		String cityId = AccountRoutes.cityId(c.store, c.str("cityId"));
		return eventPage(c, c.store.where("events", r -> !"2".equals(r.getString("state"))
				&& (empty(cityId) || cityId.equals(r.getString("cityId")))));
	}

	/**
	 * type: the organiser's member type ("0" ordinary, "1" verified); condition: who may join (0 anyone,
	 * 1 women, 2 men); dateCondition: 0 today, 1 tomorrow, 2 within a week; empty = any.
	 */
	static JSONObject eventFilter(Call c) {
		String type = c.str("type"), condition = c.str("condition"), date = c.str("dateCondition");
		LocalDate today = LocalDate.now();
		return eventPage(c, c.store.where("events", r -> {
			JSONObject owner = user(c, r.getString("userId"));
			LocalDate day = date(r.getString("activityTime"));
			return !"2".equals(r.getString("state"))
					&& (empty(type) || owner != null && type.equals(owner.getString("type")))
					&& (empty(condition) || condition.equals(r.getString("condition")))
					&& (empty(date) || day != null && ("0".equals(date) ? day.equals(today)
							: "1".equals(date) ? day.equals(today.plusDays(1))
							: !day.isBefore(today) && !day.isAfter(today.plusDays(7))));
		}));
	}

	static JSONObject myEvents(Call c) {
		String userId = c.str("userId");
		return eventPage(c, c.store.where("events", r -> r.getString("userId").equals(userId)));
	}

	static JSONObject myEventSignups(Call c) {
		String userId = c.str("userId");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject s : newestFirst(c.store.where("eventSignups", r -> r.getString("userId").equals(userId)))) {
			JSONObject e = c.store.find("events", "id", s.getString("activityId"));
			if (e != null) {
				rows.add(e);
			}
		}
		JSONObject out = new JSONObject();
		out.put("recordList", eventItems(c, c.page(rows)));
		return Call.ok(out);
	}

	static JSONObject eventDetails(Call c) {
		JSONObject e = c.store.find("events", "id", c.str("id"));
		if (e == null) {
			return Call.error(1, "该活动不存在");
		}
		String userId = c.str("userId");
		if (!empty(userId) && !userId.equals(e.getString("userId")) && user(c, userId) != null
				&& c.store.where("eventLooks", r -> r.getString("activityId").equals(e.getString("id")) && r.getString("userId").equals(userId)).isEmpty()) {
			JSONObject look = new JSONObject();
			look.put("activityId", e.getString("id"));
			look.put("userId", userId);
			look.put("createTime", now());
			c.store.insert("eventLooks", look);
		}
		JSONObject a = eventItem(c, e);
		// none for the organiser: the app then keeps the sign-up bars hidden
		a.put("applyFlag", e.getString("userId").equals(userId) ? "" : eventSignup(c, e.getString("id"), userId) != null ? "0" : "1");
		a.put("userImage", e.getJSONArray("userImage") == null ? new JSONArray() : e.getJSONArray("userImage"));
		JSONArray lookers = new JSONArray();
		for (JSONObject l : newestFirst(c.store.where("eventLooks", r -> r.getString("activityId").equals(e.getString("id"))))) {
			JSONObject u = user(c, l.getString("userId"));
			if (u != null) {
				JSONObject item = copy(u);
				item.remove("password");
				item.put("id", u.getString("userId"));
				item.put("S", distance(e, u));
				lookers.add(item);
			}
		}
		JSONObject out = new JSONObject();
		out.put("activity", a);
		out.put("lookUserList", lookers);
		return Call.ok(out);
	}

	static JSONObject eventApply(Call c) {
		String id = c.str("activityId"), userId = c.str("userId");
		JSONObject e = c.store.find("events", "id", id);
		if (e == null || user(c, userId) == null) {
			return Call.error(1, e == null ? "该活动不存在" : "用户不存在");
		}
		if (!"0".equals(state(e))) {
			return Call.error(1, "该活动已结束或已取消");
		}
		if (userId.equals(e.getString("userId"))) {
			return Call.error(1, "不能报名自己发布的活动");
		}
		if (eventSignup(c, id, userId) != null) {
			return Call.error(1, "您已报名该活动");
		}
		JSONObject row = new JSONObject();
		row.put("activityId", id);
		row.put("userId", userId);
		row.put("state", "0");
		row.put("createTime", now());
		c.store.insert("eventSignups", row);
		return msg("报名成功");
	}

	static JSONObject eventCancelApply(Call c) {
		JSONObject s = eventSignup(c, c.str("activityId"), c.str("userId"));
		if (s == null) {
			return Call.error(1, "您没有报名该活动");
		}
		c.store.remove("eventSignups", s.getString("id"));
		return msg("取消报名成功");
	}

	/** Multipart: the form fields plus any number of pictures (every uploaded file becomes one of the event's pictures). */
	static JSONObject eventAdd(Call c) {
		if (user(c, c.str("userId")) == null) {
			return Call.error(1, "用户不存在");
		}
		JSONObject row = new JSONObject();
		for (String k : Arrays.asList("userId", "carId", "condition", "title", "activityTime", "destination", "venue", "peoplenum",
				"carState", "costState", "content", "lon", "lat", "cityId")) {
			row.put(k, c.str(k) == null ? "" : c.str(k));
		}
		JSONArray images = new JSONArray();
		for (List<Call.Upload> files : c.files.values()) {
			for (Call.Upload f : files) {
				images.add("{base}" + c.store.saveUpload(f));
			}
		}
		row.put("cityId", AccountRoutes.cityId(c.store, row.getString("cityId")));
		row.put("userImage", images);
		row.put("state", "0");
		row.put("createTime", now());
		c.store.insert("events", row);
		return msg("发布成功");
	}

	static JSONObject eventApplicants(Call c) {
		JSONObject e = c.store.find("events", "id", c.str("activityId"));
		if (e == null) {
			return Call.error(1, "该活动不存在");
		}
		JSONArray list = new JSONArray();
		for (Object o : c.page(c.store.where("eventSignups", r -> r.getString("activityId").equals(e.getString("id"))))) {
			JSONObject s = (JSONObject) o;
			JSONObject u = user(c, s.getString("userId"));
			if (u == null) {
				continue;
			}
			JSONObject item = new JSONObject();
			item.put("id", u.getString("userId"));
			item.put("name", u.getString("name"));
			item.put("sex", u.getString("sex"));
			item.put("photo", u.getString("photo"));
			item.put("S", distance(e, u));
			item.put("state", s.getString("state"));
			list.add(item);
		}
		JSONObject out = new JSONObject();
		out.put("recordList", list);
		return Call.ok(out);
	}

	/** Approves the applicants userIds ("3,5") of an event: their sign-up takes the state sent. */
	static JSONObject eventApprove(Call c) {
		String id = c.str("activityId"), state = empty(c.str("state")) ? "1" : c.str("state");
		List<String> userIds = ids(c.str("userIds"));
		List<JSONObject> rows = c.store.where("eventSignups", r -> r.getString("activityId").equals(id) && userIds.contains(r.getString("userId")));
		if (rows.isEmpty()) {
			return Call.error(1, "请选择报名用户");
		}
		for (JSONObject s : rows) {
			s.put("state", state);
		}
		return msg("确认成功");
	}

	/** Cancels an event; state is the reason (0 已经成功约到人, 1 时间冲突, 2 约不到人, 3 其它). */
	static JSONObject eventCancel(Call c) {
		JSONObject e = c.store.find("events", "id", c.str("activityId"));
		if (e == null) {
			return Call.error(1, "该活动不存在");
		}
		e.put("state", "2");
		e.put("cancelReason", c.str("state"));
		JSONObject out = new JSONObject();
		out.put("msg", "活动已取消");
		out.put("recordList", new JSONArray());
		return Call.ok(out);
	}

	private static JSONObject eventPage(Call c, List<JSONObject> rows) {
		JSONObject out = new JSONObject();
		out.put("recordList", eventItems(c, c.page(newestFirst(rows))));
		return Call.ok(out);
	}

	private static JSONArray eventItems(Call c, JSONArray rows) {
		JSONArray list = new JSONArray();
		for (Object o : rows) {
			list.add(eventItem(c, (JSONObject) o));
		}
		return list;
	}

	/** An event as the list and detail beans read it: its own fields, the organiser's, counts and the car. */
	private static JSONObject eventItem(Call c, JSONObject e) {
		JSONObject a = copy(e);
		a.remove("userImage");
		a.remove("cancelReason");
		a.put("state", state(e));
		a.put("activityDateTime", e.getString("activityTime"));
		JSONObject owner = user(c, e.getString("userId"));
		if (owner != null) {
			a.put("username", owner.getString("name"));
			a.put("photo", owner.getString("photo"));
			a.put("sex", owner.getString("sex"));
			a.put("type", owner.getString("type"));
		}
		JSONObject viewer = user(c, c.str("userId"));
		a.put("s", viewer == null ? "0" : distance(e, viewer));
		JSONArray images = e.getJSONArray("userImage");
		a.put("image", images == null || images.isEmpty() ? (owner == null ? "" : owner.getString("photo")) : images.getString(0));
		a.put("applyCount", String.valueOf(c.store.where("eventSignups", r -> r.getString("activityId").equals(e.getString("id"))).size()));
		a.put("lookCount", String.valueOf(c.store.where("eventLooks", r -> r.getString("activityId").equals(e.getString("id"))).size()));
		JSONArray carInfo = new JSONArray();
		JSONObject car = empty(e.getString("carId")) ? null : c.store.find("cars", "carId", e.getString("carId"));
		if (car != null) {
			JSONObject ci = new JSONObject();
			ci.put("carId", car.getString("carId"));
			ci.put("content", car.getString("content"));
			ci.put("image", car.getString("image"));
			carInfo.add(ci);
		}
		a.put("carInfo", carInfo);
		return a;
	}

	/** "2" cancelled stays; an open event whose day has passed reads "1" (ended). */
	private static String state(JSONObject e) {
		LocalDate day = date(e.getString("activityTime"));
		if ("0".equals(e.getString("state")) && day != null && day.isBefore(LocalDate.now())) {
			return "1";
		}
		return e.getString("state");
	}

	private static JSONObject eventSignup(Call c, String eventId, String userId) {
		List<JSONObject> rows = c.store.where("eventSignups", r -> r.getString("activityId").equals(eventId) && r.getString("userId").equals(userId));
		return rows.isEmpty() ? null : rows.get(0);
	}

	// ---------------------------------------------------------------- 积分商城

	/** My points, the hot goods (paged) and the categories. */
	static JSONObject mallList(Call c) {
		JSONObject u = user(c, c.str("userId"));
		JSONArray hot = new JSONArray();
		for (Object o : c.page(c.store.where("goods", r -> "1".equals(r.getString("hot"))))) {
			hot.add(goodsItem((JSONObject) o));
		}
		JSONObject out = new JSONObject();
		out.put("integral", u == null ? "" : String.valueOf(points(u)));
		out.put("hotGoodsList", hot);
		out.put("mallType", c.store.table("mallCategories"));
		return Call.ok(out);
	}

	static JSONObject goodsByCategory(Call c) {
		String type = c.str("malltypeId");
		JSONArray list = new JSONArray();
		for (Object o : c.page(c.store.where("goods", r -> r.getString("malltypeId").equals(type)))) {
			list.add(goodsItem((JSONObject) o));
		}
		JSONObject out = new JSONObject();
		out.put("goods", list);
		return Call.ok(out);
	}

	static JSONObject goodsDetails(Call c) {
		JSONObject g = c.store.find("goods", "id", c.str("goodsId"));
		if (g == null) {
			return Call.error(1, "该商品不存在");
		}
		JSONObject out = new JSONObject();
		out.put("goods", g);
		return Call.ok(out);
	}

	/** Exchanges points for one of the goods: type "0" (coupons) at once, type "1" shipped to name/address/telephone. */
	static JSONObject placeOrder(Call c) {
		JSONObject u = user(c, c.str("userId"));
		JSONObject g = c.store.find("goods", "id", c.str("goodsId"));
		if (u == null || g == null) {
			return Call.error(1, u == null ? "用户不存在" : "该商品不存在");
		}
		int cost = toInt(g.getString("integral")), stock = toInt(g.getString("num"));
		if (stock <= 0) {
			return Call.error(1, "该商品已兑完");
		}
		if (points(u) < cost) {
			return Call.error(1, "您的积分余额不足，请先获取积分吧！");
		}
		if ("1".equals(g.getString("type")) && (empty(c.str("address")) || empty(c.str("name")) || empty(c.str("telephone")))) {
			return Call.error(1, "请填写收货信息");
		}
		u.put("integral", String.valueOf(points(u) - cost));
		g.put("num", String.valueOf(stock - 1));
		JSONObject row = new JSONObject();
		row.put("userId", u.getString("userId"));
		row.put("mallgoodsId", g.getString("id"));
		for (String k : Arrays.asList("name", "image", "content", "instruction", "integral", "money", "type", "fromTime", "toTime")) {
			row.put(k, g.getString(k));
		}
		row.put("state", "0");
		row.put("deal", "1".equals(g.getString("type")) ? "0" : "1");
		row.put("receiver", c.str("name"));
		row.put("address", c.str("address"));
		row.put("telephone", c.str("telephone"));
		row.put("createTime", now());
		c.store.insert("goodsOrders", row);
		return msg("兑换成功");
	}

	/** My exchanges, optionally of one goods type and one state (0 unused, 1 expired, 2 used). */
	static JSONObject myOrders(Call c) {
		String userId = c.str("userId"), type = c.str("type"), state = c.str("state");
		JSONArray list = new JSONArray();
		for (Object o : c.page(newestFirst(c.store.where("goodsOrders", r -> r.getString("userId").equals(userId)
				&& (empty(type) || type.equals(r.getString("type")))
				&& (empty(state) || state.equals(orderState(r))))))) {
			JSONObject r = copy((JSONObject) o);
			r.put("state", orderState(r));
			list.add(r);
		}
		JSONObject out = new JSONObject();
		out.put("myOrder", list);
		return Call.ok(out);
	}

	/** An unused coupon whose validity ended reads "1" (expired). */
	private static String orderState(JSONObject r) {
		LocalDate to = date(r.getString("toTime"));
		return "0".equals(r.getString("state")) && to != null && to.isBefore(LocalDate.now()) ? "1" : r.getString("state");
	}

	private static JSONObject goodsItem(JSONObject g) {
		JSONObject item = new JSONObject();
		for (String k : Arrays.asList("id", "name", "image", "content", "integral", "num", "money", "type", "fromTime", "toTime")) {
			item.put(k, g.getString(k));
		}
		return item;
	}

	// ---------------------------------------------------------------- 任务与积分

	/**
	 * My points, today's sign-in ("未签到"/"已签到"), today's shares, and the tasks not yet claimed;
	 * flag tells whether one can be claimed now.
	 */
	static JSONObject taskList(Call c) {
		JSONObject u = user(c, c.str("userId"));
		if (u == null) {
			return Call.error(1, "用户不存在");
		}
		String userId = u.getString("userId"), today = LocalDate.now().toString();
		JSONArray share = new JSONArray(), tasks = new JSONArray(), activityTasks = new JSONArray();
		for (JSONObject s : c.store.where("shares", r -> r.getString("userId").equals(userId) && today.equals(r.getString("date")))) {
			JSONObject item = new JSONObject();
			item.put("shareId", s.getString("type"));
			share.add(item);
		}
		for (Object o : c.store.table("tasks")) {
			JSONObject t = (JSONObject) o;
			if (claim(c, userId, t.getString("id")) != null) {
				continue;
			}
			JSONObject item = new JSONObject();
			item.put("id", t.getString("id"));
			item.put("flag", done(c, userId, t));
			if ("activity".equals(t.getString("kind"))) {
				item.put("title", t.getString("title"));
				item.put("integral", toInt(t.getString("integral")));
				activityTasks.add(item);
			} else {
				for (String k : Arrays.asList("createTime", "num", "type", "integral")) {
					item.put(k, t.getString(k));
				}
				tasks.add(item);
			}
		}
		JSONObject out = new JSONObject();
		out.put("myIntegral", points(u));
		out.put("sign", signIn(c, userId, today) == null ? "未签到" : "已签到");
		out.put("share", share);
		out.put("taskList", tasks);
		out.put("taskActivityList", activityTasks);
		return Call.ok(out);
	}

	/** Once a day. */
	static JSONObject signIn(Call c) {
		JSONObject u = user(c, c.str("userId"));
		if (u == null) {
			return Call.error(1, "用户不存在");
		}
		String today = LocalDate.now().toString();
		if (signIn(c, u.getString("userId"), today) != null) {
			return Call.error(1, "已签到，请明天再来！");
		}
		JSONObject row = new JSONObject();
		row.put("userId", u.getString("userId"));
		row.put("date", today);
		c.store.insert("signIns", row);
		addPoints(u, SIGN_POINTS);
		return msg("签到成功，获得" + SIGN_POINTS + "积分");
	}

	static JSONObject completeTask(Call c) {
		JSONObject u = user(c, c.str("userId"));
		JSONObject t = c.store.find("tasks", "id", c.str("taskId"));
		if (u == null || t == null) {
			return Call.error(1, u == null ? "用户不存在" : "该任务不存在");
		}
		if (claim(c, u.getString("userId"), t.getString("id")) != null) {
			return Call.error(1, "该任务奖励已领取");
		}
		if (!done(c, u.getString("userId"), t)) {
			return Call.error(1, "您还没有达到领取积分要求");
		}
		JSONObject row = new JSONObject();
		row.put("userId", u.getString("userId"));
		row.put("taskId", t.getString("id"));
		row.put("createTime", now());
		c.store.insert("taskClaims", row);
		addPoints(u, toInt(t.getString("integral")));
		return msg("领取成功，获得" + t.getString("integral") + "积分");
	}

	/** A share to one platform (type 0..4) earns points once a day. */
	static JSONObject share(Call c) {
		JSONObject u = user(c, c.str("userId"));
		String type = c.str("type"), today = LocalDate.now().toString();
		if (u == null) {
			return Call.error(1, "用户不存在");
		}
		if (!c.store.where("shares", r -> r.getString("userId").equals(u.getString("userId")) && today.equals(r.getString("date"))
				&& r.getString("type").equals(type)).isEmpty()) {
			return Call.error(1, "今天已分享过，请明天再来！");
		}
		JSONObject row = new JSONObject();
		row.put("userId", u.getString("userId"));
		row.put("type", type);
		row.put("date", today);
		c.store.insert("shares", row);
		addPoints(u, SHARE_POINTS);
		return msg("分享成功，获得" + SHARE_POINTS + "积分");
	}

	/**
	 * Whether the user has done what the task asks, num times. Kind "task": type 0 finished test
	 * drives (drives in state 2 completed or 3 reviewed), 1 test drive reviews, 2 published events.
	 * Kind "activity": rows of the user in the table "what" names.
	 */
	private static boolean done(Call c, String userId, JSONObject t) {
		int need = Math.max(1, toInt(t.getString("num")));
		Predicate<JSONObject> mine = r -> userId.equals(r.getString("userId"));
		int n;
		switch ("activity".equals(t.getString("kind")) ? t.getString("what") : t.getString("type")) {
		case "0":
			n = c.store.where("drives", mine.and(r -> "2".equals(r.getString("state")) || "3".equals(r.getString("state")))).size();
			break;
		case "1":
			n = c.store.where("carComments", mine).size();
			break;
		case "2":
			n = c.store.where("events", mine.and(r -> !"2".equals(r.getString("state")))).size();
			break;
		default:
			n = c.store.where(t.getString("what"), mine).size();
			break;
		}
		return n >= need;
	}

	private static JSONObject claim(Call c, String userId, String taskId) {
		List<JSONObject> rows = c.store.where("taskClaims", r -> r.getString("userId").equals(userId) && r.getString("taskId").equals(taskId));
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static JSONObject signIn(Call c, String userId, String day) {
		List<JSONObject> rows = c.store.where("signIns", r -> r.getString("userId").equals(userId) && day.equals(r.getString("date")));
		return rows.isEmpty() ? null : rows.get(0);
	}

	// ---------------------------------------------------------------- 邀请码、设置、评分、反馈

	/** yourCode: the myCode of the friend who invited me; set once. */
	static JSONObject setInvitationCode(Call c) {
		JSONObject u = user(c, c.str("userId"));
		String code = c.str("yourCode");
		if (u == null) {
			return Call.error(1, "用户不存在");
		}
		JSONObject inviter = empty(code) ? null : c.store.find("users", "myCode", code);
		if (inviter == null || inviter == u) {
			return Call.error(1, "邀请码无效");
		}
		if (!empty(u.getString("yourCode"))) {
			return Call.error(1, "您已填写过邀请码");
		}
		u.put("yourCode", code);
		JSONObject row = new JSONObject();
		row.put("userId", u.getString("userId"));
		row.put("inviterId", inviter.getString("userId"));
		row.put("yourCode", code);
		row.put("createTime", now());
		c.store.insert("invitations", row);
		return msg("提交成功");
	}

	static JSONObject getSettings(Call c, String... keys) {
		JSONObject u = user(c, c.str("userId"));
		if (u == null) {
			return Call.error(1, "用户不存在");
		}
		JSONObject result = new JSONObject();
		for (String k : keys) {
			result.put(k, u.getString(k));
		}
		JSONObject out = new JSONObject();
		out.put("result", result);
		return Call.ok(out);
	}

	static JSONObject setSettings(Call c, String... keys) {
		JSONObject u = user(c, c.str("userId"));
		if (u == null) {
			return Call.error(1, "用户不存在");
		}
		for (String k : keys) {
			u.put(k, c.str(k));
		}
		return msg("设置成功");
	}

	static JSONObject addScore(Call c) {
		JSONObject row = new JSONObject();
		row.put("userId", c.str("userId"));
		row.put("star", c.str("star"));
		row.put("createTime", now());
		c.store.insert("scores", row);
		return msg("感谢您的评分");
	}

	static JSONObject addProblem(Call c) {
		if (empty(c.str("content"))) {
			return Call.error(1, "请留下您宝贵的意见！");
		}
		JSONObject row = new JSONObject();
		row.put("userId", c.str("userId"));
		row.put("content", c.str("content"));
		row.put("createTime", now());
		c.store.insert("feedback", row);
		return msg("提交成功，感谢您的反馈");
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject user(Call c, String userId) {
		return empty(userId) ? null : c.store.find("users", "userId", userId);
	}

	/** A copy (fastjson's JSONObject(Map) would share the row's map). */
	private static JSONObject copy(JSONObject o) {
		return new JSONObject(new java.util.LinkedHashMap<>(o));
	}

	private static int points(JSONObject u) {
		return toInt(u.getString("integral"));
	}

	private static void addPoints(JSONObject u, int n) {
		u.put("integral", String.valueOf(points(u) + n));
	}

	private static JSONObject msg(String msg) {
		JSONObject o = new JSONObject();
		o.put("msg", msg);
		return Call.ok(o);
	}

	/** By createTime (or applyTime), newest first; rows without one in reverse order of insertion. */
	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<>(rows);
		Collections.reverse(out);
		out.sort(Comparator.comparing((JSONObject r) -> String.valueOf(r.getString(r.containsKey("createTime") ? "createTime" : "applyTime"))).reversed());
		return out;
	}

	private static List<String> ids(String csv) {
		List<String> out = new ArrayList<>();
		if (!empty(csv)) {
			for (String s : csv.split(",")) {
				if (!s.trim().isEmpty()) {
					out.add(s.trim());
				}
			}
		}
		return out;
	}

	private static String joinNames(JSONArray cartypes) {
		StringBuilder sb = new StringBuilder();
		for (Object o : cartypes) {
			sb.append(sb.length() == 0 ? "" : ",").append(((JSONObject) o).getString("name"));
		}
		return sb.toString();
	}

	/** Distance in km (one decimal) between an event and a user, "0" when either has no position. */
	private static String distance(JSONObject e, JSONObject u) {
		try {
			double lat1 = Math.toRadians(Double.parseDouble(e.getString("lat"))), lon1 = Math.toRadians(Double.parseDouble(e.getString("lon")));
			double lat2 = Math.toRadians(Double.parseDouble(u.getString("lat"))), lon2 = Math.toRadians(Double.parseDouble(u.getString("lon")));
			double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
			return String.format("%.1f", 2 * 6371 * Math.asin(Math.sqrt(h)));
		} catch (RuntimeException ex) {
			return "0";
		}
	}

	private static final Pattern DAY = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");

	/** The day of "2015-06-10 09:30", "2015年06月10日 09:30" and the like, or null. */
	private static LocalDate date(String text) {
		Matcher m = text == null ? null : DAY.matcher(text);
		return m != null && m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : null;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static int toInt(String s) {
		return s == null || !s.trim().matches("-?\\d+") ? 0 : Integer.parseInt(s.trim());
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
