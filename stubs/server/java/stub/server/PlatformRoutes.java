package stub.server;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Mine tab and the dealer platform: the avatar upload (table "pictures", served back at the
 * address it answers), the team's counts and accounts (the users below a user, linked by
 * users_parentid = the superior's users_guid), the superior, the subordinates' applications (table
 * "applications", rows as AccountRoutes' UserApply/Apply stores them: Users_Id the applicant,
 * applyGuid the superior, applyGroupId, Users_Stateid "1" waiting / "2" passed / "3" rejected, and
 * the keys Ditch answers), and the new version's file at the URL of table "app".
 */
public class PlatformRoutes implements StubServer.Routes {

	private static final String HOST = "http://ncb-api.example:8090/";
	private static final String[] GROUPS = {"", "后台管理员", "种子企业", "舵主", "堂主", "农户", "业务员"};

	@Override
	public void register(StubServer server) {
		final Store store = server.store;
		server.route("Index/GetPathByDirectoryOfGuid", r -> {
			if ("2".equals(r.param("Type"))) {
				return CircleRoutes.uploadPostPicture(server, r);
			}
			Map<String, Object> user = store.find("users", "users_guid", r.param("userguid"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> picture = new LinkedHashMap<String, Object>();
			picture.put("users_guid", user.get("users_guid"));
			picture.put("Type", r.param("Type"));
			picture.put("photo", Base64.getMimeDecoder().decode(r.param("photo")));
			store.insert("pictures", "id", picture);
			String url = HOST + "Upload/Picture?id=" + picture.get("id");
			user.put("users_Icon", url);
			Map<String, Object> answer = StubServer.ok();
			answer.put("Users_Icon", url);
			return answer;
		});
		server.route("Upload/Picture", r -> {
			Map<String, Object> picture = store.find("pictures", "id", r.param("id"));
			return picture == null ? StubServer.fail("图片不存在") : picture.get("photo");
		});
		server.route("UserCount/GetUserCount", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("userId"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			Map<String, Map<String, Object>> counts = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> member : team(store, user)) {
				int group = group(member);
				String type = group == 5 && member.get("users_TypeName") != null ? member.get("users_TypeName").toString() : "";
				Map<String, Object> count = counts.get(group + type);
				if (count == null) {
					count = new LinkedHashMap<String, Object>();
					count.put("GroupName", GROUPS[group]);
					count.put("TypeName", group == 5 && type.isEmpty() ? "普通农户" : type);
					count.put("UserSum", 0);
					counts.put(group + type, count);
				}
				count.put("UserSum", (Integer) count.get("UserSum") + 1);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("UserCount", new ArrayList<Map<String, Object>>(counts.values()));
			return answer;
		});
		server.route("UserCount/GetUserSubordinate", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("userId"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> member : team(store, user)) {
				if (String.valueOf(group(member)).equals(r.param("users_Group_id"))) {
					Map<String, Object> row = info(store, member);
					row.put("Users_Icon", member.get("users_Icon"));
					row.put("Users_Createtime", member.containsKey("Users_Createtime") ? member.get("Users_Createtime") : "");
					result.add(row);
				}
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("result", result);
			return answer;
		});
		server.route("UserApply/Ditch", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("user_Id"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if ("1".equals(r.param("getTypeId"))) { // 上级
				Map<String, Object> superior = store.find("users", "users_guid", r.param("userParentId"));
				if (superior != null) {
					list.add(info(store, superior));
				}
			} else { // 下线：向我提交的申请，按手机号筛选，分页
				String tel = r.param("userTel") == null ? "" : r.param("userTel");
				for (Map<String, Object> application : store.where("applications", "applyGuid", r.param("userGuId"))) {
					Map<String, Object> applicant = UserRoutes.user(store, application.get("Users_Id"));
					if (applicant != null && applicant.get("TELEPHONE").toString().contains(tel)) {
						Map<String, Object> row = new LinkedHashMap<String, Object>(application);
						row.putAll(info(application, applicant));
						row.put("userIcon", applicant.get("users_Icon"));
						row.put("Users_Staffname", applicant.get("users_Staffname"));
						list.add(0, row);
					}
				}
				int size = Integer.parseInt(r.param("pageSize"));
				int from = Math.min((Integer.parseInt(r.param("pageIndex")) - 1) * size, list.size());
				list = new ArrayList<Map<String, Object>>(list.subList(from, Math.min(from + size, list.size())));
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("usersList", list);
			return answer;
		});
		server.route("UserApply/getReason", r -> {
			Map<String, Object> applicant = UserRoutes.user(store, r.param("UserId"));
			Map<String, Object> pending = null;
			for (Map<String, Object> application : store.where("applications", "Users_Id", r.param("UserId"))) {
				if ("1".equals(String.valueOf(application.get("Users_Stateid")))) {
					pending = application;
				}
			}
			if (applicant == null || pending == null) {
				return StubServer.fail("没有待审核的申请");
			}
			pending.put("Users_Stateid", r.param("users_stateId"));
			pending.put("users_dateils", r.param("users_dateils"));
			pending.put("Users_Modifytime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
			if ("2".equals(r.param("users_stateId"))) { // 通过：成为所申请的身份，归属审核人
				applicant.put("users_GroupId", Integer.valueOf(pending.get("applyGroupId").toString()));
				applicant.put("users_parentid", pending.get("applyGuid"));
				applicant.put("Users_Sellername", pending.get("Users_Sellername"));
			}
			return StubServer.ok();
		});
		server.route("download/ncb.apk", r -> {
			// the new version: this app's package as the build made it
			for (Map<String, Object> version : store.table("app")) {
				if (version.get("URL").toString().endsWith("/" + r.path)) {
					return Files.readAllBytes(new File("target/resources.ap_").toPath());
				}
			}
			return StubServer.fail("没有这个版本");
		});
	}

	private static int group(Map<String, Object> user) {
		return Integer.parseInt(String.valueOf(user.get("users_GroupId")));
	}

	/** Everyone below the user: those whose superior is the user, theirs, and so on. */
	private static List<Map<String, Object>> team(Store store, Map<String, Object> user) {
		List<Map<String, Object>> team = new ArrayList<Map<String, Object>>();
		List<Object> guids = new ArrayList<Object>();
		guids.add(user.get("users_guid"));
		for (int i = 0; i < guids.size(); i++) {
			for (Map<String, Object> member : store.where("users", "users_parentid", guids.get(i))) {
				if (!guids.contains(member.get("users_guid"))) {
					guids.add(member.get("users_guid"));
					team.add(member);
				}
			}
		}
		return team;
	}

	/** A user's details as the channel screens read them, from the user's last application. */
	private static Map<String, Object> info(Store store, Map<String, Object> user) {
		List<Map<String, Object>> applications = store.where("applications", "Users_Id", user.get("user_Id"));
		return info(applications.isEmpty() ? new LinkedHashMap<String, Object>() : applications.get(applications.size() - 1), user);
	}

	private static Map<String, Object> info(Map<String, Object> application, Map<String, Object> user) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("Users_Realname", text(application.get("Users_Realname")));
		row.put("Users_Sellername", text(application.containsKey("Users_Sellername") ? application.get("Users_Sellername") : user.get("Users_Sellername")));
		row.put("Users_Sellscope", text(application.get("Users_Sellscope")));
		row.put("Users_Tel", user.get("TELEPHONE"));
		row.put("Users_Detailaddress", text(application.get("Users_Detailaddress")));
		return row;
	}

	private static Object text(Object value) {
		return value == null ? "" : value;
	}
}
