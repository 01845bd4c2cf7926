/*
 * Builds entry links and request data for third-party learning services from a logged-in User,
 * with one class of URL builders per service plus a networked login for the sync service. Most
 * builders are static and join the User's ID, account, type or name onto fixed base URLs; several
 * also read the stored password from XXTApplication. getTongbuHTML is the only instance method
 * with I/O: it encrypts a pipe-joined login string, sends it by GET, and reports back through
 * TongBuCallback. getEDUparams builds a parameter map and uses getCityId to turn an area code into
 * a city number.
 */
package com.quavidex.xxt.android.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavidex.xxt.android.entiy.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 第三方cp接口管理类
 *
 */
public class CpManger {

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static CpManger mInstance;
	
	private static final String QUANKEXUEBA_STUDENT_OR_PARENT_URL = "http://open.aedu.cn/passport/FromXXTLink?appcode=YOUR_APP_CODE&appid=P13&userId=";
	private static final String QUANKEXUEBA_TEACHER_URL = "http://open.aedu.cn/passport/FromXXTLink?appcode=YOUR_APP_CODE&appid=T07&userId=";
	private static final String YUNKEMIAOBI_URL = "http://mm.vpmc.talkedu.cn/sc/ssologin_yunke_h5_mobile?userid=";
	public static final String JZZS_URL = "http://api.jbtm.org/cp/oauth/sc/app?userid=";
	private static final String TONGBU_URL  = "http://sc.ldcstudy.com/app/synlogin.form";//课同步
	private static final String YAJIAOWANG_URL = "http://open.aedu.cn/passport/mobilelogin?appcode=YOUR_APP_CODE&logintype=";//亚教网
	private static final String YUZHITONG_URL = "http://cz.qk100.com/wap/sc/sso.do?appcode=YOUR_APP_CODE&logintype=";//育芝通
	private static final String YZT_URL = "http://yy.qk100.com/portal/sichuan/login.do?opt=h5&userId="; //育之通
	private static final String ZWB_URL = "http://zw.qk100.com/scxxt/loginapp.do?logintype=";//中网播
	private static final String _KEY = "YOUR_KEY";
	
	private static final String TAG = "CpManger";

	private CpManger(){}

	public static CpManger getInstance(){
		if (mInstance == null) {
			mInstance = new CpManger();
		}
		
		return mInstance;
	}
	
	//课同步网址拼接
	
	public interface TongBuCallback{
		public void onTongBuCallbackSucess(String result, String url);
		public void onTongBuCallbackFail(String msg);
	}
	
	/**
	 * Results come only through tongBuCallback, on the HTTP client's callback rather than as a
	 * return value. If building or encrypting info throws, the trace is printed and neither
	 * callback method is ever called.
	 */
	public void getTongbuHTML(final User user, final Context context, final TongBuCallback tongBuCallback){
		
		AsyncHttpClient mClient = new AsyncHttpClient();
		// Remaps user types before encoding: 1 becomes 3, 2 becomes 1, 3 becomes 2, and any other
		// value passes through unchanged.
		int userType = user.getUserType();
		if (userType == 1) {
			userType = 3;
		}else if (userType == 2) {
			userType = 1;
		}else if (userType == 3) {
			userType = 2;
		}
		
		RequestParams mParams = new RequestParams();
		final String info;
		try {
			info = encodeKetangLoginParam("SiChuan", String.valueOf(userType), user.getAccount(), AndroidUtil.getLocalIp(context), "Mozilla/5.0");
			mParams.put("info", info);
			mClient.get(TONGBU_URL, mParams, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// An empty body ends the call without reaching either callback, so the caller
					// gets no reply in that case.
					if (!TextUtils.isEmpty(new String(responseBody))) {
						try {
							// The returned URL reuses the same encrypted info as the request, with
							// a URL-encoded ref path appended. If UTF-8 encoding fails, the trace
							// is printed and the success callback is skipped.
							tongBuCallback.onTongBuCallbackSucess(new String(responseBody), TONGBU_URL + "?info=" + info + "&ref=" + URLEncoder.encode("/app/gd/index.form", "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					tongBuCallback.onTongBuCallbackFail(error.toString());
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Joins the fields with '|' and ends with the current time in milliseconds, then encrypts the
	 * whole string with _KEY. For example, role "3", a user agent of "Mozilla/5.0" and a timestamp
	 * of 1000 give plain text like "SiChuan|3|acct|ip|11|1000".
	 */
	private String encodeKetangLoginParam(String service_code, String role,
			String username, String ip, String user_agent) throws Exception {
		StringBuilder buf = new StringBuilder();
		buf.append(service_code).append('|');
		buf.append(role).append('|');
		buf.append(username).append('|');
		buf.append(ip).append('|');
		// Sends only the length of the user agent, not its text, and sends 0 when it is null.
		buf.append((user_agent == null) ? 0 : user_agent.length()).append('|');
		buf.append(System.currentTimeMillis());

		return CryptUtils.encrypt(buf.toString(), _KEY);
	}
	
	//亚教网拼接网址
	public static String getYajiaowangUrl(User user){
		// The account is appended as it stands, while the password is escaped with Uri.encode.
		String url =  YAJIAOWANG_URL + user.getUserType() + "&useraccount=" + user.getAccount() + "&userpwd=" + Uri.encode(XXTApplication.getPassword());
		return url;
	}
	
	//育芝通拼接网址
	public static String getYuzhitongUrl(User user){
		String url =  YUZHITONG_URL + user.getUserType() + "&useraccount=" + user.getAccount() + "&userpwd=" + Uri.encode(XXTApplication.getPassword());
		return url;
	}
	
	//全课学吧拼接网址
	public static String getQuankexuebaUrl(User user){
		
		String url = null;
		// Type 1 uses the teacher URL with userrole=1, type 2 uses userrole=3, and any other type
		// falls to userrole=2.
		if (user.getUserType() == 1) {
			url = QUANKEXUEBA_TEACHER_URL + user.getUserID() + "&userrole=1";
		}else if(user.getUserType() == 2){
			url = QUANKEXUEBA_STUDENT_OR_PARENT_URL + user.getUserID() + "&userrole=3";
		}
		else{
			url = QUANKEXUEBA_STUDENT_OR_PARENT_URL + user.getUserID() + "&userrole=2";
		}
		
		return url;
	}
	
	//育之通拼接网址
	public static String getYztUrl(User user){
		 // Takes the ID from XXTApplication.getUser_2(), not from the user argument.
		 String url =  YZT_URL + XXTApplication.getUser_2().getUserID(); 
		 return url;
	}
	
	//中网播网址拼接
	public static String getZwbUrl(User user){
		String url =  ZWB_URL + user.getUserType() + "&useraccount=" + user.getAccount() + "&userpwd=" + Uri.encode(XXTApplication.getPassword());
		return url;
	}
	
	//JZZS网址拼接
	public static String getJZZSUrl(User user) {

		// Needs at least one class in user.getMyclass(); an empty list throws on get(0). Only the
		// first class's ID is sent as gradeid.
		String url = JZZS_URL + user.getAccount() + "&username=" + user.getUserName() + "&userrole=" + user.getUserType() + 
				"&schoolid=" + user.getSchoolCode() + "&gradeid=" + user.getMyclass().get(0).getClassId();
		LogUtils.e(TAG, "jzzsurl:" + url);
		return url;
	}
	
	//云课妙笔拼接网址
	public static String getYunkeMiaobiUrl(User user){
		String url = YUNKEMIAOBI_URL + user.getUserID() + "&username=" + user.getUserName() + "&userrole=" + user.getUserType();
		 LogUtils.e(TAG,"yunkemiaobi url:" + url);
		return url;
	}
	
	/**
	 * A null user gets a fixed set of values with empty city, userId and userType. For a non-null
	 * user, userType is added only for type 2 (sent as "3") or type 3 (sent as "2"); other types
	 * leave the key out.
	 */
	public static HashMap<String, Object> getEDUparams(User user){
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (user != null) {
			params.put("province", "510000");
			params.put("appId", "108");
			params.put("actionId", "108004");
			params.put("city", getCityId(user.getAreaCode()));
			params.put("userId", user.getUserID());
			if (user.getUserType() == 2) {
				params.put("userType", "3");
			}else if (user.getUserType() == 3) {
				params.put("userType", "2");
			}
		}else{
			params.put("province", "510000");
			params.put("appId", "113");
			params.put("actionId", "113001");
			params.put("city", "");
			params.put("userId", "");
			params.put("userType", "");
		}
		LogUtils.e(TAG, "getEDUparams:" + params.toString());
		return params;
		
	}
	
	
	//按areacode前两位匹配city号，默认510100
	private static String getCityId(String areaCode){
		
		// Only the first two characters are checked, so a null or one-character areaCode throws.
		// For example, "0312" has prefix "03" and gives "510300". Prefixes without a branch, such
		// as "15" or "20", fall to the default "510100".
		String cityid = areaCode;
		if ("01".equals(cityid.substring(0, 2))) {
			cityid = "510100";
		}else if ("02".equals(cityid.substring(0, 2))) {
			cityid = "510700";
		}else if ("03".equals(cityid.substring(0, 2))) {
			cityid = "510300";
		}else if ("04".equals(cityid.substring(0, 2))) {
			cityid = "510400";
		}else if ("05".equals(cityid.substring(0, 2))) {
			cityid = "510800";
		}else if ("06".equals(cityid.substring(0, 2))) {
			cityid = "511700";
		}else if ("07".equals(cityid.substring(0, 2))) {
			cityid = "510500";
		}else if ("08".equals(cityid.substring(0, 2))) {
			cityid = "511600";
		}else if ("09".equals(cityid.substring(0, 2))) {
			cityid = "511900";
		}else if ("10".equals(cityid.substring(0, 2))) {
			cityid = "510900";
		}else if ("11".equals(cityid.substring(0, 2))) {
			cityid = "511500";
		}else if ("12".equals(cityid.substring(0, 2))) {
			cityid = "511000";
		}else if ("13".equals(cityid.substring(0, 2))) {
			cityid = "512000";
		}else if ("14".equals(cityid.substring(0, 2))) {
			cityid = "511100";
		}else if ("16".equals(cityid.substring(0, 2))) {
			cityid = "511101";
		}else if ("17".equals(cityid.substring(0, 2))) {
			cityid = "510600";
		}else if ("18".equals(cityid.substring(0, 2))) {
			cityid = "511300";
		}else if ("19".equals(cityid.substring(0, 2))) {
			cityid = "511400";
		}else if ("21".equals(cityid.substring(0, 2))) {
			cityid = "513200";
		}else if ("22".equals(cityid.substring(0, 2))) {
			cityid = "513300";
		}else if ("23".equals(cityid.substring(0, 2))) {
			cityid = "513400";
		}
		else cityid = "510100";
		
		return cityid;
	}

}
