/*
 * Builds and sends the HTTP calls behind the circle feed: publishing, photo upload, feed paging,
 * detail, deletion, forwarding, commenting, liking and home-page paging. Each method appends an
 * endpoint path to getServerUrl() and fills a RequestParams, in most cases partly from the static
 * UserInfo fields of the signed-in user. It then hands the listener, URL and params to a new
 * IAsynHttp. Nothing is returned, so results reach the caller only through the listener. Every
 * method except uploadPhoto adds a "token" param: an MD5 digest of a literal prefix joined with
 * some of the request values, in a fixed order per call.
 */
package com.brarovia.ncb.activity.main.circle.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.http.IAsynHttp.OnHttpResultListener;
import com.brarovia.ncb.widget.utils.MD5;

public class DynamicModel extends BaseModel {

	public DynamicModel(Context context) {
		super(context);
	}

	/**
	 * UserInfo.userGuid and UserInfo.userParentId must be non-null, because both are trimmed while
	 * the token is built.
	 */
	public void addPublishInfo(String info, OnHttpResultListener httpResultListener) {
		String url = getServerUrl() + "PublishInfo/AddPublishInfo";

		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		params.put("userguid", UserInfo.userGuid);
		params.put("groupid", UserInfo.userGroupId);
		params.put("parentid", UserInfo.userParentId);
		params.put("infosource", 0);
		params.put("content", info);
		// The inner trims clean only the guid and the parent id, and the outer trim can only strip
		// trailing whitespace from info. For example, info "hello " is hashed as
		// "PublishInfo"+guid+parentId+"hello", while "content" still sends "hello ".
		params.put("token", MD5.getMessageDigest(("PublishInfo" + UserInfo.userGuid.trim() + UserInfo.userParentId.trim() + info).trim().getBytes()));

		new IAsynHttp(httpResultListener, url, params);
	}

	/**
	 * This is the only call here with no token. The photo travels as a plain string parameter
	 * alongside the post id and the image number.
	 */
	public void uploadPhoto(int type, String photo, String publishInfoId, int imgNumber, OnHttpResultListener httpResultListener) {
		String url = getServerUrl()+"Index/GetPathByDirectoryOfGuid";
		
		RequestParams params = new RequestParams();
		params.put("userguid", UserInfo.userGuid);
		params.put("Type", type);
		params.put("photo", photo);
		params.put("publish_info_id", publishInfoId);
		params.put("imgNumber", imgNumber);
		
		new IAsynHttp(httpResultListener, url, params);
	}

	public void getPublishList(int start, int offset, OnHttpResultListener httpResultListener) {
		String url = getServerUrl() + "PublishInfo/GetpublishList";

		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		params.put("pageIndex", start);
		params.put("pageSize", offset);

		// The token depends on neither the user nor the page, so every call sends the same digest
		// of "PublishInfo". The start and offset values go out unchanged as pageIndex and
		// pageSize.
		params.put("token", MD5.getMessageDigest("PublishInfo".trim().getBytes()));
		new IAsynHttp(httpResultListener, url, params);
	}
	
	/**
	 * publish_Info_Id must be non-null because it is trimmed. The caller supplies the guid instead
	 * of UserInfo, and the guid is not part of the token.
	 */
	public void getPublishDetail(String userGuid,String publish_Info_Id,OnHttpResultListener httpResultListener){
		String url = getServerUrl()+"PublishInfo/GetPublishInfoDetails";
		
		RequestParams params = new RequestParams();
		params.put("userGuid", userGuid);
		params.put("publishId", publish_Info_Id);
		
		// getPublishDetail, deletePublish and like all build the same token form: "PublishInfo"
		// plus the trimmed id.
		params.put("token", MD5.getMessageDigest(("PublishInfo" + publish_Info_Id.trim()).trim().getBytes()));
		new IAsynHttp(httpResultListener, url, params);
	}
	
	/**
	 * For the same id the token matches getPublishDetail's, so only the endpoint and the userId
	 * field tell the two requests apart.
	 */
	public void deletePublish(String publish_Info_Id,OnHttpResultListener httpResultListener){
		String url = getServerUrl()+"PublishInfo/DeletePublishInfo";
		
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		params.put("publishId", publish_Info_Id);
		
		params.put("token", MD5.getMessageDigest(("PublishInfo" + publish_Info_Id.trim()).trim().getBytes()));
		new IAsynHttp(httpResultListener, url, params);
	}

	public void foward(String infoId,String infoUserId, String rootInfoId, String forwardText,OnHttpResultListener httpResultListener){
		String url = getServerUrl()+"PublishInfo/Retransmission";
		
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		params.put("infoId", infoId);
		params.put("infouserId", infoUserId);
		params.put("rootInfoid", rootInfoId);
		params.put("content", forwardText);
		
		// The token joins infoId, infoUserId, forwardText and rootInfoId in that order, which
		// differs from the parameter order. All four must be non-null because each is trimmed.
		params.put("token", MD5.getMessageDigest(("PublishInfo" + infoId.trim()+infoUserId.trim()+forwardText.trim()+rootInfoId.trim()).trim().getBytes()));
		new IAsynHttp(httpResultListener, url, params);
	}
	
	public void commentContent(String infoId,String infoUserId,String commentType,int commentId,String commentText,String level,OnHttpResultListener httpResultListener){
		String url = getServerUrl()+"PublishInfo/AddPublishComment";
		
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		params.put("infoid", infoId);
		params.put("userinfoid", infoUserId);
		params.put("commenttype", commentType);
		params.put("commentid", commentId);
		params.put("commentcontent",commentText);
		params.put("commentgrade", level);
		
		// Only infoId, infoUserId and commentType are hashed; the comment text, commentId and
		// grade are sent but left out of the token.
		params.put("token", MD5.getMessageDigest(("PublishComment" + infoId.trim()+infoUserId.trim()+commentType.trim()).trim().getBytes()));
		new IAsynHttp(httpResultListener, url, params);
	}
	
	/**
	 * Posts to the same endpoint as commentContent, but commentId is a String here and
	 * commentuserid is added.
	 */
	public void commentReply(String infoId,String infoUserId,String commentType,String commentId,String commentText,String level,String commentUserId,OnHttpResultListener httpResultListener){
		String url = getServerUrl()+"PublishInfo/AddPublishComment";
		
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		params.put("infoid", infoId);
		params.put("userinfoid", infoUserId);
		params.put("commenttype", commentType);
		params.put("commentid", commentId);
		params.put("commentcontent", commentText);
		params.put("commentgrade", level);
		params.put("commentuserid", commentUserId);
		
		// The literal "1" takes the place of commentType. With infoId "5" and infoUserId "7" the
		// hashed text is "PublishComment571" whatever commentType is passed, so it matches
		// commentContent's token only when commentType is "1".
		params.put("token", MD5.getMessageDigest(("PublishComment" + infoId.trim()+infoUserId.trim()+"1").trim().getBytes()));
		new IAsynHttp(httpResultListener, url, params);
	}
	
	
	public void like(String infoId, OnHttpResultListener httpResultListener){
		String url = getServerUrl()+"PublishInfo/GetPublishInfoLike";
		
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		params.put("likeinfoid", infoId);
		params.put("token", MD5.getMessageDigest(("PublishInfo" + infoId.trim()).trim().getBytes()));
		new IAsynHttp(httpResultListener, url, params);
	}
	
	public void getUserHomePage(int pageIndex,int pageSize, int relationType, OnHttpResultListener httpResultListener){
		String url = getServerUrl()+"PublishInfo/GetUserHomePage";
				
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("userGuid", UserInfo.userGuid);
		params.put("type", relationType);
		// relationType is joined as decimal text. For example, type 2 with guid "ab" hashes
		// "PublishInfo2ab".
		params.put("token", MD5.getMessageDigest(("PublishInfo" + relationType + UserInfo.userGuid.trim()).trim().getBytes()));
		new IAsynHttp(httpResultListener, url, params);
	}
	
	/**
	 * Uses the same endpoint as getUserHomePage, but userId and userGuid carry the viewed user and
	 * the signed-in user's id moves to myUserId. The token uses otherUserGuid, which must be
	 * non-null.
	 */
	public void getOtherHomePage(String otherUserId, String otherUserGuid, int pageIndex,int pageSize, int relationType, OnHttpResultListener httpResultListener){
		String url = getServerUrl()+"PublishInfo/GetUserHomePage";
		
		RequestParams params = new RequestParams();
		params.put("userId", otherUserId);
		params.put("userGuid", otherUserGuid);
		params.put("myUserId", UserInfo.userId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("type", relationType);
		params.put("token", MD5.getMessageDigest(("PublishInfo" +relationType  + otherUserGuid.trim()).trim().getBytes()));
		new IAsynHttp(httpResultListener, url, params);
	}
}
