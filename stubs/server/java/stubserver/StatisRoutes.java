/*
 * Server stand-in (see StubServer): statistics (Statis/*), the home dashboard and customers'
 * comments (Appraise/*). Every figure is counted from the records: customers and owners
 * (customer.json, owner.json), orders (the orders_* tables of order.json), fans (wx_fans of chat.json, wx_fan_follows), staff
 * (users). Tables (statis.json): comments, home_roles, order_types.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class StatisRoutes {
	/** Order tables: table, OrderBigType, OrderType, type name, status key, time key, sale type (F 销售 / B 售后). */
	static final String[][] KINDS = {
			{"orders_maintain", "0", "Y", "养护订单", "OrderStatusId", "CreateTime", "B"},
			{"orders_repair", "20", "2", "维修订单", "OrderStatusID", "OrderTime", "B"},
			{"orders_renewal", "30", "3", "续保订单", "OrderStatus", "CreateTime", "B"},
			{"orders_recycle", "50", "5", "收车订单", "OrderStatus", "CreateTime", "B"},
			{"orders_rescue", "10", "1", "救援订单", "OrderStatusID", "OrderTime", "B"},
			{"orders_swap", "40", "4", "置换订单", "OrderStatus", "CreateTime", "F"},
			{"orders_newcar", "60", "6", "新车订单", "OrderStatus", "CreateTime", "F"}};

	/** Whether an order of a kind is still to be handled. */
	static boolean open(String table, int status) {
		switch (table) {
		case "orders_maintain":
			return status == 10 || status == 20;
		case "orders_swap":
		case "orders_newcar":
			return status == 1;
		default:
			return status < 100;
		}
	}

	/**
	 * Every order of every kind in one shape: OrderID, OrderBigType, OrderType, OrderTypeName,
	 * SaleType, CustomID, DealerUserID (its adviser, 0 for none), CarName, OrderStatusID,
	 * OrderStatusName, Closed ("Y"/"N"), CreateTime.
	 */
	static List<JSONObject> orders(StubServer s) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String[] kind : KINDS) {
			for (JSONObject row : s.table(kind[0])) {
				int status = row.optInt(kind[4]);
				long user = row.optLong("ServiceID");
				String car = row.optString("CarFullName");
				if (car.isEmpty()) {
					car = (row.optString("CarSerialName") + " " + row.optString("CarGroupName", row.optString("CarName"))).trim();
				}
				String statusName = row.optString("OrderStatusName", row.optString("StatusName"));
				if ("orders_maintain".equals(kind[0])) {
					List<JSONObject> alloc = s.where("users", "DealerUserAccount", row.optString("AllocAccount"));
					user = row.optString("AllocAccount").isEmpty() || alloc.isEmpty() ? 0 : alloc.get(0).getLong("DealerUserID");
					statusName = OrderRoutes.maintainStatus(status);
				} else if ("orders_repair".equals(kind[0])) {
					statusName = CarOrderRoutes.repairStatus(status);
				}
				if (statusName.isEmpty()) {
					statusName = open(kind[0], status) ? "处理中" : "已结束";
				}
				out.add(new JSONObject().put("OrderID", row.getLong("OrderID")).put("OrderBigType", kind[1]).put("OrderType", kind[2])
						.put("OrderTypeName", kind[3]).put("SaleType", kind[6]).put("CustomID", row.optLong("CustomID")).put("DealerUserID", user)
						.put("CarName", car).put("OrderStatusID", status).put("OrderStatusName", statusName)
						.put("Closed", open(kind[0], status) ? "N" : "Y").put("CreateTime", row.optString(kind[5])));
			}
		}
		return out;
	}

	static List<JSONObject> openOrders(List<JSONObject> orders, String bigType, long user) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : orders) {
			if ("N".equals(o.optString("Closed")) && (bigType == null || bigType.equals(o.optString("OrderBigType")))
					&& (user == 0 || o.optLong("DealerUserID") == user)) {
				out.add(o);
			}
		}
		return out;
	}

	static JSONObject dealer(StubServer s, Object dealerid) throws Exception {
		return s.find("dealers", "DealerID", dealerid, "经销商不存在");
	}

	static double round1(double value) {
		return Math.round(value * 10) / 10.0;
	}

	static double percent(int part, int whole) {
		return whole == 0 ? 0 : round1(part * 100.0 / whole);
	}

	/** The comment's rating level: 1 好评 (4 and up), 2 中评 (2 up to 4), 3 差评 (below 2). */
	static int level(JSONObject comment) {
		double avg = comment.optDouble("AvgAppraise");
		return avg >= 4 ? 1 : avg >= 2 ? 2 : 3;
	}

	static String levelName(JSONObject comment) {
		return new String[] {"", "好评", "中评", "差评"}[level(comment)];
	}

	/** Average rating and count of bad ones among comments of a sale type ("" for all) and staff (0 for all). */
	static double[] rating(StubServer s, String type, long user) {
		double sum = 0;
		int n = 0;
		int bad = 0;
		for (JSONObject c : s.where("comments", "Type", type)) {
			if (user == 0 || c.optLong("DealerUserID") == user) {
				sum += c.optDouble("AvgAppraise");
				n++;
				bad += level(c) == 3 ? 1 : 0;
			}
		}
		return new double[] {n == 0 ? 0 : round1(sum / n), bad, n};
	}

	/** Monthly order counts (sales F / after-sales B) over the months the orders span, at most the last six. */
	static JSONArray monthly(List<JSONObject> orders) throws Exception {
		TreeMap<String, int[]> months = new TreeMap<String, int[]>();
		for (JSONObject o : orders) {
			String time = o.optString("CreateTime");
			if (time.length() >= 7) {
				months.computeIfAbsent(time.substring(0, 7), k -> new int[2])["F".equals(o.optString("SaleType")) ? 0 : 1]++;
			}
		}
		JSONArray out = new JSONArray();
		if (months.isEmpty()) {
			return out;
		}
		YearMonth last = YearMonth.parse(months.lastKey());
		int[] prev = months.getOrDefault(last.minusMonths(6).toString(), new int[2]);
		for (YearMonth m = last.minusMonths(5); !m.isAfter(last); m = m.plusMonths(1)) {
			int[] n = months.getOrDefault(m.toString(), new int[2]);
			out.put(new JSONObject().put("TimeUnit", m.toString()).put("Fnum", n[0]).put("Bnum", n[1]).put("Fadd", n[0] - prev[0])
					.put("Badd", n[1] - prev[1]));
			prev = n;
		}
		return out;
	}

	/** A ranking of car serials by how many records name them. */
	static JSONArray serialRank(StubServer s, List<Long> serialIds) throws Exception {
		Map<Long, Integer> counts = new LinkedHashMap<Long, Integer>();
		for (Long id : serialIds) {
			counts.merge(id, 1, Integer::sum);
		}
		List<Map.Entry<Long, Integer>> entries = new ArrayList<Map.Entry<Long, Integer>>(counts.entrySet());
		entries.sort(Map.Entry.<Long, Integer>comparingByValue().reversed());
		JSONArray out = new JSONArray();
		int order = 1;
		for (Map.Entry<Long, Integer> e : entries) {
			JSONObject serial = CustomerRoutes.serial(s, e.getKey());
			out.put(new JSONObject().put("SerialOrder", order++).put("SerialName", serial.getString("SerialName"))
					.put("ImgUrl", serial.optString("ImgUrl")).put("SerialNum", e.getValue()));
		}
		return out;
	}

	/** One grid of the home dashboard: each category with its count among the given people. */
	static JSONArray grid(StubServer s, List<JSONObject> people, boolean owners) throws Exception {
		JSONArray out = new JSONArray();
		if (owners) {
			for (JSONObject f : s.table("owner_time_filters")) {
				if ("all".equals(f.getString("Rule"))) {
					continue;
				}
				int n = 0;
				for (JSONObject o : people) {
					n += OwnerRoutes.matches(s, o, f.getString("Rule")) ? 1 : 0;
				}
				out.put(new JSONObject().put("Type", String.valueOf(f.getInt("timeid"))).put("TypeName", f.getString("timename")).put("Num", n));
			}
		} else {
			for (JSONObject l : s.where("custom_levels", "InList", "Y")) {
				if ("all".equals(l.getString("levelid"))) {
					continue;
				}
				int n = 0;
				for (JSONObject c : people) {
					n += CustomerRoutes.inLevel(c, l.getString("levelid")) ? 1 : 0;
				}
				out.put(new JSONObject().put("Type", l.getString("levelid")).put("TypeName", l.getString("levelname")).put("Num", n));
			}
		}
		return out;
	}

	static JSONObject comment(StubServer s, JSONObject c, boolean detail) throws Exception {
		JSONObject out = new JSONObject().put("OrderID", c.getLong("OrderID")).put("OrderType", c.getString("OrderType"))
				.put("OrderTypeName", c.optString("OrderTypeName")).put("UserName", c.optString("UserName")).put("UserImgUrl", c.optString("UserImgUrl"))
				.put("DealerUserName", c.optString("DealerUserName")).put("LevelName", levelName(c)).put("AvgAppraise", c.optDouble("AvgAppraise"))
				.put("CreateTime", c.optString("CreateTime"));
		if (detail) {
			return out.put("UserPhone", c.optString("UserPhone")).put("ApContent", c.optString("ApContent"))
					.put("TagList", c.optJSONArray("TagList") == null ? new JSONArray() : c.getJSONArray("TagList"));
		}
		return out.put("ShowTime", c.optString("CreateTime").length() >= 10 ? c.optString("CreateTime").substring(0, 10) : "");
	}

	static final int COMMENT_PAGE = 10;

	static void register(final StubServer s) {
		s.on("Statis/HomeStatistics", b -> {
			long me = b.getLong("dealer_userid");
			JSONObject user = CustomerRoutes.staff(s, me);
			int role = user.getInt("RoleID");
			JSONObject flags = s.find("home_roles", "RoleID", role, "角色不存在");
			JSONObject out = new JSONObject().put("RoleID", role).put("IsMarket", flags.getString("IsMarket")).put("HasZero", flags.getString("HasZero"));
			String[][] funcs = {{"HasXiaoXi", "70"}, {"HasBaoYang", "97"}, {"HasWeiXiu", "89"}, {"HasJiuYuan", "96"}, {"HasXuBao", "94"},
					{"HasShouChe", "92"}};
			for (String[] f : funcs) {
				out.put(f[0], s.where("funcs", "RoleID", role, "FuncID", f[1]).isEmpty() ? "N" : "Y");
			}
			// Fans: C owners, Q potentials, N neither; added and cancelled today.
			int c = 0, q = 0, n = 0;
			for (JSONObject fan : s.table("wx_fans")) {
				String openid = fan.optString("wxuserid");
				if (!s.where("owners", "OpenID", openid).isEmpty()) {
					c++;
				} else if (!s.where("customers", "OpenID", openid).isEmpty()) {
					q++;
				} else {
					n++;
				}
			}
			int add = s.where("wx_fan_follows", "SubscribeDate", CustomerRoutes.today()).size();
			int cancel = s.where("wx_fan_follows", "UnsubscribeDate", CustomerRoutes.today()).size();
			out.put("FansSum", s.table("wx_fans").size()).put("FansAdd", add).put("FansSubtract", cancel).put("FansNetAdd", add - cancel)
					.put("FansC", c).put("FansQ", q).put("FansN", n);
			long dealerid = user.getLong("DealerID");
			List<JSONObject> owners = s.table("owners");
			List<JSONObject> mineOwners = s.where("owners", "DealerUserID", me);
			List<JSONObject> customers = s.table("customers");
			List<JSONObject> mineCustomers = s.where("customers", "DealerUserID", me);
			out.put("DealerCCSum", owners.size()).put("CCSum", mineOwners.size()).put("DealerCQSum", customers.size()).put("CQSum", mineCustomers.size())
					.put("DealerCCList", grid(s, owners, true)).put("CCList", grid(s, mineOwners, true))
					.put("DealerCQList", grid(s, customers, false)).put("CQList", grid(s, mineCustomers, false));
			List<JSONObject> orders = new ArrayList<JSONObject>();
			for (JSONObject o : orders(s)) {
				orders.add(o);
			}
			out.put("DealerOrderSum", openOrders(orders, null, 0).size());
			String[][] kinds = {{"BaoYang", "0"}, {"WeiXiu", "20"}, {"ShouChe", "50"}, {"XuBao", "30"}, {"JiuYuan", "10"}};
			for (String[] k : kinds) {
				out.put("Dealer" + k[0], openOrders(orders, k[1], 0).size()).put("U" + k[0], openOrders(orders, k[1], me).size());
			}
			dealer(s, dealerid);
			return out;
		});
		s.on("Statis/Home", b -> {
			dealer(s, b.getLong("dealerid"));
			double[] f = rating(s, "F", 0);
			double[] bb = rating(s, "B", 0);
			return new JSONObject().put("Fank", s.table("wx_fans").size()).put("Custom", s.table("customers").size())
					.put("HasCar", s.table("owners").size()).put("Favg", f[0]).put("Bavg", bb[0]).put("Fbad", (int) f[1]).put("Bbad", (int) bb[1])
					.put("OrderNum", monthly(orders(s)));
		});
		s.on("Statis/CustomQ", b -> {
			dealer(s, b.getLong("dealerid"));
			List<JSONObject> all = s.table("customers");
			int phone = 0, adviser = 0, intent = 0;
			List<Long> serials = new ArrayList<Long>();
			for (JSONObject c : all) {
				phone += c.optString("Phone").isEmpty() ? 0 : 1;
				adviser += c.optLong("DealerUserID") > 0 ? 1 : 0;
				List<JSONObject> cars = s.where("intent_cars", "CustomID", c.getLong("CustomID"));
				intent += cars.isEmpty() ? 0 : 1;
				for (JSONObject car : cars) {
					serials.add(car.getLong("SerialID"));
				}
			}
			JSONArray types = new JSONArray();
			for (JSONObject l : s.where("custom_levels", "Settable", "Y")) {
				int num = s.where("customers", "LevelID", l.getString("levelid")).size();
				types.put(new JSONObject().put("TypeNum", num).put("TypeName", l.getString("levelname")).put("Percent", percent(num, all.size())));
			}
			return new JSONObject().put("Sum", all.size()).put("Phone", phone).put("Adviser", adviser).put("IntentCar", intent)
					.put("TypeList", types).put("SerialList", serialRank(s, serials));
		});
		s.on("Statis/CustomC", b -> {
			dealer(s, b.getLong("dealerid"));
			int phone = 0, adviser = 0;
			for (JSONObject o : s.table("owners")) {
				phone += o.optString("Phone").isEmpty() ? 0 : 1;
				adviser += o.optLong("DealerUserID") > 0 ? 1 : 0;
			}
			List<JSONObject> cars = s.where("owner_cars", "IsValid", "Y");
			String[] names = {"保养已到期", "7天内保养", "30天内保养", "30天以后保养", "未设置保养时间"};
			int[] buckets = new int[names.length];
			List<Long> serials = new ArrayList<Long>();
			for (JSONObject car : cars) {
				Long days = CustomerRoutes.daysTo(CustomerRoutes.date(car, "NextMaintainTime"));
				buckets[days == null ? 4 : days <= 0 ? 0 : days <= 7 ? 1 : days <= 30 ? 2 : 3]++;
				serials.add(car.getLong("SerialID"));
			}
			JSONArray next = new JSONArray();
			for (int i = 0; i < names.length; i++) {
				next.put(new JSONObject().put("NextNum", buckets[i]).put("NextName", names[i]).put("Percent", percent(buckets[i], cars.size())));
			}
			return new JSONObject().put("Sum", cars.size()).put("Phone", phone).put("Adviser", adviser).put("NextList", next)
					.put("SerialList", serialRank(s, serials));
		});
		s.on("Statis/DealerUserSum", b -> {
			dealer(s, b.getLong("dealerid"));
			int type = b.getInt("type");
			if (type != 1 && type != 2) {
				throw new StubServer.Fail("统计类型不正确");
			}
			List<JSONObject> staff = s.where("users", "DealerID", b.getLong("dealerid"));
			double[] r = rating(s, type == 2 ? "F" : "B", 0);
			JSONArray roles = new JSONArray();
			List<Integer> seen = new ArrayList<Integer>();
			for (JSONObject u : staff) {
				if (!seen.contains(u.getInt("RoleID"))) {
					seen.add(u.getInt("RoleID"));
					roles.put(new JSONObject().put("RoleID", u.getInt("RoleID")).put("RoleName", u.optString("RoleName")));
				}
			}
			return new JSONObject().put("Sum", staff.size()).put("AvgRaise", r[0]).put("BadNum", (int) r[1]).put("RoleList", roles);
		});
		for (final String path : new String[] {"Statis/DealerUser", "Statis/DealerUserB"}) {
			s.on(path, b -> {
				dealer(s, b.getLong("dealerid"));
				List<JSONObject> orders = orders(s);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject u : s.where("users", "DealerID", b.getLong("dealerid"), "RoleID", b.getInt("roleid"))) {
					long id = u.getLong("DealerUserID");
					int yw = 0, x = 0, j = 0;
					for (JSONObject o : orders) {
						if (o.optLong("DealerUserID") == id && "B".equals(o.optString("SaleType"))) {
							yw++;
							x += "30".equals(o.optString("OrderBigType")) ? 1 : 0;
							j += "10".equals(o.optString("OrderBigType")) ? 1 : 0;
						}
					}
					JSONObject row = new JSONObject().put("DealerUserID", id).put("NickName", u.optString("NickName")).put("HeadPic", u.optString("HeadPic"))
							.put("AdviserNum", s.where("customers", "DealerUserID", id).size() + s.where("owners", "DealerUserID", id).size())
							.put("YWNum", yw).put("XNum", x).put("JNum", j).put("Appraise", rating(s, "", id)[0]);
					if ("Statis/DealerUser".equals(path)) {
						row.put("CJNum", s.where("customers", "DealerUserID", id, "LevelID", "0").size());
					}
					rows.add(row);
				}
				rows.sort(Comparator.comparing((JSONObject r) -> r.optInt("CJNum") + r.optInt("YWNum")).reversed());
				for (int i = 0; i < rows.size(); i++) {
					rows.get(i).put("Order", i + 1);
				}
				return new JSONObject().put("UserList", StubServer.array(rows));
			});
		}
		s.on("Statis/OrderType", b -> {
			List<JSONObject> rows = s.where("order_types", "SaleType", b.optString("saletype"));
			if (b.optString("saletype").isEmpty() || rows.isEmpty()) {
				throw new StubServer.Fail("销售类型不正确");
			}
			JSONArray out = new JSONArray();
			for (JSONObject r : rows) {
				out.put(new JSONObject().put("OrderType", r.getString("OrderType")).put("TypeName", r.getString("TypeName")));
			}
			return new JSONObject().put("OrderTypeList", out);
		});
		s.on("Statis/OrderCreate", b -> {
			dealer(s, b.getLong("dealerid"));
			String type = b.optString("ordertype");
			s.find("order_types", "OrderType", type, "订单类型不存在");
			String begin = b.optString("begin").trim().isEmpty() ? "0000-00-00" : CustomerRoutes.normDate(b.getString("begin"));
			String end = b.optString("end").trim().isEmpty() ? "9999-99-99" : CustomerRoutes.normDate(b.getString("end"));
			if (begin.compareTo(end) > 0) {
				throw new StubServer.Fail("开始日期不能晚于结束日期");
			}
			List<JSONObject> all = new ArrayList<JSONObject>();
			TreeMap<String, Integer> days = new TreeMap<String, Integer>();
			for (JSONObject o : orders(s)) {
				if (type.equals(o.optString("OrderType"))) {
					all.add(o);
					String day = o.optString("CreateTime").length() >= 10 ? o.optString("CreateTime").substring(0, 10) : "";
					if (!day.isEmpty() && day.compareTo(begin) >= 0 && day.compareTo(end) <= 0) {
						days.merge(day, 1, Integer::sum);
					}
				}
			}
			JSONArray list = new JSONArray();
			int add = 0;
			for (Map.Entry<String, Integer> e : days.entrySet()) {
				list.put(new JSONObject().put("OrderDate", e.getKey()).put("Num", String.valueOf(e.getValue())));
				add += e.getValue();
			}
			return new JSONObject().put("Sum", all.size()).put("Add", add).put("OrderList", list).put("OrderSumList", monthly(all));
		});
		s.on("Appraise/List", b -> {
			dealer(s, b.getLong("dealerid"));
			String type = b.optString("type");
			if (!"F".equals(type) && !"B".equals(type)) {
				throw new StubServer.Fail("评价类型不正确");
			}
			int level = b.optInt("level");
			if (level < 0 || level > 3) {
				throw new StubServer.Fail("评价等级不正确");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : s.where("comments", "Type", type)) {
				if (level == 0 || level(c) == level) {
					rows.add(c);
				}
			}
			rows.sort(Comparator.comparing((JSONObject c) -> c.optString("CreateTime")).reversed());
			double[] r = rating(s, type, 0);
			String maxtime = b.optString("maxtime");
			JSONArray out = new JSONArray();
			for (JSONObject c : rows) {
				if ((maxtime.isEmpty() || c.optString("CreateTime").compareTo(maxtime) < 0) && out.length() < COMMENT_PAGE) {
					out.put(comment(s, c, false));
				}
			}
			return new JSONObject().put("SumAvg", r[0]).put("Count", rows.size()).put("AppraiseList", out);
		});
		s.on("Appraise/Detail", b -> {
			for (JSONObject c : s.where("comments", "OrderID", b.getLong("orderid"), "OrderType", b.optString("type"))) {
				return comment(s, c, true);
			}
			throw new StubServer.Fail("评价不存在");
		});
	}
}
