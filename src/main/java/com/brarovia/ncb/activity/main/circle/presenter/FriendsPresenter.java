/*
 * Forwards friend-list, new-friend search, add, confirm and phone-number lookup requests to
 * FriendsModel and filters each asynchronous reply. Every callback closes the static
 * ProgressDialog first, so it closes on every path, and then converts the JSONObject with
 * JSONUtils. The caller's OnUIThreadListener receives the full map only when RetCode reads "0";
 * other codes go to CodeUtils.analyzeCode, conversion errors are only printed, and a null reply or
 * one whose text is "null" produces a toast.
 */
package com.brarovia.ncb.activity.main.circle.presenter;

import android.content.Context;
import android.widget.Toast;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.circle.model.FriendsModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method makes exactly one model call and reports only through the listener it was
 * given.
 */
public class FriendsPresenter extends BasePresenter<FriendsModel> {
    public FriendsPresenter(Context context) {
        super(context);
    }

    @Override
    public FriendsModel bindModel() {
        // The model is created with the presenter's context, which is also used for the toasts and
        // CodeUtils calls below.
        return new FriendsModel(getContext());
    }

    //获取好友列表
    public void getFriendsList(final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        // The list request takes no parameters from the caller; only the listener is passed.
        getModel().getFriendsList(new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                ProgressDialog.closeProgressDialog();
                if(response != null && !"null".equals(response.toString())){
                    try {
                        Map<Object,Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        // Comparing the text of RetCode lets a numeric 0 and the string "0" both
                        // count as success; any other value, such as 2, takes the CodeUtils
                        // branch.
                        if("0".equals(resultMap.get("RetCode").toString())){
                            onUIThreadListener.onResult(resultMap);
                        }else{
                            CodeUtils.analyzeCode(getContext(),resultMap);
                        }
                    } catch (JSONException e) {
                        // Nothing else happens on a conversion error: the listener is never
                        // called, but the dialog was already closed above.
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //获取新好友列表
    public void getNewFriends(String content,int pageIndex,int pageSize,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        // content, pageIndex and pageSize are passed through unchanged; an empty content string is
        // not treated specially here.
        getModel().getNewFriends(content, pageIndex, pageSize,new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                ProgressDialog.closeProgressDialog();
                if(response != null && !"null".equals(response.toString())){
                    try {
                        Map<Object,Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        if("0".equals(resultMap.get("RetCode").toString())){
                            onUIThreadListener.onResult(resultMap);
                        }else{
                            CodeUtils.analyzeCode(getContext(),resultMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //添加好友
    public void addFriends(String friendGuid,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        // Sends friendGuid as given; the listener gets the reply map only once the server answers
        // with RetCode "0".
        getModel().addFriends(friendGuid, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                ProgressDialog.closeProgressDialog();
                if(response != null && !"null".equals(response.toString())){
                    try {
                        Map<Object,Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        if("0".equals(resultMap.get("RetCode").toString())){
                            onUIThreadListener.onResult(resultMap);
                        }else{
                            CodeUtils.analyzeCode(getContext(),resultMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //确认添加好友
    public void confirmFriend(String friendId,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        // Takes a friendId rather than a GUID, unlike addFriends, and forwards it unchanged.
        getModel().confirmFriend(friendId,new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                ProgressDialog.closeProgressDialog();
                if(response != null && !"null".equals(response.toString())){
                    try {
                        Map<Object,Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        if("0".equals(resultMap.get("RetCode").toString())){
                            onUIThreadListener.onResult(resultMap);
                        }else{
                            CodeUtils.analyzeCode(getContext(),resultMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //通过手机号获取朋友信息
    public void getTelFriends(String mbJson,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        // mbJson is forwarded as a single string; this presenter does not parse or validate it.
        getModel().getTelFriends(mbJson, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                ProgressDialog.closeProgressDialog();
                if(response != null && !"null".equals(response.toString())){
                    try {
                        Map<Object,Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        if("0".equals(resultMap.get("RetCode").toString())){
                            onUIThreadListener.onResult(resultMap);
                        }else{
                            CodeUtils.analyzeCode(getContext(),resultMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Every method in this presenter shows this same message when the reply is
                    // missing.
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
