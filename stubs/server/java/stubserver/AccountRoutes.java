/* Server stand-in (see StubServer): accounts, settings, feedback and devices. */
package stubserver;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Registers the account handlers on a StubServer. Logins compare MD5 text through login: LoginYP
 * hashes the plain Pwd first, user/login sends it already hashed, and ChangePassword stores the
 * new hash as PwdMD5, which later logins use. The reply copies the user minus the password fields,
 * plus the first settings row and the role's functions.
 */
class AccountRoutes {
	static final String[] SWITCHES = {"CanReceive", "CanRemain", "MsgReceive", "MsgRemain", "OBDRemain", "CanOrderMsgRemain"};

	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// %032x keeps leading zeros, giving 32 lowercase hex digits, and signum 1 keeps the digest
		// positive.
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** The staff account, or a refusal when it is unknown. */
	static JSONObject user(StubServer s, String key, Object value) throws Exception {
		return s.find("users", key, value, "账号不存在");
	}

	/** The password's MD5 as the account stores it: PwdMD5 once changed, else that of Pwd. */
	static String storedMd5(JSONObject user) throws Exception {
		return user.has("PwdMD5") ? user.getString("PwdMD5") : md5(user.getString("Pwd"));
	}

	static JSONObject login(StubServer s, String account, String pwdMd5) throws Exception {
		if (account.isEmpty()) {
			throw new StubServer.Fail("请输入账号");
		}
		JSONObject user = user(s, "DealerUserAccount", account);
		if (!storedMd5(user).equals(pwdMd5)) {
			throw new StubServer.Fail(2, "账号或密码错误");
		}
		JSONObject out = new JSONObject(user.toString());
		out.remove("Pwd");
		out.remove("PwdMD5");
		JSONObject settings = s.table("settings").get(0);
		for (String key : StubServer.keys(settings)) {
			out.put(key, settings.get(key));
		}
		out.put("FuncList", StubServer.array(s.where("funcs", "RoleID", user.getInt("RoleID"))));
		return out;
	}

	static void register(final StubServer s) {
		s.on("user/LoginYP", b -> {
			JSONObject out = login(s, b.optString("DealerUserAccount"), md5(b.optString("Pwd")));
			user(s, "DealerUserAccount", b.getString("DealerUserAccount")).put("MCode", b.optString("MCode"));
			return out;
		});
		s.on("user/login", b -> login(s, b.optString("DealerUserAccount"), b.optString("Pwd")));
		s.on("User/LoginOut", b -> {
			user(s, "DealerUserID", b.getLong("dealer_userid")).put("Online", "N");
			return null;
		});
		s.on("user/ChangePassword", b -> {
			JSONObject user = user(s, "DealerUserAccount", b.getString("DealerUserAccount"));
			if (!storedMd5(user).equals(b.getString("OldPwd"))) {
				throw new StubServer.Fail("原密码错误");
			}
			user.put("PwdMD5", b.getString("NewPwd"));
			return null;
		});
		s.on("user/ConfigSet", b -> {
			JSONObject user = user(s, "DealerUserAccount", b.getString("DealerUserAccount"));
			JSONObject out = new JSONObject();
			for (String key : SWITCHES) {
				String value = b.getString(key);
				if (!"Y".equals(value) && !"N".equals(value)) {
					throw new StubServer.Fail(key + " 只能是 Y 或 N");
				}
				user.put(key, value);
				out.put(key, value);
			}
			return out;
		});
		s.on("User/ConfigSetNew", b -> {
			JSONObject user = user(s, "DealerUserID", b.getLong("dealer_userid"));
			// message and push are the switches the login reply returns as CanReceive and CanRemain.
			String[][] names = {{"message", "CanReceive"}, {"push", "CanRemain"}};
			for (String[] name : names) {
				String value = b.getString(name[0]);
				if (!"Y".equals(value) && !"N".equals(value)) {
					throw new StubServer.Fail(name[0] + " 只能是 Y 或 N");
				}
				user.put(name[1], value);
			}
			return null;
		});
		s.on("user/FeedBack", b -> {
			user(s, "DealerUserID", b.getLong("DealerUserID"));
			String content = b.optString("FeedbackContent").trim();
			if (content.isEmpty()) {
				throw new StubServer.Fail("反馈内容不能为空");
			}
			s.table("feedback").add(new JSONObject().put("DealerUserID", b.getLong("DealerUserID")).put("FeedbackContent", content));
			return null;
		});
		s.on("User/DealerUser", b -> {
			JSONObject user = user(s, "DealerUserID", b.getLong("dealer_userid"));
			JSONObject out = new JSONObject();
			for (String key : new String[] {"NickName", "CommentSum", "CommentScore", "RoleID", "RoleName", "Remark"}) {
				out.put(key, user.get(key));
			}
			return out.put("WxCodeList", StubServer.array(s.where("wxcodes", "DealerUserID", user.getLong("DealerUserID"))));
		});
		s.on("User/ShowScreen", b -> {
			user(s, "DealerUserID", b.getLong("dealer_userid"));
			s.find("activities", "ActivityID", b.getLong("activityid"), "活动不存在");
			s.table("screens").add(new JSONObject().put("DealerUserID", b.getLong("dealer_userid")).put("ActivityID", b.getLong("activityid")));
			return null;
		});
		s.on("Device/InfoSet", b -> {
			user(s, "DealerUserID", b.getLong("DealerUserID"));
			s.table("devices").removeAll(s.where("devices", "DealerUserID", b.getLong("DealerUserID")));
			s.table("devices").add(new JSONObject(b.toString()));
			return null;
		});
	}
}
