package stub.server;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sign-up, SMS codes, password reset and sign-in. SMS codes are sent nowhere: the server keeps
 * the code it made, and a run reads it with smsCode.
 */
public class UserRoutes implements StubServer.Routes {

	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	public void register(final StubServer server) {
		final Store store = server.store;
		server.route("sms/SendSMS", r -> {
			String tel = r.param("telephone");
			boolean known = store.find("users", "TELEPHONE", tel) != null;
			if ("0".equals(r.param("flag")) && known) {
				return StubServer.fail("该手机号已注册");
			}
			if ("1".equals(r.param("flag")) && !known) {
				return StubServer.fail("该手机号尚未注册");
			}
			Map<String, Object> sms = new LinkedHashMap<String, Object>();
			sms.put("telephone", tel);
			sms.put("UserSessionID", r.param("UserSessionID"));
			sms.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
			store.table("sms").add(sms);
			return StubServer.ok();
		});
		server.route("sms/VerifySMS", r -> {
			for (Map<String, Object> sms : store.where("sms", "UserSessionID", r.param("UserSessionID"))) {
				if (sms.get("telephone").equals(r.param("telephone").trim()) && sms.get("code").equals(r.param("SMSRandom"))) {
					return StubServer.ok();
				}
			}
			return StubServer.fail("验证码错误");
		});
		server.route("user/InsertUser", r -> {
			String tel = r.param("TELEPHONE").trim();
			if (store.find("users", "TELEPHONE", tel) != null) {
				return StubServer.fail("该手机号已注册");
			}
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("users_guid", UUID.randomUUID().toString());
			user.put("TELEPHONE", tel);
			user.put("password", r.param("pwd"));
			user.put("AreaID", 0);
			user.put("users_parentid", 0);
			user.put("users_GroupId", 5);
			user.put("users_Icon", "");
			user.put("users_Staffname", tel);
			user.put("Users_Sellername", "");
			user.put("Area_FullName", "");
			user.put("Address_Detail", "");
			user.put("users_Isuav", "0");
			store.insert("users", "user_Id", user);
			return StubServer.ok();
		});
		server.route("user/FindPwd", r -> {
			Map<String, Object> user = store.find("users", "TELEPHONE", r.param("telephone").trim());
			if (user == null) {
				return StubServer.fail("该手机号尚未注册");
			}
			user.put("password", r.param("password"));
			return StubServer.ok();
		});
		server.route("user/Login", r -> {
			Map<String, Object> user = store.find("users", "TELEPHONE", r.param("telephone"));
			if (user == null || !user.get("password").equals(r.param("password"))) {
				return StubServer.fail("手机号或密码错误");
			}
			return loginAnswer(store, user);
		});
	}

	/** user/Login's answer: the stored user, its fields, and the newest version of the app. */
	static Map<String, Object> loginAnswer(Store store, Map<String, Object> user) {
		Map<String, Object> answer = StubServer.ok();
		answer.putAll(user);
		answer.remove("password");
		answer.put("fieldArray", store.where("fields", "user_Id", user.get("user_Id")));
		Map<String, Object> version = store.table("app").get(0);
		answer.put("VERSION_CODE", version.get("VERSION_CODE"));
		answer.put("UPDATE_DESCRIPTION", version.get("UPDATE_DESCRIPTION"));
		answer.put("URL", version.get("URL"));
		return answer;
	}

	/** The stored user with this id, or null. */
	public static Map<String, Object> user(Store store, Object userId) {
		return store.find("users", "user_Id", userId);
	}

	/** The last SMS code made for this phone. */
	public static String smsCode(StubServer server, String tel) {
		String code = null;
		for (Map<String, Object> sms : server.store.where("sms", "telephone", tel)) {
			code = (String) sms.get("code");
		}
		return code;
	}
}
