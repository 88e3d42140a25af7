/*
 * Server stand-in (see StubServer): potential customers (潜客) and what staff do with them —
 * levels, fail reasons, follow-up time, remark, name and phone, valid flag, intent cars, deals —
 * plus members' points, sign-in records and a customer's recent orders. Tables (customer.json):
 * customers, custom_levels, fail_reasons, intent_cars, bonus_log, sign_records; read from share.json: car_serials, car_brands, car_models, activity_regs. Owners (owner.json, OwnerRoutes) share the name/phone, remark, member and order
 * routes: ids 2001.. are owners, 3001.. potentials. Helpers used by the other families are here.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

class CustomerRoutes {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static String today() {
		return LocalDate.now().toString();
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** "yyyy-M-d" (or "yyyy-MM-dd", a time part ignored) as "yyyy-MM-dd", or a refusal. */
	static String normDate(String text) throws StubServer.Fail {
		String[] parts = text.trim().split(" ")[0].split("-");
		try {
			if (parts.length == 3) {
				return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])).toString();
			}
		} catch (RuntimeException e) {
			// falls through to the refusal
		}
		throw new StubServer.Fail("日期格式不正确：" + text);
	}

	/**
	 * A date field of a record. Seed records may give "<key>InDays" (days from today) instead of
	 * the date, so the demo data stays current; the date is fixed on first read.
	 */
	static String date(JSONObject row, String key) throws Exception {
		if (!row.has(key) && row.has(key + "InDays")) {
			row.put(key, LocalDate.now().plusDays(row.getLong(key + "InDays")).toString());
			row.remove(key + "InDays");
		}
		return row.optString(key);
	}

	/** Days from today to a "yyyy-MM-dd…" date, or null when there is none. */
	static Long daysTo(String date) {
		if (date == null || date.length() < 10 || date.startsWith("2099-")) {
			return null;
		}
		try {
			return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date.substring(0, 10)));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A staff user, or a refusal. */
	static JSONObject staff(StubServer s, long dealeruserid) throws Exception {
		return s.find("users", "DealerUserID", dealeruserid, "员工不存在");
	}

	/** A potential customer (3001..) or a car owner (2001..), or a refusal. */
	static JSONObject person(StubServer s, long customid) throws Exception {
		List<JSONObject> rows = s.where("customers", "CustomID", customid);
		if (rows.isEmpty()) {
			rows = s.where("owners", "CustomID", customid);
		}
		if (rows.isEmpty()) {
			throw new StubServer.Fail("客户不存在");
		}
		return rows.get(0);
	}

	static boolean isOwner(StubServer s, long customid) {
		return !s.where("owners", "CustomID", customid).isEmpty();
	}

	/** The member with this member code, among potentials and owners, or a refusal. */
	static JSONObject member(StubServer s, String code) throws Exception {
		if (code == null || code.trim().isEmpty()) {
			throw new StubServer.Fail("会员卡号不能为空");
		}
		for (String table : new String[] {"customers", "owners"}) {
			for (JSONObject row : s.where(table, "MemberCode", code.trim())) {
				if (row.optInt("IsMember") == 1) {
					return row;
				}
			}
		}
		throw new StubServer.Fail("会员不存在");
	}

	/** Adds a follow-up record ("足迹") for a customer; type "Q" potential, "C" owner. */
	static void trace(StubServer s, long customid, long dealeruserid, String operation) throws Exception {
		String operator = s.where("users", "DealerUserID", dealeruserid).isEmpty() ? "" : staff(s, dealeruserid).getString("NickName");
		s.table("trace_records").add(new JSONObject().put("RecordID", s.nextId("trace_records", "RecordID")).put("CustomID", customid)
				.put("Type", isOwner(s, customid) ? "C" : "Q").put("Operation", operation).put("Operator", operator).put("OperatingTime", now()));
	}

	/** Orders of a customer still to be handled. */
	static int openOrders(StubServer s, long customid) throws Exception {
		int n = 0;
		for (JSONObject o : StatisRoutes.orders(s)) {
			n += o.optLong("CustomID") == customid && "N".equals(o.optString("Closed")) ? 1 : 0;
		}
		return n;
	}

	/** Activities a customer signed up for. */
	static int activityNum(StubServer s, long customid) {
		return s.where("activity_regs", "CustomID", customid).size();
	}

	/** Days signed in, or -1 for someone with no WeChat account to sign in with. */
	static int signAll(StubServer s, String openid) {
		return openid.isEmpty() ? -1 : s.where("sign_records", "OpenID", openid).size();
	}

	/** Days signed in one after another, up to the last sign-in. */
	static int signContinuity(StubServer s, String openid) throws Exception {
		TreeSet<String> days = new TreeSet<String>(Comparator.reverseOrder());
		for (JSONObject row : s.where("sign_records", "OpenID", openid)) {
			days.add(date(row, "SignDate").substring(0, 10));
		}
		int run = 0;
		LocalDate expect = null;
		for (String day : days) {
			LocalDate d = LocalDate.parse(day);
			if (expect != null && !d.equals(expect)) {
				break;
			}
			run++;
			expect = d.minusDays(1);
		}
		return run;
	}

	/** A car serial of the shop's catalogue (car_serials and car_brands in share.json), or a refusal. */
	static JSONObject serial(StubServer s, long serialid) throws Exception {
		JSONObject serial = s.find("car_serials", "SerialID", serialid, "车系不存在");
		List<JSONObject> brand = s.where("car_brands", "BrandID", serial.optLong("BrandID"));
		return new JSONObject().put("SerialID", serialid).put("SerialName", serial.optString("SerialName"))
				.put("BrandName", brand.isEmpty() ? "" : brand.get(0).optString("BrandName")).put("ImgUrl", serial.optString("CoverImg"));
	}

	static JSONArray signList(List<JSONObject> rows) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject row : rows) {
			out.put(new JSONObject().put("SignDate", row.getString("SignDate")));
		}
		return out;
	}

	static JSONObject level(StubServer s, String levelid) throws Exception {
		return s.find("custom_levels", "levelid", levelid, "客户级别不存在");
	}

	/** Whether a potential customer falls under a list filter (a level id, "all", "today" or "new"). */
	static boolean inLevel(JSONObject c, String levelid) throws Exception {
		switch (levelid) {
		case "all":
			return true;
		case "today": {
			Long days = daysTo(date(c, "NextFollowTime"));
			return "Y".equals(c.optString("IsValid")) && days != null && days <= 0 && !"0".equals(c.optString("LevelID"))
					&& !"1".equals(c.optString("LevelID"));
		}
		case "new":
			return "Y".equals(c.optString("IsNew"));
		default:
			return levelid.equals(c.optString("LevelID"));
		}
	}

	/** One row of CustomQList. */
	static JSONObject listRow(StubServer s, JSONObject c) throws Exception {
		return new JSONObject().put("CustomID", c.getLong("CustomID")).put("IsValid", c.optString("IsValid"))
				.put("LevelID", c.optString("LevelID")).put("LevelName", level(s, c.optString("LevelID")).getString("levelname"))
				.put("RealName", c.optString("RealName")).put("NickName", c.optString("NickName")).put("HeadImgUrl", c.optString("HeadImgUrl"))
				.put("NextFollowTime", date(c, "NextFollowTime")).put("IsMember", c.optInt("IsMember"));
	}

	/** A potential-customer list reply: the rows, their count, and the user's follow-ups due today. */
	static JSONObject listReply(StubServer s, long dealeruserid, List<JSONObject> rows, JSONArray page) throws Exception {
		int todo = 0;
		for (JSONObject c : s.where("customers", "DealerUserID", dealeruserid)) {
			if (inLevel(c, "today")) {
				todo++;
			}
		}
		JSONArray out = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			out.put(listRow(s, page.getJSONObject(i)));
		}
		return new JSONObject().put("Count", rows.size()).put("TodoCount", todo).put("CustomQList", out);
	}

	static JSONObject customer(StubServer s, Object customid) throws Exception {
		return s.find("customers", "CustomID", customid, "潜客不存在");
	}

	static void register(final StubServer s) {
		s.on("Custom/CustomQLevel", b -> {
			String func = b.optString("func");
			String flag = "all".equals(func) ? "InList" : "update".equals(func) ? "Settable" : null;
			if (flag == null) {
				throw new StubServer.Fail("未知的级别类型：" + func);
			}
			JSONArray out = new JSONArray();
			for (JSONObject row : s.where("custom_levels", flag, "Y")) {
				out.put(new JSONObject().put("levelid", row.getString("levelid")).put("levelname", row.getString("levelname"))
						.put("levelday", row.getString("levelday")));
			}
			return new JSONObject().put("levellist", out);
		});
		s.on("Custom/FailReasonList", b -> new JSONObject().put("FailList", StubServer.array(s.table("fail_reasons"))));
		s.on("Custom/CustomQList", b -> {
			long user = b.getLong("dealer_userid");
			staff(s, user);
			String levelid = b.optString("levelid");
			if (!"all".equals(levelid) && !"today".equals(levelid) && !"new".equals(levelid)) {
				level(s, levelid);
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : s.where("customers", "DealerUserID", user)) {
				if (inLevel(c, levelid)) {
					rows.add(c);
				}
			}
			return listReply(s, user, rows, StubServer.page(rows, b.optInt("pageindex", 1), b.optInt("pagesize", 20)));
		});
		s.on("Custom/CustomQSearch", b -> {
			long user = b.getLong("dealer_userid");
			staff(s, user);
			List<JSONObject> rows = StubServer.search(s.where("customers", "DealerUserID", user), b.optString("search").trim(),
					"RealName", "NickName", "Phone");
			return listReply(s, user, rows, StubServer.array(rows));
		});
		s.on("Custom/CustomQDetail", b -> {
			JSONObject c = customer(s, b.getLong("customid"));
			// Opening a new customer's detail counts as having seen him.
			c.put("IsNew", "N");
			long id = c.getLong("CustomID");
			JSONArray cars = new JSONArray();
			for (JSONObject intent : s.where("intent_cars", "CustomID", id)) {
				JSONObject serial = serial(s, intent.getLong("SerialID"));
				cars.put(new JSONObject().put("SerialID", serial.getLong("SerialID")).put("SerialName", serial.getString("SerialName"))
						.put("BrandName", serial.getString("BrandName")));
			}
			JSONObject level = level(s, c.optString("LevelID"));
			List<JSONObject> fail = s.where("fail_reasons", "FailID", c.optInt("FailID"));
			String openid = c.optString("OpenID");
			return new JSONObject().put("CustomID", String.valueOf(id)).put("CustomName", c.optString("RealName")).put("Sex", c.optInt("Sex"))
					.put("Phone", c.optString("Phone")).put("NextFollowTime", date(c, "NextFollowTime")).put("ReMark", c.optString("ReMark"))
					.put("OpenID", openid).put("NickName", c.optString("NickName")).put("HeadImgUrl", c.optString("HeadImgUrl"))
					.put("IsValid", c.optString("IsValid")).put("LevelID", level.getString("levelid")).put("LevelName", level.getString("levelname"))
					.put("FailID", String.valueOf(c.optInt("FailID"))).put("FailContent", fail.isEmpty() ? "" : fail.get(0).getString("FailContent"))
					.put("OrderCount", openOrders(s, id)).put("IsMember", c.optInt("IsMember")).put("MemberCode", c.optString("MemberCode"))
					.put("MemberCodes", c.optString("MemberCodes")).put("MemberBonus", c.optInt("MemberBonus")).put("ActivityNum", activityNum(s, id))
					.put("SignAll", signAll(s, openid)).put("SignContinuity", openid.isEmpty() ? 0 : signContinuity(s, openid)).put("CarList", cars);
		});
		s.on("Custom/CustomLevelSet", b -> {
			long user = b.getLong("dealer_userid");
			staff(s, user);
			JSONObject c = customer(s, b.getLong("customid"));
			JSONObject level = level(s, b.optString("levelid"));
			if (!"Y".equals(level.getString("Settable"))) {
				throw new StubServer.Fail("不能设置为该级别");
			}
			if ("N".equals(c.optString("IsValid"))) {
				throw new StubServer.Fail("无效客户不能修改级别");
			}
			String levelid = level.getString("levelid");
			if ("0".equals(levelid)) {
				throw new StubServer.Fail("成交请填写成交信息");
			}
			int failid = 0;
			if ("1".equals(levelid)) {
				failid = b.optInt("failid");
				s.find("fail_reasons", "FailID", failid, "请选择战败原因");
			}
			int days = Integer.parseInt(level.getString("levelday"));
			String next = LocalDate.now().plusDays(days).toString();
			c.put("LevelID", levelid).put("FailID", failid).put("NextFollowTime", next);
			String remark = b.optString("remark").trim();
			if (!remark.isEmpty()) {
				c.put("ReMark", remark);
			}
			trace(s, c.getLong("CustomID"), user, "等级变更为" + level.getString("levelname"));
			return new JSONObject().put("LevelID", levelid).put("LevelName", level.getString("levelname")).put("NextFollowTime", next)
					.put("NextDay", String.valueOf(days));
		});
		s.on("Custom/CustomLevelSetDeal", b -> {
			long user = b.getLong("dealer_userid");
			staff(s, user);
			JSONObject c = customer(s, b.getLong("customid"));
			if ("N".equals(c.optString("IsValid"))) {
				throw new StubServer.Fail("无效客户不能成交");
			}
			JSONObject serial = serial(s, b.getLong("serialid"));
			List<JSONObject> model = s.where("car_models", "CarID", b.getLong("carid"), "SerialID", serial.getLong("SerialID"));
			if (model.isEmpty()) {
				throw new StubServer.Fail("车款不存在");
			}
			String carName = model.get(0).optString("YearName") + " " + model.get(0).optString("CarName");
			String buy = normDate(b.optString("buycartime"));
			// A deal makes the customer an owner of the car bought (one owner record per person);
			// the next follow-up is the first maintenance, three months on.
			String next = LocalDate.parse(buy).plusMonths(3).toString();
			c.put("LevelID", "0").put("FailID", 0).put("NextFollowTime", next);
			String remark = b.optString("remark").trim();
			if (!remark.isEmpty()) {
				c.put("ReMark", remark);
			}
			long ownerId;
			List<JSONObject> same = c.optString("OpenID").isEmpty() ? new ArrayList<JSONObject>() : s.where("owners", "OpenID", c.optString("OpenID"));
			if (!same.isEmpty()) {
				ownerId = same.get(0).getLong("CustomID");
			} else {
				ownerId = s.nextId("owners", "CustomID");
				s.table("owners").add(new JSONObject().put("CustomID", ownerId).put("RealName", c.optString("RealName"))
						.put("NickName", c.optString("NickName")).put("HeadImgUrl", c.optString("HeadImgUrl")).put("Phone", c.optString("Phone"))
						.put("ReMark", "").put("OpenID", c.optString("OpenID")).put("DealerUserID", user).put("IsMember", c.optInt("IsMember"))
						.put("MemberCode", c.optString("MemberCode")).put("MemberCodes", c.optString("MemberCodes"))
						.put("MemberBonus", c.optInt("MemberBonus")).put("CreateTime", now()));
			}
			s.table("owner_cars").add(new JSONObject().put("CustomCarID", s.nextId("owner_cars", "CustomCarID")).put("CustomID", ownerId)
					.put("CarBrand", serial.getString("BrandName")).put("SerialID", serial.getLong("SerialID")).put("SerialName", serial.getString("SerialName"))
					.put("CarName", carName).put("IsValid", "Y").put("PrefixName", b.optString("prefixname")).put("PlateNumber", b.optString("platenumber"))
					.put("BuyCarTime", buy).put("LastMaintainTime", "").put("NextMaintainTime", next).put("LastMaintainMileage", "")
					.put("NextMaintainMileage", "5000").put("LastInspection", "").put("DayInspection", "").put("LastInsurance", buy)
					.put("DayInsurance", String.valueOf(Math.max(0, daysTo(LocalDate.parse(buy).plusYears(1).toString())))).put("ObdState", "N")
					.put("ObdDriveMileage", "").put("ObdMileage", "").put("IsNewBind", "Y"));
			trace(s, c.getLong("CustomID"), user, "成交：" + serial.getString("SerialName") + " " + carName);
			return new JSONObject().put("NextFollowTime", next);
		});
		s.on("Custom/CustomSet", b -> {
			long user = b.getLong("dealer_userid");
			staff(s, user);
			String type = b.optString("type");
			JSONObject c;
			if ("Q".equals(type)) {
				c = customer(s, b.getLong("customid"));
			} else if ("C".equals(type)) {
				c = s.find("owners", "CustomID", b.getLong("customid"), "车主不存在");
			} else {
				throw new StubServer.Fail("客户类型不正确");
			}
			String follow = b.optString("followtime").trim();
			// An absent remark (the app sends null when only the time changes) leaves it as it was.
			if (follow.isEmpty() && !b.has("remark")) {
				throw new StubServer.Fail("没有要修改的内容");
			}
			if (!follow.isEmpty()) {
				String next = normDate(follow);
				c.put("NextFollowTime", next);
				c.remove("NextFollowTimeInDays");
				trace(s, c.getLong("CustomID"), user, "下次跟进时间改为" + next);
			}
			if (b.has("remark")) {
				String remark = b.getString("remark").trim();
				if (remark.length() > 200) {
					throw new StubServer.Fail("备注最多200个字");
				}
				c.put("ReMark", remark);
				trace(s, c.getLong("CustomID"), user, "修改备注");
			}
			return null;
		});
		s.on("Custom/CustomNPSet", b -> {
			long user = b.getLong("dealer_userid");
			staff(s, user);
			int func = b.optInt("funcid");
			JSONObject c;
			if (func == 78) {
				c = customer(s, b.getLong("customid"));
			} else if (func == 79) {
				c = s.find("owners", "CustomID", b.getLong("customid"), "车主不存在");
			} else {
				throw new StubServer.Fail("未知的功能：" + func);
			}
			String name = b.optString("name").trim();
			String phone = b.optString("phone").trim();
			if (name.isEmpty() && phone.isEmpty()) {
				throw new StubServer.Fail("姓名不允许为空！");
			}
			if (name.length() > 8) {
				throw new StubServer.Fail("最多只能输入8个字符！");
			}
			if (!phone.isEmpty() && !phone.matches("1\\d{10}")) {
				throw new StubServer.Fail("电话号码输入格式有误");
			}
			if (!name.isEmpty()) {
				c.put("RealName", name);
				trace(s, c.getLong("CustomID"), user, "修改姓名为" + name);
			}
			if (!phone.isEmpty()) {
				c.put("Phone", phone);
				trace(s, c.getLong("CustomID"), user, "修改联系方式");
			}
			return null;
		});
		s.on("Custom/CustomValidSet", b -> {
			long user = b.getLong("dealer_userid");
			staff(s, user);
			JSONObject c = customer(s, b.getLong("customid"));
			String valid = b.optString("valid");
			if (!"Y".equals(valid) && !"N".equals(valid)) {
				throw new StubServer.Fail("有效标记只能是 Y 或 N");
			}
			c.put("IsValid", valid);
			if ("Y".equals(valid)) {
				c.put("NextFollowTime", today());
				c.remove("NextFollowTimeInDays");
			}
			trace(s, c.getLong("CustomID"), user, "Y".equals(valid) ? "标记为有效客户" : "标记为无效客户");
			return null;
		});
		s.on("Custom/CustomQIntentSet", b -> {
			long user = b.getLong("dealer_userid");
			staff(s, user);
			JSONObject c = customer(s, b.getLong("customid"));
			long id = c.getLong("CustomID");
			long old = b.optLong("oldsearid");
			long now = b.optLong("newsearid");
			if (old == 0 && now == 0) {
				throw new StubServer.Fail("请选择车型");
			}
			if (now != 0) {
				serial(s, now);
				if (now != old && !s.where("intent_cars", "CustomID", id, "SerialID", now).isEmpty()) {
					throw new StubServer.Fail("该车型已在意向车型中");
				}
			}
			if (old != 0) {
				List<JSONObject> rows = s.where("intent_cars", "CustomID", id, "SerialID", old);
				if (rows.isEmpty()) {
					throw new StubServer.Fail("意向车型不存在");
				}
				s.table("intent_cars").removeAll(rows);
			}
			if (now != 0) {
				s.table("intent_cars").add(new JSONObject().put("CustomID", id).put("SerialID", now));
			}
			trace(s, id, user, now == 0 ? "删除意向车型" : old == 0 ? "添加意向车型" + serial(s, now).getString("SerialName")
					: "意向车型改为" + serial(s, now).getString("SerialName"));
			return null;
		});
		s.on("Custom/MemberDetail", b -> {
			JSONObject m = member(s, b.optString("membercode"));
			String name = m.optString("RealName").isEmpty() ? m.optString("NickName") : m.optString("RealName");
			return new JSONObject().put("Name", name).put("MemberCodes", m.optString("MemberCodes")).put("Bonus", m.optInt("MemberBonus"));
		});
		s.on("Custom/BonusLog", b -> {
			JSONObject m = member(s, b.optString("membercode"));
			List<JSONObject> rows = s.where("bonus_log", "MemberCode", m.getString("MemberCode"));
			rows.sort(Comparator.comparing((JSONObject r) -> r.optString("CreateTime")).thenComparing(r -> r.optInt("ID")).reversed());
			return new JSONObject().put("BonusList", StubServer.array(rows));
		});
		s.on("Custom/ChangeMemberBonus", b -> {
			long user = b.getLong("dealeruserid");
			staff(s, user);
			JSONObject m = member(s, b.optString("membercode"));
			int change = b.getInt("changenum");
			String reason = b.optString("reason").trim();
			if (change == 0) {
				throw new StubServer.Fail("积分变动不能为0");
			}
			if (reason.isEmpty()) {
				throw new StubServer.Fail("请填写积分变动原因");
			}
			int bonus = m.optInt("MemberBonus") + change;
			if (bonus < 0) {
				throw new StubServer.Fail("积分不足，当前积分" + m.optInt("MemberBonus"));
			}
			m.put("MemberBonus", bonus);
			s.table("bonus_log").add(new JSONObject().put("ID", s.nextId("bonus_log", "ID")).put("MemberCode", m.getString("MemberCode"))
					.put("ChangeBonus", (change > 0 ? "+" : "") + change).put("Reason", reason).put("CreateTime", now()).put("DealerUserID", user));
			trace(s, m.getLong("CustomID"), user, "积分" + (change > 0 ? "增加" : "扣减") + Math.abs(change) + "：" + reason);
			return null;
		});
		s.on("Custom/SignInfo", b -> {
			String openid = b.optString("openid");
			if (openid.isEmpty()) {
				throw new StubServer.Fail("该客户未关注微信，无签到记录");
			}
			JSONObject p = null;
			for (String table : new String[] {"owners", "customers"}) {
				if (p == null && !s.where(table, "OpenID", openid).isEmpty()) {
					p = s.where(table, "OpenID", openid).get(0);
				}
			}
			if (p == null) {
				throw new StubServer.Fail("客户不存在");
			}
			List<JSONObject> rows = s.where("sign_records", "OpenID", openid);
			for (JSONObject row : rows) {
				date(row, "SignDate");
			}
			rows.sort(Comparator.comparing((JSONObject r) -> r.optString("SignDate")));
			return new JSONObject().put("HeadImgUrl", p.optString("HeadImgUrl")).put("NickName", p.optString("NickName"))
					.put("UserName", p.optString("RealName")).put("SignAll", rows.size()).put("SignContinuity", signContinuity(s, openid))
					.put("SignList", signList(rows));
		});
		s.on("Custom/OrderList", b -> {
			long id = b.getLong("customid");
			String type = b.optString("type");
			if ("C".equals(type)) {
				s.find("owners", "CustomID", id, "车主不存在");
			} else if ("Q".equals(type)) {
				customer(s, id);
			} else {
				throw new StubServer.Fail("客户类型不正确");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : StatisRoutes.orders(s)) {
				if (o.optLong("CustomID") == id) {
					rows.add(o);
				}
			}
			rows.sort(Comparator.comparing((JSONObject r) -> r.optString("CreateTime")).reversed());
			JSONArray page = StubServer.page(rows, b.optInt("pageindex", 1), b.optInt("pagesize", 20));
			JSONArray out = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				JSONObject o = page.getJSONObject(i);
				JSONObject row = new JSONObject();
				for (String key : new String[] {"OrderID", "OrderType", "OrderTypeName", "CarName", "OrderStatusID", "OrderStatusName", "CreateTime"}) {
					row.put(key, o.get(key));
				}
				out.put(row);
			}
			return new JSONObject().put("Count", rows.size()).put("OrderList", out);
		});
	}
}
