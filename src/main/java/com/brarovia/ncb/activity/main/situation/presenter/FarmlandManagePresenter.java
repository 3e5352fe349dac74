/*
 * Sends farmland requests through FarmlandManageModel and hands successful replies to the caller
 * as a map: adding a field, listing fields, reading or updating one field, and deleting one. Every
 * reply is handled the same way. The shared progress dialog is closed, a null reply or one
 * printing as "null" is treated as no network, the JSON is turned into a map, and the map goes on
 * only when RetCode is "0"; otherwise CodeUtils.analyzeCode gets it. Only deleteField opens a
 * dialog itself; the others just close whatever dialog is showing. Failed list and delete replies
 * also reset static fields held by view classes.
 */
package com.brarovia.ncb.activity.main.situation.presenter;

import android.content.Context;
import android.widget.Toast;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.situation.model.FarmlandManageModel;
import com.brarovia.ncb.activity.main.situation.view.AgriculturalSituationFragment;
import com.brarovia.ncb.activity.main.situation.view.farmland.MyFarmlandActivity;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农田管理P层
 *
 * @file FarmlandManagePresenter
 */
public class FarmlandManagePresenter extends BasePresenter<FarmlandManageModel> {

    public FarmlandManagePresenter(Context context) {
        super(context);
    }

    @Override
    public FarmlandManageModel bindModel() {
        return new FarmlandManageModel(getContext());
    }

    //    新增田块信息，回调
    public void addField(String fieldType, String data_Variety_ID, String coordinates,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener) {
        // This overload sends the field outline as one coordinates string, unlike the overload
        // below, which sends the area plus a single longitude and latitude.
        getModel().addField(fieldType, data_Variety_ID, coordinates,new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject mJSONObject) {
                // Closes the caller's "添加农田中..." dialog on every outcome. A null reply or one
                // that prints as "null" is treated as no network. Success is RetCode "0"; any
                // other code goes to CodeUtils.analyzeCode.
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
                        // By this point the dialog is already closed, but neither the listener nor
                        // CodeUtils runs, so the caller gets no signal of the failure.
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //    新增田块信息，回调
    public void addField(String fieldArea,String fieldType, String data_Variety_ID, String longitude, String latitude,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener) {
        // Reply handling is the same as the overload above; the request carries fieldArea,
        // longitude and latitude as separate strings instead of a coordinates string.
        getModel().addField(fieldArea,fieldType, data_Variety_ID, longitude, latitude,new IAsynHttp.OnHttpResultListener() {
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

//    查询田块列表信息，回调
    public void getFieldList(final OnUIThreadListener<Map<Object,Object>> onUIThreadListener) {
        // No filter values are passed from here; the request is built entirely by the model.
        getModel().getFieldList(new IAsynHttp.OnHttpResultListener() {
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
                            // After a non-zero RetCode the fragment's static isRefreshField is set
                            // to false. A network failure or a parse error leaves it unchanged.
                            AgriculturalSituationFragment.isRefreshField = false;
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

    public void getFieldInfo(String fieldId,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        // Requests one field by fieldId. On success the whole reply map is handed over, so the
        // caller picks the field data out of it.
        getModel().getFieldInfo(fieldId, new IAsynHttp.OnHttpResultListener() {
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

    public void updateFarmlandInfo(String fieldId,String fieldStaffname,String plantTime,String soilTypeId,String fieldArea,String varietyId,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        // The six strings go to the model unchanged; nothing is checked or converted here, so
        // empty values are sent as they are.
        getModel().updateFarmlandInfo(fieldId, fieldStaffname, plantTime, soilTypeId, fieldArea, varietyId,  new IAsynHttp.OnHttpResultListener() {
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

    //    删除田块，回调
    public void deleteField(String field_ID,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener) {
        // The dialog opens before the request, so it covers the whole call; the reply handler
        // closes it first, whatever the outcome.
        ProgressDialog.showProgressDialog(getContext(), "删除农田中...");
        getModel().deleteField(field_ID, new IAsynHttp.OnHttpResultListener() {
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
                            // On a rejected delete, both static positions in MyFarmlandActivity
                            // are set to -1 before the error is handled. On success they are left
                            // untouched here.
                            MyFarmlandActivity.POS = -1;
                            MyFarmlandActivity.POS2 = -1;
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
