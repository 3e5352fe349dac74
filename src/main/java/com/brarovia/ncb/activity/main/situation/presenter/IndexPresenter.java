/*
 * Fetches crop index data for a location or a date through DisasterIndexModel and passes it to the
 * caller. Growth stage, accumulated temperature, lodging and drought come back as plain strings
 * and are forwarded unparsed once they are neither null nor the text "null". The disaster table
 * and soil type come back as JSON and are turned into a map. That map is forwarded only when
 * RetCode is "0"; other codes go to CodeUtils.analyzeCode. The methods differ in when they close
 * the shared progress dialog.
 */
package com.brarovia.ncb.activity.main.situation.presenter;

import android.content.Context;
import android.widget.Toast;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.situation.model.DisasterIndexModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回数据指标P层
 *
 * @file IndexPresenter
 */
public class IndexPresenter extends BasePresenter<DisasterIndexModel> {
    public IndexPresenter(Context context) {
        super(context);
    }

    @Override
    public DisasterIndexModel bindModel() {
        return new DisasterIndexModel(getContext());
    }

    //    生长发育大评分,回调
    public void getGrowthStage(String lon, String lat, final OnUIThreadListener2<String> onUIThreadListener) {
        // The string is forwarded without any RetCode check, so an error message from the server
        // still reaches the listener as text.
        getModel().getGrowthStage(lon, lat, new IAsynHttp.OnHttpResultListener2() {
            @Override
            public void onResult(String mJSONObject) {
                if (mJSONObject != null && !"null".equals(mJSONObject)) {
                    onUIThreadListener.onResult(mJSONObject);
                } else {
                    // The dialog is closed only on this failure path; after a good reply, this
                    // method leaves any open progress dialog showing.
                    ProgressDialog.closeProgressDialog();
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //    积温，回调
    public void getAccumulatedTemperture(double longitude, double latitude, final OnUIThreadListener2<String> onUIThreadListener) {
        // Handled the same way as getGrowthStage, except that the coordinates arrive as doubles
        // and are passed to the model as they are.
        getModel().getAccumulatedTemperture(longitude, latitude, new IAsynHttp.OnHttpResultListener2() {
            @Override
            public void onResult(String mResponse) {
                if (mResponse != null && !"null".equals(mResponse)) {
                    onUIThreadListener.onResult(mResponse);
                } else {
                    ProgressDialog.closeProgressDialog();
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //    倒伏，回调
    public void getLodging(double longitude, double latitude, final OnUIThreadListener2<String> onUIThreadListener) {
        // Like getAccumulatedTemperture, this closes the dialog only when the reply is missing or
        // reads "null".
        getModel().getLodging(longitude, latitude, new IAsynHttp.OnHttpResultListener2() {
            @Override
            public void onResult(String mResponse) {
                if (mResponse != null && !"null".equals(mResponse)) {
                    onUIThreadListener.onResult(mResponse);
                } else {
                    ProgressDialog.closeProgressDialog();
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //    干旱，回调
    public void getDrought(double longitude, double latitude, final OnUIThreadListener2<String> onUIThreadListener) {
        getModel().getDrought(longitude, latitude, new IAsynHttp.OnHttpResultListener2() {
            @Override
            public void onResult(String mResponse) {
                // Unlike the three string requests above, getDrought closes the dialog before
                // checking the reply, so the dialog is closed on success too.
                ProgressDialog.closeProgressDialog();
                if (mResponse != null && !"null".equals(mResponse)) {
                    onUIThreadListener.onResult(mResponse);
                } else {
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //    查询灾害发生表,回调
    public void getDisasterData(String cornClimateTime, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // cornClimateTime goes to the model unchanged. Failure handling follows the map-based
        // pattern: non-zero codes go to CodeUtils, and a parse error is only printed.
        getModel().getDisasterData(cornClimateTime, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject mJSONObject) {
                ProgressDialog.closeProgressDialog();
                if (mJSONObject != null && !"null".equals(mJSONObject.toString())) {
                    try {
                        Map<Object, Object> mRetMap = JSONUtils.jsonObjectToHashMap(mJSONObject);
                        String mRetCode = mRetMap.get("RetCode").toString();
                        if ("0".equals(mRetCode)) {
                            onUIThreadListener.onResult(mRetMap);
                        } else {
                            CodeUtils.analyzeCode(getContext(), mRetMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //    查询土壤类型，回调
    public void getSoilType(String cornClimateTime, String fieldId,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        // Both the time and fieldId go to the model as given. The dialog is closed on every
        // outcome, whether the reply is good, rejected, missing or unparseable.
        getModel().getSoilType(cornClimateTime, fieldId, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject mJSONObject) {
                ProgressDialog.closeProgressDialog();
                if (mJSONObject != null && !"null".equals(mJSONObject.toString())) {
                    try {
                        Map<Object,Object> mRetMap = JSONUtils.jsonObjectToHashMap(mJSONObject);
                        String mRetCode = mRetMap.get("RetCode").toString();
                        if ("0".equals(mRetCode)) {
                            onUIThreadListener.onResult(mRetMap);
                        } else {
                            CodeUtils.analyzeCode(getContext(), mRetMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
