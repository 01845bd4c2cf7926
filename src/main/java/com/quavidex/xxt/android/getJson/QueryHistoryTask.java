/*
 * Calls the SOAP operation queryHistory_xxt off the UI thread with five positional execute
 * arguments, all sent as string properties. The response is converted to a string and passed to
 * QueryHistoryTaskCallback on the UI thread. A null result means the call threw or returned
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
 * @description 查询历史记录
 */
public class QueryHistoryTask extends AsyncTask<String, Void, String> {

	private QueryHistoryTaskCallback mCallback;

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SOAP_ACTION = "http://tempuri.org/queryHistory_xxt";
	private static final String METHOD_NAME = "queryHistory_xxt";

	public QueryHistoryTask(QueryHistoryTaskCallback callback) {
		this.mCallback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		// The argument order is fixed: index 0 is identity JSON, 1 is student id, 2 is date, 3 is
		// page, 4 is size. Fewer than five arguments throws ArrayIndexOutOfBoundsException.
		String userId = params[0];
		String studentId = params[1];
		String mDate = params[2];
		String page = params[3];
		String size = params[4];

		String jsonString = null;

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		// The local userId value is sent under the property name IdentityJson.
		request.addProperty("IdentityJson", userId);
		request.addProperty("studentId", studentId);
		request.addProperty("mDate", mDate);
		// Page and size travel as strings, exactly as passed to execute.
		request.addProperty("page", page);
		request.addProperty("size", size);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		HttpTransportSE se = new HttpTransportSE("http://203.0.113.45:9080/WebService/Phoneservice.asmx");
		try {
			se.call(SOAP_ACTION, envelope);
			Object user = envelope.getResponse();
			if (user != null) {
				jsonString = String.valueOf(user);
			}
		} catch (Exception e) {
			// Exceptions are only printed, so any SOAP or network error gives the callback null.
			e.printStackTrace();
		}

		return jsonString;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mCallback.doQueryHistoryTask(result);
	}

	public interface QueryHistoryTaskCallback {
		void doQueryHistoryTask(String result);
	}

}
