/*
 * Invokes the SOAP operation setPhone_xxt on a background thread. It sends identity JSON, student
 * id and a cmd string taken from the first three execute arguments. The response as a string is
 * delivered to SetPhoneTaskCallback on the UI thread, or null if the call failed or returned
 * nothing.
 */
package com.quavidex.xxt.android.getJson;

import android.os.AsyncTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 
 * @description 调用setPhone_xxt接口
 */
public class SetPhoneTask extends AsyncTask<String, Void, String> {

	private SetPhoneTaskCallback mCallback;

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SOAP_ACTION = "http://tempuri.org/setPhone_xxt";
	private static final String METHOD_NAME = "setPhone_xxt";

	public SetPhoneTask(SetPhoneTaskCallback callback) {
		this.mCallback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		// execute must receive at least three strings, in the order identity, student id, cmd.
		// Fewer throws ArrayIndexOutOfBoundsException.
		String uId = params[0];
		String studentId = params[1];
		String cmd = params[2];

		String getsetPhone = null;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// The uId value is sent under the property name IdentityJson.
		request.addProperty("IdentityJson", uId);
		request.addProperty("studentId", studentId);
		request.addProperty("cmd", cmd);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		HttpTransportSE se = new HttpTransportSE("http://203.0.113.45:9080/WebService/Phoneservice.asmx");
		try {
			se.call(SOAP_ACTION, envelope);
			Object user = envelope.getResponse();
			if (user != null) {
				getsetPhone = String.valueOf(user);
			}
		} catch (Exception e) {
			// Exceptions are printed and swallowed, so failures reach the callback as a null
			// result.
			e.printStackTrace();
		}
		return getsetPhone;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mCallback.doSetPhoneTask(result);
	}

	public interface SetPhoneTaskCallback {
		void doSetPhoneTask(String result);
	}

}
