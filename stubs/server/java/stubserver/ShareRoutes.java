/* Server stand-in (see StubServer): the sharing family (MyShare/*), the dealer's activities and their
 * sign-ups (Activity/*), and the car catalogue of brands, serials, years and models (Car/*). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShareRoutes {
	static final List<String> SHARE_TYPES = Arrays.asList("xc", "tc", "tb", "kq", "hd");

	/** The catalogue model of a serial whose full name ("2023款 1.2T 精英版") is given, or null. */
	static JSONObject modelOf(StubServer s, long serialId, String fullName) throws Exception {
		for (JSONObject m : s.where("car_models", "SerialID", serialId)) {
			if ((m.getString("YearName") + " " + m.getString("CarName")).equals(fullName)) {
				return m;
			}
		}
		return null;
	}

	static JSONObject serial(StubServer s, JSONObject row, String shortName) throws Exception {
		return ChatRoutes.copy(row, "SerialID", "SerialName", "CoverImg", "ShareUrl").put("DealerShortName", shortName);
	}

	/** Brands with their serials, as MyShare/GetNewCar and Car/BrandSerial reply. */
	static JSONArray brands(StubServer s, JSONObject dealer) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject brand : s.table("car_brands")) {
			JSONArray serials = new JSONArray();
			for (JSONObject row : s.where("car_serials", "BrandID", brand.getLong("BrandID"))) {
				serials.put(serial(s, row, dealer.getString("DealerShortName")));
			}
			out.put(ChatRoutes.copy(brand, "BrandID", "BrandName").put("SerialList", serials));
		}
		return out;
	}

	/** A sign-up as the lists show it; names and phone come from the customer when the row has none. */
	static JSONObject signup(StubServer s, JSONObject reg) throws Exception {
		List<JSONObject> people = s.where("owners", "CustomID", reg.optLong("CustomID"));
		if (people.isEmpty()) {
			people = s.where("customers", "CustomID", reg.optLong("CustomID"));
		}
		JSONObject person = people.isEmpty() ? new JSONObject() : people.get(0);
		return new JSONObject().put("ApplyID", reg.getLong("ApplyID"))
				.put("UserName", reg.has("UserName") ? reg.getString("UserName") : person.optString("RealName"))
				.put("NickName", reg.has("NickName") ? reg.getString("NickName") : person.optString("NickName"))
				.put("UserImgUrl", reg.has("UserImgUrl") ? reg.getString("UserImgUrl") : person.optString("HeadImgUrl"))
				.put("Phone", reg.has("Phone") ? reg.getString("Phone") : person.optString("Phone"))
				.put("RegTime", reg.optString("RegTime")).put("ToShopTime", reg.optString("ToShopTime"))
				.put("RegTypeName", reg.optString("RegTypeName")).put("VerificationCode", reg.optString("VerificationCode"))
				.put("Awards", reg.optString("Awards"));
	}

	static JSONObject activity(StubServer s, Object id) throws Exception {
		return s.find("activities", "ActivityID", id, "活动不存在");
	}

	static void register(final StubServer s) {
		s.on("Activity/List", b -> {
			ChatRoutes.dealer(s, b.getLong("dealerid"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : s.where("activities", "DealerID", b.getLong("dealerid"), "Type", b.optString("type"))) {
				if (b.optInt("state") == 0 || a.getInt("State") == b.getInt("state")) {
					rows.add(ChatRoutes.copy(a, "ActivityID", "Type", "TypeName", "ImgUrl", "Title", "BeginTime", "EndTime", "State",
							"ActivityUrl", "ShareDescription"));
				}
			}
			return new JSONObject().put("Count", rows.size()).put("ActivityList", StubServer.page(rows, b.getInt("pageindex"), b.getInt("pagesize")));
		});
		s.on("Activity/Detail", b -> {
			ChatRoutes.dealer(s, b.getLong("dealerid"));
			JSONObject a = activity(s, b.getLong("activityid"));
			if (a.getLong("DealerID") != b.getLong("dealerid")) {
				throw new StubServer.Fail("活动不存在");
			}
			return ChatRoutes.copy(a, "Type", "TypeName", "State", "BeginTime", "EndTime", "Title", "SubTitle", "ImgUrl", "Description",
					"AwardDesc", "Phone", "MinPrice", "ActivityUrl", "ShareTitle", "ShareImg", "ShareDescription", "QRCode", "AwardList",
					"FitCars", "SalesList");
		});
		s.on("Activity/Share", b -> {
			JSONObject a = activity(s, b.getLong("activityid"));
			ChatRoutes.staff(s, b.getLong("dealer_userid"));
			a.put("ShareCount", a.optInt("ShareCount") + 1);
			s.table("activity_shares").add(new JSONObject().put("ActivityID", a.getLong("ActivityID"))
					.put("DealerUserID", b.getLong("dealer_userid")).put("Time", ChatRoutes.now()));
			return null;
		});
		s.on("Activity/RegList", b -> {
			activity(s, b.getLong("activityid"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject reg : s.where("activity_regs", "ActivityID", b.getLong("activityid"))) {
				rows.add(signup(s, reg));
			}
			return new JSONObject().put("DataCount", rows.size()).put("RegList", StubServer.page(rows, b.getInt("pageindex"), b.getInt("pagesize")));
		});
		s.on("Activity/RegSearchList", b -> {
			activity(s, b.getLong("activityid"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject reg : s.where("activity_regs", "ActivityID", b.getLong("activityid"))) {
				rows.add(signup(s, reg));
			}
			rows = StubServer.search(rows, b.optString("searchstr").trim(), "UserName", "NickName", "Phone", "VerificationCode");
			return new JSONObject().put("DataCount", rows.size()).put("RegList", StubServer.array(rows));
		});
		s.on("Activity/RegToShop", b -> {
			JSONObject reg = s.find("activity_regs", "ApplyID", b.getLong("applyid"), "报名记录不存在");
			if (!"已报名".equals(reg.optString("RegTypeName"))) {
				throw new StubServer.Fail("该报名已" + ("已到店".equals(reg.optString("RegTypeName")) ? "到店" : "失效") + "，不能再标记到店");
			}
			reg.put("ToShopTime", ChatRoutes.now()).put("RegTypeName", "已到店");
			return new JSONObject().put("ToShopTime", reg.getString("ToShopTime"));
		});

		s.on("MyShare/AddShareLog", b -> {
			ChatRoutes.dealer(s, b.getLong("dealerid"));
			ChatRoutes.staff(s, b.getLong("dealeruserid"));
			String type = b.optString("type");
			if (!SHARE_TYPES.contains(type)) {
				throw new StubServer.Fail("分享类型错误");
			}
			long operid = b.optLong("operid");
			if ("xc".equals(type)) {
				s.find("car_serials", "SerialID", operid, "车系不存在");
			} else if ("tc".equals(type)) {
				s.find("combos", "GoodsID", operid, "套餐不存在");
			} else if ("tb".equals(type)) {
				s.find("packages", "PackageID", operid, "套包不存在");
			} else if ("hd".equals(type)) {
				activity(s, operid);
			}
			s.table("share_logs").add(new JSONObject().put("ShareLogID", s.nextId("share_logs", "ShareLogID"))
					.put("DealerID", b.getLong("dealerid")).put("DealerUserID", b.getLong("dealeruserid")).put("Type", type)
					.put("OperID", operid).put("Desc", b.optString("desc")).put("Time", ChatRoutes.now()));
			return null;
		});
		s.on("MyShare/GetNewCar", b -> {
			JSONObject dealer = ChatRoutes.dealer(s, b.getLong("dealerid"));
			ChatRoutes.staff(s, b.getLong("dealeruserid"));
			return new JSONObject().put("BrandList", brands(s, dealer));
		});
		s.on("MyShare/GetPackageList", b -> {
			JSONObject dealer = ChatRoutes.dealer(s, b.getLong("dealerid"));
			JSONArray list = new JSONArray();
			for (JSONObject p : s.table("packages")) {
				list.put(ChatRoutes.copy(p, "PackageID", "PackageName", "MaintainName", "ShareUrl", "ImgUrl", "PackageItems", "MaintainItems",
						"Price", "FavPrice").put("DealerShortName", dealer.getString("DealerShortName")));
			}
			return new JSONObject().put("PackageList", list);
		});
		s.on("MyShare/GetCardList", b -> {
			JSONObject dealer = ChatRoutes.dealer(s, b.getLong("dealerid"));
			JSONArray list = new JSONArray();
			for (JSONObject c : s.table("wx_card_types")) {
				list.put(ChatRoutes.copy(c, "CardID", "Title", "WXName", "LogoUrl", "Rgb"));
			}
			return new JSONObject().put("DealerShortName", dealer.getString("DealerShortName"))
					.put("ShareUrl", "http://wx.example.com/card/" + dealer.getLong("DealerID")).put("CardList", list);
		});
		s.on("MyShare/GetComboCarList", b -> {
			ChatRoutes.dealer(s, b.getLong("dealerid"));
			JSONObject serial = s.find("car_serials", "SerialID", b.getLong("serialid"), "车系不存在");
			JSONArray cars = new JSONArray();
			for (JSONObject m : s.where("car_models", "SerialID", serial.getLong("SerialID"))) {
				cars.put(new JSONObject().put("CarID", m.getLong("CarID")).put("CarName", m.getString("YearName") + " " + m.getString("CarName")));
			}
			return new JSONObject().put("SerialName", serial.getString("SerialName")).put("CoverImg", serial.getString("CoverImg")).put("CarList", cars);
		});
		s.on("MyShare/ComboMsgList", b -> {
			JSONObject dealer = ChatRoutes.dealer(s, b.getLong("dealerid"));
			JSONObject model = s.find("car_models", "CarID", b.getLong("carid"), "车型不存在");
			JSONObject serial = s.find("car_serials", "SerialID", model.getLong("SerialID"), "车系不存在");
			JSONObject brand = s.find("car_brands", "BrandID", serial.getLong("BrandID"), "品牌不存在");
			JSONArray combos = new JSONArray();
			for (JSONObject c : s.where("combos", "CarID", model.getLong("CarID"))) {
				combos.put(ChatRoutes.copy(c, "GoodsID", "IsBargain", "GoodsName", "ImgUrl", "MaintainItems", "ShareUrl", "TotalFee", "TotalFavFee")
						.put("DealerShortName", dealer.getString("DealerShortName")));
			}
			return new JSONObject().put("BrandName", brand.getString("BrandName")).put("SerialName", serial.getString("SerialName"))
					.put("CarName", model.getString("YearName") + " " + model.getString("CarName")).put("ComboList", combos);
		});

		s.on("Car/BrandSerial", b -> new JSONObject().put("BrandList", brands(s, ChatRoutes.dealer(s, b.getLong("dealerid")))));
		s.on("Car/YearCarList", b -> {
			JSONObject serial = s.find("car_serials", "SerialID", b.getLong("serialid"), "车系不存在");
			Map<Long, JSONObject> years = new LinkedHashMap<Long, JSONObject>();
			for (JSONObject m : s.where("car_models", "SerialID", serial.getLong("SerialID"))) {
				JSONObject year = years.get(m.getLong("YearID"));
				if (year == null) {
					year = new JSONObject().put("YearID", m.getLong("YearID")).put("YearName", m.getString("YearName")).put("CarList", new JSONArray());
					years.put(m.getLong("YearID"), year);
				}
				year.getJSONArray("CarList").put(ChatRoutes.copy(m, "CarID", "CarName"));
			}
			return new JSONObject().put("YearList", StubServer.array(new ArrayList<JSONObject>(years.values())));
		});
	}
}
