/*
 * Calls the SOAP web service for login, class, student, teacher, password-reminder and IMEI
 * requests, and returns each reply as its toString text or null. Every call builds a SoapObject
 * named after the remote method and fills its properties. It then wraps the object in a SOAP 1.2
 * envelope and posts it synchronously through a new HttpTransportSE with a 60-second timeout.
 * Except for the password reminder, each call first gets the server public key through
 * RSASecurityServiceImpl and RSA-encrypts a fresh random code with it to send as authCode; with no
 * key, no request is made and null is returned. The namespace and endpoint are read from string
 * resources once, in the constructor, and all calls share them except the password reminder, which
 * uses fixed values of its own.
 */
package com.quavidex.xxt.android.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.dao.UserDAO;
import com.quavidex.xxt.android.util.LogUtils;
import com.quavidex.xxt.android.util.RandomNumber;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * UserService 服务
 *
 */
@SuppressLint("NewApi")
public class UserImpl implements UserDAO {

	/**
	 * Read from the webservice_namespace resource and used twice per call: as the SoapObject
	 * namespace and as the SOAP action given to transport.call.
	 */
	private String nameSpace = null;
	/**
	 * Endpoint read from the webservice_url resource; every method except sendForgottenPassword
	 * posts here.
	 */
	private String url = null;
	
	/**
	 * Timeout in milliseconds given to each HttpTransportSE; 60000 ms is 60 seconds. The calls run
	 * on the caller's thread, so a slow server holds that thread until the reply or the failure.
	 */
	private final int TIME_OUT_MS = 60000;
	
	/**
	 * Kept so that each request can build its own RSASecurityServiceImpl.
	 */
	private Context context;
	
	/**
	 * Both resource strings are read at once, so the context must already give access to
	 * resources; the values are never re-read later.
	 */
	public UserImpl(Context context) {
		this.context = context;
		
		nameSpace = this.context.getResources().getString(R.string.webservice_namespace);
		url = this.context.getResources().getString(R.string.webservice_url);
	}
	
	/**
	 * 登陆认证
	 * 
	 * @see com.quavidex.xxt.android.dao.UserDAO#loginVerify(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public String loginVerify(String userName, String userPassword) {
		// Stays null unless a non-null response arrives, so a missing key, any exception and an
		// empty reply all give null.
		String result = null;
		String methodName = "loginVerify";
		SoapObject request = new SoapObject(nameSpace, methodName);
		try{
			// A new RSASecurityServiceImpl is built for every call, so this class caches nothing
			// about the key.
			RSASecurityServiceImpl rsaSecurityService = new RSASecurityServiceImpl(context);
			// 获取服务器公钥
			byte[] serverPublicKey = rsaSecurityService.getServerPublicKey();
			// Login uses getServerPublicKey, while the other authenticated calls use
			// getServerPublicKeyFromDatabase. With no key the method returns null before any
			// request is sent.
			if (serverPublicKey == null) return result;
			
			// 随机生成6位数长度的验证码
			String authCode = String.valueOf(RandomNumber.get6RandomNumber());
			// 将验证码转化成Byte类型用公钥进行加密
			byte[] byteAuthCode = rsaSecurityService.encryptionRSA(authCode, serverPublicKey);
			// 把加密后的验证码从Byte类型转化成String类型
			String ac = (Base64.encodeToString(byteAuthCode, Base64.DEFAULT));
				
			// The value is the Base64 ciphertext followed directly by the plain code.
			// Base64.DEFAULT wraps lines and ends with a newline, so for a code of 123456 the
			// property reads "<base64 text>\n123456".
			request.addProperty("authCode", ac + authCode);
			request.addProperty("userName", userName);
			request.addProperty("userPassword", userPassword);
			HttpTransportSE transport = new HttpTransportSE(url, TIME_OUT_MS);
			// SOAP 1.2 envelope, so the service must accept VER12 messages.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.bodyOut = request;
			// Both bodyOut and setOutputSoapObject point the envelope body at the same request.
			envelope.setOutputSoapObject(request);
			transport.debug = true;  //用于调试
			// The namespace is also used as the SOAP action value.
			transport.call(nameSpace, envelope);
			// getResponse gives the first value in the reply body. A SOAP fault or a parse error
			// raised during the call ends in a catch below and leaves result null.
			Object response = envelope.getResponse();
			if (response != null) {
				// Logs the raw login reply at error level before returning it.
				LogUtils.e("login", response.toString());
				result = response.toString();
			}
			
		}catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// This broad catch also takes runtime failures such as encryption errors, so callers
			// see only a null result.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获得学生信息
	 * 
	 * @see com.quavidex.xxt.android.dao.UserDAO#getUserClass(java.lang.String)
	 */
	@Override
	public String getUserClass(String userInfo) {
		String result = null;
		String methodName = "getUserClass";
		SoapObject request = new SoapObject(nameSpace, methodName);
		
		try {
			RSASecurityServiceImpl rsaSecurityService = new RSASecurityServiceImpl(
					context);
			// 获取服务器公钥
			byte[] serverPublicKey = rsaSecurityService.getServerPublicKeyFromDatabase();
			// A missing key skips the request and falls through to the shared return of null.
			if (serverPublicKey != null) {
				// 随机生成6位数长度的验证码
				String authCode = String.valueOf(RandomNumber
						.get6RandomNumber());
				// 将验证码转化成Byte类型用公钥进行加密
				byte[] byteAuthCode = rsaSecurityService.encryptionRSA(
						authCode, serverPublicKey);
				// 把加密后的验证码从Byte类型转化成String类型
				String ac = new String(Base64.encodeToString(byteAuthCode, Base64.DEFAULT));

				// Same authCode layout as in loginVerify: the Base64 ciphertext, then the plain
				// code.
				request.addProperty("authCode", ac + authCode);
				request.addProperty("userInfo", userInfo);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER12);
				// Only bodyOut is set here; unlike loginVerify, setOutputSoapObject is not called.
				envelope.bodyOut = request;
				
				HttpTransportSE transport = new HttpTransportSE(url, TIME_OUT_MS);
				transport.call(nameSpace, envelope);
				Object response = envelope.getResponse();
				if (response != null) {
					result = response.toString();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获得班级内的学生信息
	 * 
	 * @see com.quavidex.xxt.android.dao.UserDAO#getClassStudent(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public String getClassStudent(String classID, String schoolCode, String configName) {
		String result = null;
		String methodName = "getClassStudent";
		SoapObject request = new SoapObject(nameSpace, methodName);
		
		try {
			RSASecurityServiceImpl rsaSecurityService = new RSASecurityServiceImpl(
					context);
			// 获取服务器公钥
			byte[] serverPublicKey = rsaSecurityService.getServerPublicKeyFromDatabase();
			// Same key gate as in the other calls: without a stored key no request is sent and
			// null is returned.
			if (serverPublicKey != null) {
				// 随机生成6位数长度的验证码
				String authCode = String.valueOf(RandomNumber
						.get6RandomNumber());
				// 将验证码转化成Byte类型用公钥进行加密
				byte[] byteAuthCode = rsaSecurityService.encryptionRSA(
						authCode, serverPublicKey);
				// 把加密后的验证码从Byte类型转化成String类型
				String ac = new String(Base64.encodeToString(byteAuthCode, Base64.DEFAULT));

				// classID, schoolCode and configName are sent as given; null arguments are not
				// checked here.
				request.addProperty("authCode", ac + authCode);
				request.addProperty("classID", classID);
				request.addProperty("schoolCode", schoolCode);
				request.addProperty("configName", configName);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER12);
				envelope.bodyOut = request;
				
				HttpTransportSE transport = new HttpTransportSE(url, TIME_OUT_MS);
				transport.call(nameSpace, envelope);
				Object response = envelope.getResponse();
				if (response != null) {
					result = response.toString();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获得学生与教师之间的关系
	 * 
	 * @see com.quavidex.xxt.android.dao.UserDAO#getUserGrade(long,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public String getUserGrade(long onlyUID, String schoolCode,
			String configName) {
		String result = null;
		String methodName = "getUserGrade";
		SoapObject request = new SoapObject(nameSpace, methodName);
		
		try {
			RSASecurityServiceImpl rsaSecurityService = new RSASecurityServiceImpl(
					context);
			// 获取服务器公钥
			byte[] serverPublicKey = rsaSecurityService.getServerPublicKeyFromDatabase();
			if (serverPublicKey != null) {
				// 随机生成6位数长度的验证码
				String authCode = String.valueOf(RandomNumber
						.get6RandomNumber());
				// 将验证码转化成Byte类型用公钥进行加密
				byte[] byteAuthCode = rsaSecurityService.encryptionRSA(
						authCode, serverPublicKey);
				// 把加密后的验证码从Byte类型转化成String类型
				String ac = new String(Base64.encodeToString(byteAuthCode, Base64.DEFAULT));

				request.addProperty("authCode", ac + authCode);
				// onlyUID is the only argument that isn't a String and is added as a long
				// property.
				request.addProperty("onlyUID", onlyUID);
				request.addProperty("schoolCode", schoolCode);
				request.addProperty("configName", configName);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER12);
				envelope.bodyOut = request;
				
				HttpTransportSE transport = new HttpTransportSE(url, TIME_OUT_MS);
				transport.call(nameSpace, envelope);
				Object response = envelope.getResponse();
				if (response != null) {
					result = response.toString();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获得教师分组信息
	 * 
	 * @see com.quavidex.xxt.android.dao.UserDAO#getTeacherGroup(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public String getTeacherGroup(String schoolCode, String configName) {
		String result = null;
		String methodName = "getTeacherGroup";
		SoapObject request = new SoapObject(nameSpace, methodName);
		
		try {
			RSASecurityServiceImpl rsaSecurityService = new RSASecurityServiceImpl(
					context);
			// 获取服务器公钥
			byte[] serverPublicKey = rsaSecurityService.getServerPublicKeyFromDatabase();
			// Without a key, the teacher-group request is never sent.
			if (serverPublicKey != null) {
				// 随机生成6位数长度的验证码
				String authCode = String.valueOf(RandomNumber
						.get6RandomNumber());
				// 将验证码转化成Byte类型用公钥进行加密
				byte[] byteAuthCode = rsaSecurityService.encryptionRSA(
						authCode, serverPublicKey);
				// 把加密后的验证码从Byte类型转化成String类型
				String ac = new String(Base64.encodeToString(byteAuthCode, Base64.DEFAULT));

				request.addProperty("authCode", ac + authCode);
				request.addProperty("schoolCode", schoolCode);
				request.addProperty("configName", configName);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER12);
				envelope.bodyOut = request;
				
				HttpTransportSE transport = new HttpTransportSE(url, TIME_OUT_MS);
				transport.call(nameSpace, envelope);
				Object response = envelope.getResponse();
				if (response != null) {
					result = response.toString();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获得教师信息
	 * 
	 * @see com.quavidex.xxt.android.dao.UserDAO#getTeacher(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public String getTeacher(String groupID, String schoolCode, String configName) {
		String result = null;
		String methodName = "getTeacher";
		SoapObject request = new SoapObject(nameSpace, methodName);
		
		try {
			RSASecurityServiceImpl rsaSecurityService = new RSASecurityServiceImpl(
					context);
			// 获取服务器公钥
			byte[] serverPublicKey = rsaSecurityService.getServerPublicKeyFromDatabase();
			if (serverPublicKey != null) {
				// 随机生成6位数长度的验证码
				String authCode = String.valueOf(RandomNumber
						.get6RandomNumber());
				// 将验证码转化成Byte类型用公钥进行加密
				byte[] byteAuthCode = rsaSecurityService.encryptionRSA(
						authCode, serverPublicKey);
				// 把加密后的验证码从Byte类型转化成String类型
				String ac = new String(Base64.encodeToString(byteAuthCode, Base64.DEFAULT));

				request.addProperty("authCode", ac + authCode);
				// groupID is sent as received; this class does not check it against
				// getTeacherGroup results.
				request.addProperty("groupID", groupID);
				request.addProperty("schoolCode", schoolCode);
				request.addProperty("configName", configName);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER12);
				envelope.bodyOut = request;
				
				HttpTransportSE transport = new HttpTransportSE(url, TIME_OUT_MS);
				transport.call(nameSpace, envelope);
				Object response = envelope.getResponse();
				if (response != null) {
					result = response.toString();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 发送忘记密码
	 * 
	 * @param mobile
	 * @param userName
	 * @return 服务返回值, 空响应时为空字符串
	 */
	@Override
	public String sendForgottenPassword(String mobile, String userName) {
		// Sends neither a key nor an authCode; only mobile and userName go into the request.
		String result = null;
		String methodName = "sendForgottenPass";
		// This local hides the field, so the namespace from resources is not used for this call or
		// for its SOAP action.
		String nameSpace = "http://ws.example/";
		SoapObject request = new SoapObject(nameSpace, methodName);
		
		request.addProperty("mobile", mobile);
		request.addProperty("userName", userName);
		
		// Fixed endpoint, used instead of the url field.
		HttpTransportSE transport = new HttpTransportSE("http://ws.example/services/Parent?wsdl", TIME_OUT_MS);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		transport.debug = true; 
		// Only IOException and XmlPullParserException are caught, so a runtime exception reaches
		// the caller instead of giving null.
		try {
			transport.call(nameSpace, envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				// ksoap2 prints an empty complex element as "anyType{}". That case becomes "", so
				// an empty reply differs from a failed call, which gives null.
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 上传IMEI序列号
	 * 
	 * @see com.quavidex.xxt.android.dao.UserDAO#uploadIMEI(java.lang.String)
	 */
	@Override
	public String uploadIMEI(String imei) {
		String result = null;
		String methodName = "uploadIMEI";
		SoapObject request = new SoapObject(nameSpace, methodName);
		
		try {
			RSASecurityServiceImpl rsaSecurityService = new RSASecurityServiceImpl(
					context);
			// 获取服务器公钥
			byte[] serverPublicKey = rsaSecurityService.getServerPublicKeyFromDatabase();
			// Without a key the IMEI is not uploaded and null is returned.
			if (serverPublicKey != null) {
				// 随机生成6位数长度的验证码
				String authCode = String.valueOf(RandomNumber
						.get6RandomNumber());
				// 将验证码转化成Byte类型用公钥进行加密
				byte[] byteAuthCode = rsaSecurityService.encryptionRSA(
						authCode, serverPublicKey);
				// 把加密后的验证码从Byte类型转化成String类型
				String ac = new String(Base64.encodeToString(byteAuthCode, Base64.DEFAULT));

				request.addProperty("authCode", ac + authCode);
				// imei is sent as given; no format check is made here.
				request.addProperty("imei", imei);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER12);
				envelope.bodyOut = request;
				
				HttpTransportSE transport = new HttpTransportSE(url, TIME_OUT_MS);
				transport.call(nameSpace, envelope);
				Object response = envelope.getResponse();
				if (response != null) {
					result = response.toString();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
