/*
 * Requests weather for a device location from the app server. getWeather joins BaseModel's server
 * URL with the weather path, sends a user id and the coordinates, and leaves the response to the
 * supplied listener.
 */
package com.brarovia.ncb.activity.main.situation.model;

import android.content.Context;
import android.location.Location;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;

public class AgriculturalSituationModel extends BaseModel {

	public AgriculturalSituationModel(Context context) {
		super(context);
	}
	
	/**
	 * 获取天气信息 onHttpResultListener
	 * UserId,经度，纬度 onHttpResultListener
	 */
	public void getWeather(Location mLocation,IAsynHttp.OnHttpResultListener onHttpResultListener){
		String url = getServerUrl()+ "Weather/GetWeather";
		RequestParams params = new RequestParams();
		params.put("user_Id", 0);
		// Longitude and latitude go out as the Location's double values, in degrees.
		params.put("Longitude", mLocation.getLongitude());
		params.put("Latitude", mLocation.getLatitude());
		new IAsynHttp(onHttpResultListener, url,params);
	}

}
