/*
 * Wraps the server calls for a user's fields: add, list, read, update and delete. Each method
 * joins BaseModel's server URL with a field path and sends UserInfo.userId as user_Id. It then
 * adds a token, the MD5 of "Field" followed by some of its arguments, and passes the response to
 * the listener. Which arguments feed the token differs per method. A parameter added to or renamed
 * in the params therefore leaves the token unchanged unless the concatenation is edited as well.
 */
package com.brarovia.ncb.activity.main.situation.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.activity.main.situation.view.farmland.MyFarmlandActivity;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class FarmlandManageModel extends BaseModel {

	public FarmlandManageModel(Context context) {
		super(context);
	}

	/**
	 * 添加地块信息map
	 * onHttpResultListener
	 */
	public void addField(String FieldType, String Data_Variety_ID,
			String coordinate, IAsynHttp.OnHttpResultListener onHttpResultListener) {
		String url = getServerUrl() + "field/InsertField";
		RequestParams params = new RequestParams();
		// user_Id is read from the static UserInfo, so that value must be set before any of these
		// calls.
		params.put("user_Id", UserInfo.userId);
		params.put("FieldType", FieldType);
		params.put("Data_Variety_ID", Data_Variety_ID);
		params.put("coordinate", coordinate);
		// The token covers field type, variety and the raw coordinate string, in that order. The
		// user id is not part of it.
		String token = MD5.getMessageDigest(("Field" + FieldType
				+ Data_Variety_ID + coordinate).getBytes());
		params.put("token", token);
		new IAsynHttp(onHttpResultListener, url, params);
	}

	/**
	 * 添加地块信息map
	 * onHttpResultListener
	 */
	public void addField(String fieldArea, String FieldType,
			String Data_Variety_ID, String longitude, String latitude,
			IAsynHttp.OnHttpResultListener onHttpResultListener) {
		String url = getServerUrl() + "field/InsertField";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		// Unlike the first overload, this one also sends the field area. The area is not hashed.
		params.put("Data_UserData_Field_FieldArea", fieldArea);
		params.put("FieldType", FieldType);
		params.put("Data_Variety_ID", Data_Variety_ID);
		// With both values present, the point is wrapped as a one-point array, so "120.1" and
		// "30.2" give "[[120.1,30.2]]". That same string goes into the token. isEmpty throws on
		// null, so callers pass empty strings when there is no position.
		if (!longitude.isEmpty() && !latitude.isEmpty()) {
			params.put("coordinate", "[[" + longitude + "," + latitude + "]]");
			String token = MD5.getMessageDigest(("Field" + FieldType
					+ Data_Variety_ID + "[[" + longitude + "," + latitude
					+ "]]").getBytes());
			params.put("token", token);
		} else {
			// Without a position, the coordinate is sent empty and left out of the token. The
			// token then equals the one the first overload builds for an empty coordinate.
			params.put("coordinate", "");
			String token = MD5.getMessageDigest(("Field" + FieldType
					+ Data_Variety_ID).getBytes());
			params.put("token", token);
		}
		new IAsynHttp(onHttpResultListener, url, params);
	}

	/**
	 * 获取地块列表 onHttpResultListener
	 */
	public void getFieldList(IAsynHttp.OnHttpResultListener onHttpResultListener) {
		String url = getServerUrl() + "field/GetField";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		// Listing has no per-call input, so the token is the hash of "Field" alone.
		String token = MD5.getMessageDigest("Field".getBytes());
		params.put("token", token);
		new IAsynHttp(onHttpResultListener, url, params);
	}

	/**
	 * 获取地块详细信息 onHttpResultListener
	 */
	public void getFieldInfo(String fieldId,
			IAsynHttp.OnHttpResultListener onHttpResultListener) {
		// Uses the same endpoint as getFieldList. This call differs only by the extra field id,
		// which is also added to the token.
		String url = getServerUrl() + "field/GetField";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("Data_UserData_Field_ID", fieldId);
		String token = MD5.getMessageDigest(("Field" + fieldId).getBytes());
		params.put("token", token);
		new IAsynHttp(onHttpResultListener, url, params);
	}

	/**
	 * 修改地块信息 Data_UserData_Field_ID,农户地块编号 User_Filed_Staffname,经办人
	 * Data_UserData_Field_PlantTime,播种日期 Data_SoilType_ID,土壤类型
	 * Data_UserField_Info_FieldArea,地块面积 Data_Variety_ID,品种编号
	 * onHttpResultListener
	 */
	public void updateFarmlandInfo(String fieldId, String fieldStaffname,
			String plantTime, String soilTypeId, String fieldArea,
			String varietyId, IAsynHttp.OnHttpResultListener onHttpResultListener) {
		String url = getServerUrl() + "field/UpdateField";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("Data_UserData_Field_ID", fieldId);
		params.put("User_Filed_Staffname", fieldStaffname);
		params.put("Data_UserData_Field_PlantTime", plantTime);
		params.put("Data_SoilType_ID", soilTypeId);
		params.put("Data_UserField_Info_FieldArea", fieldArea);
		params.put("Data_Variety_ID", varietyId);
		// Only the id and the area are hashed, so id "7" with area "3.5" hashes "Field73.5". Staff
		// name, plant time, soil and variety are sent but are not part of the token.
		String token = MD5
				.getMessageDigest(("Field" + fieldId + fieldArea).getBytes());
		params.put("token", token);
		new IAsynHttp(onHttpResultListener, url, params);
	}

	/**
	 * 删除指定地块 UserId onHttpResultListener
	 */
	public void deleteField(String fieldId,
			IAsynHttp.OnHttpResultListener onHttpResultListener) {
		String url = getServerUrl() + "field/DeleteField";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("Data_UserData_Field_ID", fieldId);
		// The token is built from the static MyFarmlandActivity.fieldId, not from the fieldId
		// argument. That static must hold the same field id before this call.
		String token = MD5.getMessageDigest(("Field"
				+ MyFarmlandActivity.fieldId).getBytes());
		params.put("token", token);
		new IAsynHttp(onHttpResultListener, url, params);
	}

}
