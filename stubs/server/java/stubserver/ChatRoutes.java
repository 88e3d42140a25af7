/* Server stand-in (see StubServer): the Chat route family (WeChat fans' conversations with the staff,
 * the cards, articles, activities, combos and packages sent into them) and the Message/* history. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ChatRoutes {
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JSONObject dealer(StubServer s, Object id) throws Exception {
		return s.find("dealers", "DealerID", id, "经销商不存在");
	}

	static JSONObject staff(StubServer s, Object id) throws Exception {
		return s.find("users", "DealerUserID", id, "员工不存在");
	}

	static JSONObject fan(StubServer s, Object id) throws Exception {
		return s.find("wx_fans", "wxuserid", id, "粉丝不存在");
	}

	static JSONObject copy(JSONObject row, String... keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			out.put(key, row.get(key));
		}
		return out;
	}

	/**
	 * The messages of this staff member newer than max_msgid, grouped by fan, newest fan first and
	 * newest message first (the app takes a fan's first message as the latest).
	 */
	static JSONObject newMessages(StubServer s, long staffId, long maxMsgId) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : s.where("chat_msgs", "DealerUserID", staffId)) {
			if (m.getLong("msgid") > maxMsgId) {
				rows.add(m);
			}
		}
		rows.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("msgid")).reversed());
		Map<String, JSONArray> byFan = new LinkedHashMap<String, JSONArray>();
		for (JSONObject m : rows) {
			String id = m.getString("wxuserid");
			if (!byFan.containsKey(id)) {
				byFan.put(id, new JSONArray());
			}
			byFan.get(id).put(copy(m, "wxuserid", "msgid", "msgtype", "content", "time", "msgstatus", "sendtype"));
		}
		JSONArray users = new JSONArray();
		for (Map.Entry<String, JSONArray> e : byFan.entrySet()) {
			JSONObject f = fan(s, e.getKey());
			users.put(copy(f, "wxuserid", "wxusername", "wxuserface")
					.put("talkstate", talkState(f, staffId))
					.put("messages", e.getValue()));
		}
		return new JSONObject().put("userlist", users);
	}

	/** "Y" while the fan's conversation is with this staff member, else "N". */
	static String talkState(JSONObject fan, long staffId) {
		return fan.optLong("DealerUserID") == staffId ? "Y" : "N";
	}

	interface Content {
		String make(JSONObject body, String msgtype) throws Exception;
	}

	/**
	 * Appends the staff member's message to the fan's conversation and replies with everything newer
	 * than the sender's max_msgid, the sent message included.
	 */
	static JSONObject send(StubServer s, JSONObject b, List<String> types, Content content) throws Exception {
		long staffId = staff(s, b.getString("dealer_userid")).getLong("DealerUserID");
		JSONObject f = fan(s, b.getString("sendto"));
		if (f.optLong("DealerUserID") != staffId) {
			throw new StubServer.Fail("该客户已转接给其他同事，不能发送消息");
		}
		String msgtype = b.getString("msgtype");
		if (!types.contains(msgtype)) {
			throw new StubServer.Fail("不支持的消息类型");
		}
		String text = content.make(b, msgtype);
		s.table("chat_msgs").add(new JSONObject().put("msgid", s.nextId("chat_msgs", "msgid"))
				.put("wxuserid", f.getString("wxuserid")).put("DealerUserID", staffId).put("msgtype", msgtype)
				.put("content", text).put("time", now()).put("msgstatus", "Y").put("sendtype", "S"));
		return newMessages(s, staffId, b.optLong("max_msgid"));
	}

	/** Keeps an upload (Base64 in content) as a file that FileRoutes serves; the message holds its link. */
	static String upload(StubServer s, JSONObject b, String what, String extension) throws Exception {
		if (b.optString("content").isEmpty()) {
			throw new StubServer.Fail(what + "内容不能为空");
		}
		long id = s.nextId("files", "FileID");
		String name = "chat/" + id + extension;
		s.table("files").add(new JSONObject().put("FileID", id).put("Name", name).put("Data", b.getString("content")));
		return "{server}/files/" + name;
	}

	/** A fan's cars: the cars of the car owner the fan is, with their catalogue model. */
	static List<JSONObject> fanCars(StubServer s, JSONObject fan) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (fan.optLong("CustomID") == 0) {
			return out;
		}
		for (JSONObject car : s.where("owner_cars", "CustomID", fan.getLong("CustomID"))) {
			JSONObject model = ShareRoutes.modelOf(s, car.optLong("SerialID"), car.optString("CarName"));
			out.add(new JSONObject().put("CustomCarID", car.getLong("CustomCarID"))
					.put("IsDefault", out.isEmpty() ? "Y" : "N")
					.put("BrandName", car.optString("CarBrand")).put("SerialName", car.optString("SerialName"))
					.put("CarName", car.optString("CarName")).put("ImgUrl", "")
					.put("CarID", model == null ? 0 : model.getLong("CarID"))
					.put("Mileage", car.optString("LastMaintainMileage").matches("\\d+") ? Integer.parseInt(car.getString("LastMaintainMileage")) : 0));
		}
		return out;
	}

	static JSONObject fanCar(StubServer s, JSONObject fan, long customCarId) throws Exception {
		for (JSONObject car : fanCars(s, fan)) {
			if (car.getLong("CustomCarID") == customCarId) {
				return car;
			}
		}
		throw new StubServer.Fail("车辆不存在");
	}

	/** The staff member's and the fan's conversations (one per pair) with their last message time. */
	static List<JSONObject> conversations(StubServer s, long dealerId) throws Exception {
		Map<String, JSONObject> byPair = new LinkedHashMap<String, JSONObject>();
		for (JSONObject m : s.table("chat_msgs")) {
			JSONObject user = staff(s, m.getLong("DealerUserID"));
			if (user.getLong("DealerID") != dealerId) {
				continue;
			}
			String key = m.getLong("DealerUserID") + "/" + m.getString("wxuserid");
			JSONObject row = byPair.get(key);
			if (row == null) {
				JSONObject f = fan(s, m.getString("wxuserid"));
				row = new JSONObject().put("DealerUserID", user.getLong("DealerUserID")).put("UserName", user.getString("NickName"))
						.put("OpenID", f.getString("wxuserid")).put("NickName", f.getString("wxusername"))
						.put("UserImgUrl", user.optString("HeadPic")).put("LsatMsgTime", "");
				byPair.put(key, row);
			}
			if (m.getString("time").compareTo(row.getString("LsatMsgTime")) > 0) {
				row.put("LsatMsgTime", m.getString("time"));
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>(byPair.values());
		out.sort(Comparator.comparing((JSONObject r) -> r.optString("LsatMsgTime")).reversed());
		return out;
	}

	static void register(final StubServer s) {
		s.on("Chat/GetMsg", b -> newMessages(s, staff(s, b.getString("dealer_userid")).getLong("DealerUserID"), b.optLong("max_msgid")));
		s.on("Chat/GetMsgNew", b -> newMessages(s, staff(s, b.getString("dealer_userid")).getLong("DealerUserID"), b.optLong("max_msgid")));
		s.on("Chat/TalkState", b -> {
			long staffId = staff(s, b.getString("dealer_userid")).getLong("DealerUserID");
			JSONArray list = new JSONArray();
			for (String id : b.optString("wx_userid").split(",")) {
				if (!id.trim().isEmpty()) {
					list.put(new JSONObject().put("wx_userid", id.trim()).put("talkstate", talkState(fan(s, id.trim()), staffId)));
				}
			}
			return new JSONObject().put("talklist", list);
		});
		s.on("Chat/SendMsg", b -> send(s, b, Arrays.asList("T", "P", "S", "N", "A", "M", "V"), (body, type) -> {
			switch (type) {
			case "T":
				String text = body.optString("content").trim();
				if (text.isEmpty()) {
					throw new StubServer.Fail("消息内容不能为空");
				}
				return text;
			case "P":
				return upload(s, body, "图片", ".jpg");
			case "S":
				return upload(s, body, "语音", ".amr");
			case "N":
				JSONObject news = s.find("news", "PID", body.optLong("pid"), "图文不存在");
				return news.getJSONArray("News").getJSONObject(0).optString("ImageUrl") + "|m|" + news.getString("Url");
			case "A":
				JSONObject a = s.find("activities", "ActivityID", body.optLong("pid"), "活动不存在");
				return a.optString("ImgUrl") + "|m|" + a.getString("ActivityUrl");
			default:
				if (body.optString("content").isEmpty()) {
					throw new StubServer.Fail("消息内容不能为空");
				}
				return body.getString("content");
			}
		}));
		s.on("Chat/SendSalesActivityMsg", b -> send(s, b, Arrays.asList("A"), (body, type) -> {
			JSONObject a = s.find("activities", "ActivityID", body.optLong("pid"), "活动不存在");
			return a.optString("ImgUrl") + "|m|" + a.getString("ActivityUrl");
		}));
		s.on("Chat/SendCardMsg", b -> send(s, b, Arrays.asList("D"), (body, type) ->
				"|m|" + s.find("wx_card_types", "CardID", body.optString("cardid"), "卡券不存在").getString("CardID")));
		s.on("Chat/SendNewCarMsg", b -> send(s, b, Arrays.asList("R"), (body, type) ->
				"|m|" + s.find("car_serials", "SerialID", body.optLong("serialid"), "车系不存在").getLong("SerialID")));
		s.on("Chat/SendComboMsg", b -> send(s, b, Arrays.asList("C"), (body, type) -> {
			fanCar(s, fan(s, body.getString("sendto")), body.optLong("carid"));
			if (body.optInt("mileage", -1) < 0) {
				throw new StubServer.Fail("里程不正确");
			}
			return "|m|" + s.find("combos", "GoodsID", body.optLong("goodsid"), "套餐不存在").getString("ShareUrl");
		}));
		s.on("Chat/SendPackageMsg", b -> send(s, b, Arrays.asList("B"), (body, type) ->
				"|m|" + s.find("packages", "PackageID", body.optLong("packageid"), "套包不存在").getString("ShareUrl")));
		s.on("Chat/RoleList", b -> {
			dealer(s, b.getLong("dealerid"));
			fan(s, b.getString("wx_userid"));
			List<JSONObject> roles = new ArrayList<JSONObject>();
			for (JSONObject role : s.table("chat_roles")) {
				if (role.getLong("DealerUserID") != b.getLong("dealeruserid")) {
					roles.add(copy(role, "RoleID", "RoleName"));
				}
			}
			return new JSONObject().put("DataCount", roles.size()).put("RoleList", StubServer.array(roles));
		});
		s.on("Chat/MsgTransfer", b -> {
			dealer(s, b.getLong("dealerid"));
			long from = staff(s, b.getLong("dealeruserid")).getLong("DealerUserID");
			JSONObject f = fan(s, b.getString("wx_userid"));
			JSONObject role = s.find("chat_roles", "RoleID", b.getInt("roleid"), "角色不存在");
			JSONObject to = staff(s, role.getLong("DealerUserID"));
			if (f.optLong("DealerUserID") != from) {
				throw new StubServer.Fail("该客户不在您的会话中");
			}
			if (to.getLong("DealerUserID") == from) {
				throw new StubServer.Fail("不能转接给自己");
			}
			f.put("DealerUserID", to.getLong("DealerUserID"));
			s.table("chat_transfers").add(new JSONObject().put("wxuserid", f.getString("wxuserid")).put("FromUserID", from)
					.put("ToUserID", to.getLong("DealerUserID")).put("RoleID", role.getInt("RoleID")).put("Time", now()));
			return new JSONObject().put("TransferMsg", "已将" + f.getString("wxusername") + "转接给" + role.getString("RoleName") + to.getString("NickName"));
		});
		s.on("Chat/NewsMsgList", b -> {
			dealer(s, b.getLong("dealerid"));
			List<JSONObject> rows = s.table("news");
			return new JSONObject().put("DataCount", rows.size()).put("NewsList", StubServer.page(rows, b.getInt("pageindex"), b.getInt("pagesize")));
		});
		s.on("Chat/ActivityMsgList", b -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : s.where("activities", "DealerID", dealer(s, b.getLong("dealerid")).getLong("DealerID"))) {
				if (a.getInt("State") != 30) {
					rows.add(new JSONObject().put("PID", a.getLong("ActivityID")).put("Type", a.getString("Type"))
							.put("Title", a.getString("Title")).put("ImageUrl", a.optString("ImgUrl")).put("MiddleUrl", "")
							.put("Url", a.getString("ActivityUrl")));
				}
			}
			return new JSONObject().put("DataCount", rows.size()).put("ActivityList", StubServer.page(rows, b.getInt("pageindex"), b.getInt("pagesize")));
		});
		s.on("Chat/CardMsgList", b -> {
			dealer(s, b.getLong("dealerid"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : s.table("wx_card_types")) {
				rows.add(copy(c, "CardID", "Title", "WXName", "LogoUrl", "Rgb"));
			}
			return new JSONObject().put("DataCount", rows.size()).put("CardList", StubServer.page(rows, b.getInt("pageindex"), b.getInt("pagesize")));
		});
		s.on("Chat/GetPackageList", b -> {
			dealer(s, b.getLong("dealerid"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : s.table("packages")) {
				rows.add(copy(p, "PackageID", "PackageName", "ImgUrl", "PackageItems", "MaintainItems", "Price", "FavPrice"));
			}
			return new JSONObject().put("DataCount", rows.size()).put("PackageList", StubServer.page(rows, b.getInt("pageindex"), b.getInt("pagesize")));
		});
		s.on("Chat/WXFansCarList", b -> {
			dealer(s, b.getLong("dealerid"));
			JSONArray cars = new JSONArray();
			for (JSONObject car : fanCars(s, fan(s, b.getString("wxuserid")))) {
				cars.put(copy(car, "CustomCarID", "IsDefault", "BrandName", "SerialName", "CarName", "ImgUrl"));
			}
			return new JSONObject().put("CarList", cars);
		});
		s.on("Chat/ComboMsgList", b -> {
			dealer(s, b.getLong("dealerid"));
			JSONObject car = fanCar(s, fan(s, b.getString("wxuserid")), b.getLong("customcarid"));
			JSONArray combos = new JSONArray();
			for (JSONObject c : s.where("combos", "CarID", car.getLong("CarID"))) {
				combos.put(copy(c, "GoodsID", "ImgUrl", "GoodsName", "MaintainItems", "TotalFee", "TotalFavFee", "IsBargain", "EndTime")
						.put("CarName", car.getString("CarName")).put("SerialName", car.getString("SerialName")));
			}
			return new JSONObject().put("Mileage", car.getInt("Mileage")).put("ComboList", combos);
		});

		s.on("Message/List", b -> {
			List<JSONObject> rows = conversations(s, dealer(s, b.getLong("dealerid")).getLong("DealerID"));
			return new JSONObject().put("DataCount", rows.size()).put("MsgList", StubServer.page(rows, b.getInt("pageindex"), b.getInt("pagesize")));
		});
		s.on("Message/SearchList", b -> {
			List<JSONObject> rows = conversations(s, dealer(s, b.getLong("dealerid")).getLong("DealerID"));
			return new JSONObject().put("MsgList", StubServer.array(StubServer.search(rows, b.optString("searchstr").trim(), "UserName", "NickName")));
		});
		s.on("Message/Detail", b -> {
			dealer(s, b.getLong("dealerid"));
			JSONObject user = staff(s, b.getLong("dealeruserid"));
			JSONObject f = fan(s, b.getString("openid"));
			int count = b.getInt("msgcount");
			if (count <= 0) {
				throw new StubServer.Fail("每页条数必须大于0");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : s.where("chat_msgs", "DealerUserID", user.getLong("DealerUserID"), "wxuserid", f.getString("wxuserid"))) {
				if (m.getLong("msgid") < b.getLong("minmsgid")) {
					rows.add(m);
				}
			}
			rows.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("msgid")));
			JSONArray list = new JSONArray();
			for (JSONObject m : rows.subList(Math.max(0, rows.size() - count), rows.size())) {
				list.put(new JSONObject().put("MsgID", m.getLong("msgid")).put("User", "W".equals(m.getString("sendtype")) ? "F" : "D")
						.put("Msg", m.getString("content")).put("MsgType", m.getString("msgtype")).put("MsgTime", m.getString("time")));
			}
			return new JSONObject().put("UserImgUrl", user.optString("HeadPic")).put("CusImgUrl", f.optString("wxuserface")).put("MsgDetailList", list);
		});
	}
}
