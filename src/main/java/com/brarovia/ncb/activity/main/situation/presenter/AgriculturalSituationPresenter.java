/*
 * Turns a weather request for a location into a parsed result for the caller. The model's
 * asynchronous reply is checked for being null or printing as "null", then converted to a map.
 * Only a RetCode of "0" reaches the listener, and the raw reply is stored with
 * SharedPreferenceUtil.saveWeatherJson first. Any other code shows RetMsg as a short toast.
 */
package com.brarovia.ncb.activity.main.situation.presenter;

import android.content.Context;
import android.location.Location;
import android.widget.Toast;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.situation.model.AgriculturalSituationModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.SharedPreferenceUtil;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农情监测P层
 *
 * @file AgriculturalSituationPresenter
 */
public class AgriculturalSituationPresenter extends BasePresenter<AgriculturalSituationModel> {

    public AgriculturalSituationPresenter(Context context) {
        super(context);
    }

    @Override
    public AgriculturalSituationModel bindModel() {
        return new AgriculturalSituationModel(getContext());
    }

    //    获取天气情况,位置，回调
    public void getWeather(Location mLocation, final OnUIThreadListener<Map<Object,Object>> onUIThreadListener) {
        getModel().getWeather(mLocation, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject mJSONObject) {
                // A reply that prints as "null" is handled like a missing one: the network toast
                // is shown and the listener is not called.
                if (mJSONObject != null && !"null".equals(mJSONObject.toString())) {

                    try {
                        Map<Object,Object> mRetMap = JSONUtils.jsonObjectToHashMap(mJSONObject);
                        String mRetCode = mRetMap.get("RetCode").toString();
                        if ("0".equals(mRetCode)) {
                            String data = mJSONObject.toString();
                            // The whole reply text is what gets saved, not the map, and it is
                            // saved before the listener runs.
                            SharedPreferenceUtil.saveWeatherJson(getContext(),data);
                            onUIThreadListener.onResult(mRetMap);
                        } else {
                            ToastUtils.showToastS(getContext(), mRetMap.get("RetMsg").toString());
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed, so there is no toast and no listener
                        // call.
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
