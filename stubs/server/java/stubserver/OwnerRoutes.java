/*
 * Server stand-in (see StubServer): car owners (车主) and their cars, the follow-up records of
 * owners and potential customers, the activities a customer signed up for, and what the shop
 * knows of a WeChat fan. Tables (owner.json): owners, owner_cars, owner_time_filters,
 * trace_records, wx_fan_follows; read from share.json: activity_regs, activities; from chat.json:
 * wx_fans. Name/phone and remark edits of owners go through
 * CustomerRoutes (Custom/CustomNPSet, Custom/CustomSet).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class OwnerRoutes {
	static final int TRACE_PAGE = 10;

	/** The owner's cars, valid ones first. */
	static List<JSONObject> cars(StubServer s, long customid) {
		List<JSONObject> cars = s.where("owner_cars", "CustomID", customid);
		cars.sort(Comparator.comparing((JSONObject c) -> "Y".equals(c.optString("IsValid")) ? 0 : 1));
		return cars;
	}

	/** Days to the earliest next maintenance among the owner's valid cars, or null. */
	static Long nextMaintainDays(StubServer s, long customid) throws Exception {
		Long best = null;
		for (JSONObject car : s.where("owner_cars", "CustomID", customid, "IsValid", "Y")) {
			Long days = CustomerRoutes.daysTo(CustomerRoutes.date(car, "NextMaintainTime"));
			if (days != null && (best == null || days < best)) {
				best = days;
			}
		}
		return best;
	}

	/** Whether some valid car of the owner has this count of days (a text field) at most 60. */
	static boolean dueSoon(StubServer s, long customid, String key) {
		for (JSONObject car : s.where("owner_cars", "CustomID", customid, "IsValid", "Y")) {
			String days = car.optString(key);
			if (days.matches("-?\\d+") && Integer.parseInt(days) <= 60) {
				return true;
			}
		}
		return false;
	}

	/** Whether an owner falls under a filter rule of owner_time_filters. */
	static boolean matches(StubServer s, JSONObject o, String rule) throws Exception {
		long id = o.getLong("CustomID");
		Long days = nextMaintainDays(s, id);
		switch (rule) {
		case "all":
			return true;
		case "due":
			return days != null && days <= 0;
		case "days7":
			return days != null && days > 0 && days <= 7;
		case "days30":
			return days != null && days > 0 && days <= 30;
		case "newbind":
			return !s.where("owner_cars", "CustomID", id, "IsNewBind", "Y").isEmpty();
		case "inspection":
			return dueSoon(s, id, "DayInspection");
		case "insurance":
			return dueSoon(s, id, "DayInsurance");
		case "member":
			return o.optInt("IsMember") == 1;
		default:
			throw new StubServer.Fail("未知的筛选规则：" + rule);
		}
	}

	static String rule(StubServer s, Object timeid) throws Exception {
		return s.find("owner_time_filters", "timeid", timeid, "筛选条件不存在").getString("Rule");
	}

	/** One row of CarOwnerList: the owner with his first (valid) car. */
	static JSONObject listRow(StubServer s, JSONObject o) throws Exception {
		long id = o.getLong("CustomID");
		List<JSONObject> cars = cars(s, id);
		JSONObject car = cars.isEmpty() ? new JSONObject() : cars.get(0);
		boolean obd = !s.where("owner_cars", "CustomID", id, "ObdState", "Y").isEmpty();
		return new JSONObject().put("CustomID", id).put("IsMember", o.optInt("IsMember")).put("RealName", o.optString("RealName"))
				.put("NickName", o.optString("NickName")).put("HasObd", obd ? "Y" : "N").put("HeadImgUrl", o.optString("HeadImgUrl"))
				.put("NextMaintainTime", cars.isEmpty() ? "" : CustomerRoutes.date(car, "NextMaintainTime"))
				.put("BrandName", car.optString("CarBrand")).put("SerialName", car.optString("SerialName")).put("CarName", car.optString("CarName"));
	}

	static JSONObject listReply(StubServer s, long user, List<JSONObject> rows, JSONArray page) throws Exception {
		int todo = 0;
		for (JSONObject o : s.where("owners", "DealerUserID", user)) {
			if (matches(s, o, "due")) {
				todo++;
			}
		}
		JSONArray out = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			out.put(listRow(s, page.getJSONObject(i)));
		}
		return new JSONObject().put("Count", rows.size()).put("TodoCount", todo).put("CarOwnerList", out);
	}

	/** A sign-up's state: its own RegTypeName, else 已到店 / 已过期 (activity over) / 已报名. */
	static String regState(JSONObject reg, JSONObject activity) {
		if (!reg.optString("RegTypeName").isEmpty()) {
			return reg.optString("RegTypeName");
		}
		if (!reg.optString("ToShopTime").isEmpty()) {
			return "已到店";
		}
		String end = activity.optString("EndTime");
		return !end.isEmpty() && end.compareTo(CustomerRoutes.today()) < 0 ? "已过期" : "已报名";
	}

	static JSONObject owner(StubServer s, Object customid) throws Exception {
		return s.find("owners", "CustomID", customid, "车主不存在");
	}

	static void register(final StubServer s) {
		s.on("Custom/CarOwnerTimeList", b -> {
			if (!"all".equals(b.optString("func"))) {
				throw new StubServer.Fail("未知的筛选类型：" + b.optString("func"));
			}
			JSONArray out = new JSONArray();
			for (JSONObject row : s.table("owner_time_filters")) {
				out.put(new JSONObject().put("timeid", row.getInt("timeid")).put("timename", row.getString("timename")));
			}
			return new JSONObject().put("timelist", out);
		});
		s.on("Custom/CarOwnerList", b -> {
			long user = b.getLong("dealer_userid");
			CustomerRoutes.staff(s, user);
			String rule = rule(s, b.getInt("filter"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : s.where("owners", "DealerUserID", user)) {
				if (matches(s, o, rule)) {
					rows.add(o);
				}
			}
			return listReply(s, user, rows, StubServer.page(rows, b.optInt("pageindex", 1), b.optInt("pagesize", 20)));
		});
		s.on("Custom/CarOwnerSearch", b -> {
			long user = b.getLong("dealer_userid");
			CustomerRoutes.staff(s, user);
			String word = b.optString("search").trim();
			List<JSONObject> rows = StubServer.search(s.where("owners", "DealerUserID", user), word, "RealName", "NickName", "Phone");
			// An owner is also found by one of his cars' plate numbers, typed with or without its
			// prefix (京A12345 or 12345).
			for (JSONObject car : s.table("owner_cars")) {
				if (word.isEmpty() || !(car.optString("PrefixName") + car.optString("PlateNumber")).contains(word.toUpperCase())) {
					continue;
				}
				for (JSONObject o : s.where("owners", "DealerUserID", user, "CustomID", car.getLong("CustomID"))) {
					if (!rows.contains(o)) {
						rows.add(o);
					}
				}
			}
			return listReply(s, user, rows, StubServer.array(rows));
		});
		s.on("Custom/CarOwnerDetail", b -> {
			CustomerRoutes.staff(s, b.getLong("dealer_userid"));
			JSONObject o = owner(s, b.getLong("customid"));
			long id = o.getLong("CustomID");
			JSONArray cars = new JSONArray();
			for (JSONObject car : cars(s, id)) {
				JSONObject row = new JSONObject();
				for (String key : new String[] {"CarBrand", "SerialName", "CarName", "IsValid", "PrefixName", "PlateNumber", "BuyCarTime",
						"LastMaintainTime", "LastMaintainMileage", "NextMaintainMileage", "LastInspection", "LastInsurance", "DayInspection",
						"DayInsurance", "ObdState", "ObdDriveMileage", "ObdMileage"}) {
					row.put(key, car.optString(key));
				}
				cars.put(row.put("CustomCarID", car.getLong("CustomCarID")).put("NextMaintainTime", CustomerRoutes.date(car, "NextMaintainTime")));
			}
			String openid = o.optString("OpenID");
			return new JSONObject().put("CustomID", id).put("CustomName", o.optString("RealName")).put("Phone", o.optString("Phone"))
					.put("ReMark", o.optString("ReMark")).put("OpenID", openid).put("NickName", o.optString("NickName"))
					.put("HeadImgUrl", o.optString("HeadImgUrl")).put("OrderCount", CustomerRoutes.openOrders(s, id))
					.put("ActivityNum", CustomerRoutes.activityNum(s, id)).put("IsMember", o.optInt("IsMember"))
					.put("MemberCode", o.optString("MemberCode")).put("MemberCodes", o.optString("MemberCodes"))
					.put("MemberBonus", o.optInt("MemberBonus")).put("SignAll", CustomerRoutes.signAll(s, openid)).put("CarList", cars);
		});
		s.on("Custom/CarOwnerCarSet", b -> {
			long user = b.getLong("dealer_userid");
			CustomerRoutes.staff(s, user);
			JSONObject o = owner(s, b.getLong("customid"));
			List<JSONObject> found = s.where("owner_cars", "CustomCarID", b.getLong("customcarid"), "CustomID", o.getLong("CustomID"));
			if (found.isEmpty()) {
				throw new StubServer.Fail("车辆不存在");
			}
			JSONObject car = found.get(0);
			String time = b.optString("nextmaintaintime").trim();
			String mileage = b.optString("nextmaintainmileage").trim();
			String valid = b.optString("isvalid").trim();
			if (time.isEmpty() && mileage.isEmpty() && valid.isEmpty()) {
				throw new StubServer.Fail("没有要修改的内容");
			}
			if (!mileage.isEmpty()) {
				int miles;
				try {
					miles = Integer.parseInt(mileage);
				} catch (NumberFormatException e) {
					miles = -1;
				}
				if (miles <= 0 || miles > 200000) {
					throw new StubServer.Fail("请输入1-200000之间的数字");
				}
			}
			if (!valid.isEmpty() && !"Y".equals(valid) && !"N".equals(valid)) {
				throw new StubServer.Fail("有效标记只能是 Y 或 N");
			}
			String car4 = car.optString("SerialName") + " " + car.optString("PrefixName") + car.optString("PlateNumber");
			if (!time.isEmpty()) {
				String next = CustomerRoutes.normDate(time);
				car.put("NextMaintainTime", next);
				car.remove("NextMaintainTimeInDays");
				CustomerRoutes.trace(s, o.getLong("CustomID"), user, car4 + " 下次保养时间改为" + next);
			}
			if (!mileage.isEmpty()) {
				car.put("NextMaintainMileage", String.valueOf(Integer.parseInt(mileage)));
				CustomerRoutes.trace(s, o.getLong("CustomID"), user, car4 + " 下次保养里程改为" + Integer.parseInt(mileage) + "公里");
			}
			if (!valid.isEmpty()) {
				car.put("IsValid", valid);
				CustomerRoutes.trace(s, o.getLong("CustomID"), user, car4 + ("Y".equals(valid) ? " 标记为有效车辆" : " 标记为无效车辆"));
			}
			return null;
		});
		s.on("Custom/TraceList", b -> {
			long id = b.getLong("customid");
			String type = b.optString("type");
			if ("C".equals(type)) {
				owner(s, id);
			} else if ("Q".equals(type)) {
				CustomerRoutes.customer(s, id);
			} else {
				throw new StubServer.Fail("客户类型不正确");
			}
			long maxid = b.optLong("maxid");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : s.where("trace_records", "CustomID", id)) {
				if (maxid <= 0 || row.getLong("RecordID") < maxid) {
					rows.add(row);
				}
			}
			rows.sort(Comparator.comparing((JSONObject r) -> r.optLong("RecordID")).reversed());
			return new JSONObject().put("TraceList", StubServer.page(rows, 1, TRACE_PAGE));
		});
		s.on("Custom/ActivityList", b -> {
			long id = b.getLong("customid");
			CustomerRoutes.person(s, id);
			List<JSONObject> rows = s.where("activity_regs", "CustomID", id);
			rows.sort(Comparator.comparing((JSONObject r) -> r.optString("RegTime")).reversed());
			JSONArray page = StubServer.page(rows, b.optInt("pageindex", 1), b.optInt("pagesize", 20));
			JSONArray out = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				JSONObject reg = page.getJSONObject(i);
				JSONObject activity = s.find("activities", "ActivityID", reg.optLong("ActivityID"), "活动不存在");
				out.put(new JSONObject().put("ApplyID", reg.getLong("ApplyID")).put("Type", activity.optString("Type"))
						.put("TypeName", activity.optString("TypeName")).put("Title", activity.optString("Title"))
						.put("RegTime", reg.optString("RegTime")).put("ToShopTime", reg.optString("ToShopTime"))
						.put("RegTypeName", regState(reg, activity)).put("VerificationCode", reg.optString("VerificationCode"))
						.put("Awards", reg.optString("Awards")));
			}
			return new JSONObject().put("DataCount", rows.size()).put("RegList", out);
		});
		s.on("Chat/FansInfo", b -> {
			String openid = b.optString("wx_userid");
			JSONObject fan = s.find("wx_fans", "wxuserid", openid, "粉丝不存在");
			List<JSONObject> owners = openid.isEmpty() ? new ArrayList<JSONObject>() : s.where("owners", "OpenID", openid);
			List<JSONObject> customers = openid.isEmpty() ? new ArrayList<JSONObject>() : s.where("customers", "OpenID", openid);
			String type = !owners.isEmpty() && !customers.isEmpty() ? "A" : !owners.isEmpty() ? "C" : !customers.isEmpty() ? "Q" : "N";
			JSONObject person = !owners.isEmpty() ? owners.get(0) : !customers.isEmpty() ? customers.get(0) : new JSONObject();
			JSONArray potential = new JSONArray();
			for (JSONObject c : customers) {
				for (JSONObject intent : s.where("intent_cars", "CustomID", c.getLong("CustomID"))) {
					JSONObject serial = CustomerRoutes.serial(s, intent.getLong("SerialID"));
					potential.put(new JSONObject().put("carbrand", serial.getString("BrandName")).put("carserial", serial.getString("SerialName"))
							.put("carname", ""));
				}
			}
			JSONArray owning = new JSONArray();
			for (JSONObject o : owners) {
				for (JSONObject car : s.where("owner_cars", "CustomID", o.getLong("CustomID"), "IsValid", "Y")) {
					owning.put(new JSONObject().put("carbrand", car.optString("CarBrand")).put("carserial", car.optString("SerialName"))
							.put("carname", car.optString("CarName")));
				}
			}
			return new JSONObject().put("wxuserface", fan.optString("wxuserface")).put("wxusernickname", fan.optString("wxusername"))
					.put("usertype", type).put("wxusername", person.optString("RealName")).put("phone", person.optString("Phone"))
					.put("potentialcarlist", potential).put("owningcarlist", owning);
		});
	}
}
