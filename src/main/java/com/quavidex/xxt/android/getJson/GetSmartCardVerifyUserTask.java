/*
 * Runs the SOAP 1.1 operation VerifyUser_xxt on a background thread through AsyncTask. It sends
 * the first execute argument as AppIdentityJson and the second as studentId. The response object
 * is converted to a string and delivered to the callback on the UI thread. Any exception or empty
 * response yields null instead.
 */
package com.quavidex.xxt.android.getJson;

import android.os.AsyncTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 
 * @description 获取智能卡外网登录信息
 */
public class GetSmartCardVerifyUserTask extends
		AsyncTask<String, Void, String> {

	private GetSmartCardVerifyUserCallback mCallback;
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SOAP_ACTION = "http://tempuri.org/VerifyUser_xxt";
	private static final String METHOD_NAME = "VerifyUser_xxt";

	public GetSmartCardVerifyUserTask(GetSmartCardVerifyUserCallback callback) {
		this.mCallback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		// execute must be given at least two strings. With fewer, reading params[1] throws
		// ArrayIndexOutOfBoundsException.
		String param0 = params[0];
		String param1 = params[1];
		String loginsuccess = null;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("AppIdentityJson", param0);
		request.addProperty("studentId", param1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		// The dotNet flag makes ksoap2 format the request for a .NET asmx service.
		envelope.dotNet = true;
		HttpTransportSE se = new HttpTransportSE("http://203.0.113.45:9080/WebService/Phoneservice.asmx");
		try {
			se.call(SOAP_ACTION, envelope);
			Object user = envelope.getResponse();
			if (user != null) {
				loginsuccess = String.valueOf(user);
			}

		} catch (Exception e) {
			// Exceptions are only printed, so a failed call and a null response both return null.
			e.printStackTrace();
		}
		return loginsuccess;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The callback runs on the UI thread and must handle a null result.
		mCallback.doGetSmartCardVerifyUser(result);
	}

	public interface GetSmartCardVerifyUserCallback {
		void doGetSmartCardVerifyUser(String result);
	}
}
