package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's account: nickname, password, area of interest, applications, superior, wallet.
 *
 * Table "applications" (one row per UserApply/Apply; read and decided by the platform part through
 * UserApply/Ditch and UserApply/getReason), keys as Ditch answers them:
 * apply_Id (int, row id), Users_Id (applicant's user_Id, int), applyGuid (the superior's guid the
 * applicant sent: a users_guid, or "0"/"888"), applyGroupId ("3" dealer, "4" retailer, "6" salesman),
 * UsersApplyName ("经销商"/"零售商"/"业务员"), Users_Stateid ("1" waiting, "2" passed, "3" rejected),
 * users_dateils (reject reason, ""), Users_Realname, Users_Sellername, Users_Sellscope,
 * Users_Detailaddress, Users_Tel, Users_Staffname, userIcon (the applicant's, when applying),
 * Users_Modifytime ("yyyy-MM-ddTHH:mm:ss").
 *
 * Table "money_records" (the wallet's records): user_Id, Record ("1" shake prize), Money (number),
 * DateTime ("yyyy-MM-ddTHH:mm:ss").
 */
public class AccountRoutes implements StubServer.Routes {

	private static final String[] APPLY_NAMES = {"3", "经销商", "4", "零售商", "6", "业务员"};

	@Override
	public void register(final StubServer server) {
		final Store store = server.store;
		server.route("User/UpdateUserStaffName", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("user_Id"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			user.put("users_Staffname", r.param("New_StaffName"));
			return StubServer.ok();
		});
		server.route("User/EditPasswrod", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("user_Id"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			if (!user.get("password").equals(r.param("password"))) {
				return StubServer.fail("当前登录密码错误");
			}
			user.put("password", r.param("password_new"));
			return StubServer.ok();
		});
		server.route("area/AddArea", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("user_Id"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			if (!"".equals(String.valueOf(user.get("Area_FullName")))) {
				return StubServer.fail("关注位置已设置，不能再修改");
			}
			// province, city, district and street (village) name areas of levels 1 to 4, each a
			// child of the one before; the street may be left empty.
			Object areaId = null;
			String[] names = {r.param("province"), r.param("city"), r.param("district"), r.param("street")};
			for (int level = 1; level <= names.length && names[level - 1] != null && !names[level - 1].isEmpty(); level++) {
				Map<String, Object> area = null;
				for (Map<String, Object> row : store.where("areas", "NAME", names[level - 1])) {
					if (String.valueOf(row.get("AREA_LEVEL")).equals(String.valueOf(level))
							&& (areaId == null || String.valueOf(row.get("PARENT_ID")).equals(String.valueOf(areaId)))) {
						area = row;
					}
				}
				if (area == null) {
					return StubServer.fail("地址不存在");
				}
				areaId = area.get("AREA_ID");
			}
			if (areaId == null) {
				return StubServer.fail("地址不存在");
			}
			user.put("AreaID", areaId);
			user.put("Area_FullName", names[0] + names[1] + names[2] + names[3] + r.param("street_number"));
			Map<String, Object> answer = StubServer.ok();
			answer.put("AreaId", areaId);
			return answer;
		});
		server.route("UserApply/Apply", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("userId"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> apply = new LinkedHashMap<String, Object>();
			apply.put("Users_Id", user.get("user_Id"));
			apply.put("applyGuid", r.param("applyGuid"));
			apply.put("applyGroupId", r.param("applyGroupId"));
			for (int i = 0; i < APPLY_NAMES.length; i += 2) {
				if (APPLY_NAMES[i].equals(r.param("applyGroupId"))) {
					apply.put("UsersApplyName", APPLY_NAMES[i + 1]);
				}
			}
			apply.put("Users_Stateid", "1");
			apply.put("users_dateils", "");
			apply.put("Users_Realname", r.param("userRealname"));
			apply.put("Users_Sellername", r.param("userSellername"));
			apply.put("Users_Sellscope", r.param("userSellScope"));
			apply.put("Users_Detailaddress", r.param("userDetailAddress"));
			apply.put("Users_Tel", user.get("TELEPHONE"));
			apply.put("Users_Staffname", user.get("users_Staffname"));
			apply.put("userIcon", user.get("users_Icon"));
			apply.put("Users_Modifytime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
			store.insert("applications", "apply_Id", apply);
			return StubServer.ok();
		});
		server.route("UserApply/SearchParent", r -> {
			if (UserRoutes.user(store, r.param("user_Id")) == null) {
				return StubServer.unknownUser();
			}
			List<Map<String, Object>> found = store.where("users", "TELEPHONE", r.param("parameter"));
			found.addAll(store.where("users", "users_guid", r.param("parameter")));
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> user : found) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("Users_Group_Id", user.get("users_GroupId"));
				item.put("Users_Icon", user.get("users_Icon"));
				item.put("Users_Staffname", user.get("users_Staffname"));
				item.put("Users_Sellername", user.get("Users_Sellername"));
				item.put("Users_Tel", user.get("TELEPHONE"));
				item.put("Users_Guid", user.get("users_guid"));
				result.add(item);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("result", result);
			return answer;
		});
		server.route("UserApply/FollowParent", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("user_Id"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			if (store.find("users", "users_guid", r.param("users_Parentid")) == null) {
				return StubServer.fail("该用户不存在");
			}
			user.put("users_parentid", r.param("users_Parentid"));
			return StubServer.ok();
		});
		server.route("User/GetWallet", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("user_Id"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			List<Map<String, Object>> records = store.where("money_records", "user_Id", user.get("user_Id"));
			double sum = 0;
			for (Map<String, Object> record : records) {
				sum += ((Number) record.get("Money")).doubleValue();
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("userIcon", user.get("users_Icon"));
			answer.put("Users_Staffname", user.get("users_Staffname"));
			answer.put("RemainningSum", sum);
			answer.put("couponCount", store.where("coupons", "user_Id", user.get("user_Id")).size());
			answer.put("MoneyRecords", records);
			return answer;
		});
	}
}
