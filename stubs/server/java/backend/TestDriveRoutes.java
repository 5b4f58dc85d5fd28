/*
 * Stand-in for the app's back end (which can't be had here): the paths of one group of jobs.
 * Test drives (booking, shops' grabs = bids, picking a bid, owner's agreement, completing, review,
 * cancel, complaint), companions (美女陪驾), special-price cars, deposits / purchase orders and the
 * payment trades. Tables: girls, drives, bids, complaints, specialCars, specialLooks, payments,
 * buyCarOrders (reviews go to carComments, the car's comments that the car pages list).
 *
 * Order states (drives.state): 0 booked, waiting for bids and the user's pick (30 minutes, then -1
 * 失效); 6 booked on a private owner's car, waiting for the owner's agreement; 1 bid picked / agreed;
 * 2 completed, waiting for review; 3 reviewed; 4 cancelled. A complaint is kept beside the order
 * (complain "1"). Companion fee: paystate 0 unpaid, 1 paid.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class TestDriveRoutes {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** How long bids may come in and the user may pick one. */
	static final int PICK_MINUTES = 30;

	static void register(Map<String, Handler> routes) {
		routes.put("/app/carDrive_insertCarDrive", TestDriveRoutes::book);
		routes.put("/app/carDrive_getFightCarDrive", TestDriveRoutes::drivers);
		routes.put("/app/carDrive_selectFightCarDrive", TestDriveRoutes::pick);
		routes.put("/app/carDrive_getDriveGirlList", TestDriveRoutes::girls);
		routes.put("/app/carDrive_getDriveGirlById", TestDriveRoutes::girl);
		routes.put("/app/carDrive_getCarDriveOrderNum", TestDriveRoutes::orderNum);
		routes.put("/app/carDrive_getUserCarDrive", TestDriveRoutes::userOrders);
		routes.put("/app/carDrive_cancelCarDrive", TestDriveRoutes::cancel);
		routes.put("/app/carDrive_completeCarDrive", TestDriveRoutes::complete);
		routes.put("/app/car_insertCarcommentByCar", TestDriveRoutes::review);
		routes.put("/app/carDrive_complainCarDrive", TestDriveRoutes::complain);
		routes.put("/app/carDrive_getCarDrive", TestDriveRoutes::grabList);
		routes.put("/app/carDrive_fightCarDrive", TestDriveRoutes::grab);
		routes.put("/app/carDrive_getShopWaitSelect", TestDriveRoutes::shopWaitSelect);
		routes.put("/app/carDrive_getShopdriveSelect", TestDriveRoutes::shopOrders);
		routes.put("/app/carDrive_agreePersonCarDrive", TestDriveRoutes::agree);
		routes.put("/app/carSpecial_getSpecialCarList", TestDriveRoutes::specialCars);
		routes.put("/app/carSpecial_getSpecialCarById", TestDriveRoutes::specialCar);
		routes.put("/app/carSpecial_saveSpecialCarLook", TestDriveRoutes::look);
		routes.put("/app/carSpecial_getPaymentInfo", TestDriveRoutes::paymentInfo);
		routes.put("/app/carSpecial_getSpecialCarOrder", TestDriveRoutes::buyCarOrders);
		routes.put("/pay/pay_getAlipayTrade", c -> depositTrade(c, "alipay"));
		routes.put("/pay/pay_getUnionTn", c -> depositTrade(c, "union"));
		routes.put("/pay/pay_getAlipayTradeByGirl", c -> girlTrade(c, "alipay"));
		routes.put("/pay/pay_getUnionTnByGirl", c -> girlTrade(c, "union"));
	}

	// ---------------------------------------------------------------- test-drive orders

	/** 预约试驾 {userId, driveTime, address, lat, lon, carId, type, service, touserId, driveTwoTime, carTwoId, cityId, drivegirlId, money}. */
	static JSONObject book(Call c) {
		JSONObject user = c.store.find("users", "userId", c.str("userId"));
		if (user == null) {
			return Call.error(1, "请先登录");
		}
		if (empty(c.str("driveTime")) || empty(c.str("address"))) {
			return Call.error(1, "请选择试驾时间和地点");
		}
		String type = empty(c.str("type")) ? "0" : c.str("type");
		if ("2".equals(type) && c.store.find("users", "userId", c.str("touserId")) == null) {
			return Call.error(1, "车主不存在");
		}
		JSONArray cars = new JSONArray();
		for (String[] car : new String[][] { { c.str("carId"), c.str("driveTime") }, { c.str("carTwoId"), c.str("driveTwoTime") } }) {
			if (empty(car[0])) {
				continue;
			}
			JSONObject row = c.store.find("cars", "carId", car[0]);
			if (row == null) {
				return Call.error(1, "没有这款车");
			}
			JSONObject carType = c.store.find("carTypes", "cartypeId", row.getString("cartypeId"));
			JSONObject item = new JSONObject();
			item.put("cardriveId", c.store.newId());
			item.put("carId", car[0]);
			item.put("cartypeId", row.getString("cartypeId"));
			item.put("cartId", carType == null ? "" : carType.getString("cartId"));
			item.put("content", row.getString("content"));
			item.put("image", empty(row.getString("image")) && carType != null ? carType.getString("image") : row.getString("image"));
			item.put("driveTime", empty(car[1]) ? c.str("driveTime") : car[1]);
			cars.add(item);
		}
		if (cars.isEmpty()) {
			return Call.error(1, "请选择试驾车型");
		}
		JSONObject girl = empty(c.str("drivegirlId")) ? null : c.store.find("girls", "id", c.str("drivegirlId"));
		if (!empty(c.str("drivegirlId")) && girl == null) {
			return Call.error(1, "陪驾美女不存在");
		}
		String now = now();
		JSONObject d = new JSONObject();
		for (String k : Arrays.asList("userId", "address", "lat", "lon", "service", "touserId", "cityId", "carId", "carTwoId")) {
			d.put(k, c.str(k) == null ? "" : c.str(k));
		}
		d.put("type", type);
		d.put("state", "2".equals(type) ? "6" : "0");
		d.put("drivegirlId", girl == null ? "" : girl.getString("id"));
		d.put("girlname", girl == null ? "" : girl.getString("name"));
		d.put("serviceMoney", girl == null ? "" : girl.getString("serviceMoney"));
		d.put("paystate", girl == null ? "" : "0");
		d.put("createTime", now);
		d.put("cars", cars);
		c.store.insert("drives", d);
		d.put("orderNum", "SJ" + now.replaceAll("\\D", "") + d.getString("id"));
		JSONObject out = new JSONObject();
		out.put("cardriveorderId", d.getString("id"));
		out.put("createTime", now);
		out.put("nowTime", now);
		return Call.ok(out);
	}

	/** The bidders of an order (while it waits for the pick), else the picked ones; the owner for a private car. {cardriveorderId} */
	static JSONObject drivers(Call c) {
		JSONObject d = drive(c);
		if (d == null) {
			return Call.error(1, "订单不存在");
		}
		JSONArray list = new JSONArray();
		if ("2".equals(d.getString("type"))) {
			JSONObject owner = driver(c, d, d.getString("touserId"), d.getJSONArray("cars").getJSONObject(0));
			owner.put("cardrivefightId", "");
			list.add(owner);
		}
		for (JSONObject b : bidsOf(c, d)) {
			if ("0".equals(d.getString("state")) || "-1".equals(d.getString("state")) || "1".equals(b.getString("selected"))) {
				JSONObject bean = driver(c, d, b.getString("userId"), car(d, b.getString("cardriveId")));
				bean.put("cardrivefightId", b.getString("id"));
				list.add(bean);
			}
		}
		JSONObject out = new JSONObject();
		out.put("cardriveorderId", d.getString("id"));
		out.put("createTime", d.getString("createTime"));
		out.put("nowTime", now());
		out.put("list", list);
		return Call.ok(out);
	}

	/** The user picks one bid, or two (one per car): {cardrivefightId "a,b", type, cardriveorderId}. */
	static JSONObject pick(Call c) {
		JSONObject d = drive(c);
		if (d == null) {
			return Call.error(1, "订单不存在");
		}
		if (!"0".equals(d.getString("state"))) {
			return Call.error(1, "-1".equals(d.getString("state")) ? "订单已失效" : "订单已选择过商家");
		}
		List<String> ids = Arrays.asList(String.valueOf(c.str("cardrivefightId")).split(","));
		List<JSONObject> picked = new ArrayList<>();
		List<String> cardrives = new ArrayList<>();
		for (JSONObject b : bidsOf(c, d)) {
			if (ids.contains(b.getString("id"))) {
				if (cardrives.contains(b.getString("cardriveId"))) {
					return Call.error(1, "同款车型只能选择一辆");
				}
				cardrives.add(b.getString("cardriveId"));
				picked.add(b);
			}
		}
		if (picked.isEmpty() || picked.size() != ids.size()) {
			return Call.error(1, "请选择商家");
		}
		for (JSONObject b : bidsOf(c, d)) {
			b.put("selected", picked.contains(b) ? "1" : "0");
		}
		d.put("state", "1");
		d.put("selectTime", now());
		return Call.ok(msg("选择成功"));
	}

	/** 订单数量 {userId, state}: one = 待选择, two = 待确认, three = 待评价. */
	static JSONObject orderNum(Call c) {
		expire(c);
		String userId = c.str("userId");
		JSONObject out = new JSONObject();
		if ("1".equals(c.str("state"))) { // a shop's tabs: 待选择, 待确认, 待评价
			out.put("one", String.valueOf(shopWaitRows(c, userId).size()));
			out.put("two", String.valueOf(shopRows(c, String.valueOf(userId), "1,6").size()));
			out.put("three", String.valueOf(shopRows(c, String.valueOf(userId), "2").size()));
			return Call.ok(out);
		}
		out.put("one", String.valueOf(userOrders(c, userId, "0").size()));
		out.put("two", String.valueOf(userOrders(c, userId, "1,6").size()));
		out.put("three", String.valueOf(userOrders(c, userId, "2").size()));
		return Call.ok(out);
	}

	/** The user's orders in the given states {userId, state "0" / "1,6" / "2" / "3" / "-1,4", pageIndex, pageSize}. */
	static JSONObject userOrders(Call c) {
		expire(c);
		JSONArray list = new JSONArray();
		for (JSONObject d : c.page(userOrders(c, c.str("userId"), c.str("state"))).toJavaList(JSONObject.class)) {
			JSONObject o = orderBean(d);
			o.put("suborderNum", "");
			JSONArray cars = new JSONArray();
			for (Object car : d.getJSONArray("cars")) {
				JSONObject item = (JSONObject) ((JSONObject) car).clone();
				item.remove("cartId");
				cars.add(item);
			}
			o.put("cars", cars);
			list.add(o);
		}
		return listAnswer(list);
	}

	/** 取消试驾 {cardriveorderId, state (reason 1..6), content}. */
	static JSONObject cancel(Call c) {
		JSONObject d = drive(c);
		if (d == null) {
			return Call.error(1, "订单不存在");
		}
		if (!Arrays.asList("0", "1", "6").contains(d.getString("state"))) {
			return Call.error(1, "此订单不能取消");
		}
		d.put("state", "4");
		d.put("cancelReason", c.str("state"));
		d.put("cancelContent", c.str("content"));
		d.put("cancelTime", now());
		return Call.ok(msg("取消成功"));
	}

	/** 确认完成试驾 {cardriveorderId}. */
	static JSONObject complete(Call c) {
		JSONObject d = drive(c);
		if (d == null) {
			return Call.error(1, "订单不存在");
		}
		if (!"1".equals(d.getString("state"))) {
			return Call.error(1, "此订单不能完成");
		}
		d.put("state", "2");
		d.put("completeTime", now());
		return Call.ok(msg("试驾已完成"));
	}

	/** 评价 (multipart, pictures in "image") {userId, safe, comfort, holding, power, surface, configure, builtIn, oilUse, carId, content, cardriveorderId}. */
	static JSONObject review(Call c) {
		JSONObject d = drive(c);
		if (d == null) {
			return Call.error(1, "订单不存在");
		}
		if (!"2".equals(d.getString("state"))) {
			return Call.error(1, "此订单不能评价");
		}
		JSONObject row = new JSONObject();
		for (String k : Arrays.asList("userId", "carId", "content", "cardriveorderId")) {
			row.put(k, c.str(k));
		}
		for (String k : Arrays.asList("safe", "comfort", "holding", "power", "surface", "configure", "builtIn", "oilUse")) {
			row.put(k, c.info.getFloatValue(k));
		}
		JSONArray images = new JSONArray();
		for (List<Call.Upload> files : c.files.values()) {
			for (Call.Upload f : files) {
				String url = c.base + c.store.saveUpload(f);
				JSONObject image = new JSONObject();
				image.put("image", url);
				image.put("bigimage", url);
				images.add(image);
			}
		}
		row.put("images", images);
		row.put("createTime", now());
		c.store.insert("carComments", row);
		d.put("state", "3");
		return Call.ok(msg("评价成功"));
	}

	/** 投诉 {cardriveorderId, state (reason 1..5), userId, content}. */
	static JSONObject complain(Call c) {
		JSONObject d = drive(c);
		if (d == null) {
			return Call.error(1, "订单不存在");
		}
		JSONObject row = new JSONObject();
		for (String k : Arrays.asList("cardriveorderId", "state", "userId", "content")) {
			row.put(k, c.str(k));
		}
		row.put("createTime", now());
		c.store.insert("complaints", row);
		d.put("complain", "1");
		return Call.ok(msg("投诉已提交"));
	}

	// ---------------------------------------------------------------- shop side

	/** 抢单列表: the open requests for the shop's brands that it has not grabbed yet {userId, pageIndex, pageSize}. */
	static JSONObject grabList(Call c) {
		expire(c);
		String shopId = c.str("userId");
		JSONObject shop = c.store.find("users", "userId", shopId);
		List<String> brands = shop == null || empty(shop.getString("cartIds")) ? null : Arrays.asList(shop.getString("cartIds").split(","));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject d : newest(c.store.where("drives", d -> "0".equals(d.getString("state")) && !"2".equals(d.getString("type"))
				&& !String.valueOf(d.getString("userId")).equals(shopId)))) {
			for (Object o : d.getJSONArray("cars")) {
				JSONObject car = (JSONObject) o;
				if (brands != null && !brands.contains(car.getString("cartId"))) {
					continue;
				}
				if (!c.store.where("bids", b -> car.getString("cardriveId").equals(b.getString("cardriveId")) && shopId.equals(b.getString("userId"))).isEmpty()) {
					continue;
				}
				JSONObject bean = withUser(c, d, orderBean(d));
				bean.put("carId", car.getString("carId"));
				bean.put("cardriveId", car.getString("cardriveId"));
				bean.put("content", car.getString("content"));
				bean.put("driveTime", car.getString("driveTime"));
				bean.put("length", length(d, shop));
				bean.put("shopName", shop == null ? "" : shop.getString("shopName"));
				rows.add(bean);
			}
		}
		return listAnswer(c.page(rows));
	}

	/** 抢单: the shop bids on one car of an open request {userId, cardriveId}. */
	static JSONObject grab(Call c) {
		expire(c);
		String shopId = c.str("userId");
		String cardriveId = c.str("cardriveId");
		if (c.store.find("users", "userId", shopId) == null) {
			return Call.error(1, "请先登录");
		}
		List<JSONObject> found = c.store.where("drives", d -> car(d, cardriveId) != null);
		if (found.isEmpty()) {
			return Call.error(1, "订单不存在");
		}
		JSONObject d = found.get(0);
		if (!"0".equals(d.getString("state"))) {
			return Call.error(1, "手慢了，此订单已结束");
		}
		if (!c.store.where("bids", b -> cardriveId.equals(b.getString("cardriveId")) && shopId.equals(b.getString("userId"))).isEmpty()) {
			return Call.error(1, "您已抢过此单");
		}
		JSONObject bid = new JSONObject();
		bid.put("cardriveorderId", d.getString("id"));
		bid.put("cardriveId", cardriveId);
		bid.put("userId", shopId);
		bid.put("selected", "0");
		bid.put("createTime", now());
		c.store.insert("bids", bid);
		return Call.ok(msg("抢单成功"));
	}

	/** 待用户选择: the shop's bids on orders still waiting for the pick {userId, pageIndex, pageSize}. */
	static JSONObject shopWaitSelect(Call c) {
		expire(c);
		return listAnswer(c.page(shopWaitRows(c, c.str("userId"))));
	}

	static List<JSONObject> shopWaitRows(Call c, String shopId) {
		JSONObject shop = c.store.find("users", "userId", shopId);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject b : newest(c.store.where("bids", b -> shopId != null && shopId.equals(b.getString("userId"))))) {
			JSONObject d = c.store.find("drives", "id", b.getString("cardriveorderId"));
			if (d != null && "0".equals(d.getString("state"))) {
				JSONObject bean = carRow(c, d, car(d, b.getString("cardriveId")), shop);
				bean.put("fightTime", b.getString("createTime"));
				rows.add(bean);
			}
		}
		return rows;
	}

	/**
	 * The shop's (or owner's) orders in the given states {userId, state "1,6" / "2" / "3" / "-1,4", pageIndex, pageSize}:
	 * its picked bids, every bid of an order that expired or was cancelled, and private-car requests to it.
	 */
	static JSONObject shopOrders(Call c) {
		expire(c);
		return listAnswer(c.page(shopRows(c, String.valueOf(c.str("userId")), String.valueOf(c.str("state")))));
	}

	static List<JSONObject> shopRows(Call c, String shopId, String state) {
		List<String> states = Arrays.asList(state.split(","));
		JSONObject shop = c.store.find("users", "userId", shopId);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject d : newest(c.store.where("drives", d -> states.contains(d.getString("state"))))) {
			boolean over = "-1".equals(d.getString("state")) || "4".equals(d.getString("state"));
			if ("2".equals(d.getString("type")) && shopId.equals(d.getString("touserId"))) {
				rows.add(carRow(c, d, d.getJSONArray("cars").getJSONObject(0), shop));
			}
			for (JSONObject b : bidsOf(c, d)) {
				if (shopId.equals(b.getString("userId")) && (over || "1".equals(b.getString("selected")))) {
					rows.add(carRow(c, d, car(d, b.getString("cardriveId")), shop));
				}
			}
		}
		return rows;
	}

	/** The owner of the requested car agrees {cardriveorderId, state "1"}. */
	static JSONObject agree(Call c) {
		JSONObject d = drive(c);
		if (d == null) {
			return Call.error(1, "订单不存在");
		}
		if (!"6".equals(d.getString("state"))) {
			return Call.error(1, "此订单不需要确认");
		}
		d.put("state", empty(c.str("state")) ? "1" : c.str("state"));
		return Call.ok(msg("已同意试驾"));
	}

	// ---------------------------------------------------------------- companions

	/** 美女陪驾列表 {pageIndex, pageSize}. */
	static JSONObject girls(Call c) {
		return listAnswer(c.page(c.store.table("girls")));
	}

	/** One companion {drivegirlId} (or {id}). */
	static JSONObject girl(Call c) {
		JSONObject g = c.store.find("girls", "id", empty(c.str("drivegirlId")) ? c.str("id") : c.str("drivegirlId"));
		return g == null ? Call.error(1, "陪驾美女不存在") : Call.ok((JSONObject) g.clone());
	}

	// ---------------------------------------------------------------- special-price cars and deposits

	/** 特价车列表 {type "0" 直降 / "1" 定金 / "2" 拍卖, cartId ("" = all brands), pageIndex, pageSize}. */
	static JSONObject specialCars(Call c) {
		String type = c.str("type");
		String cartId = c.str("cartId");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject s : c.store.where("specialCars", s -> (empty(type) || type.equals(s.getString("type")))
				&& (empty(cartId) || cartId.equals(s.getString("cartId"))))) {
			rows.add(specialBean(c, s));
		}
		return listAnswer(c.page(rows));
	}

	/** 特价车详情 {carspecialId}. */
	static JSONObject specialCar(Call c) {
		JSONObject s = c.store.find("specialCars", "id", c.str("carspecialId"));
		if (s == null) {
			return Call.error(1, "特价车不存在");
		}
		JSONObject out = specialBean(c, s);
		for (String k : Arrays.asList("title", "startTime", "endTime", "configure", "instruction", "type", "carImage")) {
			out.put(k, s.get(k));
		}
		out.put("nowTime", now());
		return Call.ok(out);
	}

	/** 浏览记录 {userId, carspecialId}: once per user. */
	static JSONObject look(Call c) {
		String userId = c.str("userId");
		String carId = c.str("carspecialId");
		if (c.store.find("specialCars", "id", carId) == null || c.store.find("users", "userId", userId) == null) {
			return Call.error(1, "参数错误");
		}
		if (c.store.where("specialLooks", l -> carId.equals(l.getString("carspecialId")) && userId.equals(l.getString("userId"))).isEmpty()) {
			JSONObject row = new JSONObject();
			row.put("carspecialId", carId);
			row.put("userId", userId);
			row.put("createTime", now());
			c.store.insert("specialLooks", row);
		}
		return Call.ok();
	}

	/** Who viewed and who paid a deposit for a special car {carspecialId}. */
	static JSONObject paymentInfo(Call c) {
		String carId = String.valueOf(c.str("carspecialId"));
		JSONArray looks = new JSONArray();
		for (JSONObject l : newest(c.store.where("specialLooks", l -> carId.equals(l.getString("carspecialId"))))) {
			looks.add(face(c, l.getString("userId")));
		}
		JSONArray payers = new JSONArray();
		for (JSONObject o : newest(c.store.where("buyCarOrders", o -> carId.equals(o.getString("carspecialId")) && "1".equals(o.getString("state"))))) {
			payers.add(face(c, o.getString("userId")));
		}
		JSONObject out = new JSONObject();
		out.put("looknum", String.valueOf(looks.size()));
		out.put("paymentnum", String.valueOf(payers.size()));
		out.put("looklist", looks);
		out.put("paymentlist", payers);
		return Call.ok(out);
	}

	/** 购车订单: the user's deposit orders, or for a shop the orders of its special cars {userId, pageIndex, pageSize}. */
	static JSONObject buyCarOrders(Call c) {
		String userId = String.valueOf(c.str("userId"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : newest(c.store.table("buyCarOrders").toJavaList(JSONObject.class))) {
			JSONObject s = c.store.find("specialCars", "id", o.getString("carspecialId"));
			if (s != null && (userId.equals(o.getString("userId")) || userId.equals(s.getString("shopUserId")))) {
				JSONObject bean = specialBean(c, s);
				bean.put("title", s.getString("title"));
				bean.put("type", s.getString("type"));
				bean.put("mallorderId", o.getString("id"));
				bean.put("orderNum", o.getString("orderNum"));
				bean.put("state", o.getString("state"));
				bean.put("createTime", o.getString("createTime"));
				bean.put("money", o.getString("money"));
				bean.put("carMoney", o.getString("money"));
				rows.add(bean);
			}
		}
		return listAnswer(c.page(rows));
	}

	// ---------------------------------------------------------------- payment trades (the cashier screens)

	/**
	 * A deposit trade for a special car {userId, carspecialId} (or {mallorderId} of an unpaid order): the user's unpaid
	 * purchase order (made now if none) and an unpaid payment. Alipay gets notify_url, UnionPay gets tn.
	 */
	static JSONObject depositTrade(Call c, String channel) {
		JSONObject o = c.store.find("buyCarOrders", "id", c.str("mallorderId"));
		if (o == null) {
			String userId = c.str("userId");
			String carId = c.str("carspecialId");
			JSONObject s = c.store.find("specialCars", "id", carId);
			if (s == null || c.store.find("users", "userId", userId) == null) {
				return Call.error(1, "参数错误");
			}
			List<JSONObject> open = c.store.where("buyCarOrders", r -> carId.equals(r.getString("carspecialId"))
					&& userId.equals(r.getString("userId")) && "0".equals(r.getString("state")));
			if (open.isEmpty()) {
				o = new JSONObject();
				o.put("userId", userId);
				o.put("carspecialId", carId);
				o.put("carId", s.getString("carId"));
				o.put("money", s.getString("payment"));
				o.put("state", "0");
				o.put("createTime", now());
				c.store.insert("buyCarOrders", o);
				o.put("orderNum", "GC" + o.getString("createTime").replaceAll("\\D", "") + o.getString("id"));
			} else {
				o = open.get(0);
			}
		}
		if (!"0".equals(o.getString("state"))) {
			return Call.error(1, "此订单已支付");
		}
		return trade(c, channel, "deposit", o.getString("id"), o.getString("userId"), o.getString("money"));
	}

	/** The companion fee of a test drive {cardriveorderId}. */
	static JSONObject girlTrade(Call c, String channel) {
		JSONObject d = drive(c);
		if (d == null || empty(d.getString("drivegirlId"))) {
			return Call.error(1, "订单不存在");
		}
		if (!"0".equals(d.getString("paystate"))) {
			return Call.error(1, "此订单已支付");
		}
		return trade(c, channel, "girl", d.getString("id"), d.getString("userId"), d.getString("serviceMoney"));
	}

	static JSONObject trade(Call c, String channel, String kind, String orderId, String userId, String money) {
		JSONObject p = new JSONObject();
		p.put("channel", channel);
		p.put("kind", kind);
		p.put("orderId", orderId);
		p.put("userId", userId);
		p.put("money", money);
		p.put("state", "0");
		p.put("createTime", now());
		c.store.insert("payments", p);
		String tradeNo = p.getString("createTime").replaceAll("\\D", "") + p.getString("id");
		p.put("tradeNo", tradeNo);
		JSONObject out = new JSONObject();
		if ("alipay".equals(channel)) {
			out.put("notify_url", tradeNo);
		} else {
			out.put("tn", tradeNo);
		}
		return Call.ok(out);
	}

	// ---------------------------------------------------------------- helpers

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static JSONObject msg(String msg) {
		JSONObject o = new JSONObject();
		o.put("msg", msg);
		return o;
	}

	static JSONObject listAnswer(List<?> list) {
		JSONObject out = new JSONObject();
		out.put("nowTime", now());
		out.put("list", list);
		return Call.ok(out);
	}

	static JSONObject drive(Call c) {
		expire(c);
		return c.store.find("drives", "id", c.str("cardriveorderId"));
	}

	/** Requests nobody picked a bid for within the time run out (失效). */
	static void expire(Call c) {
		String limit = LocalDateTime.now().minusMinutes(PICK_MINUTES).format(TIME);
		for (JSONObject d : c.store.where("drives", d -> "0".equals(d.getString("state")) && limit.compareTo(d.getString("createTime")) > 0)) {
			d.put("state", "-1");
		}
	}

	static List<JSONObject> newest(List<JSONObject> rows) {
		rows.sort(Comparator.comparing((JSONObject r) -> String.valueOf(r.getString("createTime"))).reversed());
		return rows;
	}

	static List<JSONObject> userOrders(Call c, String userId, String states) {
		List<String> wanted = Arrays.asList(String.valueOf(states).split(","));
		return newest(c.store.where("drives", d -> wanted.contains(d.getString("state")) && userId != null
				&& (userId.equals(d.getString("userId")) || "6".equals(d.getString("state")) && userId.equals(d.getString("touserId")))));
	}

	static List<JSONObject> bidsOf(Call c, JSONObject d) {
		return c.store.where("bids", b -> d.getString("id").equals(b.getString("cardriveorderId")));
	}

	static JSONObject car(JSONObject d, String cardriveId) {
		for (Object o : d.getJSONArray("cars")) {
			if (((JSONObject) o).getString("cardriveId").equals(cardriveId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The fields every order list shares. */
	static JSONObject orderBean(JSONObject d) {
		JSONObject o = new JSONObject();
		for (String k : Arrays.asList("address", "service", "serviceMoney", "state", "userId", "type", "createTime", "orderNum",
				"paystate", "girlname", "drivegirlId")) {
			o.put(k, d.getString(k));
		}
		o.put("cardriveorderId", d.getString("id"));
		return o;
	}

	/** The order plus the booking user's face. */
	static JSONObject withUser(Call c, JSONObject d, JSONObject bean) {
		JSONObject u = c.store.find("users", "userId", d.getString("userId"));
		bean.put("name", u == null ? "" : u.getString("name"));
		bean.put("photo", u == null ? "" : u.getString("photo"));
		bean.put("sex", u == null ? "" : u.getString("sex"));
		return bean;
	}

	/** One car of an order as a shop (or owner) sees it. */
	static JSONObject carRow(Call c, JSONObject d, JSONObject car, JSONObject shop) {
		JSONObject bean = withUser(c, d, orderBean(d));
		int n = d.getJSONArray("cars").indexOf(car) + 1;
		bean.put("suborderNum", d.getString("orderNum") + "-" + n);
		for (String k : Arrays.asList("content", "image", "driveTime", "cartypeId", "carId", "cardriveId")) {
			bean.put(k, car.getString(k));
		}
		bean.put("length", length(d, shop));
		return bean;
	}

	/** A bidder (or the owner) as the booking user sees it. */
	static JSONObject driver(Call c, JSONObject d, String userId, JSONObject car) {
		JSONObject u = c.store.find("users", "userId", userId);
		JSONObject bean = new JSONObject();
		bean.put("userId", userId);
		bean.put("name", u == null ? "" : u.getString("name"));
		bean.put("photo", u == null ? "" : u.getString("photo"));
		bean.put("sex", u == null ? "" : u.getString("sex"));
		boolean isShop = u != null && !"0".equals(u.getString("type"));
		bean.put("type", isShop ? 2 : 1);
		bean.put("shopName", u == null ? "" : empty(u.getString("shopName")) ? u.getString("name") : u.getString("shopName"));
		bean.put("length", length(d, u));
		bean.put("composite", composite(c, userId));
		bean.put("content", car == null ? "" : car.getString("content"));
		return bean;
	}

	/** The mean of all review scores of the orders this user served, "" when none. */
	static String composite(Call c, String userId) {
		double sum = 0;
		int n = 0;
		for (JSONObject r : c.store.table("carComments").toJavaList(JSONObject.class)) {
			JSONObject d = r.getString("cardriveorderId") == null ? null : c.store.find("drives", "id", r.getString("cardriveorderId"));
			if (d != null && (userId.equals(d.getString("touserId"))
					|| !c.store.where("bids", b -> d.getString("id").equals(b.getString("cardriveorderId")) && userId.equals(b.getString("userId"))
							&& "1".equals(b.getString("selected"))).isEmpty())) {
				for (String k : Arrays.asList("safe", "comfort", "holding", "power", "surface", "configure", "builtIn", "oilUse")) {
					sum += r.getDoubleValue(k);
					n++;
				}
			}
		}
		return n == 0 ? "" : String.format("%.1f", sum / n);
	}

	/** Distance in km (one decimal) from the order's place to the user's, "" when either is unknown. */
	static String length(JSONObject d, JSONObject u) {
		try {
			double lat1 = Math.toRadians(Double.parseDouble(d.getString("lat")));
			double lon1 = Math.toRadians(Double.parseDouble(d.getString("lon")));
			double lat2 = Math.toRadians(Double.parseDouble(u.getString("lat")));
			double lon2 = Math.toRadians(Double.parseDouble(u.getString("lon")));
			double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
			return String.format("%.1f", 6371 * 2 * Math.asin(Math.sqrt(a)));
		} catch (RuntimeException e) {
			return "";
		}
	}

	static JSONObject face(Call c, String userId) {
		JSONObject u = c.store.find("users", "userId", userId);
		JSONObject o = new JSONObject();
		o.put("userId", userId);
		o.put("photo", u == null ? "" : u.getString("photo"));
		return o;
	}

	/** A special car as the lists show it; num = how many viewed it. */
	static JSONObject specialBean(Call c, JSONObject s) {
		JSONObject o = new JSONObject();
		for (String k : Arrays.asList("name", "payment", "reduceprice", "image", "bareCar", "price", "city")) {
			o.put(k, s.getString(k));
		}
		o.put("carType", s.getString("title"));
		o.put("carspecialId", s.getString("id"));
		o.put("num", String.valueOf(c.store.where("specialLooks", l -> s.getString("id").equals(l.getString("carspecialId"))).size()));
		return o;
	}
}
