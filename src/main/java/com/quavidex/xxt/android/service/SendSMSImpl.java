/*
 * Sends SMS requests to a SOAP web service and keeps a capped, per-user history of sent messages
 * in local SQLite tables. Each send method builds a request for its own remote operation and
 * attaches an auth code encrypted with the server public key stored in the local database. It then
 * posts a SOAP 1.2 envelope and returns the response text. The addSended methods are called
 * separately to record a message; each opens the database, removes one row when the user's table
 * is full, inserts the new row and closes the handle.
 */
package com.quavidex.xxt.android.service;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.dao.SendSMSDAO;
import com.quavidex.xxt.android.entiy.SendSMSInfo;
import com.quavidex.xxt.android.util.DateTime;
import com.quavidex.xxt.android.util.RandomNumber;
import com.quavidex.xxt.android.util.Sqlite3Util;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds only the context and endpoint settings; every call creates its own RSA service, transport
 * or database handle, so no connection state carries over between calls.
 */
@SuppressLint("NewApi")
public class SendSMSImpl implements SendSMSDAO{
	
	/**
	 * Used to read resources, to build RSASecurityServiceImpl and DatabaseAdapter, and passed to
	 * Sqlite3Util for the row counts.
	 */
	private Context context;
	/**
	 * Stays null until the constructor reads it from resources; the URL below is loaded the same
	 * way.
	 */
	private String nameSpace = null;
	private String url = null;
	private int maxRowCount = 20;//发件箱每个用户最多保存20条
	/**
	 * Passed to every HttpTransportSE: 60 * 1000 = 60000 ms.
	 */
	private final int TIME_OUT_MS = 60 * 1000;//设置连接超时1分钟

	/**
	 * Must run before any send, because the SoapObject and the transport both use the namespace
	 * and URL loaded here. A null context fails at getResources.
	 */
	public SendSMSImpl(Context context){
		this.context = context;
		nameSpace=context.getResources().getString(R.string.webservice_namespace);
		url=context.getResources().getString(R.string.webservice_url);
	}
	@Override
	public String sendSchoolSMS(String smsInfo, String userInfo) {
		String result="0";
		 String methodName = "sendSchoolSMS";
	     SoapObject request = new SoapObject(nameSpace, methodName);
	     try {
	    	RSASecurityServiceImpl rsaSecurityService = new RSASecurityServiceImpl(context);
	 		// If no key is stored, nothing is sent and the default result is returned.
	 		byte[] serverPublicKey = rsaSecurityService.getServerPublicKeyFromDatabase();
	 	 
	 		if(serverPublicKey!=null){
	 			// The auth code is a value from get6RandomNumber turned into a string. For 123456,
	 			// the property becomes the Base64 ciphertext of "123456" followed directly by
	 			// "123456".
	 			String authCode=String.valueOf(RandomNumber.get6RandomNumber());
	 			byte[] byteAuthCode=rsaSecurityService.encryptionRSA(authCode, serverPublicKey);
	 	   		// DEFAULT is used rather than NO_WRAP, so the Base64 text carries line
	 	   		// terminators, and these come before the appended plain code.
	 	   		String ac=new String(Base64.encodeToString(byteAuthCode, Base64.DEFAULT));
	 	   		request.addProperty("authCode", ac+authCode);
	 	   		request.addProperty("smsInfo", smsInfo);
		        request.addProperty("userInfo", userInfo);
		        // The envelope uses SOAP 1.2 and carries the three properties in the body. The
		        // namespace is passed as the SOAP action argument to call.
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		        envelope.bodyOut = request;
		        HttpTransportSE htse = new HttpTransportSE(url, TIME_OUT_MS);
		        htse.call(nameSpace, envelope);
		        // getResponse gives the first body value of the reply; a null reply leaves the
		        // default result.
		        Object response = envelope.getResponse();
		        if(response!=null){
		        	result =response.toString();
		        }
	 		}
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } catch (XmlPullParserException e) {
	    	e.printStackTrace();
	    }
		return result;
	}

	@Override
	public String sendPersonlSMS(String smsInfo, String userInfo) {
		String result=null;
		 String methodName = "sendPersonlSMS";
	     SoapObject request = new SoapObject(nameSpace, methodName);
	     try {
	    	RSASecurityServiceImpl rsaSecurityService = new RSASecurityServiceImpl(context);
	 		byte[] serverPublicKey = rsaSecurityService.getServerPublicKeyFromDatabase();
	 	 
	 		if(serverPublicKey!=null){
	 			String authCode=String.valueOf(RandomNumber.get6RandomNumber());
	 			byte[] byteAuthCode=rsaSecurityService.encryptionRSA(authCode, serverPublicKey);
	 	   		String ac=new String(Base64.encodeToString(byteAuthCode, Base64.DEFAULT));
	 	   		request.addProperty("authCode", ac+authCode);
	 	   		request.addProperty("smsInfo", smsInfo);
		        request.addProperty("userInfo", userInfo);
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		        envelope.bodyOut = request;
		        HttpTransportSE htse = new HttpTransportSE(url, TIME_OUT_MS);
		        htse.call(nameSpace, envelope);
		        Object response = envelope.getResponse();
		        if(response!=null){
		        	result =response.toString();
		        }
	 		}
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } catch (XmlPullParserException e) {
	    	e.printStackTrace();
	    }
		return result;
	}

	@Override
	public String sendClassSMS(String smsInfo, String userInfo) {
		String result="0";
		 String methodName = "sendClassSMS";
	     SoapObject request = new SoapObject(nameSpace, methodName);
	     try {
	    	RSASecurityServiceImpl rsaSecurityService = new RSASecurityServiceImpl(context);
	 		//读取数据库中保存的服务器公钥
	        byte[] serverPublicKey = rsaSecurityService.getServerPublicKeyFromDatabase();
	        
	        if(serverPublicKey!=null){
	        	String authCode=String.valueOf(RandomNumber.get6RandomNumber());
		 		byte[] byteAuthCode=rsaSecurityService.encryptionRSA(authCode, serverPublicKey);
		 	    String ac=new String(Base64.encodeToString(byteAuthCode, Base64.DEFAULT));
		 	   	request.addProperty("authCode", ac+authCode);
		        request.addProperty("smsInfo", smsInfo);
		        request.addProperty("userInfo", userInfo);
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		        envelope.bodyOut = request;
		        HttpTransportSE htse = new HttpTransportSE(url, TIME_OUT_MS);
		        htse.call(nameSpace, envelope);
		        
		        Object response = envelope.getResponse();
		        if(response!=null){
		        	result =response.toString();
		        }
	        }
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } catch (XmlPullParserException e) {
	    	e.printStackTrace();
	    }
		return result;
	}

	@Override
	public String sendGradeSMS(String smsInfo, String userInfo) {
		String result="0";
		 String methodName = "sendGradeSMS";
	     SoapObject request = new SoapObject(nameSpace, methodName);
	     try {
		    RSASecurityServiceImpl rsaSecurityService = new RSASecurityServiceImpl(context);
		 	byte[] serverPublicKey = rsaSecurityService.getServerPublicKeyFromDatabase();
		 	if(serverPublicKey!=null){
		 		String authCode=String.valueOf(RandomNumber.get6RandomNumber());
			 	byte[] byteAuthCode=rsaSecurityService.encryptionRSA(authCode, serverPublicKey);
			    String ac=new String(Base64.encodeToString(byteAuthCode, Base64.DEFAULT));
			   	request.addProperty("authCode", ac+authCode);
			    request.addProperty("smsInfo", smsInfo);
			    request.addProperty("userInfo", userInfo);
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			    envelope.bodyOut = request;
			    HttpTransportSE htse = new HttpTransportSE(url, TIME_OUT_MS);
			    htse.call(nameSpace, envelope);
			    Object response = envelope.getResponse();
			    if(response!=null){
			    	result =response.toString();
			    }
		 	}
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } catch (XmlPullParserException e) {
	    	e.printStackTrace();
	    }
		return result;
	}
	@Override
	public String sendTeacherSMS(String smsInfo, String userInfo) {
		String result="0";
		 String methodName = "sendTeacherSMS";
	     SoapObject request = new SoapObject(nameSpace, methodName);
	     try {
	    	RSASecurityServiceImpl rsaSecurityService = new RSASecurityServiceImpl(context);
		    byte[] serverPublicKey = rsaSecurityService.getServerPublicKeyFromDatabase();
		    if(serverPublicKey!=null){
		    	String authCode=String.valueOf(RandomNumber.get6RandomNumber());
			    byte[] byteAuthCode=rsaSecurityService.encryptionRSA(authCode, serverPublicKey);
			    String ac=new String(Base64.encodeToString(byteAuthCode, Base64.DEFAULT));
			    request.addProperty("authCode", ac+authCode);
			    request.addProperty("smsInfo", smsInfo);
			    request.addProperty("userInfo", userInfo);
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			    envelope.bodyOut = request;
			    HttpTransportSE htse = new HttpTransportSE(url, TIME_OUT_MS);
			    htse.call(nameSpace, envelope);
			    Object response = envelope.getResponse();
			    if(response!=null){
			    	result =response.toString();
			    }
		    }
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } catch (XmlPullParserException e) {
	    	e.printStackTrace();
	    }
		return result;
	}
	
  @Override
	public void addSendedPersonlSMS(SendSMSInfo smsInfo, long uid) {
	DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
	SQLiteDatabase db=dbAdapter.getSqliteDB();
	ContentValues cv = new ContentValues();
	// The primary key comes from RandomNumber.randomUUidPK rather than the database, so the row id
	// is set before the insert.
	String id=RandomNumber.randomUUidPK();
	cv.put("id",id);
	cv.put("user_id", uid);
	cv.put("content",smsInfo.getSmsContent());
	cv.put("class_id",smsInfo.getClassID());
	cv.put("class_name",smsInfo.getClassName());
	cv.put("student_id",smsInfo.getStudentID());
	cv.put("student_name",smsInfo.getStudentName());
	// The timestamp is taken when the row is stored locally, not from any service response.
	cv.put("send_time",DateTime.getDateTime());
	// The count is scoped to this uid, so other users' rows never trigger a deletion here.
	int rowCount=Sqlite3Util.getRowCount(context,db,"outbox_personl_sms",uid);
	if(rowCount>=maxRowCount){//大于等于最大行数时先删除一条记录
		String maxID=Sqlite3Util.getID(context,db,"outbox_personl_sms",uid);
		// The delete matches both the id returned by Sqlite3Util.getID and user_id, so it removes
		// at most that one row of this user.
		db.delete("outbox_personl_sms", "id=? and user_id = ?", new String[]{maxID,String.valueOf(uid)});
	}
	db.insert("outbox_personl_sms", null, cv);
	// The handle is closed after every insert, so each add call opens the database again through a
	// new DatabaseAdapter.
	db.close();
	}

	@Override
	public void addSendedClassSMS(SendSMSInfo smsInfo, long uid) {
	DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
	SQLiteDatabase db=dbAdapter.getSqliteDB();
	ContentValues cv = new ContentValues();
	String id=RandomNumber.randomUUidPK();
	cv.put("id",id);
	cv.put("user_id", uid);
	cv.put("content",smsInfo.getSmsContent());
	cv.put("class_id",smsInfo.getClassID());
	cv.put("class_name",smsInfo.getClassName());
	cv.put("send_time",DateTime.getDateTime());
	int rowCount=Sqlite3Util.getRowCount(context,db,"outbox_class_sms",uid);
	
	if(rowCount>=maxRowCount){//大于等于最大行数时先删除一条记录
		String maxID=Sqlite3Util.getID(context,db,"outbox_class_sms",uid);
		db.delete("outbox_class_sms", "id=? and user_id = ?", new String[]{maxID,String.valueOf(uid)});
	 }
	db.insert("outbox_class_sms", null, cv);
	db.close();
	}

	@Override
	public void addSendedGradeSMS(SendSMSInfo smsInfo, long uid) {
	DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
	SQLiteDatabase db=dbAdapter.getSqliteDB();
	ContentValues cv = new ContentValues();
	String id=RandomNumber.randomUUidPK();
	cv.put("id",id);
	cv.put("user_id", uid);
	cv.put("content",smsInfo.getSmsContent());
	cv.put("grade_id",smsInfo.getGradeID());
	cv.put("grade_name",smsInfo.getGradeName());
	cv.put("send_time",DateTime.getDateTime());
	int rowCount=Sqlite3Util.getRowCount(context,db,"outbox_grade_sms",uid);
	if (rowCount>=maxRowCount){//大于等于最大行数时先删除一条记录
		String maxID=Sqlite3Util.getID(context,db,"outbox_grade_sms",uid);
		db.delete("outbox_grade_sms", "id=? and user_id = ?", new String[]{maxID,String.valueOf(uid)});
	}
	db.insert("outbox_grade_sms", null, cv);
	db.close();
	}

	@Override
	public void addSendedTeacherSMS(SendSMSInfo smsInfo, long uid) {
	DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
	SQLiteDatabase db=dbAdapter.getSqliteDB();
	ContentValues cv = new ContentValues();
	String id=RandomNumber.randomUUidPK();
	cv.put("id",id);
	cv.put("user_id", uid);
	cv.put("content",smsInfo.getSmsContent());
	cv.put("teacher_group_id",smsInfo.getTeacherGroupID());
	cv.put("teacher_group_name",smsInfo.getTeacherGroupName());
	cv.put("teacher_id",smsInfo.getTeacherID());
	cv.put("teacher_name",smsInfo.getTeacherName());
	cv.put("send_time",DateTime.getDateTime());
	int rowCount=Sqlite3Util.getRowCount(context,db,"outbox_teacher_sms",uid);
	if (rowCount>=maxRowCount){//大于等于最大行数时先删除一条记录
		String maxID=Sqlite3Util.getID(context,db,"outbox_teacher_sms",uid);
		db.delete("outbox_teacher_sms", "id=? and user_id = ?", new String[]{maxID,String.valueOf(uid)});
	}
	db.insert("outbox_teacher_sms", null, cv);
	db.close();
	}

	@Override
	public void addSendedSchoolSMS(SendSMSInfo smsInfo, long uid) {
	DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
	SQLiteDatabase db=dbAdapter.getSqliteDB();
	ContentValues cv = new ContentValues();
	String id=RandomNumber.randomUUidPK();
	cv.put("id",id);
	cv.put("user_id", uid);
	cv.put("content",smsInfo.getSmsContent());
	cv.put("send_time",DateTime.getDateTime());
	int rowCount=Sqlite3Util.getRowCount(context,db,"outbox_school_sms",uid);
	//大于等于最大行数时先删除一条记录
	if (rowCount>=maxRowCount){
		String maxID=Sqlite3Util.getID(context,db,"outbox_school_sms",uid);
		db.delete("outbox_school_sms", "id=? and user_id = ?", new String[]{maxID,String.valueOf(uid)});
	}
	db.insert("outbox_school_sms", null, cv);
	db.close();
	}

	
}
