/*
 * Wraps the two MineModel requests and filters their JSON replies before they reach the view. Both
 * callbacks treat a null reply, or one whose text is "null", as a network failure and show a
 * toast. Otherwise the JSON becomes a map: only a RetCode of "0" is passed on to the
 * OnUIThreadListener, and any other code goes to CodeUtils. uploadPhoto first turns the Bitmap
 * into Base64 JPEG text for the request.
 */
package com.brarovia.ncb.activity.main.mine.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.model.MineModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MinePresenter extends BasePresenter<MineModel>{
    public MinePresenter(Context context){
        super(context);
    }

    @Override
    public MineModel bindModel() {
        return new MineModel(getContext())   ;
    }
    //获取用户信息
    public void getUserInfo(final OnUIThreadListener< Map<Object,Object> > onUIThreadListener){
        getModel().getUserInfo(new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject result) {
                if(result==null || "null".equals(result.toString())){
                    ToastUtils.showToastS(getContext(),"网络不给力，请检查网络");
                }else{
                    try {
                        Map<Object,Object> map= JSONUtils.jsonObjectToHashMap(result);
                        // The check is on the value's text, so only a RetCode whose toString is
                        // exactly "0" counts as success.
                        if("0".equals(map.get("RetCode").toString())){
                            onUIThreadListener.onResult(map);
                        }else{//错误处理
                            CodeUtils.analyzeCode(getContext(),map);
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed, so neither the toast nor the listener
                        // runs and the caller gets no callback.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    //头像上传
    public void uploadPhoto(int type,Bitmap bitmap,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        ByteArrayOutputStream baos= new ByteArrayOutputStream();
        // Quality 100 keeps full JPEG quality, so the upload text grows with the bitmap's pixel
        // size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e1) {
            // If closing fails, only a toast is shown, and the bytes already written are still
            // encoded and sent below.
            ToastUtils.showToastS(getContext(), "头像上传错误");
        }
        byte[] bitmapByte =baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the encoded text, and they travel inside the
        // photo parameter.
        bitmapByte= Base64.encode(bitmapByte, Base64.DEFAULT);
        String photo=new String(bitmapByte);
        getModel().uploadPhoto(type,photo, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject result) {
                // Same reply handling as getUserInfo.
                if(result==null || "null".equals(result.toString())){
                    ToastUtils.showToastS(getContext(),"网络不给力，请检查网络");
                }else{
                    try {
                        Map<Object,Object> map= JSONUtils.jsonObjectToHashMap(result);
                        if("0".equals(map.get("RetCode").toString())){
                            onUIThreadListener.onResult(map);
                        }else{//错误处理
                            CodeUtils.analyzeCode(getContext(),map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }



}
