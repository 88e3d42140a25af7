/*
 * Server stand-in (see StubServer): the car order routes: repair (OrderRepair),
 * renewal (OrderReInsurance), used-car intake (OrderReceiveCar), rescue (OrderRescue), swap
 * (OrderSwap) and new-car (OrderNewCar) orders. Registered from OrderRoutes.register; tables and
 * helpers are described there.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import static stubserver.OrderRoutes.count;
import static stubserver.OrderRoutes.delInfo;
import static stubserver.OrderRoutes.delValue;
import static stubserver.OrderRoutes.in;
import static stubserver.OrderRoutes.inStatus;
import static stubserver.OrderRoutes.log;
import static stubserver.OrderRoutes.mustOperate;
import static stubserver.OrderRoutes.now;
import static stubserver.OrderRoutes.operate;
import static stubserver.OrderRoutes.order;
import static stubserver.OrderRoutes.pick;
import static stubserver.OrderRoutes.sortDesc;
import static stubserver.OrderRoutes.staff;
import static stubserver.OrderRoutes.takeOver;
import static stubserver.OrderRoutes.text;
import static stubserver.OrderRoutes.today;

/**
 * Registers handlers for six car order kinds, each kept in its own table. List routes load the
 * dealer's rows, narrow them to a status tab or a search text, and page them. Detail routes pick
 * fields and add status text. Change routes check that the asker may operate the order, allow only
 * set status moves, update the row and log the step.
 */
class CarOrderRoutes {

	/** The dealer's orders of one table, after checking the dealer and the staff member asking. */
	static List<JSONObject> dealerRows(StubServer s, String table, JSONObject b) throws Exception {
		OrderRoutes.dealer(s, b.opt("dealerid"));
		staff(s, b.opt("dealeruserid"));
		return s.where(table, "DealerID", b.opt("dealerid"));
	}

	static List<JSONObject> search(List<JSONObject> rows, JSONObject b) {
		return StubServer.search(rows, b.optString("searchstr").trim(), "UserName", "UserPhone", "Phone",
				"PlateNumber", "OrderID", "CarBrandName", "CarSerialName", "CarFullName", "CarName");
	}

	/** The rows of one list tab; status 0 is every order. */
	static List<JSONObject> tab(List<JSONObject> all, String key, int status, int[][] tabs) throws Exception {
		// Each tabs row is the tab number followed by its status codes, so in REPAIR_TABS status 2
		// gives rows with 101, 110 or 120. A tab number missing from the table fails with a
		// message.
		for (int[] tab : tabs) {
			if (tab[0] == status) {
				int[] statuses = new int[tab.length - 1];
				System.arraycopy(tab, 1, statuses, 0, statuses.length);
				return inStatus(all, key, statuses);
			}
		}
		throw new StubServer.Fail("订单状态参数错误：" + status);
	}

	static JSONArray page(List<JSONObject> rows, String timeKey, JSONObject b) throws Exception {
		// Without pageindex the whole list comes back, newest first by timeKey; with it, pagesize
		// is also required.
		if (!b.has("pageindex")) {
			return StubServer.array(sortDesc(rows, timeKey));
		}
		return StubServer.page(sortDesc(rows, timeKey), OrderRoutes.pageindex(b), b.getInt("pagesize"));
	}

	static JSONObject mine(StubServer s, String table, JSONObject b) throws Exception {
		return order(s, table, b.opt("orderid"));
	}

	static int pictures(StubServer s, JSONObject row) throws JSONException {
		return s.where("order_pictures", "OrderID", row.getLong("OrderID")).size();
	}

	static JSONArray pictureList(StubServer s, JSONObject b, String table) throws Exception {
		JSONObject row = mine(s, table, b);
		JSONArray out = new JSONArray();
		for (JSONObject pic : s.where("order_pictures", "OrderID", row.getLong("OrderID"))) {
			out.put(new JSONObject().put("PicID", pic.getInt("PicID")).put("PicUrl", pic.getString("PicUrl")));
		}
		return out;
	}

	/** Hands an open order to another adviser of the same dealer. */
	static JSONObject resend(StubServer s, JSONObject b, String table, String statusKey, int... open) throws Exception {
		JSONObject row = mine(s, table, b);
		JSONObject user = staff(s, b.opt("dealeruserid"));
		// Only orders in one of the open statuses move, and only to an adviser whose DealerID
		// matches the order's.
		if (!in(row.getInt(statusKey), open)) {
			throw new StubServer.Fail("订单已结束，不能改派");
		}
		mustOperate(row, user);
		JSONObject to = s.find("users", "DealerUserID", b.opt("allocdealeruserid"), "请选择要改派的顾问");
		if (to.getInt("DealerID") != row.getInt("DealerID")) {
			throw new StubServer.Fail("该顾问不属于本店");
		}
		row.put("ServiceID", to.getLong("DealerUserID")).put("ServiceMan", to.getString("NickName"));
		log(s, row, user, "改派订单", "改派给" + to.getString("NickName"), "");
		return null;
	}

	static JSONObject remark(StubServer s, JSONObject b, String table) throws Exception {
		JSONObject row = mine(s, table, b);
		JSONObject user = staff(s, b.opt("dealeruserid"));
		mustOperate(row, user);
		row.put("Remark", b.optString("remark").trim());
		log(s, row, user, "修改备注", row.getString("Remark"), "");
		return null;
	}

	static double distance(JSONObject b, JSONObject row) {
		double lon1 = b.optDouble("longitude", 0);
		double lat1 = b.optDouble("latitude", 0);
		double lon2 = row.optDouble("Longitude", -1);
		double lat2 = row.optDouble("Dimensions", -1);
		// -1 means no distance: either the asker sent no position (both coordinates 0 or missing),
		// or the order lacks Longitude or Dimensions. Otherwise it uses the haversine formula on a
		// 6371 km radius, rounded to one decimal, so 12.34 km gives 12.3.
		if ((lon1 == 0 && lat1 == 0) || lon2 == -1 || lat2 == -1) {
			return -1;
		}
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double km = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return Math.round(km * 10) / 10.0;
	}

	// ------------------------------------------------------------------ repair (维修)

	static final int[][] REPAIR_TABS = {{0, 1, 5, 101, 110, 120}, {1, 1}, {3, 5}, {2, 101, 110, 120}};

	static String repairStatus(int id) {
		switch (id) {
		case 1:
			return "待确认";
		case 5:
			return "待完成";
		case 101:
			return "已作废";
		case 110:
			return "已完成";
		case 120:
			return "已逾期";
		default:
			return "--";
		}
	}

	static JSONObject repairList(List<JSONObject> all, List<JSONObject> rows, JSONObject b) throws Exception {
		String today = today();
		String nowText = now();
		int todayNum = 0;
		// This counts over all the dealer's orders, not the tab: open ones (1 or 5) whose
		// EndTo4sTime starts with the text from today().
		for (JSONObject row : inStatus(all, "OrderStatusID", 1, 5)) {
			if (row.optString("EndTo4sTime").startsWith(today)) {
				todayNum++;
			}
		}
		JSONArray list = new JSONArray();
		JSONArray page = page(rows, "OrderTime", b);
		for (int i = 0; i < page.length(); i++) {
			JSONObject row = page.getJSONObject(i);
			// Overdue means still open and EndTo4sTime sorting before now() as text, so both must
			// share one time format.
			boolean overdue = in(row.getInt("OrderStatusID"), 1, 5) && row.optString("EndTo4sTime").compareTo(nowText) < 0;
			list.put(pick(row, "OrderID", "UserName", "CarBrandName", "CarSerialName", "CarGroupName", "PlateNumber",
					"OrderStatusID", "OrderTime", "EndTo4sTime").put("IsOverDue", overdue ? 1 : 0));
		}
		// The counts cover all rows, so they stay the same on every tab and search; only
		// TotalCount follows the narrowed rows.
		return new JSONObject().put("TotalCount", rows.size()).put("HisToryCount", count(all, "OrderStatusID", 101, 110, 120))
				.put("NoHandleCount", count(all, "OrderStatusID", 1)).put("ToBeDownCount", count(all, "OrderStatusID", 5))
				.put("TodayShopNum", todayNum).put("OrderList", list);
	}

	static void registerRepair(final StubServer s) {
		final String t = "orders_repair";
		s.on("OrderRepair/OrderInfoList", b -> {
			List<JSONObject> all = dealerRows(s, t, b);
			return repairList(all, tab(all, "OrderStatusID", b.getInt("status"), REPAIR_TABS), b);
		});
		s.on("OrderRepair/OrderInfoListNew", b -> {
			List<JSONObject> all = dealerRows(s, t, b);
			return repairList(all, tab(all, "OrderStatusID", b.getInt("status"), REPAIR_TABS), b);
		});
		s.on("OrderRepair/SearchListGet", b -> {
			List<JSONObject> all = dealerRows(s, t, b);
			return repairList(all, search(all, b), b);
		});
		s.on("OrderRepair/OrderInfoDetail", b -> {
			JSONObject row = mine(s, t, b);
			OrderRoutes.dealer(s, b.opt("dealerid"));
			JSONObject user = staff(s, b.opt("dealeruserid"));
			return pick(row, "CustomID", "OrderStatusID", "UserName", "UserNickName", "Phone", "CarBrandName",
					"CarSerialName", "CarGroupName", "PlateNumber", "OrderTime", "EndTo4sTime", "ServiceMan", "FaultDesc",
					"Remark", "DelValue", "OpenID", "IsCustom", "HasCar")
					.put("Status", repairStatus(row.getInt("OrderStatusID")))
					.put("OrderID", String.valueOf(row.getLong("OrderID"))).put("PicNum", pictures(s, row))
					.put("IsOPerate", operate(row, user)).put("DelInfo", delInfo(s, "repair"));
		});
		s.on("OrderRepair/ModifyOrderStatus", b -> {
			JSONObject row = mine(s, t, b);
			JSONObject user = staff(s, b.opt("dealeruserid"));
			mustOperate(row, user);
			int status = row.getInt("OrderStatusID");
			int change = b.getInt("changestatus");
			// Change 1 accepts a 1 order (to 5, after takeOver), 2 finishes a 5 order as 110, and
			// 0 voids a 1 or 5 order as 101 with the reason from delValue. Any other pair fails,
			// naming the current status.
			if (change == 1 && status == 1) {
				takeOver(row, user);
				row.put("OrderStatusID", 5);
				log(s, row, user, "受理订单", "", "");
			} else if (change == 2 && status == 5) {
				row.put("OrderStatusID", 110);
				log(s, row, user, "完成订单", "", "");
			} else if (change == 0 && in(status, 1, 5)) {
				String reason = delValue(s, "repair", b.optInt("delid"));
				row.put("OrderStatusID", 101).put("DelValue", reason);
				log(s, row, user, "作废订单", reason, "");
			} else {
				throw new StubServer.Fail("订单当前状态为" + repairStatus(status) + "，不能进行此操作");
			}
			return null;
		});
		s.on("OrderRepair/ModifyRemarks", b -> remark(s, b, t));
		s.on("OrderRepair/ModifyTo4sTime", b -> {
			JSONObject row = mine(s, t, b);
			JSONObject user = staff(s, b.opt("dealeruserid"));
			mustOperate(row, user);
			if (!in(row.getInt("OrderStatusID"), 1, 5)) {
				throw new StubServer.Fail("订单已结束，不能修改到店时间");
			}
			String time = OrderRoutes.date(b, "to4sshoptime", "请选择到店时间");
			row.put("EndTo4sTime", time);
			log(s, row, user, "修改到店时间", "", time);
			return null;
		});
		s.on("OrderRepair/PictureUrlList", b -> new JSONObject().put("OrderList", pictureList(s, b, t)));
		s.on("OrderRepair/DealResend", b -> resend(s, b, t, "OrderStatusID", 1, 5));
	}

	// ------------------------------------------------------------------ renewal (续保)

	static final int[][] RENEWAL_TABS = {{0, 1, 10, 101, 110}, {1, 1}, {10, 10}, {2, 101, 110}};

	static String quoteStatus(int id, String done) {
		switch (id) {
		case 1:
			return "待报价";
		case 10:
			return "已报价";
		case 101:
			return "已作废";
		case 110:
			return done;
		default:
			return "--";
		}
	}

	static JSONObject renewalList(List<JSONObject> all, List<JSONObject> rows, JSONObject b) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray page = page(rows, "CreateTime", b);
		for (int i = 0; i < page.length(); i++) {
			JSONObject row = page.getJSONObject(i);
			list.put(pick(row, "OrderID", "UserName", "CarBrandName", "CarSerialName", "CarGroupName", "CreateTime")
					.put("PlateNum", row.getString("PlateNumber")).put("Status", row.getInt("OrderStatus"))
					.put("StatusName", quoteStatus(row.getInt("OrderStatus"), "已完成")));
		}
		return new JSONObject().put("TotalCount", rows.size()).put("NoHandleCount", count(all, "OrderStatus", 1))
				.put("OfferCount", count(all, "OrderStatus", 10)).put("HisToryCount", count(all, "OrderStatus", 101, 110))
				.put("OrderList", list);
	}

	static JSONArray insurances(StubServer s, JSONObject row, boolean amounts) throws JSONException {
		JSONArray out = new JSONArray();
		JSONObject quoted = row.optJSONObject("InsuranceAmounts");
		for (JSONObject type : s.table("insurance_types")) {
			JSONObject item = pick(type, "InsuranceID", "InsuranceName", "IsNecessary");
			if (amounts) {
				item.put("InsuranceAmount", quoted == null ? 0 : quoted.optDouble(type.optString("InsuranceID"), 0));
			}
			out.put(item);
		}
		return out;
	}

	static void registerRenewal(final StubServer s) {
		final String t = "orders_renewal";
		s.on("OrderReInsurance/OrderInfoList", b -> {
			List<JSONObject> all = dealerRows(s, t, b);
			return renewalList(all, tab(all, "OrderStatus", b.getInt("status"), RENEWAL_TABS), b);
		});
		s.on("OrderReInsurance/SearchListGet", b -> {
			List<JSONObject> all = dealerRows(s, t, b);
			return renewalList(all, search(all, b), b);
		});
		s.on("OrderReInsurance/OrderInfoDetail", b -> {
			JSONObject row = mine(s, t, b);
			OrderRoutes.dealer(s, b.opt("dealerid"));
			JSONObject user = staff(s, b.opt("dealeruserid"));
			return pick(row, "CustomID", "OrderStatus", "OrderID", "UserName", "UserNickName", "UserPhone",
					"CarBrandName", "CarSerialName", "CarGroupName", "PlateNumber", "CreateTime", "CancelReason",
					"AdditionalRemarks", "ServiceMan", "ServiceID", "Remark", "CarValue", "Sale", "TotalValue",
					"NecessaryValue", "BusinessoldValue", "BusinessValue", "OpenID", "InsuranceCompany", "IsCustom", "HasCar")
					.put("OrderStatusName", quoteStatus(row.getInt("OrderStatus"), "已完成"))
					.put("IsOPerate", operate(row, user)).put("InsuranceInfo", insurances(s, row, true))
					.put("DelInfo", delInfo(s, "renewal"));
		});
		s.on("OrderReInsurance/OrderInsuranceList", b -> {
			JSONObject row = mine(s, t, b);
			return new JSONObject().put("CarPrice", row.getDouble("CarPrice")).put("InsuranceInfo", insurances(s, row, false));
		});
		s.on("OrderReInsurance/OrderInsuranceFinish", b -> {
			JSONObject row = mine(s, t, b);
			JSONObject user = staff(s, b.opt("dealeruserid"));
			mustOperate(row, user);
			if (!in(row.getInt("OrderStatus"), 1, 10)) {
				throw new StubServer.Fail("订单已结束，不能报价");
			}
			String company = text(b, "insurancecompany", "请填写投保保险公司");
			double total = b.optDouble("totalvalue", 0);
			double sale = b.optDouble("salenum", 0);
			if (total <= 0) {
				throw new StubServer.Fail("总保费必须大于0");
			}
			if (sale < 0.1 || sale > 10) {
				throw new StubServer.Fail("折扣须在0.1到10折之间");
			}
			// insuranceinfo: "id|price,id|price,..."
			JSONObject amounts = new JSONObject();
			double necessary = 0;
			double business = 0;
			// Blank pairs are skipped. A pair such as 3|1200.5 stores 1200.5 under type 3 and adds
			// it to the necessary sum when IsNecessary is 1, else to the business sum. A pair with
			// no bar or a non-number is a format error.
			for (String pair : text(b, "insuranceinfo", "请填写险种金额").split(",")) {
				if (pair.trim().isEmpty()) {
					continue;
				}
				String[] parts = pair.trim().split("\\|");
				JSONObject type;
				double price;
				try {
					type = s.find("insurance_types", "InsuranceID", Integer.parseInt(parts[0].trim()), "险种不存在：" + pair);
					price = Double.parseDouble(parts[1].trim());
				} catch (RuntimeException e) {
					throw new StubServer.Fail("险种信息格式错误：" + pair);
				}
				amounts.put(type.optString("InsuranceID"), price);
				if (type.getInt("IsNecessary") == 1) {
					necessary += price;
				} else {
					business += price;
				}
			}
			takeOver(row, user);
			// Sale is in tenths, so BusinessValue is business times sale over ten, to two
			// decimals: 2000 at 8.5 gives round(170000)/100 = 1700.0.
			row.put("InsuranceAmounts", amounts).put("InsuranceCompany", company).put("Sale", sale)
					.put("TotalValue", total).put("NecessaryValue", necessary).put("BusinessoldValue", business)
					.put("BusinessValue", Math.round(business * sale * 10) / 100.0)
					.put("AdditionalRemarks", b.optString("additionalremarks")).put("OrderStatus", 10);
			log(s, row, user, "报价", company + " 总保费" + total + "元", "");
			return null;
		});
		s.on("OrderReInsurance/ModifyOrderStatus", b -> {
			JSONObject row = mine(s, t, b);
			JSONObject user = staff(s, b.opt("dealeruserid"));
			mustOperate(row, user);
			int status = row.getInt("OrderStatus");
			int change = b.getInt("changestatus");
			if (change == 1 && status == 10) {
				String time = OrderRoutes.date(b, "finishtime", "请选择完成时间");
				row.put("OrderStatus", 110).put("FinishTime", time);
				log(s, row, user, "完成订单", "", time);
			} else if (change == 0 && in(status, 1, 10)) {
				String reason = delValue(s, "renewal", b.optInt("delreason"));
				row.put("OrderStatus", 101).put("CancelReason", reason);
				log(s, row, user, "作废订单", reason, "");
			} else {
				throw new StubServer.Fail("订单当前状态为" + quoteStatus(status, "已完成") + "，不能进行此操作");
			}
			return null;
		});
		s.on("OrderReInsurance/ModifyRemarks", b -> remark(s, b, t));
		s.on("OrderReInsurance/DealResend", b -> resend(s, b, t, "OrderStatus", 1, 10));
	}

	// ------------------------------------------------------------------ used-car intake (收车)

	static final int[][] RECYCLE_TABS = {{0, 1, 10, 101, 110}, {1, 1}, {10, 10}, {2, 101, 110}};

	static JSONObject recycleList(List<JSONObject> all, List<JSONObject> rows, JSONObject b) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray page = page(rows, "CreateTime", b);
		for (int i = 0; i < page.length(); i++) {
			JSONObject row = page.getJSONObject(i);
			list.put(pick(row, "OrderID", "UserName", "CarBrandName", "CarSerialName", "CarGroupName", "CarFullName",
					"CreateTime").put("Status", row.getInt("OrderStatus")));
		}
		return new JSONObject().put("TotalCount", rows.size()).put("HisToryCount", count(all, "OrderStatus", 101, 110))
				.put("NoHandleCount", count(all, "OrderStatus", 1)).put("OfferCount", count(all, "OrderStatus", 10))
				.put("OrderList", list);
	}

	static void registerRecycle(final StubServer s) {
		final String t = "orders_recycle";
		s.on("OrderReceiveCar/OrderInfoListNew", b -> {
			List<JSONObject> all = dealerRows(s, t, b);
			return recycleList(all, tab(all, "OrderStatus", b.getInt("status"), RECYCLE_TABS), b);
		});
		s.on("OrderReceiveCar/SearchListGet", b -> {
			List<JSONObject> all = dealerRows(s, t, b);
			return recycleList(all, search(all, b), b);
		});
		s.on("OrderReceiveCar/OrderInfoDetail", b -> {
			JSONObject row = mine(s, t, b);
			OrderRoutes.dealer(s, b.opt("dealerid"));
			JSONObject user = staff(s, b.opt("dealeruserid"));
			return pick(row, "CustomID", "OrderStatus", "OrderID", "UserName", "UserNickName", "UserPhone",
					"UserRecount", "CancelReason", "Remark", "AdditionalRemarks", "CreateTime", "ChangeTime", "ServiceMan",
					"CarBrandName", "CarSerialName", "CarGroupName", "CarFullName", "Color", "OpenID", "plateAdress",
					"CarValue", "HopePrice", "TotalMileage", "DriveTime", "PlateTime", "IsCustom", "HasCar", "MinValue",
					"MaxValue", "ValueRemark")
					.put("OrderStatusName", quoteStatus(row.getInt("OrderStatus"), "已成交"))
					.put("PicNum", pictures(s, row)).put("IsOPerate", operate(row, user))
					.put("DelInfo", delInfo(s, "recycle"));
		});
		s.on("OrderReceiveCar/PictureUrlList", b -> new JSONObject().put("PicInfo", pictureList(s, b, t)));
		s.on("OrderReceiveCar/OrderReceiveCarFinish", b -> {
			JSONObject row = mine(s, t, b);
			JSONObject user = staff(s, b.opt("dealeruserid"));
			mustOperate(row, user);
			if (!in(row.getInt("OrderStatus"), 1, 10)) {
				throw new StubServer.Fail("订单已结束，不能报价");
			}
			double min = b.optDouble("minvalue", 0);
			double max = b.optDouble("maxvalue", 0);
			// The minimum must be positive and the maximum not below it, so 5 to 4 fails.
			if (min <= 0 || max < min) {
				throw new StubServer.Fail("报价区间错误");
			}
			takeOver(row, user);
			row.put("MinValue", min).put("MaxValue", max).put("ValueRemark", b.optString("valueremark"))
					.put("OrderStatus", 10).put("ChangeTime", now());
			log(s, row, user, "报价", min + "万 - " + max + "万", "");
			return null;
		});
		s.on("OrderReceiveCar/ModifyOrderStatus", b -> {
			JSONObject row = mine(s, t, b);
			JSONObject user = staff(s, b.opt("dealeruserid"));
			mustOperate(row, user);
			int status = row.getInt("OrderStatus");
			int change = b.getInt("changestatus");
			if (change == 1 && status == 10) {
				row.put("OrderStatus", 110).put("ChangeTime", now());
				log(s, row, user, "成交", "", "");
			} else if (change == 0 && in(status, 1, 10)) {
				String reason = delValue(s, "recycle", b.optInt("delreason"));
				row.put("OrderStatus", 101).put("CancelReason", reason).put("ChangeTime", now());
				log(s, row, user, "作废订单", reason, "");
			} else {
				throw new StubServer.Fail("订单当前状态为" + quoteStatus(status, "已成交") + "，不能进行此操作");
			}
			return null;
		});
		s.on("OrderReceiveCar/ModifyRemarks", b -> remark(s, b, t));
		s.on("OrderReceiveCar/DealResend", b -> resend(s, b, t, "OrderStatus", 1, 10));
	}

	// ------------------------------------------------------------------ rescue (救援)

	static final int[][] RESCUE_TABS = {{1, 1}, {3, 3}, {2, 101, 110}};

	static String rescueStatus(int id) {
		switch (id) {
		case 1:
			return "待处理";
		case 3:
			return "救援中";
		case 101:
			return "已作废";
		case 110:
			return "已完成";
		default:
			return "--";
		}
	}

	static JSONObject rescueList(List<JSONObject> all, List<JSONObject> rows, JSONObject b) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray page = page(rows, "OrderTime", b);
		for (int i = 0; i < page.length(); i++) {
			JSONObject row = page.getJSONObject(i);
			list.put(pick(row, "OrderID", "UserName", "CarGroupName", "CarSerialName", "PlateNumber", "OrderTime")
					.put("Status", rescueStatus(row.getInt("OrderStatusID"))).put("Distance", distance(b, row)));
		}
		return new JSONObject().put("TotalCount", rows.size()).put("NoHandleCount", count(all, "OrderStatusID", 1))
				.put("OnHandleCount", count(all, "OrderStatusID", 3)).put("HisToryCount", count(all, "OrderStatusID", 101, 110))
				.put("OrderList", list);
	}

	static void registerRescue(final StubServer s) {
		final String t = "orders_rescue";
		s.on("OrderRescue/OrderInfoList", b -> {
			List<JSONObject> all = dealerRows(s, t, b);
			return rescueList(all, tab(all, "OrderStatusID", b.getInt("status"), RESCUE_TABS), b);
		});
		s.on("OrderRescue/SearchListGet", b -> {
			List<JSONObject> all = dealerRows(s, t, b);
			return rescueList(all, search(all, b), b);
		});
		s.on("OrderRescue/OrderInfoDetail", b -> {
			JSONObject row = mine(s, t, b);
			OrderRoutes.dealer(s, b.opt("dealerid"));
			JSONObject user = staff(s, b.opt("dealeruserid"));
			return pick(row, "CustomID", "OrderID", "Longitude", "Dimensions", "CarSerialName", "UserName",
					"UserNickName", "CarGroupName", "Phone", "PlateNumber", "OrderTime", "Remark", "ServiceMan", "DelValue",
					"HasCar", "OpenID").put("Status", rescueStatus(row.getInt("OrderStatusID")))
					.put("Distance", distance(b, row)).put("IsOPerate", operate(row, user))
					.put("DelInfo", delInfo(s, "rescue"));
		});
		s.on("OrderRescue/ModifyOrderStatus", b -> {
			JSONObject row = mine(s, t, b);
			JSONObject user = staff(s, b.opt("dealeruserid"));
			mustOperate(row, user);
			int status = row.getInt("OrderStatusID");
			int change = b.getInt("changestatus");
			// Rescue uses its own codes: change 2 accepts (1 to 3, after takeOver), 1 finishes a 3
			// order as 110, and 0 voids a 1 or 3 order.
			if (change == 2 && status == 1) {
				takeOver(row, user);
				row.put("OrderStatusID", 3);
				log(s, row, user, "受理救援", "", "");
			} else if (change == 1 && status == 3) {
				row.put("OrderStatusID", 110);
				log(s, row, user, "完成救援", "", "");
			} else if (change == 0 && in(status, 1, 3)) {
				String reason = delValue(s, "rescue", b.optInt("delid"));
				row.put("OrderStatusID", 101).put("DelValue", reason);
				log(s, row, user, "作废订单", reason, "");
			} else {
				throw new StubServer.Fail("订单当前状态为" + rescueStatus(status) + "，不能进行此操作");
			}
			return null;
		});
		s.on("OrderRescue/ModifyRemarks", b -> remark(s, b, t));
		s.on("OrderRescue/DealResend", b -> resend(s, b, t, "OrderStatusID", 1, 3));
	}

	// ------------------------------------------------------------------ swap (置换)

	static final int[][] SWAP_TABS = {{0, 1, 10, 101}, {1, 1}, {2, 10, 101}};

	static String dealStatus(int id) {
		switch (id) {
		case 1:
			return "待处理";
		case 10:
			return "已成交";
		case 101:
			return "已作废";
		case 102:
			return "已取消";
		default:
			return "--";
		}
	}

	static JSONObject swapList(List<JSONObject> all, List<JSONObject> rows, JSONObject b) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray page = page(rows, "CreateTime", b);
		for (int i = 0; i < page.length(); i++) {
			JSONObject row = page.getJSONObject(i);
			list.put(pick(row, "OrderID", "UserName", "CarBrandName", "CarSerialName", "CarFullName",
					"IntentCarFullName", "CreateTime").put("IntentCarSerial", row.getString("IntentCarSerialName"))
					.put("StatusName", dealStatus(row.getInt("OrderStatus"))));
		}
		return new JSONObject().put("TotalCount", rows.size()).put("NoHandleCount", count(all, "OrderStatus", 1))
				.put("HisToryCount", count(all, "OrderStatus", 10, 101)).put("OrderList", list);
	}

	static void registerSwap(final StubServer s) {
		final String t = "orders_swap";
		s.on("OrderSwap/OrderInfoList", b -> {
			List<JSONObject> all = dealerRows(s, t, b);
			return swapList(all, tab(all, "OrderStatus", b.getInt("status"), SWAP_TABS), b);
		});
		s.on("OrderSwap/SearchListGet", b -> {
			List<JSONObject> all = dealerRows(s, t, b);
			return swapList(all, search(all, b), b);
		});
		s.on("OrderSwap/OrderInfoDetail", b -> {
			JSONObject row = mine(s, t, b);
			return pick(row, "CustomID", "OrderID", "CarValue", "UserName", "UserPhone", "CarBrandName", "CarSerialName",
					"CarFullName", "Color", "plateAdress", "PlateTime", "IntentCarSerialName", "IntentCarFullName",
					"Remark", "ServiceMan", "CancelReason", "UserRecount", "CreateTime", "IsCustom", "OpenID")
					.put("TotalMileage", String.valueOf(row.get("TotalMileage")))
					.put("OrderStatusName", dealStatus(row.getInt("OrderStatus"))).put("DelInfo", delInfo(s, "swap"));
		});
		s.on("OrderSwap/ModifyOrderStatus", b -> {
			JSONObject row = mine(s, t, b);
			JSONObject user = staff(s, b.opt("dealeruserid"));
			mustOperate(row, user);
			int status = row.getInt("OrderStatus");
			int change = b.getInt("changestatus");
			// Only a waiting order (1) can change, to 10 on change 1 or to 101 on change 0; 10 and
			// 101 are final.
			if (change == 1 && status == 1) {
				takeOver(row, user);
				row.put("OrderStatus", 10);
				log(s, row, user, "成交", "", "");
			} else if (change == 0 && status == 1) {
				String reason = delValue(s, "swap", b.optInt("delid"));
				row.put("OrderStatus", 101).put("CancelReason", reason);
				log(s, row, user, "作废订单", reason, "");
			} else {
				throw new StubServer.Fail("订单当前状态为" + dealStatus(status) + "，不能进行此操作");
			}
			return null;
		});
		s.on("OrderSwap/ModifyRemarks", b -> remark(s, b, t));
	}

	// ------------------------------------------------------------------ new car (新车)

	static final int[][] NEWCAR_TABS = {{0, 1, 10, 101, 102}, {1, 1}, {2, 10, 101, 102}};

	static JSONObject newCarList(List<JSONObject> all, List<JSONObject> rows, JSONObject b) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray page = page(rows, "CreateTime", b);
		for (int i = 0; i < page.length(); i++) {
			JSONObject row = page.getJSONObject(i);
			double price = row.getDouble("Price");
			// CarPrice is the price as text, or an empty string when Price is zero or negative.
			list.put(pick(row, "OrderID", "UserName", "CarName", "CreateTime").put("StatusID", row.getInt("OrderStatus"))
					.put("StatusName", dealStatus(row.getInt("OrderStatus")))
					.put("CarPrice", price > 0 ? String.valueOf(price) : ""));
		}
		return new JSONObject().put("TotalCount", rows.size()).put("NoHandleCount", count(all, "OrderStatus", 1))
				.put("HisToryCount", count(all, "OrderStatus", 10, 101, 102)).put("OrderList", list);
	}

	static JSONObject newCarOpen(StubServer s, JSONObject b, JSONObject user) throws Exception {
		JSONObject row = mine(s, "orders_newcar", b);
		// The status check comes before mustOperate, so a closed order fails with its status name
		// whoever asks.
		if (row.getInt("OrderStatus") != 1) {
			throw new StubServer.Fail("订单" + dealStatus(row.getInt("OrderStatus")) + "，不能再处理");
		}
		mustOperate(row, user);
		return row;
	}

	static void registerNewCar(final StubServer s) {
		final String t = "orders_newcar";
		s.on("OrderNewCar/OrderInfoList", b -> {
			List<JSONObject> all = dealerRows(s, t, b);
			return newCarList(all, tab(all, "OrderStatus", b.getInt("status"), NEWCAR_TABS), b);
		});
		s.on("OrderNewCar/SearchListGet", b -> {
			List<JSONObject> all = dealerRows(s, t, b);
			return newCarList(all, search(all, b), b);
		});
		s.on("OrderNewCar/OrderInfoDetail", b -> {
			JSONObject row = mine(s, t, b);
			return pick(row, "CustomID", "OrderID", "OrderStatus", "Price", "UserName", "UserPhone", "CarName",
					"OrderRemark1", "BuyDateRange", "OrderRemark2", "OrderFrom", "Rewards", "Reward1", "Reward2",
					"RewardTime1", "Remark", "ChangeDealerUserName", "CancelReason", "CreateTime", "CompleteTime",
					"CancelTime", "IsCustom", "OpenID").put("OrderStatusName", dealStatus(row.getInt("OrderStatus")))
					.put("DelInfo", delInfo(s, "newcar"));
		});
		s.on("OrderNewCar/OrderCancel", b -> {
			JSONObject user = staff(s, b.opt("dealeruserid"));
			JSONObject row = newCarOpen(s, b, user);
			String reason = delValue(s, "newcar", b.optInt("delid"));
			JSONObject adviser = staff(s, b.opt("changedealeruserid"));
			row.put("OrderStatus", 101).put("CancelReason", reason).put("CancelTime", now())
					.put("ChangeDealerUserID", adviser.getLong("DealerUserID"))
					.put("ChangeDealerUserName", adviser.getString("NickName"));
			log(s, row, user, "作废订单", reason, "");
			return null;
		});
		s.on("OrderNewCar/OrderComplete", b -> {
			OrderRoutes.dealer(s, b.opt("dealerid"));
			JSONObject user = staff(s, b.opt("dealeruserid"));
			JSONObject row = newCarOpen(s, b, user);
			row.put("OrderStatus", 10).put("CompleteTime", now()).put("ChangeDealerUserID", user.getLong("DealerUserID"))
					.put("ChangeDealerUserName", user.getString("NickName"));
			log(s, row, user, "成交", "", "");
			return null;
		});
		s.on("OrderNewCar/ModifyRemarks", b -> {
			OrderRoutes.dealer(s, b.opt("dealerid"));
			JSONObject user = staff(s, b.opt("dealeruserid"));
			JSONObject row = newCarOpen(s, b, user);
			row.put("Remark", b.optString("remark").trim());
			log(s, row, user, "修改备注", row.getString("Remark"), "");
			// Unlike the other remark routes, which reply null, this one replies {"result":0}.
			return new JSONObject().put("result", 0);
		});
	}

	static void register(final StubServer s) {
		registerRepair(s);
		registerRenewal(s);
		registerRecycle(s);
		registerRescue(s);
		registerSwap(s);
		registerNewCar(s);
	}
}
