/* Server stand-in (see StubServer): customers' quotation requests and the plans replied to them
 * (MReq/*), maintenance packages and their orders (MaintainPackage/*), WeChat card coupons (WXCard/*)
 * and OBD warnings (OBD/*). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class MiscRoutes {
	/** Request states: 0 to reply, 10 replied, 20 succeeded, 30 failed, 40 overdue. */
	static int tabOf(int reqState) {
		return reqState == 0 ? 1 : reqState == 10 ? 2 : 3;
	}

	static JSONObject req(StubServer s, Object reqId, long dealerId) throws Exception {
		JSONObject req = s.find("quote_reqs", "ReqID", reqId, "报价需求不存在");
		if (req.getLong("DealerID") != dealerId) {
			throw new StubServer.Fail("报价需求不存在");
		}
		return req;
	}

	static List<JSONObject> newestFirst(List<JSONObject> rows, String key, long maxId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (maxId <= 0 || row.optLong(key) < maxId) {
				out.add(row);
			}
		}
		out.sort(Comparator.comparingLong((JSONObject r) -> r.optLong(key)).reversed());
		return out;
	}

	static JSONObject packageOrder(StubServer s, Object id) throws Exception {
		return s.find("package_orders", "OrderID", id, "套餐订单不存在");
	}

	/** Why a package order can't be used, or "" when it can. */
	static String packageRefusal(JSONObject order) throws Exception {
		switch (order.getInt("UserPackageStatus")) {
		case 100:
			return "";
		case 9:
			return "该套餐已使用";
		default:
			return "该套餐已失效，不能使用";
		}
	}

	/** Why a WeChat card can't be consumed, or "" when it can. */
	static String cardRefusal(JSONObject card) throws Exception {
		switch (card.getInt("Status")) {
		case 10:
			return "";
		case 30:
			return "该卡券已使用";
		case 11:
			return "该卡券未到使用时间";
		case 12:
			return "该卡券已过期";
		default:
			return "该卡券已删除";
		}
	}

	/** The serials a package fits, each with its catalogue models as car groups. */
	static JSONArray packageCars(StubServer s, JSONObject pkg) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray ids = pkg.getJSONArray("FitSerialIDs");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject serial = s.find("car_serials", "SerialID", ids.getLong(i), "车系不存在");
			JSONArray groups = new JSONArray();
			for (JSONObject m : s.where("car_models", "SerialID", serial.getLong("SerialID"))) {
				groups.put(new JSONObject().put("CarGroupID", m.getLong("CarID")).put("CarGroupName", m.getString("YearName") + " " + m.getString("CarName")));
			}
			out.put(new JSONObject().put("SerialID", serial.getLong("SerialID")).put("SerialName", serial.getString("SerialName")).put("CarGroupList", groups));
		}
		return out;
	}

	static JSONObject warning(StubServer s, Object id) throws Exception {
		return s.find("obd_warnings", "CarWarnId", id, "预警信息不存在");
	}

	static JSONObject warningDetail(JSONObject w) throws Exception {
		return ChatRoutes.copy(w, "CarWarnId", "CustomID", "CustomCarID", "Lng", "Lat", "WarnType", "WarnTime", "Phone", "CustomName",
				"WarnState", "BrandName", "SerialName", "CarName", "PrefixName", "PlateNumber");
	}

	static void register(final StubServer s) {
		s.on("MReq/UserReqList", b -> {
			long dealerId = ChatRoutes.dealer(s, b.getLong("dealerid")).getLong("DealerID");
			ChatRoutes.staff(s, b.getLong("dealer_userid"));
			int status = b.getInt("status");
			if (status < 1 || status > 3) {
				throw new StubServer.Fail("状态参数错误");
			}
			int[] tabs = new int[4];
			int done = 0, failed = 0, overdue = 0;
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject req : s.where("quote_reqs", "DealerID", dealerId)) {
				int state = req.getInt("ReqState");
				tabs[tabOf(state)]++;
				done += state == 20 ? 1 : 0;
				failed += state == 30 ? 1 : 0;
				overdue += state == 40 ? 1 : 0;
				if (tabOf(state) == status) {
					rows.add(req);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject req : newestFirst(rows, "ReqID", b.optLong("maxid"))) {
				list.put(ChatRoutes.copy(req, "ReqID", "OrderId", "DealerPlanCount", "EndDay", "ReqState", "Mileage", "CarName",
						"ReqStatusDesc", "CreateTime", "ItemNames"));
			}
			return new JSONObject().put("Count_1", tabs[1]).put("Count_2", tabs[2]).put("Count_3", tabs[3])
					.put("Count_S", done).put("Count_F", failed).put("Count_O", overdue).put("ReqList", list);
		});
		s.on("MReq/UserReqDetail", b -> {
			ChatRoutes.staff(s, b.getLong("dealer_userid"));
			JSONObject req = req(s, b.getString("reqid"), ChatRoutes.dealer(s, b.getLong("dealerid")).getLong("DealerID"));
			return ChatRoutes.copy(req, "ReqID", "CarID", "CarName", "CarAge", "Mileage", "ItemNames", "GoodsID", "OrderType", "TotalFee",
					"UserDesc", "CreateTime")
					.put("PlanCount", s.where("quote_plans", "ReqID", req.getLong("ReqID")).size())
					.put("PdList", StubServer.array(s.table("quote_discounts")))
					.put("PsList", StubServer.array(s.table("quote_favours")));
		});
		s.on("MReq/AddPlan", b -> {
			JSONObject user = ChatRoutes.staff(s, b.getLong("dealer_userid"));
			long dealerId = ChatRoutes.dealer(s, b.getLong("dealerid")).getLong("DealerID");
			JSONObject req = req(s, b.getString("reqid"), dealerId);
			if (tabOf(req.getInt("ReqState")) == 3) {
				throw new StubServer.Fail("该需求已结束，不能再回复方案");
			}
			double fee = b.getDouble("totalfee");
			double favFee = b.getDouble("totalfavfee");
			if (fee < 0 || favFee < 0) {
				throw new StubServer.Fail("价格不正确");
			}
			if (favFee > fee) {
				throw new StubServer.Fail("优惠价不能高于原价");
			}
			String discountName = "";
			if (b.optInt("discountid") != 0) {
				discountName = s.find("quote_discounts", "DiscountID", b.getInt("discountid"), "折扣不存在").getString("DiscountName");
			}
			JSONArray favs = new JSONArray();
			for (String id : b.optString("favlist").split(",")) {
				if (!id.trim().isEmpty()) {
					JSONObject fav = s.find("quote_favours", "SendFavId", id.trim(), "优惠活动不存在：" + id.trim());
					favs.put(new JSONObject().put("FavID", fav.getInt("SendFavId")).put("FavType", fav.getString("FavType"))
							.put("FavDesc", fav.getString("SendFavName")));
				}
			}
			boolean first = s.where("quote_plans", "ReqID", req.getLong("ReqID"), "DealerID", dealerId, "Auto", "N").isEmpty();
			s.table("quote_plans").add(new JSONObject().put("PlanID", s.nextId("quote_plans", "PlanID")).put("ReqID", req.getLong("ReqID"))
					.put("DealerID", dealerId).put("DealerUserID", user.getLong("DealerUserID")).put("PlanType", "H")
					.put("PlanName", user.getString("NickName") + "的报价方案").put("Auto", "N").put("PlanTime", ChatRoutes.now())
					.put("ItemNames", req.getString("ItemNames")).put("TotalFee", fee).put("TotalFavFee", favFee)
					.put("IsCollect", "N").put("IsAccept", "N").put("DiscountName", discountName).put("EndDay", b.optString("endday")).put("PtList", new JSONArray())
					.put("PmList", req.getJSONArray("PmList")).put("PdList", favs));
			req.put("ReqState", 10).put("ReqStatusDesc", "已回复");
			if (first) {
				req.put("DealerPlanCount", req.getInt("DealerPlanCount") + 1);
			}
			return null;
		});
		s.on("MReq/PlanList", b -> {
			ChatRoutes.staff(s, b.getLong("dealer_userid"));
			long dealerId = ChatRoutes.dealer(s, b.getLong("dealerid")).getLong("DealerID");
			JSONObject req = req(s, b.getString("reqid"), dealerId);
			String auto = b.optString("isauto");
			if (!"Y".equals(auto) && !"N".equals(auto)) {
				throw new StubServer.Fail("isauto 只能是 Y 或 N");
			}
			List<JSONObject> rows = s.where("quote_plans", "ReqID", req.getLong("ReqID"), "DealerID", dealerId, "Auto", auto);
			JSONArray list = new JSONArray();
			for (JSONObject plan : newestFirst(rows, "PlanID", b.optLong("maxid"))) {
				list.put(ChatRoutes.copy(plan, "PlanID", "PlanType", "PlanName", "Auto", "PlanTime", "ItemNames", "TotalFee", "TotalFavFee",
						"IsCollect", "IsAccept", "DiscountName", "EndDay", "PtList", "PmList", "PdList"));
			}
			return new JSONObject().put("Count", rows.size()).put("PlanList", list);
		});

		s.on("MaintainPackage/PackageInfo", b -> {
			JSONObject order = packageOrder(s, b.getLong("userpackageorderid"));
			JSONObject pkg = s.find("packages", "PackageID", order.getLong("PackageID"), "套包不存在");
			JSONArray items = new JSONArray();
			JSONArray groups = pkg.getJSONArray("MaintainList");
			for (int i = 0; i < groups.length(); i++) {
				JSONArray list = groups.getJSONObject(i).getJSONArray("MaintainItemList");
				for (int j = 0; j < list.length(); j++) {
					items.put(list.getJSONObject(j));
				}
			}
			JSONArray serials = new JSONArray();
			JSONArray cars = packageCars(s, pkg);
			for (int i = 0; i < cars.length(); i++) {
				serials.put(ChatRoutes.copy(cars.getJSONObject(i), "SerialID", "SerialName"));
			}
			// CusUserID is the buyer (the detail screen opens the owner with it as CustomID).
			return ChatRoutes.copy(order, "GoodName", "GoodsType", "UserPackageStatus", "UserPackageStatusName", "VerificationCode", "UserName",
					"UserPhone", "BuyTime", "ServiceMan", "UseTime", "MaintainInfo").put("CusUserID", order.getLong("CustomID"))
					.put("BelongToPackage", pkg.getString("PackageName")).put("PackageNotice", pkg.getString("UseDesc"))
					.put("MaintainList", items).put("ApplyCarSerial", serials);
		});
		s.on("MaintainPackage/GetPackageCarList", b -> {
			JSONObject order = packageOrder(s, b.getLong("userpackageorderid"));
			return new JSONObject().put("CarSerialList", packageCars(s, s.find("packages", "PackageID", order.getLong("PackageID"), "套包不存在")));
		});
		s.on("MaintainPackage/CarListForChat", b ->
				new JSONObject().put("CarSerialList", packageCars(s, s.find("packages", "PackageID", b.getLong("packageid"), "套包不存在"))));
		s.on("MaintainPackage/PackageInfoForChat", b -> {
			JSONObject pkg = s.find("packages", "PackageID", b.getLong("packageid"), "套包不存在");
			StringBuilder fit = new StringBuilder();
			JSONArray cars = packageCars(s, pkg);
			for (int i = 0; i < cars.length(); i++) {
				fit.append(i == 0 ? "" : "、").append(cars.getJSONObject(i).getString("SerialName"));
			}
			return ChatRoutes.copy(pkg, "PackageName", "ImgUrl", "PackageItems", "UseDesc", "Price", "Effective", "MaintainList")
					.put("DealerShortName", ChatRoutes.dealer(s, pkg.getLong("DealerID")).getString("DealerShortName")).put("Url", pkg.getString("ShareUrl"))
					.put("FitCarSerial", fit.toString()).put("FavourPrice", pkg.getDouble("FavPrice"));
		});
		s.on("MaintainPackage/ModifyPackageStatus", b -> {
			JSONObject order = packageOrder(s, b.getLong("userpackageorderid"));
			JSONObject user = ChatRoutes.staff(s, b.getLong("dealeruserid"));
			if (b.getInt("changestatus") != 9) {
				throw new StubServer.Fail("不支持的套餐状态");
			}
			String refusal = packageRefusal(order);
			if (!refusal.isEmpty()) {
				throw new StubServer.Fail(refusal);
			}
			order.put("UserPackageStatus", 9).put("UserPackageStatusName", "已使用").put("UseTime", ChatRoutes.now())
					.put("ServiceMan", user.getString("NickName"));
			// The use is one of the staff member's verifications (Verify/List).
			VerifyRoutes.verified(s, b.getLong("dealeruserid"), new JSONObject().put("QrCode", order.getString("VerificationCode"))
					.put("OrderID", order.getLong("OrderID")).put("OrderBigType", "77").put("VerifyTypeName", "保养套餐")
					.put("UserName", order.optString("UserName")).put("OrderTime", order.optString("BuyTime")));
			return null;
		});

		s.on("WXCard/Detail", b -> {
			JSONObject dealer = ChatRoutes.dealer(s, b.getLong("dealerid"));
			JSONObject card = s.find("wx_cards", "Code", b.optString("code"), "卡券不存在");
			JSONObject type = s.find("wx_card_types", "CardID", card.getString("CardID"), "卡券不存在");
			return ChatRoutes.copy(type, "CardID", "Title", "SubTitle", "Type", "TypeName", "Color", "Notice", "Description", "BeginTime",
					"EndTime", "LeastCost", "ReduceCost", "Discount", "DefaultDetail")
					.put("Status", card.getInt("Status")).put("ShopName", dealer.getString("DealerName"))
					.put("Logo", type.getString("LogoUrl")).put("ColorRGB", type.getString("Rgb"))
					.put("UserID", card.getLong("UserID")).put("UserName", card.getString("UserName"))
					.put("GetTime", card.getString("GetTime")).put("UseTime", card.getString("UseTime"));
		});
		s.on("WXCard/Consume", b -> {
			ChatRoutes.dealer(s, b.getLong("dealerid"));
			ChatRoutes.staff(s, b.getLong("dealer_userid"));
			JSONObject card = s.find("wx_cards", "Code", b.optString("code"), "卡券不存在");
			String refusal = cardRefusal(card);
			if (!refusal.isEmpty()) {
				throw new StubServer.Fail(refusal);
			}
			card.put("Status", 30).put("UseTime", ChatRoutes.now()).put("ConsumeUserID", b.getLong("dealer_userid"));
			return null;
		});

		s.on("OBD/CarWarnList", b -> {
			JSONObject user = ChatRoutes.staff(s, b.getLong("dealer_userid"));
			String state = b.optString("warnstate");
			if (!"Y".equals(state) && !"N".equals(state)) {
				throw new StubServer.Fail("预警状态只能是 Y 或 N");
			}
			List<JSONObject> rows = s.where("obd_warnings", "DealerID", user.getLong("DealerID"), "WarnState", state);
			JSONArray list = new JSONArray();
			for (JSONObject w : newestFirst(rows, "CarWarnId", b.optLong("maxid"))) {
				if (list.length() < 10) {
					list.put(ChatRoutes.copy(w, "CarWarnId", "WarnType", "WarnTime", "CustomName", "WarnState", "PrefixName", "PlateNumber"));
				}
			}
			return new JSONObject().put("Count", rows.size()).put("CarWarnList", list);
		});
		s.on("OBD/CarWarnDetail", b -> warningDetail(warning(s, b.getLong("carwarnid"))));
		s.on("OBD/CarWarnFinish", b -> {
			JSONObject user = ChatRoutes.staff(s, b.getLong("dealer_userid"));
			JSONObject w = warning(s, b.getLong("carwarnid"));
			if ("Y".equals(w.getString("WarnState"))) {
				throw new StubServer.Fail("该预警已处理");
			}
			w.put("WarnState", "Y").put("HandleUserID", user.getLong("DealerUserID")).put("HandleTime", ChatRoutes.now());
			return warningDetail(w);
		});
	}
}
