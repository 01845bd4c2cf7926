/*
 * Collects fixed values shared across the app: service endpoints, intent extra keys, a timeout,
 * local storage folders and a debug switch. It also holds the package, activity, file and download
 * details for three external apps. The private constructor blocks instantiation, so every value is
 * reached statically.
 */
package com.quavidex.xxt.android.item;

import android.os.Environment;

public class Constants {
	private Constants() {
	}

	/** 辅助群APP分享地址 */
	public static final String APP_SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.quavidex.xxt.android.activity";

    /** 服务器地址 */
    public static final String RRT_SERVERURL="http://backend.example/returnJson.action";

    //ios接口
    public static final String RRT_IOS_SERVERURL= "http://backend.example/myIOSData.action";
	/** 快盘机服务地址 */
	public static final String KPJ_SERVERURL = "http://203.0.113.45:9080/WebService/Phoneservice.asmx";

	public static final String URL_TITLE = "title";
	public static final String URL_NAME = "url";

	/** 请求超时时间 */
	public static final int TIME_OUT = 8000;
	
	public static final int TEACHER_IMG_SIZE = 45;
	
	public static final String TAOCAN_DIY = "http://plans.example/bookBusinessDIY_mobile.jsp";
	
	public static final String TAOCAN_YAOQING = "http://plans.example/bookBusinessYq_mobile.jsp";

	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}
	
	 /*********** 保存图片,音频的地址 ***************/
	public static final String PHOTO_PATH = Environment.getExternalStorageDirectory() + "/xxt/Teacher/Camera/";
	/**
	 * Each storage path is built once, when the class initializes, by appending a fixed relative
	 * folder to the external storage directory's string form. Every path ends with a slash, so a
	 * file name can be appended directly. Nothing here creates the folders.
	 */
	public static final String RECORD_VOICE_PATH = Environment.getExternalStorageDirectory()+"/xxt/Teacher/Sound/";  
	public static final String PARENT_RECORD_VOICE_PATH = Environment.getExternalStorageDirectory() + "/xxt/Parent/HomeWork/Sound/";
	public static final String PARENT_PHOTO_PATH = Environment.getExternalStorageDirectory() + "/xxt/Parent/HomeWork/Camera/";
	
	/**
	 * Teacher homework media go under their own Sound and Camera folders, kept apart from the
	 * general teacher folders above.
	 */
	public static final String TEACHER_RECORD_VOICE_PATH = Environment.getExternalStorageDirectory() + "/xxt/Teacher/HomeWork/Sound/";
	public static final String TEACHER_PHOTO_PATH = Environment.getExternalStorageDirectory() + "/xxt/Teacher/HomeWork/Camera/";
	
	public static final String PARENT_PHOTO_UPLOAD_PATH = Environment.getExternalStorageDirectory()+ "/xxt/Parent/Photo/Camera/";
	public static final String PARENT_TOP_AD_PATH = Environment.getExternalStorageDirectory()+ "/xxt/Parent/AD/";
	
	//积分商城
	public static final String JIFEN_SHANGCHENG = "http://203.0.113.15/integral_mall_app/integral.php";
	
	public static class Config {
		/**
		 * This is a compile-time constant, so any code that reads it must be rebuilt after it
		 * changes.
		 */
		public static final boolean DEVELOPER_MODE = false;
	}
	
	public static final String CP_MINGSHIWEIKETANG_URL = "http://scmswkt.3kele.com/app/";
	
	/**
	 * efudao APP相关信息
	 */
	public static final String PKG_EFD = "com.efudao";
	/**
	 * Each external app has four values: package name, APK file name, fully qualified launch
	 * activity class and download address. Each launch activity name lies inside its own app's
	 * package.
	 */
	public static final String PKG_EFD_APK_NAME = "efudao.apk";
	public static final String PKG_EFD_LAUNCH_ACTIVITY = "com.efudao.MainActivity";
	public static final String PKG_EFD_DOWN_URL="http://one.efudao.cn/android/sc/efudao.apk";
	
	/**
	 * aedu APP相关信息
	 */
	public static final String PKG_AEDU = "cn.aedu.v1.ui";
	public static final String PKG_AEDU_APK_NAME = "aedu.apk";
	public static final String PKG_AEDU_LAUNCH_ACTIVITY = "cn.aedu.v1.ui.WelcomeActivity";
	public static final String PKG_AEDU_DOWN_URL="http://vapi.aedu.cn/a_rrt/Renrentong.apk";
	
	/**
	 * 首护宝家长APP相关信息
	 */
	public static final String PKG_SHB = "com.shb.parentguard";
	public static final String PKG_SHB_APK_NAME = "shb.apk";
	public static final String PKG_SHB_LAUNCH_ACTIVITY = "com.shb.parentguard.Splash";
	public static final String PKG_SHB_DOWN_URL="http://app.shouhubao365.com/apps/eguardian/parentguard.apk";
}
