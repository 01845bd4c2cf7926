/*
 * Calls a SOAP 1.1 web service operation for a last-position lookup on a worker thread and
 * delivers the response text to the callback on the UI thread. Execute must receive two strings, a
 * user identity followed by a student id. Any SOAP or network exception is printed and turns into
 * a null result.
 */
package com.quavidex.xxt.android.getJson;

import android.os.AsyncTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetLastPostionTask extends AsyncTask<String, Void, String>{
	private static final String SOAP_ACTION = "http://tempuri.org/getLastPostion_xxt";
    private static final String METHOD_NAME = "getLastPostion_xxt";
    private static final String NAMESPACE = "http://tempuri.org/";
	private GetLastPostionTaskCallback mCallback;
	
	public GetLastPostionTask(GetLastPostionTaskCallback callback){
		this.mCallback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		
		String result = null;
		String userid = params[0];
		String studentid = params[1];
		SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        // The first argument is sent under the property name IdentityJson.
        soapObject.addProperty("IdentityJson", userid);
        soapObject.addProperty("studentId", studentid);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = soapObject;
        // This is ksoap2's dotNet flag, set because the endpoint below is an ASMX service.
        envelope.dotNet = true;
        HttpTransportSE transportSE = new HttpTransportSE("http://203.0.113.10:9080/WebService/Phoneservice.asmx");
        try {
            transportSE.call(SOAP_ACTION, envelope);
            Object object = envelope.getResponse();
            // A missing response also leaves result null, so the callback has to handle null both
            // when there is no data and after an error.
            if (object != null){
                result = String.valueOf(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mCallback.doGetLastPostionTask(result);
	}
	
	public interface GetLastPostionTaskCallback{
		void doGetLastPostionTask(String result);
	}

}
