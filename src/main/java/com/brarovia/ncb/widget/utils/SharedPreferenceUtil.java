/*
 * Persists small app values across launches, each in its own private SharedPreferences file whose
 * name equals the key it stores under. Every save method writes through commit, which blocks the
 * calling thread until the disk write finishes, and drops the returned success flag. Every getter
 * returns a fixed default when its key has never been saved.
 */
package com.brarovia.ncb.widget.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
    /**
     * 保存图片数据
     */
    public static void saveImageStr(Context context,String image) {
        // File name and key are both "image"; getImageStr must use the same pair to read the value
        // back.
        SharedPreferences sp = context.getSharedPreferences("image",context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("image",image);
        ed.commit();
    }

    /**
     * 获取图片数据
     */
    public static String getImageStr(Context context){
        SharedPreferences sp = context.getSharedPreferences("image",context.MODE_PRIVATE);
        // Returns an empty string when no image has been saved.
        return sp.getString("image", "");
    }

    /**
     * Stores the given text as is; no format is checked, so getLastUpdateTime returns exactly what
     * was passed.
     */
    public static void saveLastUpdateTime(Context context,String mLastUpdateTime) {
        SharedPreferences sp = context.getSharedPreferences("LastUpdateTime",context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("LastUpdateTime",mLastUpdateTime);
        ed.commit();
    }

    public static String getLastUpdateTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("LastUpdateTime",context.MODE_PRIVATE);
        // Unlike the other string getters, the default here is the non-empty placeholder 无记录, so
        // an empty check cannot detect a missing value.
        return sp.getString("LastUpdateTime", "无记录");

    }

    /**
     * Uses file and key "address"; saveVisitorArea writes a separate "area" file, so the two
     * values never overwrite each other.
     */
    public static void saveAddress(Context context,String address) {
        SharedPreferences sp = context.getSharedPreferences("address", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("address",address);
        ed.commit();
    }

    public static String getAddress(Context context){
        SharedPreferences sp = context.getSharedPreferences("address", context.MODE_PRIVATE);
        return sp.getString("address", "");
    }

    /**
     * Stores all coupon ids as one string; no splitting or joining happens here.
     */
    public static void saveCouponIdsStr(Context context,String couponIds) {
        SharedPreferences sp = context.getSharedPreferences("couponIds", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("couponIds", couponIds); // 不许改！
        ed.commit();
    }

    public static String getCouponIdsStr(Context context){
        SharedPreferences sp = context.getSharedPreferences("couponIds", context.MODE_PRIVATE);
        return sp.getString("couponIds", "");
    }

    /**
     * Stores an int rather than a string, so it must be read back with getInt, as getCouponValue
     * does.
     */
    public static void saveCouponValue(Context context,int couponValue) {
        SharedPreferences sp = context.getSharedPreferences("couponValue", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("couponValue", couponValue); // 不许改！
        ed.commit();
    }

    public static int getCouponValue(Context context){
        SharedPreferences sp = context.getSharedPreferences("couponValue", context.MODE_PRIVATE);
        // Returns 0 when no coupon value has been saved, which cannot be told apart from a saved
        // 0.
        return sp.getInt("couponValue", 0);
    }

    /**
     * Any string, including an empty one, is accepted; no validation happens here.
     */
    public static void saveAreaId(Context context,String areaId) {
        SharedPreferences sp = context.getSharedPreferences("areaId", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("areaId", areaId); // 不许改！
        ed.commit();
    }

    public static String getAreaId(Context context){
        SharedPreferences sp = context.getSharedPreferences("areaId", context.MODE_PRIVATE);
        return sp.getString("areaId", "");
    }

    /**
     * Caches the weather response as raw text with no parsing here; getWeatherJson yields an empty
     * string until the first save.
     */
    public static void saveWeatherJson(Context context,String weatherjson) {
        SharedPreferences sp = context.getSharedPreferences("weatherJson", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("weatherJson", weatherjson); // 不许改！
        ed.commit();
    }

    public static String getWeatherJson(Context context){
        SharedPreferences sp = context.getSharedPreferences("weatherJson", context.MODE_PRIVATE);
        return sp.getString("weatherJson", "");
    }

    public static void saveClientCenter(Context context,String clientCenter) {
        // Uses Context.MODE_PRIVATE directly, the same constant the earlier methods reach through
        // the context instance.
        SharedPreferences sp = context.getSharedPreferences("clientCenter", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("clientCenter", clientCenter); // 不许改！
        ed.commit();
    }

    public static String getClientCenter(Context context){
        SharedPreferences sp = context.getSharedPreferences("clientCenter", Context.MODE_PRIVATE);
        return sp.getString("clientCenter", "");
    }

    public static void saveVisitorArea(Context context, String area){
        SharedPreferences sp = context.getSharedPreferences("area", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("area", area);
        ed.commit();
    }

    /**
     * Returns an empty string until saveVisitorArea has run at least once.
     */
    public static String getVisitorArea(Context context){
        SharedPreferences sp = context.getSharedPreferences("area", Context.MODE_PRIVATE);
        return sp.getString("area", "");
    }

    /**
     * 保存返回的错误码
     */
    public static void saveErrCode(Context context, int errCode){
        // Stored as an int in its own "errCode" file; getErrCode reads the same file and key.
        SharedPreferences sp = context.getSharedPreferences("errCode",Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("errCode", errCode);
        ed.commit();
    }
    /**
     * 获取保存的错误码，默认 -1
     */
    public static int getErrCode(Context context){
        SharedPreferences sp = context.getSharedPreferences("errCode",Context.MODE_PRIVATE);
        return sp.getInt("errCode", -1);
    }

    /**
     * Stored with putLong, so the full 64-bit value survives; it must be read with getLong, as
     * getPayTime does.
     */
    public static void savePayTime(Context context, long time){
        SharedPreferences sp = context.getSharedPreferences("payTime",Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong("payTime", time);
        ed.commit();
    }

    public static long getPayTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("payTime",Context.MODE_PRIVATE);
        // Returns 0 when no time has been saved.
        return sp.getLong("payTime", 0);
    }

    /**
     * Stores an int in the "isUpdate" file; any value is accepted, not just 0 or 1.
     */
    public static void saveIsUpdate(Context context, int isUpdate){
        SharedPreferences sp = context.getSharedPreferences("isUpdate",Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("isUpdate",isUpdate);
        ed.commit();
    }
    public static int getIsUpdate(Context context){
        SharedPreferences sp = context.getSharedPreferences("isUpdate", Context.MODE_PRIVATE);
        // Defaults to 0 when nothing has been saved.
        return sp.getInt("isUpdate", 0);
    }
}
