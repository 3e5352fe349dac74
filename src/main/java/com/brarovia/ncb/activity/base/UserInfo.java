/*
 * Holds the current user's profile and some app-wide values in static fields, so every screen
 * reads and writes the same copy for the life of the process. Every field starts as "" and init()
 * sets each one back to "", so a cleared session leaves empty strings, never null.
 */
package com.brarovia.ncb.activity.base;

/**
 * The signed-in user's fields, filled from user/Login's answer; "" while signed out.
 */
public class UserInfo {
	public static String userId = "";
	public static String userGuid = "";
	public static String userAreaId = "";
	public static String userParentId = "";
	public static String userTelephone = "";
	public static String userGroupId = "";
	public static String userPortrait = "";
	public static String userNickname = "";
	public static String userMerchantName = "";
	public static String userFieldList = "";
	public static String userAreaName = "";
	public static String userReceiveAddress = "";
	/**
	 * init() clears versionCode, desription and url together with the user fields, so they are
	 * also empty after sign-out.
	 */
	public static String versionCode = "";
	public static String desription = "";
	public static String url = "";
	public static String isUav = "";
	public static String userCurLongitude = "";
	public static String userCurLatitude = "";

	/**
	 * 退出登录时清空用户信息
	 */
	public static void init() {
		userId = "";
		userGuid = "";
		userAreaId = "";
		userParentId = "";
		userTelephone = "";
		userGroupId = "";
		userPortrait = "";
		userNickname = "";
		userMerchantName = "";
		userFieldList = "";
		userAreaName = "";
		userReceiveAddress = "";
		versionCode = "";
		desription = "";
		url = "";
		isUav = "";
		userCurLongitude = "";
		userCurLatitude = "";
	}
}
