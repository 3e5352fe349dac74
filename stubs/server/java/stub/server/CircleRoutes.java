package stub.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The farm circle: posts and forwards (table "posts", id Publish_Info_Id; a forward has
 * Publish_Info_Source "1", Publish_Info_Parentid the post it forwards and Publish_Info_Infoid its
 * root post), their pictures, likes (table "likes": user_Id, Publish_Info_Id), comments and
 * replies (table "comments", id Publish_Comment_Commentid; a reply keeps the comment it answers in
 * Publish_Comment_Parentid and the user it answers in Publish_Comment_Commentuserid), and
 * friendships (table "friends": user_Id asked friend_Id; state "2" waiting, "3" friends).
 */
public class CircleRoutes implements StubServer.Routes {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final String PICTURES = "Upload/publish/";

	@Override
	public void register(final StubServer server) {
		final Store store = server.store;
		server.route("PublishInfo/GetpublishList", r -> {
			Map<String, Object> me = UserRoutes.user(store, r.param("userId"));
			if (me == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("publishInfo", page(store, newest(store.table("posts")), me, r));
			return answer;
		});
		server.route("PublishInfo/AddPublishInfo", r -> {
			Map<String, Object> me = UserRoutes.user(store, r.param("userId"));
			if (me == null || !me.get("users_guid").equals(r.param("userguid"))) {
				return StubServer.unknownUser();
			}
			Map<String, Object> post = new LinkedHashMap<String, Object>();
			post.put("Publish_Info_Userid", me.get("user_Id"));
			post.put("Publish_Info_Time", LocalDateTime.now().format(TIME));
			post.put("Publish_Info_Content", r.param("content"));
			post.put("Publish_Info_Retcontent", "");
			post.put("Publish_Info_Source", "0");
			for (int i = 1; i <= 9; i++) {
				post.put("Publish_Info_img" + i, "");
			}
			store.insert("posts", "Publish_Info_Id", post);
			post.put("Publish_Info_Infoid", post.get("Publish_Info_Id"));
			post.put("Publish_Info_Parentid", post.get("Publish_Info_Id"));
			Map<String, Object> answer = StubServer.ok();
			answer.put("publish_info_id", post.get("Publish_Info_Id"));
			return answer;
		});
		server.route("PublishInfo/GetPublishInfoDetails", r -> {
			Map<String, Object> post = store.find("posts", "Publish_Info_Id", r.param("publishId"));
			if (post == null) {
				return StubServer.fail("该动态已删除");
			}
			Map<String, Object> answer = StubServer.ok();
			answer.putAll(counts(store, post));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> comment : store.where("comments", "Publish_Comment_Infoid", post.get("Publish_Info_Id"))) {
				Map<String, Object> writer = UserRoutes.user(store, comment.get("Publish_Comment_Userid"));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("User_Icon_Path", writer.get("users_Icon"));
				row.put("Users_Staffname", writer.get("users_Staffname"));
				row.put("Publish_Comment_Content", comment.get("Publish_Comment_Content"));
				row.put("Publish_Comment_Time", comment.get("Publish_Comment_Time"));
				list.add(row);
			}
			answer.put("CommentList", list);
			return answer;
		});
		server.route("PublishInfo/DeletePublishInfo", r -> {
			Map<String, Object> post = store.find("posts", "Publish_Info_Id", r.param("publishId"));
			if (post == null) {
				return StubServer.fail("该动态已删除");
			}
			if (!String.valueOf(post.get("Publish_Info_Userid")).equals(r.param("userId"))) {
				return StubServer.fail("只能删除自己的动态");
			}
			store.table("posts").remove(post);
			store.table("likes").removeAll(store.where("likes", "Publish_Info_Id", post.get("Publish_Info_Id")));
			store.table("comments").removeAll(store.where("comments", "Publish_Comment_Infoid", post.get("Publish_Info_Id")));
			return StubServer.ok();
		});
		server.route("PublishInfo/Retransmission", r -> {
			Map<String, Object> me = UserRoutes.user(store, r.param("userId"));
			if (me == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> parent = store.find("posts", "Publish_Info_Id", r.param("infoId"));
			Map<String, Object> root = store.find("posts", "Publish_Info_Id", r.param("rootInfoid"));
			if (parent == null || root == null) {
				return StubServer.fail("该动态已删除");
			}
			Map<String, Object> post = new LinkedHashMap<String, Object>();
			post.put("Publish_Info_Userid", me.get("user_Id"));
			post.put("Publish_Info_Time", LocalDateTime.now().format(TIME));
			post.put("Publish_Info_Content", root.get("Publish_Info_Content"));
			post.put("Publish_Info_Retcontent", r.param("content"));
			post.put("Publish_Info_Source", "1");
			post.put("Publish_Info_Infoid", root.get("Publish_Info_Id"));
			post.put("Publish_Info_Parentid", parent.get("Publish_Info_Id"));
			for (int i = 1; i <= 9; i++) {
				post.put("Publish_Info_img" + i, root.get("Publish_Info_img" + i));
			}
			store.insert("posts", "Publish_Info_Id", post);
			return StubServer.ok();
		});
		server.route("PublishInfo/AddPublishComment", r -> {
			Map<String, Object> me = UserRoutes.user(store, r.param("userId"));
			if (me == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> post = store.find("posts", "Publish_Info_Id", r.param("infoid"));
			if (post == null) {
				return StubServer.fail("该动态已删除");
			}
			boolean reply = "1".equals(r.param("commenttype"));
			Map<String, Object> comment = new LinkedHashMap<String, Object>();
			comment.put("Publish_Comment_Infoid", post.get("Publish_Info_Id"));
			comment.put("Publish_Comment_Infouserid", post.get("Publish_Info_Userid"));
			comment.put("Publish_Comment_Userid", me.get("user_Id"));
			comment.put("Publish_Comment_Content", r.param("commentcontent"));
			comment.put("Publish_Comment_Time", LocalDateTime.now().format(TIME));
			comment.put("Publish_Comment_Grade", Integer.valueOf(r.param("commentgrade")));
			comment.put("Publish_Comment_Parentid", reply ? Integer.valueOf(r.param("commentid")) : 0);
			comment.put("Publish_Comment_Commentuserid", reply ? Integer.valueOf(r.param("commentuserid")) : me.get("user_Id"));
			store.insert("comments", "Publish_Comment_Commentid", comment);
			return StubServer.ok();
		});
		server.route("PublishInfo/GetPublishInfoLike", r -> {
			Map<String, Object> me = UserRoutes.user(store, r.param("userId"));
			if (me == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> post = store.find("posts", "Publish_Info_Id", r.param("likeinfoid"));
			if (post == null) {
				return StubServer.fail("该动态已删除");
			}
			if (!liked(store, me, post)) {
				Map<String, Object> like = new LinkedHashMap<String, Object>();
				like.put("user_Id", me.get("user_Id"));
				like.put("Publish_Info_Id", post.get("Publish_Info_Id"));
				store.table("likes").add(like);
			}
			return StubServer.ok();
		});
		server.route("PublishInfo/GetUserHomePage", r -> {
			Map<String, Object> owner = UserRoutes.user(store, r.param("userId"));
			boolean other = "1".equals(r.param("type"));
			Map<String, Object> viewer = other ? UserRoutes.user(store, r.param("myUserId")) : owner;
			if (owner == null || viewer == null || !owner.get("users_guid").equals(r.param("userGuid"))) {
				return StubServer.unknownUser();
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("Users_Staffname", owner.get("users_Staffname"));
			answer.put("User_Icon_Path", owner.get("users_Icon"));
			if (other) {
				answer.put("state", state(store, viewer.get("user_Id"), owner.get("user_Id")));
			}
			answer.put("publishInfo", page(store, newest(store.where("posts", "Publish_Info_Userid", owner.get("user_Id"))), viewer, r));
			return answer;
		});
		server.route("PublishInfo/GetUserMessage", r -> {
			Map<String, Object> me = UserRoutes.user(store, r.param("userId"));
			if (me == null || !me.get("users_guid").equals(r.param("userGuid"))) {
				return StubServer.unknownUser();
			}
			String myId = String.valueOf(me.get("user_Id"));
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> post : newest(store.table("posts"))) {
				if ("1".equals(r.param("type"))) {
					// forwards by others of my posts
					Map<String, Object> parent = store.find("posts", "Publish_Info_Id", post.get("Publish_Info_Parentid"));
					Map<String, Object> root = store.find("posts", "Publish_Info_Id", post.get("Publish_Info_Infoid"));
					if ("1".equals(post.get("Publish_Info_Source")) && !myId.equals(String.valueOf(post.get("Publish_Info_Userid")))
							&& ((parent != null && myId.equals(String.valueOf(parent.get("Publish_Info_Userid"))))
									|| (root != null && myId.equals(String.valueOf(root.get("Publish_Info_Userid")))))) {
						found.add(post);
					}
				} else if (myId.equals(String.valueOf(post.get("Publish_Info_Userid")))
						&& !store.where("comments", "Publish_Comment_Infoid", post.get("Publish_Info_Id")).isEmpty()) {
					// my posts with comments
					found.add(post);
				}
			}
			List<Map<String, Object>> rows = page(store, found, me, r);
			if ("2".equals(r.param("type"))) {
				for (Map<String, Object> row : rows) {
					row.put("Comments", comments(store, row.get("Publish_Info_Id")));
				}
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("results", rows);
			return answer;
		});
		server.route("UserFriends/GetFriendsList", r -> {
			Map<String, Object> me = UserRoutes.user(store, r.param("userId"));
			if (me == null) {
				return StubServer.unknownUser();
			}
			List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> user : store.table("users")) {
				if ("3".equals(state(store, me.get("user_Id"), user.get("user_Id")))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("Users_Staffname", user.get("users_Staffname"));
					row.put("User_Id", user.get("user_Id"));
					row.put("User_Guid", user.get("users_guid"));
					row.put("User_Icon_Path", user.get("users_Icon"));
					friends.add(row);
				}
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("publishInfo", friends);
			return answer;
		});
		server.route("UserFriends/GetNewFriends", r -> {
			Map<String, Object> me = UserRoutes.user(store, r.param("userId"));
			if (me == null) {
				return StubServer.unknownUser();
			}
			String search = r.param("search") == null ? "" : r.param("search").trim();
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> user : newest(store.table("users"))) {
				String state = state(store, me.get("user_Id"), user.get("user_Id"));
				// with no search: the people I asked or who asked me; else: names and phones that hold the search
				if (search.isEmpty() ? !"0".equals(state) : String.valueOf(user.get("users_Staffname")).contains(search)
						|| String.valueOf(user.get("TELEPHONE")).contains(search)) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("User_Icon_Path", user.get("users_Icon"));
					row.put("Users_Id", user.get("user_Id"));
					row.put("Users_Guid", user.get("users_guid"));
					row.put("User_Friends_State", state);
					row.put("Users_Staffname", user.get("users_Staffname"));
					found.add(row);
				}
			}
			int size = Integer.parseInt(r.param("pageSize"));
			int from = (Integer.parseInt(r.param("pageIndex")) - 1) * size;
			Map<String, Object> answer = StubServer.ok();
			answer.put("results", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
			return answer;
		});
		server.route("UserFriends/AddFriends", r -> {
			Map<String, Object> me = UserRoutes.user(store, r.param("userId"));
			Map<String, Object> friend = UserRoutes.user(store, r.param("friendId"));
			if (me == null) {
				return StubServer.unknownUser();
			}
			if (friend == null) {
				return StubServer.fail("该用户不存在");
			}
			if (me == friend) {
				return StubServer.fail("不能添加自己为好友");
			}
			Map<String, Object> theirs = friendship(store, friend.get("user_Id"), me.get("user_Id"));
			Map<String, Object> mine = friendship(store, me.get("user_Id"), friend.get("user_Id"));
			if (theirs != null) {
				theirs.put("state", "3");
			} else if (mine == null) {
				mine = new LinkedHashMap<String, Object>();
				mine.put("user_Id", me.get("user_Id"));
				mine.put("friend_Id", friend.get("user_Id"));
				mine.put("state", "2");
				store.table("friends").add(mine);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("UserFriendStates", state(store, me.get("user_Id"), friend.get("user_Id")));
			return answer;
		});
		server.route("UserFriends/ConfirmFriends", r -> {
			Map<String, Object> me = UserRoutes.user(store, r.param("userId"));
			if (me == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> theirs = friendship(store, r.param("friendId"), me.get("user_Id"));
			if (theirs == null) {
				return StubServer.fail("对方没有申请添加您为好友");
			}
			theirs.put("state", "3");
			return StubServer.ok();
		});
		server.route("UserFriends/GetTelFriends", r -> {
			Map<String, Object> me = UserRoutes.user(store, r.param("userId"));
			if (me == null) {
				return StubServer.unknownUser();
			}
			JSONArray contacts = new JSONArray(r.param("Properties"));
			List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < contacts.length(); i++) {
				JSONObject contact = contacts.getJSONObject(i);
				String tel = contact.optString("Tel").replaceAll("[^0-9]", "");
				Map<String, Object> user = store.find("users", "TELEPHONE", tel);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("Name", contact.optString("Name"));
				row.put("Tel", contact.optString("Tel"));
				// 4: not in the circle, to invite
				row.put("State", user == null ? 4 : Integer.parseInt(state(store, me.get("user_Id"), user.get("user_Id"))));
				row.put("UserId", user == null ? "" : user.get("user_Id"));
				results.add(row);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("results", results);
			return answer;
		});
	}

	/**
	 * Index/GetPathByDirectoryOfGuid with Type 2 (PlatformRoutes hands it here): a post's picture
	 * (Base64 JPEG) becomes its picture number imgNumber, served back at the path the post names.
	 */
	public static Object uploadPostPicture(StubServer server, StubServer.Request r) {
		Map<String, Object> me = server.store.find("users", "users_guid", r.param("userguid"));
		if (me == null) {
			return StubServer.unknownUser();
		}
		Map<String, Object> post = server.store.find("posts", "Publish_Info_Id", r.param("publish_info_id"));
		if (post == null || !String.valueOf(post.get("Publish_Info_Userid")).equals(String.valueOf(me.get("user_Id")))) {
			return StubServer.fail("该动态已删除");
		}
		final byte[] picture = Base64.getMimeDecoder().decode(r.param("photo"));
		String path = PICTURES + post.get("Publish_Info_Id") + "_" + r.param("imgNumber") + ".jpg";
		server.route(path, request -> picture);
		post.put("Publish_Info_img" + r.param("imgNumber"), "http://ncb-api.example:8090/" + path);
		return StubServer.ok();
	}

	/** The rows, newest first. */
	static List<Map<String, Object>> newest(List<Map<String, Object>> posts) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(posts);
		Collections.reverse(sorted);
		return sorted;
	}

	/** Page pageIndex (from 1) of pageSize rows, as feed rows seen by the viewer. */
	static List<Map<String, Object>> page(Store store, List<Map<String, Object>> posts, Map<String, Object> viewer, StubServer.Request r) {
		int size = Integer.parseInt(r.param("pageSize"));
		int from = (Integer.parseInt(r.param("pageIndex")) - 1) * size;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = Math.max(from, 0); i < Math.min(from + size, posts.size()); i++) {
			rows.add(feedRow(store, posts.get(i), viewer));
		}
		return rows;
	}

	/** A post as the app reads it: the post, its author and root author, its counts and the viewer's like. */
	static Map<String, Object> feedRow(Store store, Map<String, Object> post, Map<String, Object> viewer) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(post);
		Map<String, Object> author = UserRoutes.user(store, post.get("Publish_Info_Userid"));
		Map<String, Object> root = store.find("posts", "Publish_Info_Id", post.get("Publish_Info_Infoid"));
		Map<String, Object> rootAuthor = UserRoutes.user(store, root == null ? post.get("Publish_Info_Userid") : root.get("Publish_Info_Userid"));
		row.put("Publish_Info_Userguid", author.get("users_guid"));
		row.put("User_Icon_Path", author.get("users_Icon"));
		row.put("Users_Staffname", author.get("users_Staffname"));
		row.put("Area_FullName", author.get("Area_FullName"));
		row.put("RootUsers_Id", rootAuthor.get("user_Id"));
		row.put("RootUsers_Guid", rootAuthor.get("users_guid"));
		row.put("RootUsers_Staffname", rootAuthor.get("users_Staffname"));
		row.putAll(counts(store, post));
		row.put("IsLike", liked(store, viewer, post) ? "1" : "0");
		return row;
	}

	static Map<String, Object> counts(Store store, Map<String, Object> post) {
		Map<String, Object> counts = new LinkedHashMap<String, Object>();
		Object id = post.get("Publish_Info_Id");
		int forwards = 0;
		for (Map<String, Object> forward : store.where("posts", "Publish_Info_Parentid", id)) {
			forwards += forward == post ? 0 : 1;
		}
		counts.put("Publish_Info_Countret", forwards);
		counts.put("Publish_Info_CountLike", store.where("likes", "Publish_Info_Id", id).size());
		counts.put("Publish_Info_CountComment", store.where("comments", "Publish_Comment_Infoid", id).size());
		return counts;
	}

	static boolean liked(Store store, Map<String, Object> user, Map<String, Object> post) {
		for (Map<String, Object> like : store.where("likes", "Publish_Info_Id", post.get("Publish_Info_Id"))) {
			if (String.valueOf(like.get("user_Id")).equals(String.valueOf(user.get("user_Id")))) {
				return true;
			}
		}
		return false;
	}

	/** A post's comments as the message list reads them, oldest first. */
	static List<Map<String, Object>> comments(Store store, Object postId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> comment : store.where("comments", "Publish_Comment_Infoid", postId)) {
			Map<String, Object> writer = UserRoutes.user(store, comment.get("Publish_Comment_Userid"));
			Map<String, Object> to = UserRoutes.user(store, comment.get("Publish_Comment_Commentuserid"));
			Map<String, Object> row = new LinkedHashMap<String, Object>(comment);
			row.put("Publish_Comment_Userstaffname", writer.get("users_Staffname"));
			row.put("Publish_Comment_Commentstaffname", to.get("users_Staffname"));
			row.put("Publish_Comment_CommentGuid", to.get("users_guid"));
			list.add(row);
		}
		return list;
	}

	/** The friendship seen from me: "0" none, "1" they asked me, "2" I asked them, "3" friends. */
	static String state(Store store, Object me, Object other) {
		Map<String, Object> mine = friendship(store, me, other);
		Map<String, Object> theirs = friendship(store, other, me);
		if ((mine != null && "3".equals(mine.get("state"))) || (theirs != null && "3".equals(theirs.get("state")))) {
			return "3";
		}
		return mine != null ? "2" : theirs != null ? "1" : "0";
	}

	/** The request user asked of friend, or null. */
	static Map<String, Object> friendship(Store store, Object user, Object friend) {
		for (Map<String, Object> row : store.where("friends", "user_Id", user)) {
			if (String.valueOf(row.get("friend_Id")).equals(String.valueOf(friend))) {
				return row;
			}
		}
		return null;
	}
}
