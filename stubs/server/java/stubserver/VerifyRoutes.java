/*
 * Server stand-in (see StubServer): voucher codes (凭证码) and their verification (核销) —
 * looking a code up, the verification records of a staff member with their filters, awards
 * (奖品) and WeChat-mall goods orders and handing them over. Tables (verify.json): verify_codes
 * ("QR" + OrderID of every kind of order → OrderBigType, OrderID, OrderType, State, Description),
 * verified, verify_filters, awards, wxmall_orders. Package codes (package_orders) and WeChat card
 * codes (wx_cards) are read from misc.json; member codes ("M0001"…) are the members of
 * customer.json and owner.json.
 */
package stubserver;

import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;

class VerifyRoutes {
	/** Records a verification by a staff member. */
	static void verified(StubServer s, long user, JSONObject code) throws Exception {
		s.table("verified").add(new JSONObject().put("ID", s.nextId("verified", "ID")).put("DealerUserID", user)
				.put("QrCode", code.getString("QrCode")).put("OrderID", code.getLong("OrderID")).put("orderBigType", code.getString("OrderBigType"))
				.put("CodeTime", CustomerRoutes.now()).put("VerifyTypeName", code.optString("VerifyTypeName"))
				.put("UserName", code.optString("UserName")).put("NickName", code.optString("NickName")).put("OrderTime", code.optString("OrderTime")));
	}

	/** Marks a voucher used. */
	static void use(JSONObject code, String description) throws Exception {
		code.put("State", "N").put("Description", description);
	}

	static void register(final StubServer s) {
		s.on("Verify/CodeInfo", b -> {
			StatisRoutes.dealer(s, b.getLong("dealerid"));
			String code = b.optString("code").trim();
			if (code.isEmpty()) {
				throw new StubServer.Fail("凭证码不能为空！");
			}
			List<JSONObject> rows = s.where("verify_codes", "QrCode", code.toUpperCase());
			if (!rows.isEmpty()) {
				JSONObject row = rows.get(0);
				return new JSONObject().put("OrderID", row.getLong("OrderID")).put("OrderType", row.getString("OrderType"))
						.put("OrderBigType", row.getString("OrderBigType")).put("State", row.getString("State"))
						.put("Description", row.optString("Description"));
			}
			// Maintenance packages and WeChat cards carry their codes in their own tables
			// (misc.json); the state follows that row, as for the other vouchers.
			for (JSONObject pkg : s.where("package_orders", "VerificationCode", code.toUpperCase())) {
				String refusal = MiscRoutes.packageRefusal(pkg);
				return new JSONObject().put("OrderID", pkg.getLong("OrderID")).put("OrderType", "P").put("OrderBigType", "77")
						.put("State", refusal.isEmpty() ? "Y" : "N").put("Description", refusal);
			}
			for (JSONObject card : s.where("wx_cards", "Code", code.toUpperCase())) {
				String refusal = MiscRoutes.cardRefusal(card);
				return new JSONObject().put("OrderID", card.getLong("OrderID")).put("OrderType", "C").put("OrderBigType", "610")
						.put("State", refusal.isEmpty() ? "Y" : "N").put("Description", refusal);
			}
			JSONObject member;
			try {
				member = CustomerRoutes.member(s, code.toUpperCase());
			} catch (StubServer.Fail e) {
				throw new StubServer.Fail("凭证码不存在：" + code);
			}
			return new JSONObject().put("OrderID", member.getLong("CustomID")).put("OrderType", "M").put("OrderBigType", "88").put("State", "Y")
					.put("Description", "");
		});
		s.on("Verify/FilterList", b -> {
			if (!"all".equals(b.optString("type"))) {
				throw new StubServer.Fail("未知的筛选类型：" + b.optString("type"));
			}
			return new JSONObject().put("FilterList", StubServer.array(s.table("verify_filters")));
		});
		s.on("Verify/List", b -> {
			long user = b.getLong("dealer_userid");
			CustomerRoutes.staff(s, user);
			String filter = b.optString("filter");
			if (!filter.isEmpty()) {
				s.find("verify_filters", "id", filter, "筛选条件不存在");
			}
			List<JSONObject> rows = s.where("verified", "DealerUserID", user, "orderBigType", filter);
			rows.sort(Comparator.comparing((JSONObject r) -> r.optString("CodeTime")).thenComparing(r -> r.optLong("ID")).reversed());
			return new JSONObject().put("Count", rows.size()).put("VerifiedList", StubServer.page(rows, b.optInt("pageindex", 1), b.optInt("pagesize", 20)));
		});
		s.on("Award/Detail", b -> {
			StatisRoutes.dealer(s, b.getLong("dealerid"));
			JSONObject award = s.find("awards", "OrderID", b.getLong("orderid"), "奖品不存在");
			if (!award.getString("Code").equalsIgnoreCase(b.optString("code"))) {
				throw new StubServer.Fail("兑换码与奖品不符");
			}
			int status = award.getInt("Status");
			// An award not handed over by its last day has expired.
			if (status == 1 && award.optString("EndTime").compareTo(CustomerRoutes.today()) < 0) {
				status = 2;
				award.put("Status", 2);
			}
			return new JSONObject().put("Title", award.optString("Title")).put("UseInfo", award.optString("UseInfo"))
					.put("EndTime", award.optString("EndTime")).put("ShopName", award.optString("ShopName")).put("Reson", award.optString("Reson"))
					.put("CreateTime", award.optString("CreateTime")).put("ChangeTime", award.optString("ChangeTime")).put("Status", status);
		});
		s.on("Award/Get", b -> {
			StatisRoutes.dealer(s, b.getLong("dealerid"));
			long user = b.getLong("dealeruserid");
			CustomerRoutes.staff(s, user);
			JSONObject award = s.find("awards", "OrderID", b.getLong("orderid"), "奖品不存在");
			if (!award.getString("Code").equalsIgnoreCase(b.optString("code"))) {
				throw new StubServer.Fail("兑换码与奖品不符");
			}
			if (award.getInt("Status") == 3) {
				throw new StubServer.Fail("该奖品已兑换");
			}
			if (award.getInt("Status") == 2 || award.optString("EndTime").compareTo(CustomerRoutes.today()) < 0) {
				award.put("Status", 2);
				throw new StubServer.Fail("该奖品已过期");
			}
			String time = CustomerRoutes.now();
			award.put("Status", 3).put("ChangeTime", time);
			JSONObject code = s.find("verify_codes", "QrCode", award.getString("Code"), "凭证码不存在");
			use(code, "该奖品已于" + time + "兑换");
			verified(s, user, code);
			return null;
		});
		s.on("WXMall/GoodsDetail", b -> {
			StatisRoutes.dealer(s, b.getLong("dealerid"));
			CustomerRoutes.staff(s, b.getLong("dealeruserid"));
			JSONObject goods = s.find("wxmall_orders", "OrderID", b.getLong("orderid"), "商品订单不存在");
			return new JSONObject().put("GoodsPic", goods.optString("GoodsPic")).put("GoodsTitle", goods.optString("GoodsTitle"))
					.put("GoodsDesc", goods.optString("GoodsDesc")).put("QrCode", goods.getString("QrCode")).put("SaleMark", goods.optInt("SaleMark"))
					.put("SalePrice", goods.optDouble("SalePrice")).put("IsExchange", goods.optInt("IsExchange"));
		});
		s.on("WXMall/Exchange", b -> {
			StatisRoutes.dealer(s, b.getLong("dealerid"));
			long user = b.getLong("dealeruserid");
			CustomerRoutes.staff(s, user);
			JSONObject goods = s.find("wxmall_orders", "QrCode", b.optString("qrcode").trim().toUpperCase(), "兑换码不存在");
			if (goods.optInt("IsExchange") != 0) {
				throw new StubServer.Fail("该商品已兑换");
			}
			String time = CustomerRoutes.now();
			goods.put("IsExchange", 1).put("ExchangeTime", time);
			JSONObject code = s.find("verify_codes", "QrCode", goods.getString("QrCode"), "凭证码不存在");
			use(code, "该商品已于" + time + "兑换");
			verified(s, user, code);
			return null;
		});
	}
}
