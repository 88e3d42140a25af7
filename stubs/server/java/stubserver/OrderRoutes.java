/*
 * Server stand-in (see StubServer): the Order route family. Maintenance (养护) orders, their
 * operation logs, the staff lists used for reassigning, and the shared helpers; the other order
 * types (repair, renewal, used-car intake, rescue, swap, new car) are in CarOrderRoutes.
 *
 * Tables (seed order.json): orders_maintain, orders_repair, orders_renewal, orders_recycle,
 * orders_rescue, orders_swap, orders_newcar, order_logs, order_delreasons, order_pictures,
 * insurance_types, order_code_msgs; read from account.json: users, dealers.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class OrderRoutes {
	static final String[] ORDER_TABLES = {"orders_maintain", "orders_repair", "orders_renewal", "orders_recycle",
			"orders_rescue", "orders_swap", "orders_newcar"};
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final int PAGE = 10;// order/ListGet and order/ListHisGet pages

	// ------------------------------------------------------------------ shared helpers

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String today() {
		return LocalDate.now().toString();
	}

	static JSONObject order(StubServer s, String table, Object id) throws StubServer.Fail {
		return s.find(table, "OrderID", id, "订单不存在");
	}

	/** The order of any type with this id, or a refusal. */
	static JSONObject anyOrder(StubServer s, Object id) throws StubServer.Fail {
		for (String table : ORDER_TABLES) {
			for (JSONObject row : s.table(table)) {
				if (String.valueOf(id).equals(row.optString("OrderID"))) {
					return row;
				}
			}
		}
		throw new StubServer.Fail("订单不存在");
	}

	static JSONObject staff(StubServer s, Object id) throws StubServer.Fail {
		return s.find("users", "DealerUserID", id, "员工不存在");
	}

	static JSONObject account(StubServer s, String account) throws StubServer.Fail {
		return s.find("users", "DealerUserAccount", account, "账号不存在");
	}

	static void dealer(StubServer s, Object id) throws StubServer.Fail {
		s.find("dealers", "DealerID", id, "经销商不存在");
	}

	/** 1 when the staff member may act on the order: it is theirs or nobody's, or they are 店长. */
	static int operate(JSONObject row, JSONObject user) throws JSONException {
		long owner = row.optLong("ServiceID");
		return owner == 0 || owner == user.getLong("DealerUserID") || user.optInt("RoleID") == 2047 ? 1 : 0;
	}

	static void mustOperate(JSONObject row, JSONObject user) throws Exception {
		if (operate(row, user) == 0) {
			throw new StubServer.Fail("您无法处理其他员工的订单");
		}
	}

	/** Makes the staff member the order's adviser when it has none. */
	static void takeOver(JSONObject row, JSONObject user) throws JSONException {
		if (row.optLong("ServiceID") == 0) {
			row.put("ServiceID", user.getLong("DealerUserID")).put("ServiceMan", user.getString("NickName"));
		}
	}

	static void log(StubServer s, JSONObject row, JSONObject user, String operName, String desc, String to4sTime)
			throws JSONException {
		s.table("order_logs").add(new JSONObject().put("LogID", s.nextId("order_logs", "LogID"))
				.put("OrderID", row.getLong("OrderID")).put("ChangeTime", now()).put("UpdateDesc", desc)
				.put("To4sTime", to4sTime).put("NickName", user.getString("NickName")).put("OperName", operName)
				.put("OperId", String.valueOf(user.getLong("DealerUserID"))));
	}

	/** The cancel reasons of one order type, as DelInfo. */
	static JSONArray delInfo(StubServer s, String type) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject row : s.where("order_delreasons", "Type", type)) {
			out.put(new JSONObject().put("DelID", row.getInt("DelID")).put("DelValue", row.getString("DelValue")));
		}
		return out;
	}

	/** The text of a cancel reason, or a refusal when none (or an unknown one) was chosen. */
	static String delValue(StubServer s, String type, int delid) throws Exception {
		for (JSONObject row : s.where("order_delreasons", "Type", type)) {
			if (row.getInt("DelID") == delid) {
				return row.getString("DelValue");
			}
		}
		throw new StubServer.Fail("请选择作废原因");
	}

	static boolean in(int value, int... values) {
		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	static List<JSONObject> inStatus(List<JSONObject> rows, String key, int... statuses) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (in(row.optInt(key), statuses)) {
				out.add(row);
			}
		}
		return out;
	}

	static int count(List<JSONObject> rows, String key, int... statuses) {
		return inStatus(rows, key, statuses).size();
	}

	/** Newest first by a time text (or number) key. */
	static List<JSONObject> sortDesc(List<JSONObject> rows, final String key) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				Object x = a.opt(key);
				Object y = b.opt(key);
				if (x instanceof Number && y instanceof Number) {
					return Long.compare(((Number) y).longValue(), ((Number) x).longValue());
				}
				return b.optString(key).compareTo(a.optString(key));
			}
		});
		return out;
	}

	/** The named keys of a row (absent ones as ""). */
	static JSONObject pick(JSONObject row, String... keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			Object value = row.opt(key);
			out.put(key, value == null ? "" : value);
		}
		return out;
	}

	static String text(JSONObject b, String key, String message) throws StubServer.Fail {
		String value = b.optString(key).trim();
		if (value.isEmpty()) {
			throw new StubServer.Fail(message);
		}
		return value;
	}

	static int pageindex(JSONObject b) throws Exception {
		int pageindex = b.getInt("pageindex");
		if (pageindex < 1 || b.getInt("pagesize") < 1) {
			throw new StubServer.Fail("分页参数错误");
		}
		return pageindex;
	}

	/** A date yyyy-MM-dd or a time yyyy-MM-dd HH:mm (seconds may follow), or a refusal. */
	static String date(JSONObject b, String key, String message) throws StubServer.Fail {
		String value = text(b, key, message);
		try {
			if (value.length() > 10) {
				LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss]"));
			} else {
				LocalDate.parse(value);
			}
		} catch (Exception e) {
			throw new StubServer.Fail("时间格式错误：" + value);
		}
		return value;
	}

	// ------------------------------------------------------------------ maintenance orders

	static String maintainStatus(int id) {
		switch (id) {
		case 10:
			return "待确认";
		case 20:
			return "预约成功";
		case 80:
			return "已取消";
		case 81:
			return "已完成";
		case 82:
			return "已逾期";
		default:
			return "--";
		}
	}

	static String fromName(String code) {
		return "P".equals(code) ? "养护" : "W".equals(code) ? "微信" : "A".equals(code) ? "APP" : code;
	}

	static JSONObject maintain(StubServer s, Object id) throws StubServer.Fail {
		return order(s, "orders_maintain", id);
	}

	/** The maintenance order's adviser is its AllocAccount. */
	static int maintainOperate(JSONObject row, JSONObject user) throws JSONException {
		String alloc = row.optString("AllocAccount");
		return alloc.isEmpty() || alloc.equals(user.getString("DealerUserAccount")) || user.optInt("RoleID") == 2047 ? 1 : 0;
	}

	static JSONObject maintainOpen(StubServer s, JSONObject b, JSONObject user) throws Exception {
		JSONObject row = maintain(s, b.opt("OrderID"));
		if (!in(row.getInt("OrderStatusId"), 10, 20)) {
			throw new StubServer.Fail("订单已" + maintainStatus(row.getInt("OrderStatusId")) + "，不能再处理");
		}
		if (maintainOperate(row, user) == 0) {
			throw new StubServer.Fail("您无法处理其他员工的订单");
		}
		return row;
	}

	static void setMaintainStatus(JSONObject row, int status) throws JSONException {
		row.put("OrderStatusId", status).put("LastUpTime", System.currentTimeMillis() / 1000);
	}

	static JSONObject statusReply(JSONObject row) throws JSONException {
		return new JSONObject().put("UserStatusName", maintainStatus(row.getInt("OrderStatusId")))
				.put("OrderStatusId", row.getInt("OrderStatusId"));
	}

	static final String[] LIST_KEYS = {"DealerID", "OrderID", "CarFullName", "OrderFrom", "OrderType", "Price",
			"CustomCarID", "CreateTime", "To4sShopTime", "GoodsName", "ItemNames", "Mileage", "UserName", "Phone",
			"AllocAccount", "AllocName", "LastUpTime"};
	static final String[] DETAIL_KEYS = {"GoodsDesc", "DealerRemark", "Remark", "CustomID", "CarBrandName",
			"CarSerialName", "CarGroupName", "PlateNumber", "CancelReason", "OrderTypeDesc", "OldPrice", "IsCustom",
			"HasCar", "FavourFee", "EdnFee", "IsIdler", "NeedPay", "IsPay", "Coupons"};

	static JSONObject maintainItem(JSONObject row) throws JSONException {
		return pick(row, LIST_KEYS).put("UserStatusName", maintainStatus(row.getInt("OrderStatusId")))
				.put("OrderStatusId", row.getInt("OrderStatusId")).put("CurTime", now());
	}

	static JSONObject maintainDetail(StubServer s, JSONObject b) throws Exception {
		JSONObject row = maintain(s, b.opt("OrderID"));
		dealer(s, b.opt("DealerID"));
		JSONObject user = b.has("dealeruserid") ? staff(s, b.opt("dealeruserid")) : account(s, b.optString("Account"));
		JSONObject out = maintainItem(row);
		JSONObject more = pick(row, DETAIL_KEYS);
		for (String key : DETAIL_KEYS) {
			out.put(key, more.get(key));
		}
		return out.put("ServiceMan", row.optString("AllocName")).put("IsOPerate", maintainOperate(row, user));
	}

	/** What a staff member sees in the older order screens: theirs, or all for dispatchers and 店长. */
	static List<JSONObject> maintainScope(StubServer s, JSONObject b, String isDispatch) throws Exception {
		dealer(s, b.opt("DealerID"));
		JSONObject user = account(s, b.optString("Account"));
		List<JSONObject> rows = s.where("orders_maintain", "DealerID", b.opt("DealerID"));
		if ("1".equals(isDispatch) || user.optInt("RoleID") == 2047) {
			return rows;
		}
		return new ArrayList<JSONObject>(s.where("orders_maintain", "DealerID", b.opt("DealerID"), "AllocAccount",
				user.getString("DealerUserAccount")));
	}

	static JSONObject orderList(List<JSONObject> rows) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject row : rows) {
			list.put(maintainItem(row));
		}
		return new JSONObject().put("OrderList", list);
	}

	/** The car-maintain screens' reply: the three tab totals and one page. */
	static JSONObject matainReply(List<JSONObject> all, List<JSONObject> rows, int pageindex, int pagesize)
			throws JSONException {
		String today = today();
		int todayNum = 0;
		for (JSONObject row : all) {
			if (in(row.getInt("OrderStatusId"), 10, 20) && row.optString("To4sShopTime").startsWith(today)) {
				todayNum++;
			}
		}
		String nowText = now();
		JSONArray page = StubServer.page(sortDesc(rows, "CreateTime"), pageindex, pagesize);
		JSONArray out = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject row = page.getJSONObject(i);
			int status = row.getInt("OrderStatusId");
			String to4s = row.optString("To4sShopTime");
			// 1: due today, 2: overdue and still open, 0: otherwise
			int cur = !in(status, 10, 20) ? 0 : to4s.startsWith(today) ? 1 : to4s.compareTo(nowText) < 0 ? 2 : 0;
			out.put(new JSONObject().put("OrderID", row.getLong("OrderID")).put("UserName", row.getString("UserName"))
					.put("CreateTime", row.getString("CreateTime")).put("OrderStatusName", maintainStatus(status))
					.put("CarName", row.getString("CarFullName")).put("GoodsName", row.getString("GoodsName"))
					.put("To4sShopTime", to4s).put("Cur", cur));
		}
		return new JSONObject().put("Count_1", all.size()).put("Count_2", count(all, "OrderStatusId", 10, 20))
				.put("Count_8", count(all, "OrderStatusId", 80, 81, 82)).put("TotalCount", rows.size())
				.put("TodayShopNum", todayNum).put("OrderList", out);
	}

	/** The operation log of any order, newest first; the oldest entry is the customer's order. */
	static JSONObject logList(StubServer s, Object id) throws Exception {
		JSONObject row = anyOrder(s, id);
		List<JSONObject> logs = new ArrayList<JSONObject>();
		String created = row.has("CreateTime") ? row.getString("CreateTime") : row.optString("OrderTime");
		logs.add(new JSONObject().put("OrderID", row.getLong("OrderID")).put("ChangeTime", created)
				.put("UpdateDesc", "").put("To4sTime", "").put("NickName", row.optString("UserName"))
				.put("OperName", "客户下单").put("OperId", "0"));
		List<JSONObject> stored = new ArrayList<JSONObject>(s.where("order_logs", "OrderID", row.getLong("OrderID")));
		Collections.sort(stored, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = a.optString("ChangeTime").compareTo(b.optString("ChangeTime"));
				return c != 0 ? c : Long.compare(a.optLong("LogID"), b.optLong("LogID"));
			}
		});
		for (JSONObject log : stored) {
			JSONObject item = new JSONObject(log.toString());
			item.remove("LogID");
			logs.add(item);
		}
		Collections.reverse(logs);
		String from = row.has("OrderType") ? fromName(row.optString("OrderFrom")) : row.optString("OrderFrom");
		return new JSONObject().put("OrderFrom", from).put("OperList", StubServer.array(logs));
	}

	static JSONObject userList(StubServer s, Object dealerid, long except) throws Exception {
		dealer(s, dealerid);
		JSONArray list = new JSONArray();
		for (JSONObject user : s.where("users", "DealerID", dealerid)) {
			if (user.getLong("DealerUserID") != except) {
				list.put(new JSONObject().put("DealerUserId", user.getLong("DealerUserID"))
						.put("DealerUserAccount", user.getString("DealerUserAccount"))
						.put("NickName", user.getString("NickName")));
			}
		}
		return new JSONObject().put("UserList", list);
	}

	static void register(final StubServer s) {
		// ---- older order screens (BUOrderList / BUOrder)
		s.on("order/ListGet", b -> {
			List<JSONObject> rows = maintainScope(s, b, "1");
			String allocType = b.optString("AllocType");
			String account = b.optString("Account");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject row : rows) {
				int status = row.getInt("OrderStatusId");
				String alloc = row.optString("AllocAccount");
				boolean ok;
				if ("N".equals(allocType)) {
					ok = in(status, 10, 20) && alloc.isEmpty();
				} else if ("Y".equals(allocType)) {
					ok = in(status, 10, 20) && !alloc.isEmpty();
				} else if ("W".equals(allocType)) {
					ok = status == b.getInt("OrderStatusID") && alloc.equals(account);
				} else {
					throw new StubServer.Fail("分派类型错误：" + allocType);
				}
				String phone = b.optString("Phone");
				if (ok && (phone.isEmpty() || row.optString("Phone").contains(phone))) {
					out.add(row);
				}
			}
			// Pages run down To4sShopTime: each page starts below the last time the app holds.
			String cursor = b.optString("To4sShopTime");
			List<JSONObject> page = new ArrayList<JSONObject>();
			for (JSONObject row : sortDesc(out, "To4sShopTime")) {
				if ((cursor.isEmpty() || row.optString("To4sShopTime").compareTo(cursor) < 0) && page.size() < PAGE) {
					page.add(row);
				}
			}
			return orderList(page);
		});
		s.on("order/ListHisGet", b -> {
			List<JSONObject> rows = inStatus(maintainScope(s, b, b.optString("IsDispatch")), "OrderStatusId",
					b.getInt("OrderStatusID"));
			long cursor = b.optLong("LastUpTime");
			List<JSONObject> page = new ArrayList<JSONObject>();
			for (JSONObject row : sortDesc(rows, "LastUpTime")) {
				if ((cursor == 0 || row.getLong("LastUpTime") < cursor) && page.size() < PAGE) {
					page.add(row);
				}
			}
			return orderList(page);
		});
		s.on("order/SearchListGet", b -> orderList(sortDesc(StubServer.search(
				maintainScope(s, b, b.optString("IsDispatch")), b.optString("SearchStr").trim(), "UserName", "Phone",
				"PlateNumber", "CarFullName", "OrderID", "GoodsName"), "CreateTime")));
		s.on("order/DetailGet", b -> maintainDetail(s, b));
		s.on("order/DetailHisGet", b -> maintainDetail(s, b));
		s.on("order/DealConfirm", b -> {
			JSONObject user = account(s, b.optString("Account"));
			JSONObject row = maintainOpen(s, b, user);
			if (row.getInt("OrderStatusId") != 10) {
				throw new StubServer.Fail("订单已确认，不能重复确认");
			}
			// An empty time keeps the one the customer chose.
			String time = b.optString("To4sShopTime").trim().isEmpty() ? row.optString("To4sShopTime")
					: date(b, "To4sShopTime", "请选择到店时间");
			if (time.isEmpty()) {
				throw new StubServer.Fail("请选择到店时间");
			}
			row.put("To4sShopTime", time).put("DealerRemark", b.optString("DealerRemark"));
			if (row.optString("AllocAccount").isEmpty()) {
				row.put("AllocAccount", user.getString("DealerUserAccount")).put("AllocName", user.getString("NickName"));
			}
			setMaintainStatus(row, 20);
			log(s, row, user, "确认预约", b.optString("DealerRemark"), time);
			return statusReply(row);
		});
		s.on("order/DealCancle", b -> {
			JSONObject user = account(s, b.optString("Account"));
			JSONObject row = maintainOpen(s, b, user);
			String reason = text(b, "DealerRemark", "请选择取消原因");
			row.put("CancelReason", reason).put("DealerRemark", reason);
			setMaintainStatus(row, 80);
			log(s, row, user, "取消订单", reason, "");
			return statusReply(row);
		});
		s.on("order/CodeMsgSend", b -> {
			JSONObject row = maintain(s, b.opt("OrderID"));
			if (!in(row.getInt("OrderStatusId"), 10, 20)) {
				throw new StubServer.Fail("订单已结束，不能发送预约码");
			}
			s.table("order_code_msgs").add(new JSONObject().put("OrderID", row.getLong("OrderID"))
					.put("Phone", row.getString("Phone")).put("Code", row.getString("QrCode")).put("SendTime", now()));
			return null;
		});
		s.on("order/DealCodeEnd", b -> {
			JSONObject user = staff(s, b.opt("DealerUserID"));
			JSONObject row = maintainOpen(s, b, user);
			if (!row.getString("QrCode").equalsIgnoreCase(b.optString("Code").trim())) {
				throw new StubServer.Fail("预约码错误，请核对后重新输入");
			}
			int mileage = b.optInt("Mileage");
			if (mileage < 0 || mileage > 9999999) {
				throw new StubServer.Fail("保养里程数错误");
			}
			if (mileage > 0) {
				row.put("Mileage", mileage);
			}
			setMaintainStatus(row, 81);
			log(s, row, user, "到店完成（核销预约码）", mileage > 0 ? "本次养护里程" + mileage + "公里" : "", "");
			return statusReply(row);
		});
		s.on("order/DealEnd", b -> {
			JSONObject user = account(s, b.optString("Account"));
			JSONObject row = maintainOpen(s, b, user);
			// The older order detail completes without asking the mileage (it sends 0); the newer
			// one asks for it before sending.
			int mileage = b.optInt("Mileage");
			if (mileage < 0 || mileage > 9999999) {
				throw new StubServer.Fail("保养里程数错误");
			}
			if (mileage > 0) {
				row.put("Mileage", mileage);
			}
			setMaintainStatus(row, 81);
			log(s, row, user, "到店完成", mileage > 0 ? "本次养护里程" + mileage + "公里" : "", "");
			return statusReply(row);
		});
		s.on("order/ChangeTimeOrMark", b -> {
			JSONObject user = account(s, b.optString("Account"));
			JSONObject row = maintainOpen(s, b, user);
			String time = b.optString("To4sShopTime").trim();
			if (!time.isEmpty()) {
				row.put("To4sShopTime", date(b, "To4sShopTime", "请选择到店时间"));
			}
			row.put("DealerRemark", b.optString("DearlerRemark"));
			row.put("LastUpTime", System.currentTimeMillis() / 1000);
			log(s, row, user, "修改到店时间和备注", b.optString("DearlerRemark"), time);
			return new JSONObject().put("DearlerRemark", row.getString("DealerRemark"));
		});
		s.on("order/DealResend", b -> {
			JSONObject user = account(s, b.optString("Account"));
			JSONObject row = maintainOpen(s, b, user);
			JSONObject to = s.find("users", "DealerUserAccount", b.optString("AllocAccount"), "请选择要改派的顾问");
			if (to.getInt("DealerID") != row.getInt("DealerID")) {
				throw new StubServer.Fail("该顾问不属于本店");
			}
			row.put("AllocAccount", to.getString("DealerUserAccount")).put("AllocName", to.getString("NickName"));
			log(s, row, user, "改派订单", "改派给" + to.getString("NickName"), "");
			return new JSONObject().put("AllocAccount", row.getString("AllocAccount"));
		});
		s.on("Order/LogListGet", b -> logList(s, b.opt("OrderID")));
		s.on("Order/OtherOrderLogListGet", b -> logList(s, b.opt("orderid")));

		// ---- car-maintain screens (CarMatainOrderList)
		s.on("OrderMaintain/OrderInfoList", b -> {
			dealer(s, b.opt("dealerid"));
			staff(s, b.opt("dealeruserid"));
			List<JSONObject> all = s.where("orders_maintain", "DealerID", b.opt("dealerid"));
			int status = b.getInt("status");
			List<JSONObject> rows;
			if (status == 1) {
				rows = all;
			} else if (status == 2) {
				rows = inStatus(all, "OrderStatusId", 10, 20);
			} else if (status == 8) {
				rows = inStatus(all, "OrderStatusId", 80, 81, 82);
			} else {
				throw new StubServer.Fail("订单状态参数错误：" + status);
			}
			return matainReply(all, rows, pageindex(b), b.getInt("pagesize"));
		});
		s.on("OrderMaintain/SearchListGet", b -> {
			dealer(s, b.opt("dealerid"));
			staff(s, b.opt("dealeruserid"));
			List<JSONObject> all = s.where("orders_maintain", "DealerID", b.opt("dealerid"));
			List<JSONObject> rows = StubServer.search(all, b.optString("searchstr").trim(), "UserName", "Phone",
					"PlateNumber", "CarFullName", "OrderID", "GoodsName");
			return matainReply(all, rows, 1, 0);
		});

		// ---- staff lists for reassigning
		s.on("Dealer/UserListGet", b -> {
			JSONObject user = account(s, b.optString("Account"));
			return userList(s, b.opt("DealerID"), user.getLong("DealerUserID"));
		});
		s.on("Dealer/UserOtherListGet", b -> {
			JSONObject user = staff(s, b.opt("dealeruserid"));
			return userList(s, b.opt("dealerid"), user.getLong("DealerUserID"));
		});

		CarOrderRoutes.register(s);
	}
}
