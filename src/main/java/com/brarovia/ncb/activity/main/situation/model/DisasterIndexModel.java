/*
 * Builds the requests behind the crop disaster view. Growth stage, accumulated temperature,
 * lodging and drought are fetched from fixed external hosts using only coordinates, and their
 * results go to an OnHttpResultListener2. Disaster data and cultivation advice go to the app
 * server instead. Those two calls take a growth-stage string from the caller, add an MD5 token,
 * and report to an OnHttpResultListener.
 */
package com.brarovia.ncb.activity.main.situation.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class DisasterIndexModel extends BaseModel {
    public DisasterIndexModel(Context context) {
		super(context);
	}

    /**
     * 获取作物生长期
     * Longitude 经度坐标
     * Latitude      纬度坐标
     * onHttpResultListener
     */
    public void getGrowthStage(String lon,String lat ,IAsynHttp.OnHttpResultListener2 onHttpResultListener){
        // Coordinates are sent as the caller's strings here, while the calls below take doubles.
        String url = "http://climate-api.example:8080/api/iCornClimatTime";
        RequestParams params = new RequestParams();
        params.put("Longitude",lon);
        params.put("Latitude",lat);
        new IAsynHttp(onHttpResultListener,url,params);
    }

    /**
     * 生长季累积气温
     */
    public void getAccumulatedTemperture(double lon, double lat , IAsynHttp.OnHttpResultListener2 onHttpResultListener){
        String url = "http://climate-api.example:8080/api/iAccumulatedTemperture";
        RequestParams params = new RequestParams();

        params.put("Longitude",lon);
        params.put("Latitude",lat);
        new IAsynHttp(onHttpResultListener,url,params);
    }

    /**
     * 倒伏
     */
    public void getLodging(double lon, double lat , IAsynHttp.OnHttpResultListener2 onHttpResultListener){
        String url = "http://climate-api.example:8080/api/iLodging";
        RequestParams params = new RequestParams();

        params.put("Longitude",lon);
        params.put("Latitude",lat);
        new IAsynHttp(onHttpResultListener,url,params);
    }

    /**
     * 干旱
     */
    public void getDrought(double lon, double lat , IAsynHttp.OnHttpResultListener2 onHttpResultListener){
        String url = "http://imagery-api.example:8080/api/GetImgValue";
        // The point is passed as both corners of the box, so the box collapses to one point. For
        // example, lon 125.3 and lat 43.9 give "?pLTX=125.3&pLTY=43.9&pRBX=125.3&pRBY=43.9",
        // followed by fixed sDT and iPrd values.
        url += "?pLTX="+lon+"&pLTY="+lat+"&pRBX="+lon+"&pRBY="+lat+"&sDT=20120606"+"&iPrd=3";

        // All parameters travel in the query string, so no RequestParams object is passed.
        new IAsynHttp(onHttpResultListener,url);
    }

    
    /**
     * 获取灾害指数数据
     * @param cornClimateTime 作物生长期
     * @param onHttpResultListener
     */
    public void getDisasterData(String cornClimateTime,IAsynHttp.OnHttpResultListener onHttpResultListener){
    	String url = getServerUrl()+ "Index/GetPlantDisaster";
    	RequestParams params = new RequestParams();
		params.put("GrowthStage", cornClimateTime);
		// The token is the MD5 of "Index" plus the trimmed stage, so stage " V6 " hashes
		// "IndexV6". GrowthStage itself is sent untrimmed, and a null stage throws before any
		// request is made.
		String token = MD5.getMessageDigest(("Index" + cornClimateTime.trim()).getBytes());
		params.put("token", token);
    	new IAsynHttp(onHttpResultListener,url,params);
    }
    
    /**
     * 获取栽培建议数据
     * @param cornClimateTime 作物生长期
     * @param fieldId 地块id
     * @param onHttpResultListener
     */
    public void getSoilType(String cornClimateTime,String fieldId,IAsynHttp.OnHttpResultListener onHttpResultListener){
    	
    	String url = getServerUrl()+ "Index/GetPlantPropose";
    	RequestParams params = new RequestParams();
		params.put("GrowthStage", cornClimateTime);
		params.put("Field_ID", fieldId);
		// The field id comes before the stage, and both are trimmed. Field "12" with stage "V6"
		// hashes "Index12V6".
		String token = MD5.getMessageDigest(("Index" + fieldId.trim() + cornClimateTime.trim()).getBytes());
		params.put("token", token);
    	new IAsynHttp(onHttpResultListener,url,params);
    	
    }
}
