/*
 * String constants shared by SDK code. CommonNotifyType holds the event names passed to notifySdk,
 * and AdditionalInfoType lists user and server attribute names. Only static final fields are
 * declared, so both nested classes are used without an instance, for example
 * SdkConst.CommonNotifyType.AppGetFocus.
 */
package com.ea.games.gamesdk;

/**
 * SDK的相关常量信息
 */
public class SdkConst {

	//通用事件通知
	public class CommonNotifyType{
		/**
		 * Each value equals its field name, so a received event string reads back directly as the
		 * constant's name.
		 */
		public final static String  AppGetFocus      = "AppGetFocus";
		public final static String  AppLostFocus    = "AppLostFocus";
		public final static String  ShowToolBar     = "ShowToolBar";
		public final static String  HideToolBar     = "HideToolBar";
		public final static String  SelectServer   = "SelectServer";
		public final static String  RefreshToken   = "RefreshToken";
	}
	//附加信息
	public class AdditionalInfoType {
		/**
		 * The values are plain keys; no type or range for the data under them is set here.
		 */
		public final static String  UserId           = "UserId";
		public final static String  UserName         = "UserName";
		public final static String  UserLevel         = "UserLevel";
		public final static String  UserCash         = "UserCash";
		public final static String  UserSession      = "UserSession";
		public final static String  UserVipLevel    = "UserVipLevel";
		public final static String  ServerId         = "ServerId";
		public final static String  ServerName     = "ServerName";
		public final static String  UserPartyName  = "UserPartyName";
	}


}
